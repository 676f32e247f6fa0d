/*
 * Displays one official account and lets the user follow or unfollow it, switch message receiving
 * and pinning, open its history and recommend it. The entry type decides the data source: a normal
 * entry reads the local database, while a search entry takes a serialized account from the intent.
 * The screen closes when the id is empty, or when a search entry carries no account. Every server
 * request reports back through onModifySuccess or onModifyFailed. Success posts handler messages
 * that reload the account from the database and redraw it through initData. After a follow, UPDATE
 * redraws first and REMOVE follows 300 ms later, opening the chat and closing this screen.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.OverflowSubMenuHelper;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.officialaccount.manager.OfficialAccountManager;

public class OfficialAccountInfoActivity extends ECSuperActivity implements View.OnClickListener , OfficialAccountHelper.OnModifyOfficialAccountListener {
    /**
     * Entry types read from EXTRA_TYPE. A missing extra counts as TYPE_ENTER_FROM_NORMAL.
     */
    public static final int TYPE_ENTER_FROM_SEARCH = 1;
    public static final int TYPE_ENTER_FROM_NORMAL = 2;

    public static final String TAG = "OfficialAccountInfoActivity";

    public static final String EXTRA_OFFICIAL_ACCOUNT = "official_account";
    public static final String EXTRA_OFFICIAL_ACCOUNT_ID = "official_id";
    public static final String EXTRA_OFFICIAL_ACCOUNT_NAME = "official_name";
    public static final String EXTRA_TYPE = "type";
    public static final int REQUEST_CODE_OFFICIAL_ACCOUNT_INFO = 1;
    /**
     * Result extra set to true when this screen returns RESULT_OK after an unfollow, or after a
     * follow that began from search.
     */
    public static final String EXTRA_FINISH = "finish";

    private int mType = 0;

    private String pnId;
    /**
     * May be null for a normal entry when the database has no row. Every click and dialog path
     * checks this before use, and initData draws nothing until a REFRASH reload finds the account.
     */
    private OfficialAccount officialAccount = null;
    private Intent intent = null;

    private ImageView avatar;
    private TextView name,mOfficialInfoNumber,mFunctionIntroduction,operateTv;
    private SettingItem mAccountSubject, mLookHistory, mReceiveMessages, mTopOfficialAccount;
    private OverflowSubMenuHelper mOverflowHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ENTER_FROM_NORMAL);
        pnId = getIntent().getStringExtra(EXTRA_OFFICIAL_ACCOUNT_ID);
        if(TextUtils.isEmpty(pnId)){
            finish();
            return;
        }
        if(mType == TYPE_ENTER_FROM_NORMAL) {
            // Reads the stored copy. The info request below may later replace it through REFRASH.
            officialAccount = DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(pnId);
        }else{
            officialAccount = (OfficialAccount) getIntent().getSerializableExtra(EXTRA_OFFICIAL_ACCOUNT);
            if(officialAccount == null){
                finish();
                return;
            }
        }
        // Sent before the views exist. Its success only posts REFRASH to the handler, so the
        // reload runs after onCreate has built the views.
        OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(OfficialAccountInfoActivity.this,pnId,OfficialAccountHelper.GET_OFFICIAL_ACCOUNT_INFO_REQUEST,this);
        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        // Opens the overflow menu. initData shows this item only while the account is followed.
        setActionMenuItem(0, R.drawable.actionbar_particular_icon, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                initOverflowSubMenuAction();
                return true;
            }
        });

        avatar = (ImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        mOfficialInfoNumber = (TextView) findViewById(R.id.officical_info_number);
        mFunctionIntroduction = (TextView) findViewById(R.id.official_function_introduction);
        mAccountSubject = (SettingItem) findViewById(R.id.official_account_subject);
        mReceiveMessages = (SettingItem) findViewById(R.id.official_receive_messages);
        mLookHistory = (SettingItem) findViewById(R.id.official_look_history);
        mTopOfficialAccount = (SettingItem) findViewById(R.id.top_official_account);
        operateTv = (TextView)findViewById(R.id.operateTv);
    }

    private void initEvent() {
        mAccountSubject.setOnClickListener(this);
        operateTv.setOnClickListener(this);
        mLookHistory.setOnClickListener(this);

        // The listener is attached to the checkbox text view inside the row, not to the row
        // itself.
        mReceiveMessages.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(officialAccount == null){
                    return ;
                }
                // Toggling first makes isChecked the new desired state, and that state selects
                // RECEIVE or NO_RECEIVE. If the request fails, onModifyFailed redraws from
                // officialAccount, which puts the switch back.
                mReceiveMessages.toggle();
                OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(OfficialAccountInfoActivity.this,officialAccount.getPnId(),mReceiveMessages.isChecked()?OfficialAccountHelper.RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST:OfficialAccountHelper.NO_RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST,OfficialAccountInfoActivity.this);
            }
        });

        mTopOfficialAccount.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(officialAccount == null){
                    return ;
                }
                // Same order as the receive switch: toggle, then send TOP or NO_TOP according to
                // the new state.
                mTopOfficialAccount.toggle();
                OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(OfficialAccountInfoActivity.this,officialAccount.getPnId(),mTopOfficialAccount.isChecked()?OfficialAccountHelper.TOP_OFFICIAL_ACCOUNT_REQUEST:OfficialAccountHelper.NO_TOP_OFFICIAL_ACCOUNT_REQUEST,OfficialAccountInfoActivity.this);
            }
        });

    }

    private void initData() {
        if(officialAccount == null){
            return ;
        }
        setSingleActionMenuItemVisibility(0, officialAccount.getConcerned() == 1);
        setActionBarTitle(officialAccount.getPnName());
        name.setText(officialAccount.getPnName());
        mReceiveMessages.setChecked(officialAccount.getReceiveMsg() == 1);
        mFunctionIntroduction.setText(officialAccount.getSummary());
        GlideHelper.displayNormalPhoto(this,officialAccount.getPnPhotoUrl(),avatar, R.drawable.official_account_icon);
        // Type 1 accounts always show the pin row. Other accounts show it only while followed;
        // otherwise operateTv offers following instead.
        if (officialAccount.getType() == 1) {
            mTopOfficialAccount.setVisibility(View.VISIBLE);
            // Pinned unless getTop is exactly the string "0". Any other value, for example "1",
            // checks the switch.
            mTopOfficialAccount.setChecked(!officialAccount.getTop().equals("0"));
        } else {
            if(officialAccount.getConcerned() == 1){
                mTopOfficialAccount.setVisibility(View.VISIBLE);
                mTopOfficialAccount.setChecked(!officialAccount.getTop().equals("0"));
            }else{
                operateTv.setText(getString(R.string.concern_official_account));
                mTopOfficialAccount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_official_account_info;
    }

    @Override
    public void onClick(View v) {
        if(officialAccount == null){
            return ;
        }
        int viewId = v.getId();
        if (viewId == R.id.official_look_history) {
            Intent intent = new Intent(this,OfficialAccountHistoryMsgListActivity.class);
            intent.putExtra(EXTRA_OFFICIAL_ACCOUNT_ID,officialAccount.getPnId());
            intent.putExtra(EXTRA_OFFICIAL_ACCOUNT_NAME,officialAccount.getPnName());
            startActivity(intent);
        } else if (viewId == R.id.operateTv) {
            // An account that is already followed skips any request: REMOVE opens the chat
            // directly. Following first requires the permission check, then shows a progress
            // dialog and sends the follow request.
            if (officialAccount.getConcerned() == 1) {
                handler.sendEmptyMessage(REMOVE);
            } else {
                if (!AuthTagHelper.getInstance().isSupportOfficialAccount()) {
                    ToastUtil.showMessage("您暂无服务号权限");
                    return;
                }
                showPostingDialog();
                OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(OfficialAccountInfoActivity.this, officialAccount.getPnId(), OfficialAccountHelper.CONCERN_OFFICIAL_ACCOUNT_REQUEST, OfficialAccountInfoActivity.this);
            }
        }

    }

    /**
     * Handler codes. REFRASH reloads and redraws, UPDATE reloads, redraws and schedules REMOVE,
     * and REMOVE opens the chat and finishes.
     */
    private final static int REFRASH = 0;
    private final static int UPDATE = 1;
    private final static int REMOVE = 2;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REFRASH:
                    officialAccount = DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(pnId);
                    if(officialAccount == null){
                        // A reload that finds no row means the account is gone locally, so the
                        // user is told and the screen closes.
                        ToastUtil.showMessage("服务号已删除或不存在");
                        finish();
                        return ;
                    }
                    initData();
                    break;
                case UPDATE:
                    officialAccount = DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(pnId);
                    initData();
                    // The 300 ms delay lets the followed state show briefly before REMOVE leaves
                    // the screen.
                    handler.sendEmptyMessageDelayed(REMOVE,300);
                    break;
                case REMOVE:
                    // Only a search entry hands back RESULT_OK with EXTRA_FINISH; a normal entry
                    // just opens the chat.
                    if (mType == TYPE_ENTER_FROM_SEARCH) {
                        Intent intent = new Intent();
                        intent.setClass(OfficialAccountInfoActivity.this, OfficialAccountSearchActivity.class);
                        intent.putExtra(EXTRA_FINISH, true);
                        OfficialAccountInfoActivity.this.setResult(RESULT_OK, intent);
                    }
                    OfficialAccountManager.getInstance().startOfficialAccountChat(OfficialAccountInfoActivity.this, officialAccount.getPnId(), officialAccount.getPnName());
                    finish();;
                    break;
            }
        }
    };


    /**
     * The helper and both listeners are created once, on the first menu tap. They read the
     * officialAccount field when they run, so later reloads are seen. Item 0 (recommend) is always
     * added, and item 1 (unfollow) is added only for non-type-1 accounts that are followed.
     */
    private void initOverflowSubMenuAction() {
        if (mOverflowHelper == null) {
            mOverflowHelper = new OverflowSubMenuHelper(this);
            mOverflowHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                @Override
                public void OnActionMenuSelected(MenuItem item, int position) {
                    switch (item.getItemId()) {
                        case 0: {
                            OfficialAccountManager.getInstance().recommendOfficialAccount(OfficialAccountInfoActivity.this,officialAccount);
                            break;
                        }
                        case 1: {
                            doCancelFocusOfficialAccount();
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

            mOverflowHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                @Override
                public void OnCreateActionMenu(ActionMenu actionMenu) {
                    actionMenu.add(0, R.string.main_recommend_to_friend,
                            R.drawable.reco_official_account_icon_selector);
                    if(officialAccount.getType() != 1) {
                        if (officialAccount.getConcerned() == 1) {
                            actionMenu.add(1, R.string.no_follow_official_number,
                                    R.drawable.cancel_official_account_icon_selector);
                        }
                    }
                }
            });
        }
        mOverflowHelper.tryShow();
    }

    private void doCancelFocusOfficialAccount() {
        String msg = getString(R.string.ytx_no_follow_no_receive_msg, officialAccount.getPnName());
        // The unfollow request is sent only from the confirming button; the other button has no
        // listener. showDialog may return null, so show is guarded.
        RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), getString(R.string.app_tip), msg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPostingDialog();
                        OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(OfficialAccountInfoActivity.this,officialAccount.getPnId(),OfficialAccountHelper.NO_CONCERN_OFFICIAL_ACCOUNT_REQUEST,OfficialAccountInfoActivity.this);
                    }
                },null);
        if (dialog != null){
            dialog.show();
        }
    }

    @Override
    public void onModifySuccess(int type) {
        // Dispatches on the request type the helper reports back, so every request sent by this
        // screen needs a case here, or it falls to default and does nothing.
        switch (type){
            case OfficialAccountHelper.TOP_OFFICIAL_ACCOUNT_REQUEST:
            case OfficialAccountHelper.NO_TOP_OFFICIAL_ACCOUNT_REQUEST:
            case OfficialAccountHelper.RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST:
            case OfficialAccountHelper.NO_RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST:
                if(handler != null){
                    handler.sendEmptyMessage(REFRASH);
                }
                break;
            case OfficialAccountHelper.CONCERN_OFFICIAL_ACCOUNT_REQUEST:
                // Closes the progress dialog opened in onClick before announcing the follow.
                dismissDialog();
                ToastUtil.showMessage(R.string.ytx_has_follow);
                if(handler != null){
                    handler.sendEmptyMessage(UPDATE);
                }
                break;
            case OfficialAccountHelper.NO_CONCERN_OFFICIAL_ACCOUNT_REQUEST:
                dismissDialog();
                // After an unfollow the screen always returns RESULT_OK with EXTRA_FINISH and
                // closes, whatever the entry type.
                Intent intent = new Intent();
                intent.setClass(OfficialAccountInfoActivity.this, OfficialAccountSearchActivity.class);
                intent.putExtra(EXTRA_FINISH, true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case OfficialAccountHelper.GET_OFFICIAL_ACCOUNT_INFO_REQUEST:
                if(handler != null){
                    handler.sendEmptyMessage(REFRASH);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onModifyFailed() {
        dismissDialog();
        // Switches are redrawn from the last accepted state.
        if(handler != null){
            // handler is null only after onDestroy, so a failure arriving later does not redraw a
            // destroyed screen.
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // All three codes are removed so that no delayed REMOVE can open a chat after the
            // screen is gone. Nulling the handler then makes the success callbacks skip posting.
            handler.removeMessages(REFRASH);
            handler.removeMessages(UPDATE);
            handler.removeMessages(REMOVE);
            handler = null;
        }
        // 强制回收内存。
        System.gc();
    }
}
