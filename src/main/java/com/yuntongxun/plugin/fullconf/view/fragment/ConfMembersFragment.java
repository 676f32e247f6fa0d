/*
 * Shows one page of conference members in a two-column, non-scrolling grid, and can magnify one
 * member into a full-size window over the grid. `getSelfTag` picks the page, and `getMemberList`
 * copies a four-member slice of `ConferenceService`'s active members into `memberList`, which
 * backs the adapter. It also records the slice bounds `before`/`end` that later join events are
 * checked against. Conference events add or remove grid members, start or stop their video frames,
 * and update nicknames or reports. Remote and local video frames are routed to the matching grid
 * cell or to the magnified window. The magnified window is opened from a long-press menu and
 * closed by tapping it or by Back. The scratch field `member_win` is reused by every loop that
 * looks up a cell view.
 */
package com.yuntongxun.plugin.fullconf.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.FragmentBackHandler;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.fullconf.bean.ConfReport;
import com.yuntongxun.plugin.fullconf.bean.ConferenceEvent;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.LDLogger;
import com.yuntongxun.plugin.fullconf.view.adapter.ConfRunningMemberAdapter;
import com.yuntongxun.plugin.fullconf.view.adapter.MyContentGridLayoutManager;
import com.yuntongxun.plugin.fullconf.view.port.RecyclerTouchListener;
import com.yuntongxun.plugin.fullconf.view.ui.IVidyoFrame;
import com.yuntongxun.plugin.fullconf.view.ui.TeleSurfaceFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ConfMembersFragment extends AbstractConferenceFragment implements FragmentBackHandler {

    private String TAG = "YH" + ConfMembersFragment.class.getSimpleName();

    /**
     * Created on first `initView` and then cleared and refilled in place by `getMemberList`, so
     * the adapter keeps the same list object.
     */
    private List<NetMeetingMember> memberList;
    /**
     * Set by `onFragmentVisibility`; while false, local camera frames are not drawn on this page.
     */
    private boolean selfVisible;
    /**
     * While true, both remote and local frame callbacks return before drawing anything.
     */
    private boolean mScrolling;
    /**
     * `before` and `end` are the inclusive index range in the active member list that this page
     * shows, computed in `getMemberList` and checked when a member joins.
     */
    private int before;
    private int end;

    private FrameLayout mRootView;
    private RecyclerView members_recycler;
    private ConfRunningMemberAdapter memberAdapter;
    private FrameLayout max_view;
    private TeleSurfaceFrameLayout max_win;
    /**
     * Scratch holder for the cell view found by the loops below; it holds only the last cell
     * looked up.
     */
    TeleSurfaceFrameLayout member_win;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        initUI();
        // Two columns with scrolling turned off in both directions, so all members of the page
        // stay in a fixed grid.
        final MyContentGridLayoutManager layoutManager = new MyContentGridLayoutManager(getActivity(), 2);
        layoutManager.setCanScrollHorizon(false);
        layoutManager.setCanScrollVertical(false);
        members_recycler.setLayoutManager(layoutManager);
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        // With `updatePosition` 0, members are copied without being flagged for a position update.
        getMemberList(memberList, 0);
        memberAdapter = new ConfRunningMemberAdapter(memberList, true, getSelfTag());
        memberAdapter.bindToRecyclerView(members_recycler);
        initEvent();
    }

    private void initUI() {
        mRootView = (FrameLayout) findViewById(R.id.conf_running_member_root_view);
        members_recycler = (RecyclerView) findViewById(R.id.conf_running_members_recycler);
        max_view = (FrameLayout) findViewById(R.id.running_max_view);
        max_win = (TeleSurfaceFrameLayout) findViewById(R.id.conf_runnning_max_member);
        max_win.setOnFrameClickListener(new TeleSurfaceFrameLayout.OnFrameClickListener() {
            @Override
            public void onFrameClick(View v, NetMeetingMember member) {
                hideMaxWin(member);
            }
        });
    }

    private void initEvent() {
        memberAdapter.setItemTouchListener(new RecyclerTouchListener() {
            @Override
            public void onItenTouchListener(NetMeetingMember itemView) {
                createDialog(itemView);
            }
        });
    }

    /**
     * Builds a one-item menu; item id 1, the magnify action, fills the large window with this
     * member, sets its max state to 1 and hides the grid. It then passes false to
     * `setViewPagerNotScroll`, while `hideMaxWin` passes true.
     */
    private void createDialog(final NetMeetingMember member) {
        RXContentMenuHelper menuHelper = new RXContentMenuHelper(getContext());
        menuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                menu.add(1, getString(R.string.ytx_magnify_video));
            }
        });
        menuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int posotion) {
                LDLogger.e(TAG, " menu " + item.getTitle() +
                        " menu itemId" + item.getItemId() + " position " + posotion);
                switch (item.getItemId()) {
                    case 1:
                        max_view.setVisibility(View.VISIBLE);
                        max_win.setVisibility(View.VISIBLE);
                        member.setIsMaxState(1);
                        max_win.setEmployee(member);
                        max_win.isShowOpenGlView(true);
                        // Hiding the grid also turns off each cell's GL view, so the member is not
                        // drawn in both places.
                        setRecyclerVisible(false);
                        // The magnified frame is reset only for a renderable remote member; your
                        // own picture comes through `onSelfVideoFrameEvent` instead.
                        if (member.canRender() && max_win.getEmployee() != null && !max_win.getEmployee().equals(ConferenceService.self())) {
                            max_win.resetFrame();
                        }
                        mUiInterface.setViewPagerNotScroll(false);
                        break;
                    default:
                        dismissDialog();
                        break;
                }

            }
        });
        menuHelper.show();
    }

    /**
     * Returns early when the grid already matches the request: visible when showing, gone when
     * hiding. An INVISIBLE grid matches neither case and is always processed. The cell GL views
     * are switched before the grid's own visibility changes.
     */
    private void setRecyclerVisible(boolean isVisible) {
        if (members_recycler.getVisibility() == View.VISIBLE && isVisible) {
            return;
        }
        if (members_recycler.getVisibility() == View.GONE && !isVisible) {
            return;
        }
        if (memberAdapter != null) {
            for (int i = 0; i < memberAdapter.getData().size(); i++) {
                // A cell that is not laid out returns null and is skipped.
                member_win = (TeleSurfaceFrameLayout) memberAdapter.getViewByPosition(members_recycler, i, R.id.conf_runnning_member_win);
                if (member_win != null) {
                    member_win.isShowOpenGlView(isVisible);
                }
            }
        }
        if (members_recycler != null) {
            members_recycler.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Clears `list` and refills it with members `before`..`end` of the active list, four per page,
     * with tag 2 as the first page. Tag 2 gives 0..3, tag 3 gives 4..7 (4*3-8=4, (3-1)*4-1=7), and
     * tag 4 gives 8..11. Tag 1 gives `end` -1, so the loop breaks at index 0 and the list stays
     * empty. With `updatePosition` 1, every copied member is flagged with
     * `setUpdatePosition(true)`.
     */
    private void getMemberList(List<NetMeetingMember> list, int updatePosition) {
        if (list != null && list.size() != 0) {
            list.clear();
        }
        int currentPage = getSelfTag();
        //左右容错按照四个处理
        if (currentPage == 2) {
            before = 0;
        } else {
            before = 4 * currentPage - 8;
        }
        end = (currentPage - 1) * 4 - 1;
        List<NetMeetingMember> members = ConferenceService.getActiveMembers();
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                if (i >= before) {
                    if (i > end) {
                        break;
                    }
                    NetMeetingMember memberInfo = members.get(i);
                    if (updatePosition == 1) {
                        memberInfo.setUpdatePosition(true);
                    }
                    list.add(memberInfo);
                }
            }
        }
    }

    /**
     * Refills the page with members flagged for a position update. When the slice is empty, the UI
     * is asked to remove this page's fragment, and the method returns without a second
     * `setNewData`.
     */
    public void updateMember() {
        //左右容错处理
        getMemberList(memberList, 1);
        memberAdapter.setNewData(memberList);
        if (memberList.size() == 0) {
            mUiInterface.onRemoveFragment(getSelfTag());
            return;
        }
        memberAdapter.setNewData(memberList);
    }

    @Override
    public void onFragmentVisibility(boolean visibility) {
        this.selfVisible = visibility;
        // Only on Android O (API 26) and above does a page visibility change show or hide the grid
        // and its GL views; on older versions it only records `selfVisible`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.e(TAG, "sdk version is" + Build.VERSION.SDK_INT);
            if (!selfVisible) {
                setRecyclerVisible(false);
            } else {
                setRecyclerVisible(true);
            }
        }
    }

    @Override
    public void onFragmentScrolled(boolean isScroll) {

    }

    @Override
    public void onFragmentStopSlide() {

    }

    /**
     * Requests frames only for cells that have a member and whose frame is not yet active, so
     * active streams are not requested twice.
     */
    private void requestAllFrame() {
        if (memberAdapter != null) {
            for (int i = 0; i < memberAdapter.getData().size(); i++) {
                member_win = (TeleSurfaceFrameLayout) memberAdapter.getViewByPosition(members_recycler, i, R.id.conf_runnning_member_win);
                if (member_win != null && member_win.getEmployee() != null && !member_win.isFrameActivate()) {
                    member_win.requestFrame();
                }
            }
        }
    }

    /**
     * Cancels only frames that are active, belong to a member, and whose cell reports itself
     * visible.
     */
    public void stopAllFrame() {
        if (memberAdapter != null) {
            for (int i = 0; i < memberAdapter.getData().size(); i++) {
                member_win = (TeleSurfaceFrameLayout) memberAdapter.getViewByPosition(members_recycler, i, R.id.conf_runnning_member_win);
                if (member_win != null && member_win.getEmployee() != null && member_win.isVisible() && member_win.isFrameActivate()) {
                    member_win.cancelFrame();
                }
            }
        }
    }

    @Override
    public void onConferenceEvent(int event, String desc, ECAccountInfo... params) {
        // Events that arrive after the fragment has been detached from its context are ignored.
        if (getContext() == null) {
            return;
        }
        TeleSurfaceFrameLayout frame = null;
        ECAccountInfo who = null;
        if (params != null && params.length > 0) {
            who = params[0];
        }
        // Finds the event's member in the adapter; `frame` stays null when the member is not on
        // this page or its cell is not laid out, while `find`/`pos` still record a data match.
        int pos = 0;
        boolean find = false;
        if (memberAdapter != null && who != null) {
            for (int i = 0; i < memberAdapter.getData().size(); i++) {
                NetMeetingMember member = memberAdapter.getData().get(i);
                if (member != null && member.equals(who)) {
                    frame = (TeleSurfaceFrameLayout) memberAdapter.getViewByPosition(members_recycler, i, R.id.conf_runnning_member_win);
                    find = true;
                    pos = i;
                    break;
                }
            }
        }
        if (event == ConferenceEvent.VAR_MEDIA_JOIN) {
            if (who == null) {
                return;
            }

            NetMeetingMember member = ConferenceService.getActiveMemberUser(who.getAccountId(), who.getDeviceType());
            if (member != null) {
                // A joining member is added only if its index falls within this page's
                // `before`..`end` slice, it is active, and it is not already listed; members
                // outside the slice are left to other pages.
                if (member.getIndex() >= before && member.getIndex() <= end) {
                    if (member.active() && !memberList.contains(member)) {
                        memberAdapter.addData(member);
                    }
                } else {
                    return;
                }
            }
        } else if (event == ConferenceEvent.VAR_VIDEO_OPEN_ACTION) {
            onHandleFrame(frame, true, who);
        } else if (event == ConferenceEvent.VAR_VIDEO_ClOSE_ACTION) {
            onHandleFrame(frame, false, who);
        } else if (event == ConferenceEvent.VAR_EXIT
                || event == ConferenceEvent.VAR_REMOVE_MEMBER
                || event == ConferenceEvent.VAR_CUT) {
            // Exit, removal and cut events all drop the member from this page by adapter position.
            if (find) {
                memberAdapter.remove(pos);
            }
        } else if (event == ConferenceEvent.VAR_UPDATE_USER_INFO) {
            if (frame != null) {
                // Only members whose cell is on screen get their nickname refreshed.
                NetMeetingMember memberByAccount = ConferenceService.getMemberUser(who);
                frame.setNickName(memberByAccount.getNickName());
            }

        } else if (event == ConferenceEvent.VAR_SPEAK_OPT) {
            if (frame != null) {
                frame.invalidateFrame();
            }
        } else if (event == ConferenceEvent.VAR_CONF_REPORT) {
            updateMemberReport();
        }
    }

    /**
     * Ignores null accounts and the local user, whose video is handled by `onSelfVideoFrameEvent`.
     * Opening redraws the frame and requests video unless the member's frame is already activated.
     * Closing marks the member as not rendering, redraws the frame and cancels the stream.
     */
    private void onHandleFrame(final TeleSurfaceFrameLayout frame, boolean action, ECAccountInfo account) {
        LDLogger.d(TAG, "onHandleFrame render " + action + " , who " + account);
        NetMeetingMember self = ConferenceService.self();
        if (account == null || (self != null && self.equals(account))) {
            return;
        }

        if (frame == null) {
            LDLogger.e(TAG, "onHandleFrame fail frame nil");
            return;
        }
        frame.invalidateFrame();
        if (action) {
            if (frame.getEmployee().isFrameActivated()) {
                LDLogger.e(TAG, "onHandleFrame fail frame isRender " + frame.isRender()
                        + " , or isFrameActivate" + frame.isFrameActivate());
                return;
            }
            frame.requestFrame();
        } else {
            if (frame.getEmployee() != null) {
                frame.getEmployee().setRender(false);
            }
            frame.invalidateFrame();
            frame.cancelFrame();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conf_memebers;
    }

    @Override
    public void onCreateConference(boolean success) {
        super.onCreateConference(success);
    }

    @Override
    public void onRemoteVideoFrameEvent(String callId, ECDeviceType deviceType, byte[] pBData, int frameWidth, int frameHeight, int framesource) {
        if (mScrolling) {
            return;
        }
        // Frames without a call id cannot be matched to a member and are dropped.
        if (BackwardSupportUtil.isNullOrNil(callId)) {
            return;
        }

        if (members_recycler != null && members_recycler.getVisibility() == View.VISIBLE) {
            // The grid gets frames only while visible; the large window draws a frame only when
            // both account and device type match its member, so two devices on one account are
            // kept apart.
            memberAdapter.onRemoteVideoFrameEvent(callId, deviceType, pBData, frameWidth, frameHeight, framesource);
        }
        if (max_view != null
                && max_view.getVisibility() == View.VISIBLE
                && max_win.getEmployee() != null
                && max_win.getEmployee().getAccount().equals(callId)
                && max_win.getEmployee().getDeviceType() == deviceType) {
            max_win.renderFrame(pBData, frameWidth, frameHeight, framesource);
        }

    }

    @Override
    public void obtainVideoFrameChange(boolean isPause, boolean isForbid, NetMeetingMember member) {
        super.obtainVideoFrameChange(isPause, isForbid, member);
        if (members_recycler != null && members_recycler.getVisibility() == View.VISIBLE) {
            memberAdapter.obtainVideoFrameChange(isPause, isForbid, member);
        }
        // If the views were never looked up, `initUI` finds them first so the `max_view` check
        // below does not fail on null.
        if (max_view == null) {
            initUI();
        }
        if (max_view.getVisibility() == View.VISIBLE
                && max_win.getEmployee() != null
                && max_win.getEmployee().equals(member)) {//获取当前关注人userId
            max_win.obtainVideoFrameChange(isPause, isForbid, member.getAccount());
        }
    }

    //自己本地视频帧事件监听
    @Override
    public void onSelfVideoFrameEvent(String callId, byte[] pBData, int frameWidth, int frameHeight, int framesource) {
        if (mScrolling) {
            return;
        }
        if (!selfVisible) {
            return;
        }
        if (members_recycler != null && members_recycler.getVisibility() == View.VISIBLE) {
            IVidyoFrame frame = null;
            if (memberAdapter != null) {
                for (int i = 0; i < memberAdapter.getData().size(); i++) {
                    NetMeetingMember member = memberAdapter.getData().get(i);
                    // A local frame goes to a member entry with this account whose device type is
                    // null, `UN_KNOW` or `ANDROID_PHONE`; the first matching cell wins.
                    if (callId.equals(member.getAccount())) {//获取当前关注人userId
                        if (member.getDeviceType() == null || member.getDeviceType() == ECDeviceType.UN_KNOW || member.getDeviceType() == ECDeviceType.ANDROID_PHONE) {
                            frame = (IVidyoFrame) memberAdapter.getViewByPosition(members_recycler, i, R.id.conf_runnning_member_win);
                            break;
                        }
                    }
                }
            }
            if (frame != null) {
                // The byte length of the captured buffer is passed along with the frame size.
                frame.renderCapture(pBData, frameWidth, frameHeight, pBData.length, framesource);
            }
        }
        if (max_view != null
                && max_view.getVisibility() == View.VISIBLE
                && max_win.getEmployee() != null
                && max_win.getEmployee().getAccount().equals(callId)) {//获取当前关注人userId
            if (max_win.getEmployee().getDeviceType() == null || max_win.getEmployee().getDeviceType() == ECDeviceType.UN_KNOW || max_win.getEmployee().getDeviceType() == ECDeviceType.ANDROID_PHONE) {
                max_win.renderCapture(pBData, frameWidth, frameHeight, pBData.length, framesource);
            }
        }
    }

    @Override
    public void onRemoteSourceChanged(boolean isCapture, NetMeetingMember member) {
        // A null member is ignored; otherwise the adapter handles the capture source change.
        if (member == null) {
            return;
        }
        memberAdapter.onRemoteSourceChanged(isCapture, member);
        return;
    }

    /**
     * Resets the grid cell of `currentBigMember` only once its max state is back to 0, so a member
     * still shown magnified keeps its current frame.
     */
    @Override
    public void resetMinMember(NetMeetingMember currentBigMember) {
        for (int i = 0; i < memberAdapter.getData().size(); i++) {
            if (currentBigMember.equals(memberAdapter.getData().get(i))) {
                member_win = (TeleSurfaceFrameLayout) memberAdapter.getViewByPosition(members_recycler, i, R.id.conf_runnning_member_win);
                if (member_win != null && member_win.getEmployee() != null &&
                        member_win.getEmployee().getIsMaxState() == 0) {
                    member_win.resetFrame();
                }
            }
        }
    }

    /**
     * Acts on the first cell matching both account and device type. Action 0 re-requests the frame
     * of a member not shown magnified; action 1 resets a cell whose video size state is `BIG`;
     * other actions do nothing.
     */
    @Override
    public void reRequestMinMember(String account, ECDeviceType deviceType, int action) {
        for (int i = 0; i < memberAdapter.getData().size(); i++) {
            NetMeetingMember member = memberAdapter.getData().get(i);
            if (account.equals(member.getAccount()) && member.getDeviceType() == deviceType) {
                member_win = (TeleSurfaceFrameLayout) memberAdapter.getViewByPosition(members_recycler, i, R.id.conf_runnning_member_win);
                if (action == 0) {
                    if (member_win != null && member_win.getEmployee() != null &&
                            member_win.getEmployee().getIsMaxState() == 0) {
                        member_win.requestFrame(false);
                    }
                } else if (action == 1) {
                    if (member_win != null && member_win.getEmployee().getVideoSizeState() == NetMeetingMember.VIDEO_SIZE.BIG) {
                        member_win.resetFrame();
                    }
                }
                break;
            }
        }
    }

    /**
     * Attaches each conference report to every on-screen member whose video SSRC equals the
     * report's SSRC. Any exception during the update is printed and swallowed.
     */
    public void updateMemberReport() {
        try {
            List<ConfReport> reportList = ConferenceService.getInstance().getReports();
            if (reportList == null) {
                return;
            }
            for (ConfReport report : reportList) {
                for (int i = 0; i < memberAdapter.getData().size(); i++) {
                    NetMeetingMember member = memberAdapter.getData().get(i);
                    if (member != null && report.getSsrc().equals(member.getVideoSsrc())) {
                        member_win = (TeleSurfaceFrameLayout) memberAdapter.getViewByPosition(members_recycler, i, R.id.conf_runnning_member_win);
                        if (member_win != null) {
                            member_win.setMemberReport(report);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back is consumed only to close the magnified window; otherwise it is passed on.
     */
    @Override
    public boolean onBackPressed() {
        if (visibleMaxWin()) {
            hideMaxWin(max_win.getEmployee());
            return true;
        }
        return false;
    }

    public boolean visibleMaxWin() {
        if (max_win == null) {
            return false;
        }
        return max_win.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * The order matters here: max state is set to 0 before `resetMinMember`, which skips members
     * still at max state. `resetMinMember` also reads `max_win`'s member, so it must run before
     * that member is cleared. A null member leaves the window open.
     */
    public void hideMaxWin(NetMeetingMember member) {
        if (member == null) {
            return;
        }
        max_view.setVisibility(View.GONE);
        setRecyclerVisible(true);
        member.setIsMaxState(0);
        resetMinMember(max_win.getEmployee());
        max_win.setEmployee(null);
        max_win.isShowOpenGlView(false);
        max_win.setVisibility(View.GONE);
        mUiInterface.setViewPagerNotScroll(true);
    }
}
