/*
 * Subclasses supply the normal adapter, the search adapter and the title. onCreate reads the
 * intent through dealWithBundle before super.onCreate, then wires up the selection bar and the
 * list and shows the normal adapter. Typed text in the bar switches the list to the search adapter
 * until the text is blank again. Tapping a chosen avatar opens SelectedContactListActivity with
 * the chosen employees; the positions it returns are mapped back to accounts through mChosen,
 * which is kept across recreation in the saved state.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.adapter.RXSearchAdapter;
import com.yuntongxun.plugin.rxcontacts.base.RXMultiSelectContactView;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.select.ContactItem;
import com.yuntongxun.plugin.rxcontacts.selectcontacts.SelectedContactListActivity;

import java.util.ArrayList;

/**
 * The base of the contact pickers: the bar of chosen contacts with its search field over a list,
 * which shows the subclass's contacts, or its search results while text is typed.
 */
public abstract class RXBaseSelectContactUI extends SuperPresenterActivity implements OnSelectBindListener,
        RXMultiSelectContactView.OnSearchTextChangeListener, RXMultiSelectContactView.OnContactDeselectListener {

    protected ListView mListView;
    protected RXNormalAdapter mNormalAdapter;
    protected RXSearchAdapter mSearchAdapter;
    protected RXMultiSelectContactView mSelectView;
    /**
     * True while the search adapter is on the list; only onSearchTextChange changes it.
     */
    private boolean mSearching;
    /** The accounts shown in the list of the chosen, in its order. */
    private ArrayList<String> mChosen;
    /**
     * Matched in onActivityResult to tell the answer of the list of the chosen from other results.
     */
    private static final int REQUEST_SELECTED_LIST = 5;
    private static final String STATE_CHOSEN = "rx_select_chosen";

    public abstract RXNormalAdapter initAdapter();

    public abstract RXSearchAdapter initSearchAdapter();

    public abstract String onBindTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the subclass has read its intent before the base
        // activity's onCreate and everything after it runs.
        dealWithBundle();
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the accounts of the list of the chosen, so an answer from that screen still
            // maps positions to accounts after this activity was recreated.
            mChosen = savedInstanceState.getStringArrayList(STATE_CHOSEN);
        }
        setActionBarTitle(onBindTitle());
        mSelectView = (RXMultiSelectContactView) findViewById(R.id.ytx_multi_select_et);
        mSelectView.setOnSearchTextChangeListener(this);
        mSelectView.setOnContactDeselectListener(this);
        mListView = (ListView) findViewById(R.id.rx_select_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw list position, headers included, goes to onContactClick.
                onContactClick(position);
            }
        });
        // Both adapters are built once here; the list swaps between them without rebuilding them.
        mNormalAdapter = initAdapter();
        mSearchAdapter = initSearchAdapter();
        // Headers are set up, with VISIBLE for the normal list, before the first adapter is set.
        onListViewBindAdapterBefore(mListView, View.VISIBLE);
        mListView.setAdapter(mNormalAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_CHOSEN, mChosen);
    }

    /** Reads the intent; runs before the screen is built. */
    protected void dealWithBundle() {
    }

    /** The list's headers are added or shown (visibility) before an adapter is set. */
    public void onListViewBindAdapterBefore(ListView listView, int visibility) {
    }

    public RXNormalAdapter getSelectContactAdapter() {
        return mSearching ? mSearchAdapter : mNormalAdapter;
    }

    /** A row of the list (headers counted) was tapped. */
    public void onContactClick(int position) {
    }

    @Override
    public void onSearchTextChange(String text) {
        // Blank or whitespace-only text counts as not searching, and the trimmed text is what is
        // searched; e.g. "  li " searches "li".
        boolean searching = text != null && text.trim().length() > 0;
        if (searching) {
            // The search runs on every change while there is text, even when the shown adapter
            // stays the same.
            mSearchAdapter.doSearch(text.trim());
        }
        // The adapter is reset only when searching starts or stops. On that switch, headers go
        // GONE for the results and come back VISIBLE for the normal list.
        if (searching != mSearching) {
            mSearching = searching;
            onListViewBindAdapterBefore(mListView, searching ? View.GONE : View.VISIBLE);
            mListView.setAdapter(getSelectContactAdapter());
        }
    }

    @Override
    public void onContactDeselect(String account) {
    }

    /**
     * A chosen contact's avatar opens the list of the chosen, but for those always chosen; those
     * removed there are deselected.
     */
    @Override
    public void onContactAvatarClicked(String account) {
        // Rebuilt at each tap. Accounts with no employee found, and those always chosen, are left
        // out of both mChosen and the list sent, so both keep the same order and positions. E.g.
        // fixed users a, b, c with b always chosen give mChosen [a, c] at positions 0 and 1.
        mChosen = new ArrayList<>();
        ArrayList<RXEmployee> employees = new ArrayList<>();
        for (String chosen : mSelectView.getFixedUsers()) {
            ContactItem item = new ContactItem(0);
            // Looks up by account or mobile, since a chosen user may be keyed by either.
            item.employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(chosen);
            if (item.employee != null && !isAlwaysSelect(item)) {
                mChosen.add(chosen);
                employees.add(item.employee);
            }
        }
        Intent intent = new Intent(this, SelectedContactListActivity.class);
        intent.putParcelableArrayListExtra(SelectedContactListActivity.LIST, employees);
        startActivityForResult(intent, REQUEST_SELECTED_LIST);
    }

    /** The positions removed from the list of the chosen, each counted after the ones before. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECTED_LIST && resultCode == RESULT_OK) {
            // E.g. with mChosen [a, c, d] and returned positions 0, 0, a is deselected and then c.
            for (int position : data.getIntegerArrayListExtra(SelectedContactListActivity.LIST)) {
                // Each account removed is handed to onContactDeselect, which subclasses override
                // to drop it.
                onContactDeselect(mChosen.remove(position));
            }
        }
    }

    public void clearInput() {
        mSelectView.clearText();
    }

    public void goBack() {
        // The keyboard is hidden before the activity closes.
        hideSoftKeyboard();
        finish();
    }

    public void setActionBarSubTitle(CharSequence text) {
        setActionBarSupplementTitle(text);
    }

    @Override
    public boolean isAlreadySelect(BaseContactDataItem item) {
        // By default nothing counts as chosen or always chosen; subclasses override these.
        return false;
    }

    @Override
    public boolean isAlwaysSelect(BaseContactDataItem item) {
        return false;
    }

    public boolean hasSearchView() {
        return true;
    }

    public boolean hasScrollbar() {
        return true;
    }

    protected boolean isNeedFooter() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNormalAdapter != null) {
            // Both adapters are finished when the screen goes, whichever one was showing.
            mNormalAdapter.finish();
        }
        if (mSearchAdapter != null) {
            mSearchAdapter.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.rx_select_contact_ui;
    }

    @Override
    public BasePresenter getPresenter() {
        // This screen runs without a presenter.
        return null;
    }
}
