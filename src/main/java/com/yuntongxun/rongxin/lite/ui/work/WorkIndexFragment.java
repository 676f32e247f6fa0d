/*
 * Builds the work tab: a grid of feature tiles grouped under section headers, above a rotating
 * banner. onActivityCreated fills a list of WorkFunction entries in display order. Each tile
 * carries a callback that opens a feature through RXPluginHelper or an Intent. Some tiles are
 * added only when AuthTagHelper reports the feature enabled. It then calls initView, which sets up
 * a four-column grid and hands the list to WorkFunctionAdapter; initView in turn calls initialize
 * to fill the banner pager.
 */
package com.yuntongxun.rongxin.lite.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.adapter.DividerGridItemDecoration;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.im.ui.approve.ApproveWebUI;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.workstore.ui.cycle.CycleViewPager;
import com.yuntongxun.plugin.workstore.ui.cycle.ViewFactory;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.RXPluginHelper;

import java.util.ArrayList;
import java.util.List;

public class WorkIndexFragment extends UITabFragment {

    private RecyclerView recyclerView;
    private WorkFunctionAdapter mAdapter;
    private List<WorkFunction> mWorkFunction;

    /**
     * The layout must contain a RecyclerView with id recyclerView whose parent is a LinearLayout,
     * because initView casts its layout params to that type, and a CycleViewPager with id
     * fragment_cycle_viewpager_content.
     */
    @Override
    public int getLayoutId() {
        return R.layout.ytx_work_fragment_layout;
    }

    /**
     * The list is rebuilt from scratch on each call, and insertion order is exactly the on-screen
     * order, since the adapter shows entries by list position.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWorkFunction = new ArrayList<>();
        // Tiles use the three-argument constructor, so their type is 0 and they occupy one grid
        // column.
        mWorkFunction.add(new WorkFunction(R.drawable.work_atten_dance_icon, R.string.ytx_work_atten_dance, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {
                RXPluginHelper.startAttendance(getActivity(), "");
            }
        }));
        mWorkFunction.add(new WorkFunction(R.drawable.work_video_meeting_icon, R.string.ytx_work_video_meeting, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {
                RXPluginHelper.startVideoMeetingContacts(getActivity());
            }
        }));
        mWorkFunction.add(new WorkFunction(R.drawable.work_group_icon, R.string.ytx_work_group, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {

            }
        }));
        mWorkFunction.add(new WorkFunction(R.drawable.work_scan_icon, R.string.ytx_work_scan, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {
                RXPluginHelper.startZXing(getActivity());
            }
        }));
        //添加协作相关
        mWorkFunction.add(new WorkFunction(R.string.ytx_work_co, 1));
        mWorkFunction.add(new WorkFunction(R.drawable.work_contact_icon, R.string.ytx_work_contact, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {
                Intent intent = new Intent();
                // The target activity is named by a string and resolved only at run time; if no
                // such activity is declared, startActivity throws ActivityNotFoundException.
                intent.setClassName(getActivity(), "com.yuntongxun.plugin.workstore.ui.AppStoreListActivity");
                startActivity(intent);
            }
        }));
        mWorkFunction.add(new WorkFunction(R.drawable.work_share_url_icon, R.string.ytx_work_link_share, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {
                RXPluginHelper.startShareUrl(getActivity());
            }
        }));
        mWorkFunction.add(new WorkFunction(R.drawable.work_share_card_icon, R.string.ytx_work_share_card, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {

            }
        }));
        mWorkFunction.add(new WorkFunction(R.drawable.work_oa_icon, R.string.ytx_work_oa, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {

            }
        }));
        mWorkFunction.add(new WorkFunction(R.drawable.work_moment_icon, R.string.ytx_work_moment, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {

            }
        }));
        mWorkFunction.add(new WorkFunction(R.drawable.work_mail_icon, R.string.ytx_work_mail, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {

            }
        }));
        mWorkFunction.add(new WorkFunction(R.drawable.work_meeting_icon, R.string.ytx_work_meeting, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {

            }
        }));

        // The whiteboard tile is inserted only when this check passes at build time, so it does
        // not appear until the list is rebuilt.
        if(AuthTagHelper.getInstance().isSupportCo()) {
            //白板会议的开放 涉及到授权 只有授权过的才可以使用该功能
            mWorkFunction.add(new WorkFunction(R.drawable.work_wbss_icon, R.string.ytx_work_whiteboard, new WorkFunction.OnWorkClickListener() {
                @Override
                public void OnClick(WorkFunction workFunction) {
                    RXPluginHelper.startWbssContacts(getActivity());
                }
            }));
        }

        //添加企业应用与定制化插件
        mWorkFunction.add(new WorkFunction(R.string.ytx_work_en, 1));
        mWorkFunction.add(new WorkFunction(R.drawable.work_atten_dance_icon, R.string.ytx_work_atten_dance, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {
                RXPluginHelper.startAttendance(getActivity(), "");
            }
        }));
        if(AuthTagHelper.getInstance().isSupportLeave()) {
            mWorkFunction.add(new WorkFunction(R.drawable.work_leave_icon, R.string.ytx_work_leave, new WorkFunction.OnWorkClickListener() {
                @Override
                public void OnClick(WorkFunction workFunction) {
                    Intent intent = new Intent(getActivity(), ApproveWebUI.class);
                    // The page URL is assembled from RXConfig.APPROVE_IP, the user id from AppMgr
                    // and the password hash from UserManager's client info, joined by fixed path
                    // segments. It is passed with a title under the two extra keys that
                    // ApproveWebUI is given here.
                    intent.putExtra("com.yuntongxun.rongxin_rawUrl", "http://" + RXConfig.APPROVE_IP + "/public/checkUser/u/" + AppMgr.getUserId() + "/p/" + UserManager.getClientInfo().getPassmd5());
                    intent.putExtra("com.yuntongxun.rongxin_title", getResources().getString(R.string.ytx_work_leave));
                    startActivity(intent);
                }
            }));
        }
        if(AuthTagHelper.getInstance().isSupportApprove()) {
            mWorkFunction.add(new WorkFunction(R.drawable.work_approve_icon, R.string.ytx_work_approve, new WorkFunction.OnWorkClickListener() {
                @Override
                public void OnClick(WorkFunction workFunction) {
                    Intent intent = new Intent(getActivity(), ApproveWebUI.class);
                    // Builds the same URL as the leave tile; only the title extra differs.
                    intent.putExtra("com.yuntongxun.rongxin_rawUrl", "http://" + RXConfig.APPROVE_IP + "/public/checkUser/u/" + AppMgr.getUserId() + "/p/" + UserManager.getClientInfo().getPassmd5());
                    intent.putExtra("com.yuntongxun.rongxin_title", getResources().getString(R.string.ytx_work_approve));
                    startActivity(intent);
                }
            }));
        }

        mWorkFunction.add(new WorkFunction(R.drawable.work_monitor_icon, R.string.str_monitor_message, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {
                RXPluginHelper.startMonitor(getActivity());
            }
        }));

        mWorkFunction.add(new WorkFunction(R.drawable.work_mobile_seat_icon, R.string.ytx_work_mobile_seat, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {

            }
        }));

        mWorkFunction.add(new WorkFunction(R.drawable.work_operate_icon, R.string.ytx_work_operate, new WorkFunction.OnWorkClickListener() {
            @Override
            public void OnClick(WorkFunction workFunction) {

            }
        }));
        // Called only after the list is complete, because setData copies the entries and later
        // additions would not reach the adapter.
        initView();


    }

    /**
     * Wires the grid and then the banner, in that order, from views already inflated from
     * getLayoutId.
     */
    private void initView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)recyclerView.getLayoutParams();

        // Four columns; together with the adapter's span lookup, each header spans all four.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(getActivity());
        dividerGridItemDecoration.setDivider(R.drawable.divider);
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        mAdapter = new WorkFunctionAdapter(getActivity());
        // Data is set before the adapter is attached, so the first layout pass already sees every
        // entry without a change notification.
        mAdapter.setData(mWorkFunction);
        recyclerView.setAdapter(mAdapter);
        initialize();
    }


    /**
     * Fills the banner pager from three drawables, padding each end with the image from the
     * opposite end. With banners b1, b2 and b3, the view list becomes b3, b1, b2, b3, b1, which is
     * five views for three images, before the pager is set to cycle and wheel.
     */
    private void initialize() {
        CycleViewPager cycleViewPager = (CycleViewPager) findViewById(R.id.fragment_cycle_viewpager_content);
        List<Integer> res = new ArrayList<>();
        res.add(R.drawable.banner1);
        res.add(R.drawable.banner2);
        res.add(R.drawable.banner3);
        List<ImageView> views = new ArrayList<>();
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), res.get(res.size() - 1)));
        for (int i = 0; i < res.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), res.get(i)));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), res.get(0)));
        cycleViewPager.setCycle(true);
        // The padded list is handed over in one call after cycling is enabled; wheel, timing and
        // indicator are set afterwards.
        cycleViewPager.setData(views);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(5000);
        cycleViewPager.setIndicatorCenter();
    }


    @Override
    public void onReleaseTabUI() {

    }

    @Override
    public void onTabFragmentClick() {

    }

    /**
     * Returns null because this fragment uses no presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

}
