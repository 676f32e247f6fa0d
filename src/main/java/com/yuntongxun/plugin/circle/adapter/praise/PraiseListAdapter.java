/*
 * Call bindListView first, then setData, then notifyDataSetChanged, which builds the whole text in
 * one pass and replaces the view's contents.
 */
package com.yuntongxun.plugin.circle.adapter.praise;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.view.CircleMovementMethod;
import com.yuntongxun.plugin.circle.view.CircleTextClickable;
import com.yuntongxun.plugin.circle.view.PraiseListView;

import java.util.ArrayList;
import java.util.List;

/** Writes the names of those who praised a moment into its PraiseListView, each one tappable. */
public class PraiseListAdapter {

    private PraiseListView mListView;
    private List<Praise> mData = new ArrayList<Praise>();

    public void bindListView(PraiseListView listView) {
        mListView = listView;
    }

    public void setData(List<Praise> data) {
        // Null becomes an empty list; otherwise the list is kept by reference, not copied.
        mData = data == null ? new ArrayList<Praise>() : data;
    }

    public void notifyDataSetChanged() {
        // This requires bindListView to have been called, since mListView is used without a null
        // check.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < mData.size(); i++) {
            Praise praise = mData.get(i);
            // If the user name is empty, the account is shown instead.
            String name = TextUtils.isEmpty(praise.getUserName()) ? praise.getAccount() : praise.getUserName();
            SpannableString span = new SpannableString(name);
            // The index i is stored on the span so a tap can be mapped back to the praise at that
            // position in mData.
            span.setSpan(new CircleTextClickable(mListView.getSpanClickListener(), i), 0, span.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The separator goes before every name but the first: for praises A, B and C this
            // gives "A, B, C".
            builder.append(i == 0 ? "" : ", ").append(span);
        }
        mListView.setText(builder);
        // The name spans receive taps through the movement method set here.
        mListView.setMovementMethod(new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color));
    }
}
