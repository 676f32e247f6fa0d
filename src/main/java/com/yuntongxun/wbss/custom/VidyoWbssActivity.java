/*
 * Hosts the whiteboard screen. onCreate builds the action bar and content frame, registers the
 * activity with CustomWbssManager, and posts a message to its own handler, which later swaps a new
 * WbssDisplayFragment into the frame. The room id comes back through the RoomIdCallBack methods,
 * which store it in the manager, set the share state to 1 and start inviting members. Both back
 * paths, the navigation button and the hardware back key, go to the fragment's minWinBack.
 */
package com.yuntongxun.wbss.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.wbss.R;
import com.yuntongxun.wbss.main.callback.RoomIdCallBack;
import com.yuntongxun.wbss.main.widget.WbssDisplayFragment;

import java.lang.ref.WeakReference;

public class VidyoWbssActivity extends ECSuperActivity
        implements RoomIdCallBack {
    /**
     * Message code for the handler and key for changeFragment; 0 is the only code either of them
     * acts on.
     */
    public final static int TYPE_DISPLAY_SHOW = 0;
    private FrameLayout content;
    private WbssDisplayFragment fragment;
    private AsHandler asHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // The fragment swap is posted to the main looper, not done inline, so it runs after
        // onCreate returns, once initView has set content.
        asHandler = new AsHandler(this);
        asHandler.sendEmptyMessage(TYPE_DISPLAY_SHOW);
        CustomWbssManager.getInstance().addWbssActivity(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.wbss_main;
    }

    private void initView() {
        setActionBarTitle(getString(R.string.wbss_name));
        // Navigation taps are passed to the fragment; returning false leaves the menu event
        // unconsumed.
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                fragment.minWinBack();
                return false;
            }
        });
        content = ((FrameLayout) findViewById(R.id.content));
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    /**
     * Join and create are handled identically here: each keeps the id in the shared manager and
     * sets share state 1 before inviting members.
     */
    @Override
    public void setJoinRoomId(int id) {
        CustomWbssManager.getInstance().setRoomId(id);
        //加入默认共享文档
        CustomWbssManager.getInstance().setCurrentShareState(1);
        CustomWbssManager.getInstance().startInviteMember();
    }

    @Override
    public void setCreateRoomId(int id) {
        CustomWbssManager.getInstance().setRoomId(id);
        //创建默认共享文档
        CustomWbssManager.getInstance().setCurrentShareState(1);
        CustomWbssManager.getInstance().startInviteMember();
    }

    /**
     * Replaces whatever is in the content frame with a new display fragment and records it in the
     * field. msg and the empty bundle carry no data. For any other key, the current field value is
     * used for the replace.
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
     * Looks the activity up through a weak reference and drops the message when it is gone.
     */
    public class AsHandler extends Handler {
        WeakReference<VidyoWbssActivity> mActivity;

        public AsHandler(VidyoWbssActivity activity) {
            mActivity = new WeakReference<VidyoWbssActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VidyoWbssActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            if (msg.what == TYPE_DISPLAY_SHOW) {
                activity.changeFragment(TYPE_DISPLAY_SHOW, msg);
            }
        }
    }

    /**
     * The back key is forwarded to the fragment. Every key returns false, and super is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.minWinBack();
        }
        return false;
    }


    /**
     * Returns false so the base class's swipe behaviour stays off for this screen.
     */
    @Override
    protected boolean isEnableSwipe() {
        return false;
    }
}
