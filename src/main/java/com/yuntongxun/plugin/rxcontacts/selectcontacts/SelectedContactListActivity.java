/*
 * Shows the employees passed in the launching intent and lets the user drop entries by tapping
 * them. Each tap removes the row from the in-memory list, records the tapped position, refreshes
 * the adapter and the count text, and replaces the activity result with every position recorded so
 * far under the key "list".
 */
package com.yuntongxun.plugin.rxcontacts.selectcontacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;

import java.util.ArrayList;

public class SelectedContactListActivity extends ECSuperActivity {

    private ListView mListView;
    private TextView mCountTv;
    public static final String LIST = "list";
    private ArrayList<RXEmployee> mCurrentList;
    /**
     * Positions are taken against the list as it stands at each tap, so tapping the first row
     * twice records [0, 0].
     */
    private ArrayList<Integer> mRemoveList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("已选成员");
        // The extra may be absent, leaving this null; the count text is only set when the list and
        // the list view exist.
        mCurrentList = getIntent().getParcelableArrayListExtra(LIST);
        mCountTv = (TextView) findViewById(R.id.phone_tv_num);
        mListView = (ListView) findViewById(R.id.phone_lv);
        if (mListView != null && mCurrentList != null) {
            mCountTv.setText("已选" + mCurrentList.size() + "人");
        }
        SelectedContactAdapter adapter = new SelectedContactAdapter(this, mCurrentList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentList.remove(position);
                mRemoveList.add(position);
                adapter.notifyDataSetChanged();
                mCountTv.setText("已选" + mCurrentList.size() + "人");
                Intent mIntent = new Intent();
                mIntent.putIntegerArrayListExtra("list", mRemoveList);
                // The result is overwritten on every tap with the whole accumulated list, so the
                // caller sees all removals; with no tap, no result is set here.
                setResult(RESULT_OK, mIntent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_delete;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
