/*
 * Hosts the whiteboard screen. onCreate reads the NEED_NOTIFY extra, registers with
 * CustomWbssManager and posts a message that later places a WbssDisplayFragment in the content
 * frame. Room ids reported through RoomIdCallBack are stored in the manager with share state 1.
 * Invitations are always sent on create, but on join only when the extra allows it. The navigation
 * button and the back key send a hide message, minimize the fragment and close the keyboard. A
 * broadcast for the user-info init action only minimizes the fragment.
 */
package com.yuntongxun.wbss.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.wbss.R;
import com.yuntongxun.wbss.main.callback.RoomIdCallBack;
import com.yuntongxun.wbss.main.widget.WbssDisplayFragment;

import java.lang.ref.WeakReference;

public class VoiceVideoWbssActivity extends ECSuperActivity
        implements RoomIdCallBack {

    public final static int TYPE_DISPLAY_SHOW = 0;
    private FrameLayout content;
    private WbssDisplayFragment fragment;
    private AsHandler asHandler;
    /**
     * Only gates the invitation in setJoinRoomId; creating a room ignores it.
     */
    private boolean needNotify = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // A missing extra yields true, so callers must pass false explicitly to suppress
        // invitations on join.
        needNotify = getIntent().getBooleanExtra("NEED_NOTIFY",true);
        asHandler = new AsHandler(this);
        // Posted rather than run inline, so the fragment is created on a later pass of the main
        // looper.
        asHandler.sendEmptyMessage(TYPE_DISPLAY_SHOW);
        CustomWbssManager.getInstance().addWbssActivity(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wbss_main;
    }

    private void initView() {
        setActionBarTitle(getString(R.string.wbss_name));
        // Order on navigation: tell the manager to hide, let the fragment minimize, then hide the
        // soft keyboard; false leaves the event unconsumed.
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                CustomWbssManager.getInstance().sendHideWbssMessage();
                fragment.minWinBack();
                hideSoftKeyboard();
                return false;
            }
        });
        content = ((FrameLayout) findViewById(R.id.content));
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public void setJoinRoomId(int id) {
        CustomWbssManager.getInstance().setRoomId(id);
        //加入默认共享文档
        CustomWbssManager.getInstance().setCurrentShareState(1);
        // Invites with (1, false) only when needNotify is set.
        if(needNotify) CustomWbssManager.getInstance().startInviteMember(1, false);
    }

    @Override
    public void setCreateRoomId(int id) {
        CustomWbssManager.getInstance().setRoomId(id);
        //创建默认共享文档
        CustomWbssManager.getInstance().setCurrentShareState(1);
        // Always invites with (1, false), whatever needNotify holds.
        CustomWbssManager.getInstance().startInviteMember(1, false);
    }

    /**
     * Replaces the content frame with a new display fragment stored in the field. For any key
     * other than TYPE_DISPLAY_SHOW, the existing field value is used.
     */
    private void changeFragment(int key, Message msg) {
        Bundle bundle = new Bundle();
        //默认展示
        if (key == TYPE_DISPLAY_SHOW) {
            fragment = null;
            fragment = new WbssDisplayFragment(this);
            fragment.setArguments(bundle);
        }


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        transaction.replace(content.getId(), fragment);
        transaction.commit();
    }

    /**
     * Looks the activity up through a weak reference and ignores the message when it is gone or
     * the code is not TYPE_DISPLAY_SHOW.
     */
    public class AsHandler extends Handler {
        WeakReference<VoiceVideoWbssActivity> mActivity;

        public AsHandler(VoiceVideoWbssActivity activity) {
            mActivity = new WeakReference<VoiceVideoWbssActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceVideoWbssActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            if (msg.what == TYPE_DISPLAY_SHOW) {
                activity.changeFragment(TYPE_DISPLAY_SHOW, msg);
            }
        }
    }

    @Override
    protected String[] getReceiverAction() {
        // The single broadcast action this screen registers for through ECSuperActivity; it is
        // delivered to handleReceiver.
        return new String[]{"com.yuntongxun.rongxin.intent.ACTION_INIT_CLIENT_USER_INFO"};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // On this action the fragment is minimized, without the hide message or keyboard handling
        // used by the back paths.
        if("com.yuntongxun.rongxin.intent.ACTION_INIT_CLIENT_USER_INFO".equals(intent.getAction())){
            fragment.minWinBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same sequence as the navigation button. false is returned for every key, and super is
        // not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CustomWbssManager.getInstance().sendHideWbssMessage();
            fragment.minWinBack();
            hideSoftKeyboard();
        }
        return false;
    }


    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is supplied for this screen.
        return null;
    }
}
