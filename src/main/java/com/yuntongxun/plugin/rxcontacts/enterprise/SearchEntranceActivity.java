/*
 * Runs the find-friends search screen. onCreate binds an EnterpriseSearchAdapter to the list,
 * feeds it the trimmed search text after every edit, and opens the tapped colleague's detail
 * through EnterpriseManager. The adapter starts with null and is filled only by query. It is
 * released in onDestroy before the activity's own teardown.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseSearchAdapter;

/**
 * "Find friends": colleagues found by name, number or pinyin as it is typed; a tap opens the
 * colleague's detail, where a friend request is sent.
 */
public class SearchEntranceActivity extends SuperPresenterActivity {

    private EnterpriseSearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_find_friends);
        mAdapter = new EnterpriseSearchAdapter(this, null);
        ListView list = (ListView) findViewById(R.id.rx_search_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter's items being RXEmployee objects; the position
                // indexes the adapter's current results.
                EnterpriseManager.doViewContactDetail(SearchEntranceActivity.this, (RXEmployee) mAdapter.getItem(position));
            }
        });
        ((EditText) findViewById(R.id.rx_contacts_search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, a field holding only spaces queries with an empty string,
                // and leading or trailing spaces never change the match.
                mAdapter.query(s.toString().trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before super.onDestroy, while the activity is still intact.
        mAdapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.rx_search_entrance;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
