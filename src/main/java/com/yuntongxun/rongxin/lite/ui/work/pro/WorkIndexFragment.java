/*
 * Hosts the work tab: a banner carousel above a four-column grid of installed mini apps, driven by
 * a WorkPresenter whose callbacks (onAppWorkBanners, onInstallApp, onInstallAppError) rebuild the
 * carousel or refresh the grid. When the tab becomes visible while resumed, it asks the presenter
 * for banners and installed apps and posts message 1 so the handler creates the grid adapter a
 * second later. Unread markers come from two places: a "#"-separated string kept in shared
 * preferences, drained on each start, and a listener registered with MessageFilter. Clicks on an
 * app look it up in the local mini app store and route it by type and id to a web view, a plugin
 * screen or a launcher tab.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.im.manager.MiniAppHelper;
import com.yuntongxun.plugin.im.manager.OnWorkAppInfoReceiveListener;
import com.yuntongxun.plugin.im.ui.chatting.helper.MessageFilter;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.passwordlock.UnlockGesturePasswordActivity;
import com.yuntongxun.plugin.officialaccount.manager.OfficialAccountManager;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;
import com.yuntongxun.plugin.workstore.model.Banner;
import com.yuntongxun.plugin.workstore.model.MiniApp;
import com.yuntongxun.plugin.workstore.ui.WorkPresenter;
import com.yuntongxun.plugin.workstore.ui.WorkStoreView;
import com.yuntongxun.plugin.workstore.ui.cycle.CycleViewPager;
import com.yuntongxun.plugin.workstore.ui.cycle.CycleViewPagerChangeListener;
import com.yuntongxun.plugin.workstore.ui.cycle.ImageViewClickListener;
import com.yuntongxun.plugin.workstore.ui.cycle.ViewFactory;
import com.yuntongxun.plugin.workstore.ui.work.WorkFunctionAdapter;
import com.yuntongxun.plugin.workstore.utils.WorkAssistUtils;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.group.GroupActivity;
import com.yuntongxun.rongxin.lite.ui.LauncherUI;
import com.yuntongxun.rongxin.lite.ui.RXPluginHelper;

import java.util.ArrayList;
import java.util.List;

public class WorkIndexFragment extends UITabFragment<WorkStoreView, WorkPresenter>
        implements WorkStoreView, WorkFunctionAdapter.OnMiniAppClickListener {

    private static final String TAG = LogUtil.getLogUtilsTag(WorkIndexFragment.class);
    /**
     * Looked up in initView and again in initialize if still null; every banner rebuild
     * reconfigures this same view.
     */
    CycleViewPager cycleViewPager;
    private RecyclerView recyclerView;

    @Override
    public void onReleaseTabUI() {

    }

    @Override
    public void onTabFragmentClick() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadUnreadData();
    }

    /**
     * Reads the pending user data, clears the stored value at once so each entry is handled a
     * single time, then splits on "#": "a#b" gives "a" and "b", and an empty value still yields
     * one empty string. Each piece goes through the unread filter, and the grid is refreshed only
     * once its adapter exists.
     */
    public void loadUnreadData() {
        String userData = AppMgr.getSharePreference().getString("unreadUserData", "");
        AppMgr.getSharePreference().edit().putString("unreadUserData", "").commit();
        String[] userDatas = userData.split("#");
        for (String mUserData : userDatas) {
            WorkAssistUtils.getInstance().filterWorkAppUnReadByUserData(mUserData);
            if (mAdapter != null) {
                mAdapter.notifyChange();
            }
        }
    }

    /**
     * Request code compared in onActivityResult against results returned to this fragment.
     */
    private final int PSSWORD_LOCK_AUTH = 1;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both checks are needed: the hint can change before the fragment is resumed, and only a
        // resumed, visible tab triggers the loads.
        if (isVisibleToUser && isResumed()) {
            mPresenter.getAppStoreBanners();
            mPresenter.getInstalledMiniAppList();
            if (mHandler != null) {
                // Message 1 is consumed by mHandler, which builds the grid adapter; until then
                // mAdapter stays null and every refresh call skips it.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * Registered with MessageFilter in initData and cleared in onDestroyView; each received user
     * data is run through the same unread filter as loadUnreadData.
     */
    OnWorkAppInfoReceiveListener onWorkAppInfoReceiveListener = new OnWorkAppInfoReceiveListener() {
        @Override
        public void onReceiveWorkAppMsg(String userData) {
            WorkAssistUtils.getInstance().filterWorkAppUnReadByUserData(userData);
            if (mAdapter != null) {
                mAdapter.notifyChange();
            }
        }
    };

    @TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Four apps per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);

        cycleViewPager = (CycleViewPager) findViewById(R.id.fragment_cycle_viewpager_content);
        cycleViewPager.setCycleViewPagerChangeListener(cycleViewPagerChangeListener);
        cycleViewPager.setImageViewClickListener(new ImageViewClickListener() {
            @Override
            public void onClickView(int position) {
                try {
                    LogUtil.i(TAG, "onClickView position:" + position);
                    //首位是末尾banner的副本，故位置减一
                    String rawUrl = bannerList.get(position - 1).getUrl();
                    LogUtil.i(TAG, "getUrlByPosition:" + rawUrl);
                    // Banner links always open with this fixed type, no authentication and the
                    // action bar shown.
                    String type = "neibumenhu";
                    startOpenWorkUrl(getActivity(), type, rawUrl, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty until the presenter delivers banners; onAppWorkBanners replaces the whole list rather
     * than adding to it.
     */
    private List<Banner> bannerList = new ArrayList<>();

    /**
     * Must run after initView, since it uses cycleViewPager found there.
     */
    private void initData() {
        if (bannerList.size() > 0) {
            cycleViewPager.setTitleContent(bannerList.get(0).getTitle());
        }
        MessageFilter.getInstance().setWorkAppInfoReceiveListener(onWorkAppInfoReceiveListener);
    }

    CycleViewPagerChangeListener cycleViewPagerChangeListener = new CycleViewPagerChangeListener() {
        @Override
        public void onChangePosition(int position) {
            cycleViewPager.setTitleContent(bannerList.get(position).getTitle());
        }
    };

    private boolean isFirstIn = true;

    /**
     * 对滚动banner元素的初始化
     */
    private void initialize() {

        if (cycleViewPager == null) {
            cycleViewPager = (CycleViewPager) findViewById(R.id.fragment_cycle_viewpager_content);
        }
        int screenWidth = DemoUtils.getScreenWidth(getActivity());
        int viewHeight = screenWidth / 2;


        LogUtil.d(TAG, "[initialize] screenWidth:" + screenWidth + ",viewHeight:" + viewHeight);

        /**
         * 设置容器高宽
         */
        cycleViewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
        /**
         * 设置图片资源:url或本地资源
         */
        List<ImageView> views = new ArrayList<>();


        if (bannerList.size() > 0) {
            //将最后一个ImageView添加进来
            views.add(ViewFactory.getImageView(getActivity(), bannerList.get(bannerList.size() - 1).getImage()));
            for (int i = 0; i < bannerList.size(); i++) {
                views.add(ViewFactory.getImageView(getActivity(), bannerList.get(i).getImage()));
            }
            //将第一个ImageView添加进来
            views.add(ViewFactory.getImageView(getActivity(), bannerList.get(0).getImage()));
        } else {
            views.add(ViewFactory.getImageView(getActivity(), R.drawable.empty_place));
        }

        /**
         * 设置是否循环播放
         */
        cycleViewPager.setCycle(true);

        /**
         * 设置数据
         */
        cycleViewPager.setData(views);

        /**
         * 设置是否轮播
         */
        cycleViewPager.setWheel(true);
        /**
         * 设置轮播间隔时间
         */
        cycleViewPager.setTime(5000);
        /**
         * 设置指示器位置：居中
         */
        cycleViewPager.setIndicatorCenter();
        cycleViewPager.setCycleViewPagerChangeListener(cycleViewPagerChangeListener);

    }


    @Override
    public void onDestroyView() {
        // Drops a pending adapter-creation message so the handler does not set an adapter after
        // the view is gone, and unregisters the unread listener.
        mHandler.removeMessages(1);
        MessageFilter.getInstance().setWorkAppInfoReceiveListener(null);
        super.onDestroyView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.ytx_work_fragment_layout;
    }

    @Override
    public WorkPresenter getPresenter() {
        // Created lazily and reused on later calls.
        if (mPresenter == null) {
            mPresenter = new WorkPresenter();
        }
        return mPresenter;
    }

    private WorkFunctionAdapter mAdapter;

    /**
     * Only message 1 is handled; each one creates a fresh adapter, so repeated visibility changes
     * replace the grid adapter each time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mAdapter = new WorkFunctionAdapter(getActivity(), WorkIndexFragment.this);
                recyclerView.setAdapter(mAdapter);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onInstallApp() {
        if (mAdapter != null) {
            mAdapter.notifyChange();
        }
    }

    @Override
    public void onInstallAppError() {

        // Still rebuilds the carousel from the current banners, showing the placeholder if none
        // were loaded.
        initialize();
    }

    @Override
    public void onAppWorkBanners(List<Banner> banners) {

        bannerList = banners;

        initialize();
    }


    @Override
    public void onMiniAppClick(String miniAppCode, String code) {
        if (BackwardSupportUtil.isNullOrNil(miniAppCode)) {

            return;
        }
        MiniApp miniApp2 = DBMiniAppTools.getInstance().getMiniApp(BackwardSupportUtil.getInt(miniAppCode, -1));
        if (miniApp2 == null) {
            return;
        }

        DBMiniAppTools.getInstance().setUnreadCountByAppCode(miniApp2.getAppCode(), 0);

        if (!WorkAssistUtils.getInstance().isHasUnreadAppMessage()) {
            RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_WORK_UNREAD_HIDE");
        }
        if (miniApp2.getAppType() == 4) {//小程序
            WorkAssistUtils.getInstance().initWorkData(miniApp2, UserManager.getClientInfo().getLoginTokenMd5());
            // Apps whose code contains this text are passed to the password-lock check instead of
            // opening directly.
            if (miniApp2.getAppCode().contains("dianpiaoxitong")) {
                String mCode = "" + miniApp2.getAppCode();
                MiniAppHelper.getInstance().miniAppPwdLockAuth(this, mCode, 2);
                return;
            } else if (miniApp2.getAppId() == 5) {//考勤
                RXPluginHelper.startAttendance(getActivity(), miniApp2.getAppUrl());
                return;
            } else if (miniApp2.getAppId() == 15) {//请假
                RXPluginHelper.startLeave(getActivity(), miniApp2.getAppUrl());
                return;
            } else if (miniApp2.getAppId() == 17) {//呼叫
                if (AppMgr.getUserId() != null) {
                    RXContactHelper.getInstance().getRXEmployee(AppMgr.getUserId());
                    // For an app URL U and user u1 this gives U?userid=u1&uuid=1.
                    String url = miniApp2.getAppUrl() + "?userid=" + AppMgr.getUserId() + "&uuid=1";
                    AppMgr.getUserId();
                    RXPluginHelper.startConference(getActivity(), url);
                }
                return;
            } else if (miniApp2.getAppId() == 104 || miniApp2.getAppId() == 103) {
                // Ids 103 and 104 open with authentication on; every other type 4 app falls
                // through to the unauthenticated call below.
                startOpenWorkUrl(getActivity(), "" + miniApp2.getAppCode(), miniApp2.getAppUrl(), true, false);
				return;
            } else {
                startOpenWorkUrl(getActivity(), "" + miniApp2.getAppCode(), miniApp2.getAppUrl(), false, false);
            }

        } else if (miniApp2.getAppType() == 1) {//原生
            if (miniApp2.getAppId() == 1) {
                //视频会议
                RXPluginHelper.startVideoMeetingContacts(getActivity());
            } else if (miniApp2.getAppId() == 2) {
                //链接分享
                RXPluginHelper.startShareUrl(getActivity());
            } else if (miniApp2.getAppId() == 3) {
                //扫码
                RXPluginHelper.startZXing(getActivity());
            } else if (miniApp2.getAppId() == 4) {
                if (!AuthTagHelper.getInstance().isSupportCo()) {
                    ToastUtil.showMessage("您没有白板权限，请联系我们的工作人员");
                    return;
                }
                //电子白板
                RXPluginHelper.startWbssContacts(getActivity());
            } else if (miniApp2.getAppId() == 10) {
                OfficialAccountManager.getInstance().startOfficialAccountList();
            } else if (miniApp2.getAppId() == 14) {
                startActivity(new Intent(getActivity(), GroupActivity.class));
            } else if (miniApp2.getAppId() == 11) {
                // Switches the launcher to tab 1 only when hosted by LauncherUI; otherwise nothing
                // happens.
                if (getActivity() instanceof LauncherUI) {
                    ((LauncherUI) getActivity()).ctrlViewTab(1);
                }
            } else if (miniApp2.getAppId() == 18) {
                RXPluginHelper.startLive(getActivity());
            }
        } else {
            // Unmatched native ids above do nothing.
            ToastUtil.showMessage(code);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyChange();
        }
    }

    /**
     * Sets WorkShowWebView's static action bar flag and also passes it in the intent, together
     * with the URL, the authentication flag and appId, which is a type string or app code rather
     * than a numeric id.
     */
    public static void startOpenWorkUrl(Context context, String appId, String mTempURL, boolean isAuth, boolean isShowActionBar) {
        WorkShowWebView.isShowActivonBar = isShowActionBar;
        Intent intent = new Intent(context, WorkShowWebView.class);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", mTempURL);
        intent.putExtra("com.yuntongxun.rongxin_authentication", isAuth);
        intent.putExtra("com.yuntongxun.rongxin_actionbar", isShowActionBar);
        intent.putExtra("com.yuntongxun.rongxin_work_appid", appId);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying data with a non-empty mini app code reopen that app.
        if (requestCode == PSSWORD_LOCK_AUTH && data != null) {
            String code = data.getStringExtra(UnlockGesturePasswordActivity.MINI_APP_CODE);
            if (!TextUtil.isEmpty(code)) {
                MiniAppHelper.getInstance().startOpenWorkUI(this, code, 2);
            }
        }
    }
}
