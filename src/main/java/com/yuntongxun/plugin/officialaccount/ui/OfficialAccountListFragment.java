/*
 * Shows the user's official accounts in a RecyclerView with an alphabet index bar. Message 0 on
 * the handler reloads the list from the local database using the current search text; refreshes,
 * searches and broadcasts all post it. Message 1 removes one account after an unfollow request
 * succeeds. In select mode a click passes the account to the attached activity's listener;
 * otherwise a click opens that account's message list, and a long click offers an unfollow menu
 * confirmed by a dialog. Both handler cases use mAdapter, which initView creates in
 * onActivityCreated, so messages rely on that step having run.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.base.AlphabetScrollOffcialBar;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.base.VerticalScrollOffcialBar;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.officialaccount.ui.adapter.OfficialAccountListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OfficialAccountListFragment extends CCPFragment implements RecycleViewItemListener {

    private static final String TAG = LogUtil.getLogUtilsTag(OfficialAccountListFragment.class);

    private Animation mFadedInAnimation;
    private Animation mFadedOutAnimation;
    private int type;
    /**
     * Defaults to true and is replaced from the arguments; it decides whether clicks select an
     * account and whether long clicks open the menu.
     */
    private boolean isInSelectMode = true;
    private int selectMode;
    private OfficialAccountListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private AlphabetScrollOffcialBar mScrollBar;
    private RXContentMenuHelper mMenuHelper;
    private int rest =50;
    /**
     * Filter passed to the database query on each reload. It stays null until notifyDataChanged
     * sets it and persists for later refreshes.
     */
    private String searchContent;
    /**
     * Backing list for the adapter; click and long-click indices are looked up here, so it must
     * match what the adapter shows.
     */
    private List<OfficialAccount> officialAccounts=new ArrayList<OfficialAccount>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 rebuilds the whole list; code 1 removes a single unfollowed account.
            switch (msg.what) {
                case 0:
                    DBOfficialAccountTools mgr = DBOfficialAccountTools.getInstance();
                    List<OfficialAccount> accounts = mgr.getOfficialAccountList(searchContent);
                    // Clearing first means a null or empty query result leaves an empty list
                    // rather than stale rows.
                    officialAccounts.clear();
                    if (accounts != null && accounts.size() > 0) {
                        officialAccounts.addAll(accounts);
                        setLetters(accounts);
                    }
                    // The index bar is hidden whenever the query returns nothing, so no letters
                    // point at missing rows.
                    setAlphabetScrollBarEnabled(accounts != null && accounts.size() > 0);
                    mAdapter.setDatas(officialAccounts);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Arriving through the handler keeps the removal on the handler's thread even
                    // though the unfollow callback posts it. obj is the unfollowed account, looked
                    // up by pn_id in the current list.
                    OfficialAccount removed = (OfficialAccount) msg.obj;
                    // -1 marks "not found". If a reload has already dropped the account, the
                    // message is ignored rather than removing a wrong row.
                    int position = -1;
                    for (int i = 0; i < officialAccounts.size(); i++) {
                        if (TextUtils.equals(officialAccounts.get(i).getPnId(), removed.getPnId())) {
                            position = i;
                            break;
                        }
                    }
                    if (position < 0) {
                        break;
                    }
                    officialAccounts.remove(position);
                    // Only the removed row is animated out; the letter index is not rebuilt at
                    // this point.
                    mAdapter.notifyItemRemoved(position);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 设置字母分类
     */
    private void setLetters(List<OfficialAccount> accounts) {
        // Adds a letter only when it differs from the previous account's letter, so accounts
        // should arrive grouped by spell. If getAlpha yields A, B, B, C the bar gets [A, B, C]; an
        // order of A, B, A would give [A, B, A], because only neighbours are compared.
        List<String> letters = new ArrayList<String>();
        for (int i = 0; i < accounts.size(); i++) {
            String contact = accounts.get(i).getSpell();
            String letter = BackwardSupportUtil.getAlpha(contact);
            // For the first account, a single space acts as the "previous" letter.
            String previous = (i - 1) >= 0 ? BackwardSupportUtil.getAlpha(accounts.get(i - 1).getSpell()) : " ";
            if (!previous.equals(letter)) {
                letters.add(letter);
            }
        }
        String[] mLetters = new String[letters.size()];
        letters.toArray(mLetters);
        // 设置分类
        mScrollBar.setLetters(mLetters);
    }

    public void setAlphabetScrollBarEnabled(boolean enable) {
        // Returns early if the bar has not been found yet, so it is safe to call before initView.
        if (mScrollBar == null) {
            return;
        }
        // Both animations are loaded once and reused, each shortened to 200 ms.
        if (null == mFadedInAnimation) {
            mFadedInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ytx_faded_in);
            mFadedInAnimation.setDuration(200);
        }
        if (null == mFadedOutAnimation) {
            mFadedOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.faded_out);
            mFadedOutAnimation.setDuration(200);
        }
        if (!enable) {
            // The visibility check stops the fade from replaying on every reload when the state
            // has not changed.
            if (mScrollBar.getVisibility() != View.GONE) {
                mScrollBar.setVisibility(View.GONE);
                mScrollBar.startAnimation(mFadedOutAnimation);
            }
        } else {
            if (mScrollBar.getVisibility() != View.VISIBLE) {
                mScrollBar.setVisibility(View.VISIBLE);
                mScrollBar.startAnimation(mFadedInAnimation);
            }
        }
    }


    public static OfficialAccountListFragment newInstance(int type, boolean isInselectMode, int selectMode) {
        // The three keys must match the ones read in onActivityCreated, or the defaults apply
        // there.
        OfficialAccountListFragment fragment = new OfficialAccountListFragment();
        Bundle args = new Bundle();
        args.putInt("extra_select_type", type);
        args.putBoolean("extra_is_in_select", isInselectMode);
        args.putInt("extra_select_mode", selectMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments fall back to type 0, select mode on, and mode 2.
        type = bundle.getInt("extra_select_type", 0);
        isInSelectMode = bundle.getBoolean("extra_is_in_select", true);
        selectMode = bundle.getInt("extra_select_mode", 2);
        // This value comes from the hosting activity's intent, not the fragment arguments, and
        // defaults to 50.
        rest = getActivity().getIntent().getIntExtra("extra_rest", 50);
        initView();
        // When this broadcast arrives, handleReceiver triggers a full reload.
        registerReceiver(new String[]{"com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT"});
    }


    private void initView() {
        // Both views are looked up in the layout returned by getLayoutId.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        mAdapter = new OfficialAccountListAdapter(getActivity());
        mAdapter.setItemListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mScrollBar = (AlphabetScrollOffcialBar) findViewById(R.id.ytx_scroll_bar);

        mScrollBar.setOnLettersTouchListener(new VerticalScrollOffcialBar.OnLettersTouchListener() {
            @Override
            public void onLetter(String letter) {
                if (mAdapter != null && mRecyclerView != null) {
                    // The adapter maps the touched letter to the row where that letter's group
                    // starts.
                    int position = mAdapter.getPosition(letter);
                    LogUtil.d(TAG, "onLetter getPosition:" + position);
                    mRecyclerView.scrollToPosition(position);
                }
            }
        });
    }

    private OnSingleSelectContactListener onSingleSelectContactListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is set only when the activity implements it; otherwise select-mode clicks
        // do nothing.
        if (activity instanceof OnSingleSelectContactListener) {
            onSingleSelectContactListener = (OnSingleSelectContactListener) activity;
        }
    }


    /**
     * 返回布局文件id
     */
    @Override
    public int getLayoutId() {
        // The layout must contain the recyclerview and ytx_scroll_bar ids that initView looks up.
        return R.layout.activity_recycler_view_base;
    }

    @Override
    public void onItemClick(int index) {

        // Ignores indices past the end, for example a click that lands after the list has shrunk.
        if (index >= officialAccounts.size()) {
            return;
        }
        OfficialAccount account = officialAccounts.get(index);
        if (isInSelectMode) {
            if (onSingleSelectContactListener != null) {
                onSingleSelectContactListener.onClickSingleOfficialAccount(account);
            }
        } else {
            // Outside select mode, the account's pn_id and pn_name are what the message list
            // screen receives.
            if (account != null) {
                Intent intent = new Intent(getActivity(), OfficialAccountMainMsgListActivity.class);
                intent.putExtra("pn_id", account.getPnId());
                intent.putExtra("pn_name", account.getPnName());
                startActivity(intent);
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        OfficialAccountHelper.getInstance().setOfficialAccountSessionRead("");
    }


    @Override
    public boolean onItemLongClick(int pos) {
        // The long click is consumed in both modes; select mode simply shows no menu.
        if (isInSelectMode) {
            return true;
        }
        openContentMenu(pos);
        return true;
    }

    /**
     * 打开上下文菜单
     */
    private void openContentMenu(int pos) {

        final OfficialAccount officialAccount = officialAccounts.get(pos);
        // Accounts of type 1 get no context menu, so they cannot be unfollowed from here.
        if (officialAccount.getType() == 1) {
            return;
        }

        final int itemPosition = pos;

        // The helper is created once, but both listeners are set again on each call so they
        // capture the account that was just pressed.
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(getActivity());
        }

        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // Item id 1 here must match case 1 in the selection listener below.
                menu.add(1, R.string.main_cancel_concern);
            }
        });
        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int position) {
                switch (menuItem.getItemId()) {
                    case 1: {
                        cancelConcernOfficialAccount(officialAccount, itemPosition);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        mMenuHelper.show();
    }

    public void refreshOfficialAccount(){
        // Reloads with whatever search text is currently stored.
        handler.sendEmptyMessage(0);
    }

    /**
     * 取消关注
     */
    private void cancelConcernOfficialAccount(final OfficialAccount officialAccount, int itemPosition) {

        // The prompt includes the account's name; the request is sent only when the dialog's
        // confirm button is pressed.
        String content = getString(R.string.ytx_no_follow_no_receive_msg, officialAccount.getPnName());
        RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), getString(R.string.app_tip), content, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Success and failure are reported through the listener instead of
                                // a return value.
                                OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(getActivity(), officialAccount.getPnId(), OfficialAccountHelper.NO_CONCERN_OFFICIAL_ACCOUNT_REQUEST, new OfficialAccountHelper.OnModifyOfficialAccountListener() {
                                    @Override
                                    public void onModifySuccess(int type) {
                                        // The removal is posted to the handler, which finds the
                                        // row by pn_id instead of using the pressed position.
                                        Message msg = handler.obtainMessage();
                                        msg.what = 1;
                                        msg.obj = officialAccount;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onModifyFailed() {
                                        // On failure the list is left unchanged, and only a toast
                                        // is shown.
                                        ToastUtil.showMessage("取消关注失败...");
                                    }
                                });
                            }
                        }
                , null);
        // The dialog is shown only if RXDialogMgr returned one.
        if (dialog != null) {
            dialog.show();
        }
    }

    public void notifyDataChanged(String searchContent) {
        // The filter is stored before posting, so the reload triggered here and every later
        // refresh use it.
        this.searchContent = searchContent;
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Any broadcast registered in onActivityCreated leads to a full reload.
        handler.sendEmptyMessage(0);
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; the fragment loads its data directly through the database helper
        // and the handler.
        return null;
    }
}
