/*
 * Home screen of the live plugin, with three bottom tabs (living, demand, mine), each backed by a
 * fragment that is created on its first selection and then kept in a SparseArray. Switching tabs
 * updates the tabs' selected state and colours, then hides the previous fragment and shows the
 * chosen one in a single transaction, so fragment state survives tab changes. Two action bar items
 * open live creation and the history screen. Live creation branches on the user's category from
 * LiveService: some categories are refused with a toast, VIP creates a channel directly and any
 * other category opens a creation form.
 */
package com.yuntongxun.plugin.live.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.core.ChannelHelper;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.net.model.CreateLiveBean;
import com.yuntongxun.plugin.live.ui.fragment.LiveDataFragment;
import com.yuntongxun.plugin.live.ui.fragment.LiveDemandHomeFragment;

public class LiveHomeActivity extends SuperPresenterActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 0x100;

    private TextView mLivingTv;
    private TextView mDemandTv;
    private TextView mMineTv;

    /**
     * Tab keys, used both in the switch cases and as keys of mListFragment.
     */
    private static final int INDEX_LIVING = 0;
    private static final int INDEX_DEMAND = 1;
    private static final int INDEX_MINE = 2;

    /**
     * Fragment cache keyed by tab index; each fragment is added to the container once and
     * afterwards only hidden or shown.
     */
    private SparseArray<CCPFragment> mListFragment = new SparseArray<CCPFragment>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 主标题
        setActionBarTitle(R.string.ytx_live_title);
        // 右标题
        setActionMenuItem(0, getString(R.string.ytx_live_start_live), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startCreateLiveUI();
                return false;
            }
        }, ActionMenuItem.ActionType.TEXT);
        setActionMenuItem(1, getString(R.string.ytx_live_history), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(LiveHomeActivity.this, LiveHistoryActivity.class));
                return false;
            }
        }, ActionMenuItem.ActionType.TEXT);

        initView();
    }

    private void initView() {
        mLivingTv = (TextView) findViewById(R.id.tv_living);
        mDemandTv = (TextView) findViewById(R.id.tv_demand);
        mMineTv = (TextView) findViewById(R.id.tv_mine);

        mLivingTv.setOnClickListener(this);
        mDemandTv.setOnClickListener(this);
        mMineTv.setOnClickListener(this);

        // USER and ASSISTANT users do not see the start-live item, matching startCreateLiveUI,
        // which refuses both with a toast.
        if(LiveService.getInstance().compareLiveUserCategory(PluginUser.LiveUserCategory.USER)
                || LiveService.getInstance().compareLiveUserCategory(PluginUser.LiveUserCategory.ASSISTANT)) {
            // 隐藏菜单项
            setSingleActionMenuItemVisibility(0, false);
        }

        // The living tab is selected when the screen opens.
        switchIndexFragment(INDEX_LIVING);
    }


    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_activity_home;
    }

    /**
     * The fragment shown right now; it is hidden on the next tab switch.
     */
    private CCPFragment mCurrentFragment;

    /**
     * Callers pass one of the three INDEX constants; a negative index is ignored before any view
     * or fragment changes.
     */
    private void switchIndexFragment(int type) {
        if(type < 0) {
            return ;
        }
        // The chosen tab is marked selected and given ytx_color_normal; the other two get
        // ytx_live_home_bottom_normal.
        switch (type) {
            case INDEX_LIVING :
                mLivingTv.setSelected(true);
                mDemandTv.setSelected(false);
                mMineTv.setSelected(false);
                mLivingTv.setTextColor(getResources().getColor(R.color.ytx_color_normal));
                mDemandTv.setTextColor(getResources().getColor(R.color.ytx_live_home_bottom_normal));
                mMineTv.setTextColor(getResources().getColor(R.color.ytx_live_home_bottom_normal));
                break;
            case INDEX_DEMAND :
                mLivingTv.setSelected(false);
                mDemandTv.setSelected(true);
                mMineTv.setSelected(false);
                mLivingTv.setTextColor(getResources().getColor(R.color.ytx_live_home_bottom_normal));
                mDemandTv.setTextColor(getResources().getColor(R.color.ytx_color_normal));
                mMineTv.setTextColor(getResources().getColor(R.color.ytx_live_home_bottom_normal));
                break;
            case INDEX_MINE :
                mLivingTv.setSelected(false);
                mDemandTv.setSelected(false);
                mMineTv.setSelected(true);
                mLivingTv.setTextColor(getResources().getColor(R.color.ytx_live_home_bottom_normal));
                mDemandTv.setTextColor(getResources().getColor(R.color.ytx_live_home_bottom_normal));
                mMineTv.setTextColor(getResources().getColor(R.color.ytx_color_normal));
                break;
        }

        CCPFragment currentFragment = null;
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // A key already present means the fragment was added earlier, so it is reused and not
        // added to the container again.
        if(mListFragment.indexOfKey(type) >= 0) {
            currentFragment = mListFragment.get(type);
        } else {

            switch (type) {
                case INDEX_LIVING :
                    currentFragment = LiveDataFragment.newInstance(LiveDataFragment.TYPE_LIVING);
                    break;
                case INDEX_DEMAND :
                    currentFragment = new LiveDemandHomeFragment();
                    break;
                case INDEX_MINE :
                    currentFragment = LiveDataFragment.newInstance(LiveDataFragment.TYPE_MINE);
                    break;
            }
            mListFragment.put(type, currentFragment);
            tran.add(R.id.frame_layout, currentFragment);
        }
        // Example: the first call adds and shows the living fragment with nothing to hide; tapping
        // demand then creates and adds LiveDemandHomeFragment and hides the living fragment in the
        // same transaction.
        if(mCurrentFragment != null) {
            tran.hide(mCurrentFragment);
        }
        mCurrentFragment = currentFragment;
        tran.show(currentFragment);
        tran.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_living) {
            switchIndexFragment(INDEX_LIVING);
        } else if(id == R.id.tv_demand) {
            switchIndexFragment(INDEX_DEMAND);
        } else if(id == R.id.tv_mine) {
            switchIndexFragment(INDEX_MINE);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * USER and ASSISTANT get their own warning toasts, VIP creates a channel named after the user
     * at once, and any other category opens CreateLiveActivity.
     */
    private void startCreateLiveUI() {
        // 判断用户权限
        if(LiveService.getInstance().compareLiveUserCategory(PluginUser.LiveUserCategory.USER)) {
            ToastUtil.showMessage(R.string.ytx_live_str_create_live_warning1);
            return ;
        } else if(LiveService.getInstance().compareLiveUserCategory(PluginUser.LiveUserCategory.VIP)) {
            // The posting dialog stays up until one of the channel callbacks dismisses it.
            showPostingDialog(R.string.ytx_live_str_create_live_loading);
            CreateLiveBean bean = new CreateLiveBean();
            bean.setUid(AppMgr.getUserId());
            bean.setName(AppMgr.getUserName() + "的直播");

            ChannelHelper.getInstance().createChannel(bean, new ChannelHelper.OnCreateChannelListener() {

                @Override
                public void onCreateSuccess(Channel channel) {
                    dismissDialog();
                    LiveService.getInstance().startLiveChat(LiveHomeActivity.this, channel);
                    finish();
                }

                @Override
                public void onCreateFailure(int code) {
                    // On failure the dialog closes and the toast shows the returned error code.
                    dismissDialog();
                    ToastUtil.showMessage(getString(R.string.ytx_live_str_create_live_failure ,code));
                }
            });
        } else if(LiveService.getInstance().compareLiveUserCategory(PluginUser.LiveUserCategory.ASSISTANT)) {
            ToastUtil.showMessage(R.string.ytx_live_str_create_live_warning2);
            return ;
        } else {
            // 其他权限
            startActivity(new Intent(this , CreateLiveActivity.class));
        }
    }
}
