/*
 * Hosts the whiteboard display fragment in a frame container and shows the current room number as
 * the toolbar title. onCreate sets up the layout and queues a TYPE_DISPLAY_SHOW message. The inner
 * handler turns that message into changeFragment, which puts a new WbssDisplayFragment into the
 * container. Room-id callbacks rewrite the toolbar title. The home and "less" menu items are
 * forwarded to the fragment.
 */
package com.yuntongxun.wbss.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.yuntongxun.wbss.R;
import com.yuntongxun.wbss.main.callback.RoomIdCallBack;
import com.yuntongxun.wbss.main.widget.WbssDisplayFragment;

import java.lang.ref.WeakReference;

/**
 * 如果想要绘制展示显示窗,可以直接参考这个Activity中的
 * <p/>
 * WbssDisplayFragment fragment = new WbssDisplayFragment(this);
 * fragment.setArguments(bundle);
 * getSupportFragmentManager().beginTransaction().replace(containerViewId,fragment);
 * 将标识传给fragment.
 */
public class WbssOperateActivity extends AppCompatActivity implements RoomIdCallBack {
    private FrameLayout content;

    /**
     * Created in onCreate. It receives the message that builds the display fragment.
     */
    private AsHandler asHandler;
    private WbssDisplayFragment fragment;
    private Toolbar toolbar;
    /**
     * The only message code AsHandler acts on. It maps to changeFragment type 0. Any other code is
     * ignored.
     */
    public static final int TYPE_DISPLAY_SHOW = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbss_operate);
        content = (FrameLayout) findViewById(R.id.content);
        asHandler = new AsHandler(this);
        // The message is only queued on the main looper. The fragment swap therefore runs after
        // onCreate returns, once the toolbar and content container are already set up.
        asHandler.sendEmptyMessage(TYPE_DISPLAY_SHOW);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Leaves the title empty until setJoinRoomId or setCreateRoomId supplies a room number.
        toolbar.setTitle("");
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_topbar_right, menu);
        return true;
    }

    /**
     * Both callbacks use the same format. For example, roomId 1024 gives the title "1024号房间".
     */
    @Override
    public void setJoinRoomId(int roomId) {
        toolbar.setTitle(roomId+"号房间");
    }

    @Override
    public void setCreateRoomId(int roomId) {
        toolbar.setTitle(roomId+"号房间");
    }

    public class AsHandler extends Handler {
        /**
         * handleMessage reads the activity through this reference and drops the message if it has
         * been cleared.
         */
        WeakReference<WbssOperateActivity> mActivity;

        public AsHandler(WbssOperateActivity activity) {
            mActivity = new WeakReference<WbssOperateActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WbssOperateActivity activity = mActivity.get();

            if (activity == null)
                return;
            switch (msg.what) {
                case TYPE_DISPLAY_SHOW:
                    activity.changeFragment(0, msg);
                    break;
            }
        }
    }

    /**
     * Type 0 is the only branch. It builds a fresh fragment with an empty Bundle, passing this
     * activity to its constructor, and keeps it in the field used by the menu handlers.
     */
    private void changeFragment(int type, Message msg) {
        Bundle bundle = new Bundle();
        switch (type) {
            case 0: {
                fragment = null;
                fragment = new WbssDisplayFragment(this);
                fragment.setArguments(bundle);
            }
            break;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment already sits in the content container, so a repeated
        // show message still leaves one display fragment.
        ft.replace(content.getId(), fragment);
        ft.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu actions call the fragment held in the field set by changeFragment. The super
        // result is still returned, so normal menu handling continues.
        if (item.getItemId() == android.R.id.home) {
            fragment.backBtnPressed();
        } else if (item.getItemId() == R.id.less) {
                fragment.minWinBack();
        }
        return super.onOptionsItemSelected(item);
    }
}
