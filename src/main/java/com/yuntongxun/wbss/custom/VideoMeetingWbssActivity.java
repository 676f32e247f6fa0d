/*
 * Meeting variant of the whiteboard screen. It shows the same display fragment through a weakly
 * held handler. Unlike NoneWbssActivity, it does not register with CustomWbssManager or reset the
 * share state on destroy. Both room callbacks store the id, set the share state to 1 and invite
 * only members not yet invited. Back asks the fragment to quit before finishing, while the
 * minimize item only closes the screen and leaves the whiteboard running.
 */
package com.yuntongxun.wbss.custom;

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

public class VideoMeetingWbssActivity extends ECSuperActivity implements RoomIdCallBack {

    public static final int TYPE_DISPLAY_SHOW  = 0 ;
    private WbssDisplayFragment fragment ;
    private FrameLayout content;
    private AsHandler asHandler ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        asHandler = new AsHandler(this);
        asHandler.sendEmptyMessage(TYPE_DISPLAY_SHOW);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wbss_main;
    }

    private void initView() {
        setActionBarTitle(getString(R.string.wbss_name));
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Back ends the whiteboard through the fragment, unlike the minimize item below,
                // which only finishes this screen.
                fragment.makeDestroyQuit(false);
                finish();
                return false;
            }
        });

        // 最小化按钮：仅关闭界面，不退出白板
        setActionMenuItem(0, R.mipmap.minimize_icon, getString(R.string.wbss_name), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return true;
            }
        });
        content = (FrameLayout) this.findViewById(R.id.content);
    }

    @Override
    public void setJoinRoomId(int roomId) {
        CustomWbssManager.getInstance().setRoomId(roomId);
        CustomWbssManager.getInstance().setCurrentShareState(1);
        // Invites only members not yet marked invited, with type 1 and no notification. Joining
        // and creating a room are handled the same way here.
        CustomWbssManager.getInstance().startInviteMember();
    }

    @Override
    public void setCreateRoomId(int roomId) {
        CustomWbssManager.getInstance().setRoomId(roomId);
        CustomWbssManager.getInstance().setCurrentShareState(1);
        CustomWbssManager.getInstance().startInviteMember();
    }
    /**
     * Builds a new display fragment, constructed with this activity and an empty bundle, and swaps
     * it into the content frame.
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

    @Override
    public boolean hasActionBar() {
        return true;
    }

    public class AsHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding the activity; if it has been
         * collected, the message is ignored.
         */
        WeakReference<VideoMeetingWbssActivity> mActivity;

        public AsHandler(VideoMeetingWbssActivity activity) {
            mActivity = new WeakReference<VideoMeetingWbssActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoMeetingWbssActivity theActivity = mActivity.get();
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
    protected boolean isEnableSwipe() {
        return false;
    }
}
