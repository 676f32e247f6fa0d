/*
 * Shows the whiteboard display fragment and registers itself with CustomWbssManager, so release
 * can finish it. The fragment is added by a message posted to a handler that holds the activity
 * weakly, so it runs after onCreate returns. Room callbacks store the room id and set the share
 * state to 1, and creating a room also invites every listed member. Back navigation releases the
 * whole session, and an ACTION_HIDE_WBSS broadcast closes the screen.
 */
package com.yuntongxun.wbss.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.wbss.R;
import com.yuntongxun.wbss.main.callback.RoomIdCallBack;
import com.yuntongxun.wbss.main.widget.WbssDisplayFragment;

import java.lang.ref.WeakReference;

public class NoneWbssActivity extends ECSuperActivity implements RoomIdCallBack {
    public static final int TYPE_DISPLAY_SHOW  = 0 ;
    private WbssDisplayFragment fragment ;
    private FrameLayout content;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        new AsHandler(this).sendEmptyMessage(TYPE_DISPLAY_SHOW);
        CustomWbssManager.getInstance().addWbssActivity(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wbss_main;
    }

    private void initView() {
        setActionBarTitle(R.string.wbss_name);
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // release also finishes every registered whiteboard activity, this one included,
                // before the explicit finish.
                CustomWbssManager.getInstance().release();
                finish();
                return false;
            }
        });
        content = (FrameLayout) this.findViewById(R.id.content);
    }

    @Override
    public void setJoinRoomId(int roomId) {
        CustomWbssManager.getInstance().setRoomId(roomId);
        CustomWbssManager.getInstance().setCurrentShareState(1);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared share state on every destroy, including when the system recreates the
        // activity.
        CustomWbssManager.getInstance().setCurrentShareState(0);
        super.onDestroy();
    }

    @Override
    public void setCreateRoomId(int roomId) {
        // Creator path: records the room like a join, then invites every listed member with type 0
        // and notification on, including members already invited.
        setJoinRoomId(roomId);
        CustomWbssManager.getInstance().startInviteMember(0,true);
    }
    /**
     * Builds a new display fragment, constructed with this activity and an empty bundle, and swaps
     * it into the content frame in place of whatever was there.
     */
    private void changeFragment(int type, Message msg) {
        Bundle bundle = new Bundle();
        if(type == TYPE_DISPLAY_SHOW) {
            fragment = null ;
            fragment = new WbssDisplayFragment(this);
            fragment.setArguments(bundle);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        tr.replace(content.getId(), fragment);
        tr.commit();
    }

    public class AsHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while a message is still queued;
         * handleMessage then does nothing.
         */
        WeakReference<NoneWbssActivity> mActivity;

        public AsHandler(NoneWbssActivity activity) {
            mActivity = new WeakReference<NoneWbssActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NoneWbssActivity theActivity = mActivity.get();
            if(theActivity == null) {
                return;
            }

            switch (msg.what) {
                case TYPE_DISPLAY_SHOW:
                    theActivity.changeFragment(TYPE_DISPLAY_SHOW, msg);
                    break;
            }
        }

    }

    @Override
    protected String[] getReceiverAction() {
        // Listens only for ACTION_HIDE_WBSS. On it, handleReceiver finishes the screen without
        // calling release, so the session state stays.
        return new String[]{CustomWbssManager.ACTION_HIDE_WBSS};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        finish();
    }
}
