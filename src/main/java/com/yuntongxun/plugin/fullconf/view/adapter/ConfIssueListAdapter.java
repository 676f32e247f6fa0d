/*
 * Shows a read-only list of issue strings, drawing each into the conf_issue_text view of the given
 * layout through CCPTextView.setEmojiText.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.content.Context;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.emoji.CCPTextView;

import java.util.List;

public class ConfIssueListAdapter extends CommonAdapter<String> {

    public ConfIssueListAdapter(Context context, int layoutId, List<String> data) {
        super(context, layoutId, data);
    }


    @Override
    protected void convert(ViewHolder helper, String item, int position) {
        CCPTextView textView = helper.getView(R.id.conf_issue_text);
        // Reads from mData by position instead of using the item argument.
        textView.setEmojiText(mData.get(position));
    }
}
