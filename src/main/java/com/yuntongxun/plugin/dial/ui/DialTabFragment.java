/*
 * Runs the dial tab: one ListView shows the call log, or contact search results while digits are
 * typed on the InputPadView, by swapping between two adapters. The pad reports its text through
 * onSearch, which normalises the query and either asks DialPresenter for matches, delivered back
 * through setSearchAdapter, or puts the call-log adapter back; call-log data arrives through
 * setCallAdapter. The fields _keyword and mSearching are shared by these paths: the first skips
 * repeated queries, and the second decides which results are accepted and which adapter an item
 * click reads. Views are built in onActivityCreated before the presenter loads the mobile address
 * data, and registered broadcasts trigger reloads.
 */
package com.yuntongxun.plugin.dial.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.CCPPullToRefreshListView;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.dial.common.base.InputPadView;
import com.yuntongxun.plugin.dial.presentercore.presenter.DialPresenter;
import com.yuntongxun.plugin.dial.presentercore.view.IDialView;
import com.yuntongxun.plugin.dial.ui.adapter.CallLogApapter;
import com.yuntongxun.plugin.dial.ui.adapter.ContactSeachAdapter;
import com.yuntongxun.plugin.dial.ui.adapter.DialItemLongClickListener;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactsCache;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;

import java.util.ArrayList;
import java.util.List;

public class DialTabFragment extends CCPFragment<IDialView, DialPresenter> implements InputPadView.OnDialPadViewSearchListener, View.OnClickListener, AdapterView.OnItemClickListener, IDialView {

    /**
     * Broadcast actions registered in initViews; handleReceiver here reloads only on the
     * contacts-init and call-log-init actions, and passes the common-dial-call action to super
     * alone.
     */
    public static final String ACTION_ACCOUT_INIT_CONTACTS = "com.yuntongxun.laidian.intent.CASIntent.ACCOUT_INIT_CONTACTS";
    public static final String ACTION_CALL_LOG_INIT = "com.yuntongxun.laidian.intent.CASIntent.ACTION_CALL_LOG_INIT";
    public static final String ACTION_COMMON_DIAL_CALL = "com.yuntongxun.laidian.intent.CASIntent.ACTION_COMMON_DIAL_CALL";

    private ImageButton backButton;
    private ImageButton deleteButton;
    private TextView dialTextView;
    private ImageButton ib_showKeybord;
    /**
     * Argument key for the pad mode; a value of 1 hides the additional pad buttons and btn_left,
     * and missing arguments give mode 0.
     */
    public static final String PAD_MODE = "pad_mode";
    private InputPadView mDialpadView;
    private CallLogApapter mAdapter;
    private ContactSeachAdapter mSearchAdapter;
    private ListView mListView;
    /**
     * Last query applied by onSearch, used to skip a repeat of the same non-empty query; an empty
     * query is never skipped.
     */
    private String _keyword = null;
    private ArrayList<MobileUser> mContacts;
    private View pad_inner_control_ll;
    private int pad_mode;
    /**
     * Set in onAttach only when the host Activity implements the interface; if it is null, item
     * clicks resolve a number but report it nowhere.
     */
    private ViewContacListener mViewContacListener;
    /**
     * Told when the list switches to search results and when the query becomes empty; each use is
     * null-checked.
     */
    private OnSearchListenr mSearchListenr;

    public interface OnSearchListenr {

        void OnSearchStartRequest();

        void OnSearchStopRequest();
    }

    public interface ViewContacListener {

        void doViewContactDetail(Context context, String account);


        /**
         * encodeNumber is the clicked phone or account; init is the clicked call-log entry, or
         * null when the click came from search results.
         */
        void clickCallLogItem(String encodeNumber, RXVoipCall init);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_dial;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolBar();
        initViews();
        mPresenter.initMobileAdressDB(getActivity());
    }

    void initToolBar() {
        final Toolbar toolbar = getToolbar();
        toolbar.setTitle("");
        getActonBarV7().setDisplayShowTitleEnabled(false);
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Digits are cleared before finishing, so the pad does not keep the typed number.
                if (mDialpadView != null) {
                    mDialpadView.clearDigitsEdit();
                }

                markFinish(true);
                finish();
                return false;
            }
        });
        // mTitleView is assigned here, and onSearch writes to dialTextView only while mTitleView
        // is non-null, so this runs before any input is handled.
        mTitleView = (TextView) toolbar.findViewById(R.id.ytx_action_title);
        mTitleView.setText(R.string.call_record);
        setActionBarShadowVisibility(false);
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    private void initViews() {
        dialTextView = (TextView) findViewById(R.id.dialTextView);
        backButton = (ImageButton) findViewById(R.id.backButton);
        deleteButton = (ImageButton) findViewById(R.id.deleteButton);

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        dialTextView.setOnClickListener(this);
        dialTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this change, not the text length:
                // setText("12") gives 2 and shows the button, while setText("") gives 0 and hides
                // it.
                backButton.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The pad is wired once; bringToFront keeps it drawn above the list it overlaps.
        if (mDialpadView == null) {
            mDialpadView = (InputPadView) findViewById(R.id.dialpad_view);
            mDialpadView.setOnDialPadViewSearchListener(this);
            mDialpadView.bringToFront();
            mDialpadView.setFlag(false);
        }
        ib_showKeybord = (ImageButton) findViewById(R.id.showKeybord);
        ib_showKeybord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDialPadVisibility();
            }
        });
        pad_mode = getArguments() != null ? getArguments().getInt(PAD_MODE) : 0;
        pad_inner_control_ll = findViewById(R.id.dialpadAdditionalButtons);
        if (pad_mode == 1) {
            pad_inner_control_ll.setVisibility(View.GONE);
            findViewById(R.id.btn_left).setVisibility(View.GONE);
        }
        // All three actions are registered each time initViews runs.
        registerReceiver(new String[]{ACTION_ACCOUT_INIT_CONTACTS, ACTION_COMMON_DIAL_CALL, ACTION_CALL_LOG_INIT});
        // The list, empty view, listeners and call-log adapter are built only on the first call; a
        // later call only refreshes the contact cache.
        if (mListView == null) {

            CCPPullToRefreshListView mPullRefreshListView = (CCPPullToRefreshListView) findViewById(R.id.pull_refresh_list);
            mPullRefreshListView.setListView(getActivity(), R.layout.dial_listview);
            mListView = mPullRefreshListView.getRefreshableView();
            mCallEmptyView = findViewById(R.id.tv_call_log_empty);
            mListView.setOnItemClickListener(this);
            initScrollTodo(mListView);
            // Kept in a field so onSearch can detach it during a search and attach it again when
            // the query is cleared.
            mViewItemLongClickListener = new DialItemLongClickListener(getActivity(), mPresenter);
            mListView.setOnItemLongClickListener(mViewItemLongClickListener);
            mAdapter = new CallLogApapter(getActivity());
            mListView.setAdapter(mAdapter);
        } else {
            getContactCache();
        }
    }


    private AdapterView.OnItemLongClickListener mViewItemLongClickListener;

    private void initScrollTodo(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling and flinging hide the pad; the idle state leaves it as it is.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mDialpadView.doSwitchDialPad(View.GONE);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        mDialpadView.doSwitchDialPad(View.GONE);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d(LogUtil.getLogUtilsTag(this.getClass()), " dialtabFragment onResume");

        mDialpadView.onResume();
        // Text left in the pad puts it in mode 0, while blank text is cleared outright.
        if (!TextUtils.isEmpty(mDialpadView.getEditText().getText().toString().trim())) {
            mDialpadView.setModel(0);
        } else {
            mDialpadView.clearDigitsEdit();
        }

        // With digits present the search is re-run, but onSearch returns early when they equal
        // _keyword, so an unchanged query sends no new request; otherwise the full call log is
        // loaded.
        if (!TextUtils.isEmpty(getDigitsEditText())) {
            onSearch(getDigitsEditText());
        } else {
            mPresenter.getCallAllLog();
        }
    }

    public ArrayList<MobileUser> getContactCache() {
        // An empty cache counts as not loaded, so an empty contact list is fetched from
        // ContactsCache again on every call.
        if (mContacts == null || mContacts.isEmpty()) {
            mContacts = ContactsCache.getInstance().getContacts();
        }
        return mContacts;
    }

    public CharSequence getDigitsEditText() {
        // Returns an empty string before the pad exists, so callers can test emptiness without a
        // null check.
        if (mDialpadView == null) {
            return "";
        }

        return mDialpadView.getEditText().getText().toString().trim();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (ACTION_ACCOUT_INIT_CONTACTS.equals(intent.getAction()) ||
                ACTION_CALL_LOG_INIT.equals(intent.getAction())) {
            // The call log is always reloaded; the search is repeated only for digits that differ
            // from _keyword, because of the early return in onSearch.
            mPresenter.getCallAllLog();
            if (!TextUtils.isEmpty(getDigitsEditText())) {
                onSearch(getDigitsEditText());
            }
        }
    }

    private TextView mSearchEmptyTv;
    private View mCallEmptyView;
    private TextView mTitleView;

    public int switchDialPadVisibility() {
        // Returns the opposite of the pad's visibility after toggling, e.g. GONE when the pad is
        // now shown; the showKeybord click handler ignores it.
        mDialpadView.switchDialPadVisibility();
        return mDialpadView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
    }

    /**
     * True while a non-empty query is active; it chooses the adapter read by onItemClick and lets
     * setSearchAdapter accept results.
     */
    private boolean mSearching = false;

    @Override
    public void onSearch(CharSequence cs) {
        String query = cs.toString().trim();
        // Spaces and dashes are stripped after trimming: " 138-0 01 " becomes "138-0 01" and then
        // "138001".
        if (!BackwardSupportUtil.isNullOrNil(query)) {
            query = query.replaceAll(" ", "").replaceAll("-", "");
        }
        if (mTitleView != null) {
            if (TextUtils.isEmpty(query)) {
                mTitleView.setText(getString(R.string.call_record));
                dialTextView.setText("");
            } else {
                dialTextView.setText(query);
            }
        }
        if (!TextUtils.isEmpty(_keyword) && _keyword.equals(query)) {
            return;
        }
        _keyword = query;
        // A non-empty query requests matches and disables long presses, which act on call-log
        // entries.
        if (query.length() > 0) {
            mSearching = true;
            mPresenter.getSearchResulrList(query);
            mListView.setOnItemLongClickListener(null);
        } else {
            mSearching = false;
            if (mSearchListenr != null) {
                mSearchListenr.OnSearchStopRequest();
            }
            // showListView first hides both empty views; the call-log empty view is shown again
            // only when the adapter holds no entries.
            showListView();
            if (mAdapter != null && mAdapter.getCount() <= 0) {
                mCallEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            // The call-log adapter is set back even if it is already attached, and the long-click
            // listener is restored.
            mListView.setAdapter(mAdapter);
            mListView.setOnItemLongClickListener(mViewItemLongClickListener);
        }
    }

    /***
     * 隐藏搜索联系人数据 ， 显示通话记录列表
     */

    public void showListView() {
        if (mSearchEmptyTv != null) {
            mSearchEmptyTv.setVisibility(View.GONE);
        }
        if (mCallEmptyView != null) {
            mCallEmptyView.setVisibility(View.GONE);
        }
        mListView.setVisibility(View.VISIBLE);
    }


    private void doSearchEmptyView() {
        // The view is looked up on each call and kept in a field so showListView can hide it
        // later.
        mSearchEmptyTv = (TextView) findViewById(R.id.search_contact_empty);
        mSearchEmptyTv.setVisibility(View.VISIBLE);
        mSearchEmptyTv.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mCallEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons offer to save the typed digits as a local contact, only when some text is
        // present; the dialog reads the live Editable when its button is pressed, so it saves the
        // text at that moment.
        if (id == R.id.btn_plus || id == R.id.backButton) {
            final Editable text = mDialpadView.getEditText().getText();
            if (!TextUtils.isEmpty(text)) {
                final RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), null, getString(R.string.tips_add2localcontact), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputPadView.doInsertContactAction(getActivity(), text.toString());
                    }
                }, null);
                if (dialog != null) {
                    dialog.show();
                }
            }
        } else if (id == R.id.deleteButton) {
            // A DTMF tone is played and a delete key event is sent to the pad, so it removes
            // characters as a hardware delete key would.
            mDialpadView.playTone(ToneGenerator.TONE_DTMF_D);
            mDialpadView.keyPressed(KeyEvent.KEYCODE_DEL);
        } else if (id == R.id.dialTextView) {
            mDialpadView.doVisibilityDialPad();
        }
    }

    @Override
    public DialPresenter getPresenter() {
        // Returns the existing presenter, or a new instance when none is set yet.
        if (mPresenter != null) {
            return mPresenter;
        }
        return new DialPresenter();
    }

    @Override
    public void setCallAdapter(List<RXVoipCall> init) {
        // This branch does not check mSearching, so an empty call log hides the list and shows the
        // call-log empty view even while search results are on screen.
        if (init == null || init.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mCallEmptyView.setVisibility(View.VISIBLE);
            mAdapter.setData(null);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mCallEmptyView.setVisibility(View.GONE);
            if (mAdapter == null) {
                mAdapter = new CallLogApapter(getActivity());
            }
            // During a search the call-log adapter only receives data, and onSearch attaches it
            // once the query is cleared.
            if (!(mListView.getAdapter() instanceof CallLogApapter) && !mSearching) {
                mListView.setAdapter(mAdapter);
            }
            showListView();
            mAdapter.setData(init);


        }
    }

    @Override
    public void setSearchAdapter(List<RXEmployee> rxEmployees, String query) {
        // Results that arrive after the query has been cleared are dropped.
        if (!mSearching) return;
        if (rxEmployees.size() <= 0) {
            doSearchEmptyView();
        } else {
            showListView();
            if (mSearchAdapter == null) {
                mSearchAdapter = new ContactSeachAdapter(getActivity());
            }
            // The first non-empty result set swaps in the search adapter and sends the start
            // notice; later results only replace its data.
            if (!(mListView.getAdapter() instanceof ContactSeachAdapter)) {
                mListView.setAdapter(mSearchAdapter);
                if (mSearchListenr != null) {
                    mSearchListenr.OnSearchStartRequest();
                }
            }
            mSearchAdapter.setData(rxEmployees, query);
        }
    }


    @Override
    public void onLoadMobileAdrees(boolean isLoaded) {
        if (isLoaded) {
            // The presenter is called directly, bypassing onSearch, so _keyword and mSearching
            // stay as they are, and the digits are trimmed but not stripped of spaces or dashes.
            if (!TextUtils.isEmpty(getDigitsEditText().toString())) {
                mPresenter.getSearchResulrList(getDigitsEditText().toString());
            } else {
                mPresenter.getCallAllLog();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks outside the data, or on null items, are ignored.
        if (parent == null || position < 0 || parent.getItemAtPosition(position) == null) {
            return;
        }
        String phone = "";
        if (!mSearching) {
            final RXVoipCall item = mAdapter.getItem(position);
            if (item != null) {
                phone = item.getPhoneNumber();
            }
        } else {
            final RXEmployee item = mSearchAdapter.getItem(position);
            if (item != null) {
                // A local mobile contact is dialled by its mobile number; any other employee by
                // its account.
                if (item instanceof MobileUser) {
                    phone = item.getMtel();
                } else {
                    phone = item.getAccount();
                }
            }
        }

        // Exceptions thrown by the host's handler are caught and printed, so a failing click does
        // not propagate out of the list.
        try {
            if (mViewContacListener != null) {
                mViewContacListener.clickCallLogItem(phone, !mSearching ? mAdapter.getItem(position) : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ViewContacListener) {
            mViewContacListener = (ViewContacListener) context;
        }
    }
}
