/*
 * Runs the in-meeting screen of a multi-party video conference. One big window shows the main
 * member and a row of small windows shows remote members. A map from member number to frame routes
 * each incoming video frame to the view showing that member. Meeting events from the service
 * (init, join, exit, removal, camera toggles, speaking rights) update this map, the small windows,
 * the paging buttons and the member strip. Controller and top-bar callbacks send user actions
 * (mute, speaker, camera, whiteboard, paging, hang-up) back to the service. The flags mScrolling,
 * mStartRender and mWillMuteCamera decide whether frames are drawn.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.videomeeting.LDLogger;
import com.yuntongxun.plugin.videomeeting.R;
import com.yuntongxun.plugin.videomeeting.widget.IVidyoFrame;
import com.yuntongxun.plugin.videomeeting.widget.TelConfCustomFrameLayout;
import com.yuntongxun.plugin.videomeeting.widget.TelVideoOneLineAvatarView;
import com.yuntongxun.plugin.videomeeting.widget.TeleControllerLayout;
import com.yuntongxun.plugin.videomeeting.widget.TeleInActionTopBar;
import com.yuntongxun.plugin.videomeeting.widget.TeleSurfaceFrameLayout;
import com.yuntongxun.plugin.videomeeting.widget.UnGridView;
import com.yuntongxun.plugin.videomeeting.widget.VoipBigIconButton;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.custom.VideoMeetingWbssActivity;
import com.yuntongxun.wbss.utils.WbssConfiguration;
import com.yuntongxun.wbss.utils.WbssManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class TeleVideoRunningFragment extends AbstractMeetingFragment {

    private static final String TAG = "LaiDian.TeleVideoRunningFragment";

    /**
     * Maps a member number to the frame currently showing that member. initViews registers the big
     * window under the local user id, setSingleMemberWindows adds small windows, and
     * switchGlWindowToBig rewrites two keys when windows swap, so a key always follows the member
     * rather than the view.
     */
    private HashMap<String, IVidyoFrame> mVidyoFrames = new HashMap<>(4);

    /**
     * Camera index toggled between 0 and 1 by onSwitchCamera; the controller shows the
     * front-camera state when it equals 1.
     */
    int usedCamera = 1;

    private ECCaptureView mCaptureView;

    /**
     * Recomputed as the negation of mWillMuteCamera on every tap of the big window; taps are
     * ignored while it is false.
     */
    private boolean mStartDevice  = false;

    /**
     * Gates rendering into small windows through canRender. It is set when the meeting
     * initialises, cleared while switchVidyoWindows hides the small windows, and set again when
     * they are shown.
     */
    private boolean mStartRender = false;

    /**
     * While true, both frame callbacks drop incoming frames. It is set by fragment scrolling and
     * briefly during a window swap, so no frame is drawn into a frame whose member is being
     * reassigned.
     */
    private boolean mScrolling = false;

    //是否关闭本地摄像头
    private boolean mWillMuteCamera = false;

    private boolean mSpeaker = true; //使用扬声器

    private boolean mShowInMember = true; // 通话中显示全体成员

    /**
     * Read from the launching intent's "Voip_Outcall" extra, default true. False means the user
     * was invited and starts on the accept/reject cover; it also blocks re-invites.
     */
    private boolean mOutCall = true;

    private RelativeLayout mRootView;
    private TelConfCustomFrameLayout mMainWindowsLayout;
    private LinearLayout mWindowsLayout;
    private LinearLayout mWindowsRemoteLayout;
    private View mCalleeRootView;
    private RelativeLayout mCalleeControlLayout;
    private ImageView mCallerAvatatView;
    private TextView mCallerNameView;
    private TextView mCallerTipsView;
    private LinearLayout mCallerLayout;
    private VoipBigIconButton mAccept;
    private VoipBigIconButton mReject;
    private LinearLayout mCalleeMemberLayouts;
    private TelVideoOneLineAvatarView mMembersCalleeView;

    private TeleControllerLayout mControllerLayout;

    private TeleInActionTopBar mTitleLayout;
    private HorizontalScrollView mMembersGridScrollView;
    private GridView mMembersGrid;
    private TextView mCallHintView;
    /**
     * 当前正在显示大窗口的
     */
    private VideoMeetingMember mMainEmployee;

    private Timer mTimer;

    /**
     * While false, refreshPageCount returns at once, so the paging buttons and flushView are not
     * driven from it.
     */
    private boolean mLimitPage = false;

    /**
     * One-based page of remote members shown in the small windows, each page holding pageSize
     * members.
     */
    private int currentPage = 1;
    private int pageSize = 4;

    private int pageCount;

    /**
     * Derives the page count from the remote member total (voip count minus the local user),
     * clamps currentPage into range, shows or hides the previous/next buttons, then redraws the
     * page. For example, 9 remote members with pageSize 4 give 9 % 4 = 1, so 9/4 + 1 = 3 pages; on
     * page 3 only the previous button shows. With no remote members pageCount is 0, currentPage
     * drops to 0 and is then raised back to 1.
     */
    private synchronized void refreshPageCount() {
        if (!mLimitPage) {
            return;
        }

        int memberCount = (VideoMeetingService.getVoipCount() - 1);// 去掉自己
        int pageCount = memberCount % pageSize == 0 ? memberCount / pageSize : (memberCount / pageSize) + 1;
        this.pageCount = pageCount;
        if (currentPage > pageCount) {
            currentPage = pageCount;
        }
        if (currentPage <= 0) {
            currentPage = 1;
        }
        LDLogger.e(TAG, "total page：" + pageCount + ", current page:" + currentPage);

        if (pageCount <= 1) {
            mControllerLayout.hidePreviewPageBtn();
            mControllerLayout.hideNextPageBtn();

        } else if (currentPage == 1) {
            mControllerLayout.hidePreviewPageBtn();
            mControllerLayout.showNextPageBtn();

        } else if (currentPage == pageCount) {
            mControllerLayout.showPreviewPageBtn();
            mControllerLayout.hideNextPageBtn();

        } else {
            mControllerLayout.showPreviewPageBtn();
            mControllerLayout.showNextPageBtn();
        }

        flushView();
    }

    /**
     * Moves the big-window member to index 0 of the shared member list and refreshes the strip, so
     * the member strip lists the main member first after a swap. Returns without change when there
     * is no main member or no list.
     */
    private synchronized void mainEmployeeToListOne() {
        if (mMainEmployee == null) {
            return;
        }
        List<VideoMeetingMember> members = VideoMeetingService.getMembers();
        if (members == null) {
            return;
        }
        members.remove(mMainEmployee);
        members.add(0, mMainEmployee);
        notifyInMemberChanged(true);
    }

    public enum VidyoMode {
        CALL_OUT, CALLING, IN_CALL
    }

    /**
     * Rebuilds the small windows for currentPage. It first cancels and removes every existing
     * small window, then creates a fresh layout for each slot whose list index is in range. Index
     * 0 is never used, matching the count that subtracts one for the local user. Example: page 2
     * with pageSize 4 maps slots 0 to 3 to indices 5, 6, 7 and 8; indices equal to or above the
     * voip count are skipped.
     */
    private synchronized void flushView() {
        int totalCount = (VideoMeetingService.getVoipCount() - 1);//去掉自己
        LDLogger.e(TAG, "current page is " + currentPage + " count=" + totalCount);

        // 刷新前，先隐藏小窗口内的所有音视频窗口
        onHideTeleSurfaceFrameLayout();

        for (int i = 0; i < pageSize; i++) {
            int nextIndex = ((currentPage - 1) * pageSize) + (i + 1);
            LDLogger.e(TAG, "nextIndex=" + nextIndex);
            if (nextIndex > 0  && nextIndex  < VideoMeetingService.getVoipCount()){
                //有效范围内
                VideoMeetingMember employee = VideoMeetingService.getMembers().get(nextIndex);
                TeleSurfaceFrameLayout meetingLayout = getSurfaceLayout(i);
                setSingleMemberWindows(employee,meetingLayout);
                onHandleFrame(true,employee.getNumber());
                LDLogger.e(TAG, "show member is "  + employee.getNumber());
            }
        }
        printMapFrame();
    }

    /**
     * Debug dump of every number-to-frame entry; it changes no state.
     */
    private void printMapFrame() {
        LDLogger.e(TAG, "map frame size =" +  mVidyoFrames.size());
        for(String key: mVidyoFrames.keySet()) {
            IVidyoFrame frame = mVidyoFrames.get(key);
            LDLogger.e(TAG, "frame key "+ key + " value=" + frame);
        }
    }

    /**
     * Cancels frame requests for every member shown in the first pageSize children of the remote
     * row, then clears the row. Map entries are left in place and are overwritten when flushView
     * registers new layouts for the same numbers.
     */
    private synchronized void onHideTeleSurfaceFrameLayout() {
        printMapFrame();
        if (mWindowsRemoteLayout != null) {
            for (int i = 0; i < pageSize; i++) {
                if (mWindowsRemoteLayout.getChildAt(i) instanceof IVidyoFrame){
                    IVidyoFrame frame = (IVidyoFrame)mWindowsRemoteLayout.getChildAt(i);
                    if(frame != null && frame.getEmployee() != null) {
                        onHandleFrame(false, frame.getEmployee().getNumber());
                    }
                }
            }
            mWindowsRemoteLayout.removeAllViews();
        }

    }

    /**
     * Leaves the meeting. It shows a loading dialog, stops frames, capture and timer, and shows a
     * tip for 10 seconds before telling the service to exit. When self is false the screen also
     * finishes after the 2-second delay in onMeetingFinishByRemote.
     */
    public void exitMeeting(boolean self) {
        showLoadingDialog(getString(R.string.ld_be_disable), true);
        releaseMeetingResources();
        setMeetingTips(getString(R.string.ld_be_disable), 10000L);
        VideoMeetingService.exitMeeting();

        if(!self){
            onMeetingFinishByRemote(true);
        }
    }

    /**
     * Draws local camera frames into the frame registered under the given id. It skips them while
     * the camera is muted or a swap or scroll is in progress, and when canRender refuses a small
     * window.
     */
    @Override
    public void onSelfVideoFrameEvent(String id, byte[] frameData, int width, int height, int rotation) {
        if (mWillMuteCamera || mScrolling) {
            return;
        }
        IVidyoFrame frame = getVidyoFrame(id);
        if (frame == null) {
            return;
        }

        if (!canRender(frame)) {
            return;
        }
        // The byte count passed is the whole buffer length, so frameData must not be null once
        // this line is reached.
        frame.renderCapture(frameData, width, height, frameData.length, rotation);
    }

    @Override
    public void onRemoteVideoFrameEvent(String id, byte[] frameData, int width, int height, int rotation) {
        if (mScrolling) {
            return;
        }
        if (!BackwardSupportUtil.isNullOrNil(id) && id.equals(AppMgr.getUserId())) {
            return;
        }
        IVidyoFrame frame = getVidyoFrame(id);
        LDLogger.d(TAG, "onRemoteVideoFrameEvent URI " + id + " , layout " + frame);
        if (frame == null) {
            return;
        }
        if (!canRender(frame)) {
            return;
        }
        frame.renderFrame(frameData, width, height, rotation);
    }


    /**
     * Lets the base class handle the change first, then forwards the render and success flags to
     * the frame showing that member, if one is registered.
     */
    @Override
    void obtainVideoFrameChange(boolean render, boolean status, String who) {
        super.obtainVideoFrameChange(render, status, who);
        IVidyoFrame frame = getVidyoFrame(who);
        LDLogger.d(TAG, "obtainVideoFrameChange URI " + who + " , success " + status + " , render " + render);
        if (frame == null) {
            return;
        }
        frame.obtainVideoFrameChange(render, status, who);
    }

    /**
     * 刷新成员列表，columns 为 true 时同时重设列数
     */
    private void notifyInMemberChanged(boolean columns) {
        if (!mShowInMember || mInMembersAdapter == null) {
            return;
        }
        dismissLoadingDialog();
        mInMembersAdapter.notifyDataSetChanged();
        if (columns) {
            int count = mInMembersAdapter.getCount();
            setNumColumns(count);
        }
    }

    /**
     * Tears down the view of a departed member. If that member held the big window, another
     * renderable member is swapped in first, so the map lookup that follows finds the member's
     * small frame rather than the big one. Only small windows are removed from the row; the big
     * window stays in the layout.
     */
    void handleRemoveView(String who) {
        doSwitchExitOnMainSurface(who);
        IVidyoFrame frame = getVidyoFrame(who);
        if (frame == null) {
            LDLogger.e(TAG, "handleRemoveView fail , frame nil");
            return;
        }
        VideoMeetingMember member = frame.getEmployee();
        if (member == null) {
            LDLogger.e(TAG, "handleRemoveView fail , employee nil");
            return;
        }

        frame.cancelFrame();

        if (frame instanceof TeleSurfaceFrameLayout) {
            mWindowsRemoteLayout.removeView((TeleSurfaceFrameLayout) frame);
        }

        // Drops the map entry so later frame events for this number find no target.
        mVidyoFrames.remove(member.getNumber());

    }

    /**
     * When the member leaving is the one in the big window, moves the first non-mobile member that
     * can render into the big window. Nothing happens if no member qualifies.
     */
    void doSwitchExitOnMainSurface(String who) {
        if (mMainEmployee == null) {
            return;
        }

        if (mMainEmployee.getNumber().equals(who)) {
            List<VideoMeetingMember> members = VideoMeetingService.getMembers();
            if (members == null) {
                return;
            }
            for (VideoMeetingMember member : members) {
                if (!member.isMobile() && member.canRender()) {
                    switchGlWindowToBig(member.getNumber());
                    return;
                }
            }
        }

    }

    @Override
    public void onRemoteSourceChanged(boolean render, String who) {
        LDLogger.d(TAG, "onRemoteSourceChanged in" + render + " , displayName " + who);
        if (BackwardSupportUtil.isNullOrNil(who)) {
            return;
        }

        if (!who.equals(AppMgr.getUserId())) {
            if (mMainEmployee == null) {
                mMainEmployee = mMainWindowsLayout.getEmployee();
                switchGlWindowToBig(who);
            }
        }
        if (who.equals(AppMgr.getUserId())) {
            // For the local user, render false means the camera is off, so the mute flag mirrors
            // it.
            mWillMuteCamera = !render;
        }


        // Looked up after any swap above, so this resolves to whichever frame now shows the
        // member; the member's render flag is updated and the frame redrawn.
        IVidyoFrame frame = getVidyoFrame(who);

        if (frame != null) {
            frame.init();
            VideoMeetingMember employee = frame.getEmployee();
            if (employee != null) {
                employee.setRender(render);
            }
            frame.invalidateFrame();
        }
        LDLogger.d(TAG, "onRemoteSourceChanged [displayName " + who + " , action " + render + "]");
    }

    @Override
    public void onMeetingMsg(String msg) {
        setMeetingTips(msg, 2000);
    }

    @Override
    public void onMeetingEvent(int action, String who) {
        LDLogger.e(TAG,"onMeetingEvent=" + action + "=" + who);

        //通知视频成员、状态改变
        if (action == MeetingEvent.VAR_DELETE) {
            onMeetingRoomDel();
            CustomWbssManager.getInstance().release();
        } else if (action == MeetingEvent.VAR_MEETING_INIT) {
            startCallTimer();
            mStartRender = true;
            setVidyoMode(VidyoMode.CALLING);

            //开启所有的视频渲染
            startAllFrame();

            //设置显示成员按钮图标
            if (mUiInterface != null) {
                mUiInterface.setShowMemberFragment(true);
            }

            // Item clicks, which open the member control menu, are wired only for the side that
            // started the meeting; invited users get a read-only strip.
            if (mShowInMember && mMembersGridScrollView != null) {
                if (!VideoMeetingService.isIncoming()) {
                    mMembersGrid.setOnItemClickListener(mOnInMemberItemClickListener);
                }
                if (mInMembersAdapter == null) {
                    mInMembersAdapter = new InMembersAdapter(this.getActivity());
                }

                mMembersGrid.setAdapter(mInMembersAdapter);
                mMembersGridScrollView.setVisibility(View.VISIBLE);
                notifyInMemberChanged(true);
            }

        } else if (action == MeetingEvent.VAR_JOIN || action == MeetingEvent.VAR_EXIT) {
            if (action == MeetingEvent.VAR_JOIN) {
                initVideoMemberWindows();
                handleNewWbssMember();
            }
            // A join requests the newcomer's frames and an exit cancels them. The exit path then
            // removes the view and the member's whiteboard entry.
            onHandleFrame(action == MeetingEvent.VAR_JOIN ? true : false, who);
            notifyInMemberChanged(true);
            if (action == MeetingEvent.VAR_EXIT) {
                handleRemoveView(who);
                CustomWbssManager.getInstance().removeWbssMember(who);
            }
            printMapFrame();
            refreshPageCount();

        } else if (action == MeetingEvent.VAR_CAPTURE_START || action == MeetingEvent.VAR_CAPTURE_STOP) {
            // A null who means the camera change succeeded; otherwise the tip reports failure in
            // the direction that was attempted, and the mute flag is not toggled.
            boolean success = who == null ? true : false;
            onCameraMute(success);
            if (who != null) {
                if (action == MeetingEvent.VAR_CAPTURE_START) {
                    setMeetingTips(getString(R.string.ld_conf_txt_video_unmute_camera_fail), 2000);
                } else {
                    setMeetingTips(getString(R.string.ld_conf_txt_video_mute_camera_fail), 2000);
                }
            }
        } else if (action == MeetingEvent.VAR_SPEAK_OPT || action == MeetingEvent.VAR_REJECT_INVITE) {
            // 禁言、解除禁言
            IVidyoFrame frame = getVidyoFrame(who);
            if (frame != null) {
                frame.invalidateFrame();
            }

            notifyInMemberChanged(false);

        } else if (action == MeetingEvent.VAR_REMOVE_MEMBER) {
            LDLogger.d(TAG, "VAR_REMOVE_MEMBER " + who);
            if (BackwardSupportUtil.isNullOrNil(who)) {
                LDLogger.e(TAG, "VAR_REMOVE_MEMBER who nil");
                return;
            }

            // Another member was removed, so only the strip and that member's view change.
            // Otherwise the local user was kicked out: resources are released, a persistent tip is
            // shown, and a non-cancelable dialog forces exitMeeting(false), which finishes the
            // screen after its delay.
            if (!who.equals(AppMgr.getUserId())) {
                notifyInMemberChanged(true);
                handleRemoveView(who);
            } else {
                releaseMeetingResources();
                setMeetingTips(getString(R.string.ld_msg_conf_over), -1L);
                RXAlertDialog.Builder builder = new RXAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.ld_conf_txt_video_kickoff_by_host);
                builder.setPositiveButton(R.string.ld_conf_txt_video_hangup, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        exitMeeting(false);
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        } else if (action == MeetingEvent.VAR_RE_INVITE) {
            // Frames for the re-invited member are cancelled, not requested; they are requested
            // again when a join event for that member arrives.
            initVideoMemberWindows();
            onHandleFrame(false,who);
            notifyInMemberChanged(true);
            refreshPageCount();
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * 成员管理菜单
     */
    private void openControllMenu(final VideoMeetingMember member) {
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(this.getActivity());
        }
        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                if (member.active()) {
                    if (!member.canSpeaker()) {
                        menu.add(1, "恢复");
                    } else {
                        menu.add(2, "禁言");
                    }
                    menu.add(3, "请出");
                } else if (member.type == VideoMeetingMember.Type.UN_ACCEPT) {
                    menu.add(4, "邀请");
                }
                LDLogger.e(TAG, "member " + member.getNumber() + " non-existent");
            }
        });

        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menu, int type) {
                showLoadingDialog(getString(R.string.loading_press), true);
                switch (menu.getItemId()) {
                    case 1:
                    case 2:
                        // Item 2 (mute) passes false as the speaking permission and item 1
                        // (restore) passes true.
                        boolean forbid = menu.getItemId() == 2;
                        VideoMeetingService.doForbidOptMember(member, !forbid,
                            ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO);
                        break;
                    case 3:
                        VideoMeetingService.doRemoveMember(member,
                            ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO);
                        CustomWbssManager.getInstance().removeWbssMember(member.getNumber());
                        break;
                    case 4:
                        VideoMeetingService.startInviteSingleMember(member);
                        break;


                    default:
                        dismissLoadingDialog();
                        break;
                }
            }
        });

        mMenuHelper.show();
    }

    /**
     * Returns the string-array resource for the member's control options: one array for active
     * members who may speak, another for muted active members, a third for unaccepted members, and
     * -1 when none applies.
     */
    int getItem(VideoMeetingMember member) {
        int resId = -1;
        if (member.active()) {
            if (member.canSpeaker()) {
                resId = R.array.meet_controller_multi;
            } else {
                resId = R.array.meet_controller_multi_1;
            }
        } else {
            LDLogger.e(TAG, "member " + member.getNumber() + " non-existent");
            if (member.type == VideoMeetingMember.Type.UN_ACCEPT) {
                resId = R.array.meet_controller_multi_2;

            }
        }
        return resId;
    }

    /**
     * Sizes the horizontal member grid to fit count fixed-width columns with spacing only between
     * them, so the enclosing scroll view can scroll it. For example, a column width of 20 and
     * spacing of 6 with 3 members give (20 + 6) * 3 - 6 = 72. Nothing changes for a zero count, a
     * missing grid, or while the strip is hidden.
     */
    private void setNumColumns(int count) {
        if (!mShowInMember) {
            return;
        }
        if (count <= 0 || mMembersGrid == null) {
            return;
        }
        int width = 52;
        int paddingSize = 15;
        int columnWidth = BackwardSupportUtil.px2dip(this.getActivity(), width);
        int stretchWidth = BackwardSupportUtil.px2dip(this.getActivity(), paddingSize);

        int gridWidth = (columnWidth + stretchWidth) * count - stretchWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMembersGrid.setLayoutParams(params);

        /** 设置Gridview列的宽度 */
        mMembersGrid.setColumnWidth(columnWidth);
        /** 设置Gridview列的间距 */
        mMembersGrid.setHorizontalSpacing(stretchWidth);
        mMembersGrid.setStretchMode(GridView.NO_STRETCH);
        mMembersGrid.setNumColumns(count);
    }


    /**
     * Order matters less than coverage: frame requests, the capture view and the call timer are
     * all stopped, so nothing keeps rendering or ticking once the meeting ends.
     */
    private void releaseMeetingResources() {
        stopAllFrame();
        delCaptureView();
        stopCallTimer();
    }

    @Override
    public void onCreateMeeting(boolean success) {

        if (isFinishing()) {
            return;
        }
        LogUtil.e(TAG, "onCreateMeeting " + success + " time is " + System.currentTimeMillis());
        dismissLoadingDialog();
        if (success) {
            VideoMeetingService.queryMeetingMembers();
        } else {
            setMeetingTips(getString(R.string.ld_start_meeting_fail), -1L);
            onMeetingFinishByRemote(true);
        }
    }

    //提示加载正在进入到视频会议中
    @Override
    void onPrepareCreate() {
        super.onPrepareCreate();
        showLoadingDialog(getString(R.string.loading_press), true);
    }

    @Override
    void setSpeaker(boolean speaker) {
        super.setSpeaker(speaker);
        this.mSpeaker = speaker;
        VideoMeetingService.trySwitchSpeaker(mSpeaker);
        LDLogger.d(TAG, "onSwitchSpeaker " + mSpeaker);
        if (mControllerLayout != null) {
            mControllerLayout.setSpeaker(speaker);
        }
    }

    @Override
    void showInMember(boolean show) {
        super.showInMember(show);
        this.mShowInMember = show;
        if (mMembersGridScrollView != null) {
            mMembersGridScrollView.setVisibility(mShowInMember ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setCaptureView(ECCaptureView captureView) {
        this.mCaptureView = captureView;
        addCaptureView(captureView);
    }


    /**
     * Called with the outcome of a camera toggle. Only on success is the mute flag flipped, the
     * local member's render flag set to match and the controller icon updated; a failure just
     * closes the loading dialog.
     */
    public void onCameraMute(boolean success) {
        dismissLoadingDialog();
        if (success) {
            // 需要找到本地通道
            IVidyoFrame frame = getVidyoFrame(AppMgr.getUserId());
            mWillMuteCamera = !mWillMuteCamera;
            if (frame != null) {
                VideoMeetingMember employee = frame.getEmployee();
                if (employee != null) {
                    employee.setRender(!mWillMuteCamera);
                }
                frame.invalidateFrame();
            }


            LDLogger.d(TAG, "onMuteCamera " + mWillMuteCamera);
            mControllerLayout.setMuteCamera(mWillMuteCamera);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCaptureView != null) {
            mCaptureView.onResume();
        }
    }


    /**
     * The big window always renders. Small windows render only while mStartRender is set, so
     * hiding them in switchVidyoWindows also stops drawing into them.
     */
    private boolean canRender(IVidyoFrame frame) {
        if (frame == null) {
            return false;
        }
        if (frame instanceof TelConfCustomFrameLayout) {
            return true;
        }
        return mStartRender;
    }


    /**
     * Requests frames for a remote member when render is true, unless the frame is already
     * rendering or active, so that repeated joins do not issue duplicate requests. When render is
     * false it clears the member's render flag and cancels the frames. The local user and unknown
     * numbers are ignored.
     */
    private void onHandleFrame(boolean render, String who) {
        LDLogger.d(TAG, "onHandleFrame render " + render + " , who " + who);
        if (BackwardSupportUtil.isNullOrNil(who) || who.equals(AppMgr.getUserId())) {
            // 是自己，忽略
            return;
        }
        if (mVidyoFrames == null || mVidyoFrames.isEmpty()) {
            LDLogger.e(TAG, "onHandleFrame mVidyoFrames empty");
            return;
        }
        IVidyoFrame frame = mVidyoFrames.get(who);
        if (frame == null) {
            LDLogger.e(TAG, "onHandleFrame fail frame nil");
            return;
        }

        frame.invalidateFrame();
        if (render) {
            // request frames.
            if (frame.isRender() || frame.isFrameActivate()) {
                LDLogger.e(TAG, "onHandleFrame fail frame isRender " + frame.isRender() + " , or isFrameActivate" + frame.isFrameActivate());
                return;
            }
            frame.requestFrame();
        } else {
            // cancel frames
            if (frame.getEmployee() != null) {
                frame.getEmployee().setRender(false);
            }
            frame.invalidateFrame();
            frame.cancelFrame();
        }
    }

    /**
     * Requests frames for every mapped member of type IN that is not already rendering or active;
     * members in other states are left alone.
     */
    private void startAllFrame() {
        Set<Map.Entry<String, IVidyoFrame>> set =  mVidyoFrames.entrySet();

        for (Map.Entry<String, IVidyoFrame> entry : set) {
            IVidyoFrame frame = entry.getValue();
            VideoMeetingMember employee = frame.getEmployee();
            if (employee != null) {
                if (employee.type == VideoMeetingMember.Type.IN) {
                    if (frame.isRender() || frame.isFrameActivate()) {
                        continue;
                    }
                    frame.requestFrame();
                }
            }

        }
    }


    /**
     * Cancels frames on every mapped frame that still has a member assigned; entries without a
     * member are only logged.
     */
    private void stopAllFrame() {
        Set<Map.Entry<String, IVidyoFrame>> set = mVidyoFrames.entrySet();

        for (Map.Entry<String, IVidyoFrame> entry : set) {

            IVidyoFrame frame = entry.getValue();
            if (frame.getEmployee() == null) {
                LDLogger.e(TAG, "stopAllFrame fail");
                continue;
            }
            frame.cancelFrame();
        }
    }

    private AdapterView.OnItemClickListener mOnInMemberItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position maps directly to adapter items. A member whose number equals the
            // fixed add-entry string opens the re-invite flow instead of the menu, and tapping
            // yourself does nothing.
            if (mInMembersAdapter != null) {
                VideoMeetingMember member = (VideoMeetingMember) mInMembersAdapter.getItem(position);
                if (member != null) {
                    if ("com.dlxx.mam.guodiantong.vidyo_add".equals(member.getNumber())) {
                        startReInviteMemberAction();
                        return;
                    }

                    if (member.getNumber().equals(AppMgr.getUserId())) {
                        return;
                    }
                    openControllMenu(member);

                }

            }
        }
    };

    /**
     * Handles deletion of the meeting room. It releases resources and disables the accept and
     * reject buttons so a late tap cannot act on a room that no longer exists, then finishes after
     * the delay. Nothing is done if the screen is already finishing.
     */
    private void onMeetingRoomDel() {
        dismissLoadingDialog();
        if (isFinishing()) {
            return;
        }
        releaseMeetingResources();
        mAccept.setEnabled(false);
        mReject.setEnabled(false);
        setMeetingTips(getString(R.string.ld_msg_conf_over), -1L);
        onMeetingFinishByRemote(true);
    }

    /**
     * Moves the capture view into the root layout at a 1x1 pixel size, so it stays attached for
     * capture without covering the meeting views. The view is removed from any previous parent
     * first, because adding a view that still has a parent throws.
     */
    private void addCaptureView(ECCaptureView captureView) {
        if (mRootView == null || captureView == null) {
            return;
        }

        if (captureView.getParent() != null
                && captureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) captureView.getParent()).removeView(captureView);
        }

        mRootView.removeView(mCaptureView);
        mCaptureView = null;
        this.mCaptureView = captureView;
        mRootView.addView(captureView, new RelativeLayout.LayoutParams(1, 1));
        mCaptureView.setVisibility(View.VISIBLE);
        LDLogger.d(TAG, "CaptureView added");
    }

    /**
     * Detaches the capture view and forgets it; a later addCaptureView(mCaptureView) then passes
     * null and does nothing.
     */
    private void delCaptureView() {
        if (mCaptureView != null) {
            mRootView.removeView(mCaptureView);
            mCaptureView = null;
            LDLogger.d(TAG, "CaptureView removed");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ld_teleconf_video_conf_running;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        this.mOutCall = getActivity().getIntent().getBooleanExtra("Voip_Outcall", true);

        mTitleLayout.setInMeeting(!mOutCall);
        setVidyoMode(!mOutCall ? VidyoMode.IN_CALL : VidyoMode.CALL_OUT);

        initWbssConfig();

        if (VideoMeetingService.inMeeting()) {
            VideoMeetingService.queryMeetingMembers();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy time is " + System.currentTimeMillis());
        stopCallTimer();
        super.onDestroy();
    }

    /**
     * With exit true, finishing is posted 2 seconds later so the final tip stays readable; with
     * false the screen finishes at once. A screen already finishing is left alone.
     */
    void onMeetingFinishByRemote(boolean exit) {

        if (isFinishing()) {
            LDLogger.d(TAG, "activity isFinishing ");
            return;
        }
        if (exit) {
            LogUtil.e(TAG, "onMeetingFinishByRemote time is " + System.currentTimeMillis());
            ECHandlerHelper.postDelayedRunnOnUI(OnCallFinish, 2000);
            return;
        }
        markFinish(true);
        super.finish();
    }


    /**
     * Posted by onMeetingFinishByRemote to mark the screen finished and close it on the UI thread.
     */
    final Runnable OnCallFinish = new Runnable() {
        @Override
        public void run() {
            LogUtil.e(TAG, "OnCallFinish time is " + System.currentTimeMillis());
            markFinish(true);
            finish();
        }
    };


    @Override
    protected void initViews() {
        super.initViews();
        mRootView = (RelativeLayout) findViewById(R.id.video_parent_view);
        mMainWindowsLayout = (TelConfCustomFrameLayout) findViewById(R.id.video_main_surface_view);
        mMainWindowsLayout.setOnViewTapClickListener(mPreviewTabClickListener);

        putVidyoFrame(AppMgr.getUserId(),mMainWindowsLayout);

        mWindowsLayout = (LinearLayout) findViewById(R.id.video_conf_windows);
        RelativeLayout.LayoutParams windowsParams = (RelativeLayout.LayoutParams) mWindowsLayout.getLayoutParams();
        windowsParams.bottomMargin = BackwardSupportUtil.fromDPToPix(this.getActivity(), 8);

        mWindowsRemoteLayout = (LinearLayout) findViewById(R.id.video_remote_windows);
        mControllerLayout = (TeleControllerLayout) findViewById(R.id.video_control_layout);
        mControllerLayout.setOnVidyoControllerListener(mOnVidyoControllerListener);

        mControllerLayout.setFrontCamera(usedCamera == 1);
        VideoMeetingService.trySwitchSpeaker(mSpeaker);
        mControllerLayout.setSpeaker(mSpeaker);
        mControllerLayout.setSpeaker(VideoMeetingService.getSpeakerStatus());
        mControllerLayout.setMuteCamera(mWillMuteCamera);
        mControllerLayout.setMuteMic(VideoMeetingService.getMuteStatus());

        mTitleLayout = (TeleInActionTopBar) findViewById(R.id.conf_status_layout);
        mTitleLayout.setOnVidyoTopBarCallback(mOnVidyoTopBarCallback);
        mMembersGridScrollView = (HorizontalScrollView) findViewById(R.id.video_members_grid_layout);
        mMembersGrid = (UnGridView) findViewById(R.id.video_running_members_grid);
        mCallHintView = (TextView) findViewById(R.id.meeting_hint);
        // callee
        mCalleeRootView = findViewById(R.id.video_callee_cover_layout);
        mCalleeControlLayout = (RelativeLayout) findViewById(R.id.video_control_bottom);
        mCallerAvatatView = (ImageView) findViewById(R.id.conf_caller_avatar);
        mCallerNameView = (TextView) findViewById(R.id.conf_caller_nickname);
        mCallerTipsView = (TextView) findViewById(R.id.conf_caller_status);
        mCallerLayout = (LinearLayout) findViewById(R.id.conf_caller_layout);
        mAccept = (VoipBigIconButton) findViewById(R.id.voip_accept_video_invite);
        mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMeetingTips(getString(R.string.ld_meeting_joining), 0);
                VideoMeetingService.acceptMeetingInvite();
            }
        });
        mReject = (VoipBigIconButton) findViewById(R.id.voip_reject_video_invite);
        mReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMeetingTips(getString(R.string.voip_reject_call), 0);
                VideoMeetingService.rejectMeetingInvite();
            }
        });

        mCalleeMemberLayouts = (LinearLayout) findViewById(R.id.conf_callee_members_layout);
        mMembersCalleeView = (TelVideoOneLineAvatarView) findViewById(R.id.conf_members_callee_view);

        // Seeds the big window with the local member, marked as rendering, before any remote
        // member arrives.
        VideoMeetingMember member = VideoMeetingService.self();
        if (member != null) {
            member.setRender(true);
            mMainWindowsLayout.init();
            mMainWindowsLayout.setEmployee(member);
        }

    }

    @Override
    public void onFragmentVisibility(boolean visibility) {

    }

    /**
     * Returns null for an empty id or an empty map instead of querying the map.
     */
    private IVidyoFrame getVidyoFrame(String who) {
        if (BackwardSupportUtil.isNullOrNil(who)) {
            return null;
        }
        if (mVidyoFrames == null || mVidyoFrames.isEmpty()) {
            return null;
        }
        return mVidyoFrames.get(who);
    }

    /**
     * Map writes take a lock on the class object; reads in getVidyoFrame do not.
     */
    private void putVidyoFrame(String who, IVidyoFrame frame) {
        synchronized (TeleVideoRunningFragment.class) {
            mVidyoFrames.put(who, frame);
        }

    }

    /**
     * Gives small windows to the first five list entries, skipping the local user, members already
     * attached to a view, and mobile members. The list index is passed as the slot number, and
     * getSurfaceLayout accepts only 0 to 4.
     */
    private void initVideoMemberWindows() {
        List<VideoMeetingMember> list = VideoMeetingService.getMembers();
        if (list == null) {
            return;
        }
        int count = 5;
        for (int i = 0; i < count && i < list.size(); i++) {
            VideoMeetingMember member = list.get(i);
            if (member == null || member.getNumber().equals(AppMgr.getUserId())) {
                LDLogger.e(TAG, "setSingleMemberWindows member self , ignore .");
                continue;
            }
            if (member.isAttachView()) {
                LDLogger.e(TAG, "setSingleMemberWindows member " + member.getNumber() + " , isAttachView " + member.isAttachView());
                continue;
            }
            if (member.isMobile()) {
                continue;
            }

            TeleSurfaceFrameLayout layout = getSurfaceLayout(i);
            if (layout == null) {
                LDLogger.e(TAG, "setSingleMemberWindows surfaceView nil .");
                continue;
            }
            setSingleMemberWindows(member, layout);
        }
    }

    /**
     * Creates a new small-window layout on each call; the position only limits the slots to five
     * and is not used to reuse a view.
     */
    public TeleSurfaceFrameLayout getSurfaceLayout(int position) {
        if (position >= 5) {
            return null;
        }
        TeleSurfaceFrameLayout layout = new TeleSurfaceFrameLayout(this.getActivity());
        int padding = BackwardSupportUtil.px2dip(this.getActivity(), 2);
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    /**
     * Marks the member attached, sizes the layout to a quarter of the screen width by 122 dp, adds
     * it to the remote row and registers it under the member's number. A tap on an active member
     * swaps it into the big window. Mobile members never get a window.
     */
    private void setSingleMemberWindows(VideoMeetingMember member, TeleSurfaceFrameLayout layout) {
        if (member == null || member.isMobile()) {
            return;
        }

        member.setAttached();
        layout.setEmployee(member);
        layout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(1, 1);
        }
        params.width = BackwardSupportUtil.getWidthPixels(this.getActivity()) / 4;
        params.height = BackwardSupportUtil.fromDPToPix(this.getActivity(), 122);
        layout.setLayoutParams(params);
        layout.setOnFrameClickListener(new TeleSurfaceFrameLayout.OnFrameClickListener() {
            @Override
            public void onFrameClick(View view, VideoMeetingMember member) {
                if (member == null) {
                    return;
                }

                if (member.active()) {
                    // 切换大小窗口
                    switchGlWindowToBig(member.getNumber());
                }

            }
        });
        mWindowsRemoteLayout.addView(layout);
        putVidyoFrame(member.getNumber(), layout);
    }

    /**
     * Swaps the members of the big window and the tapped small window. Each frame gets the other's
     * member, and both map keys are rewritten so frame routing follows the members. mScrolling is
     * held true across the swap so incoming frames are dropped rather than drawn into a frame
     * mid-reassignment. Example: with A big and B small, tapping B leaves B in the big frame, A in
     * the small one, and mMainEmployee equal to B.
     */
    private void switchGlWindowToBig(String who) {
        if (BackwardSupportUtil.isNullOrNil(who)) {
            LDLogger.e(TAG, "switchGlWindowToBig fail  , account " + who);
            return;
        }

        if (mMainEmployee == null) {
            LDLogger.e(TAG, "switchGlWindowToBig fail  , mMainEmployee null ");
            return;
        }

        IVidyoFrame maxFrame = getVidyoFrame(mMainEmployee.getNumber());

        IVidyoFrame minFrame = getVidyoFrame(who);


        if (minFrame == null || maxFrame == null) {
            LDLogger.e(TAG, "switchGlWindowToBig fail  , minFrame " + minFrame + " or maxFrame " + maxFrame);
            return;
        }

        mScrolling = true;

        VideoMeetingMember minEmployee = minFrame.getEmployee();
        VideoMeetingMember maxEmployee = maxFrame.getEmployee();

        minFrame.setEmployee(maxEmployee);

        maxFrame.setEmployee(minEmployee);

        putVidyoFrame(maxEmployee.getNumber(), minFrame);

        putVidyoFrame(minEmployee.getNumber(), maxFrame);

        mMainEmployee = maxFrame.getEmployee();

        mScrolling = false;
        // 大窗口切换为小窗口时，需要更新窗口位置
        mainEmployeeToListOne();

        LDLogger.d(TAG, "switchGlWindowToBig min" + maxEmployee.getNumber() + " max " + minEmployee.getNumber());

    }

    /**
     * Opens the host app's contact picker with the current members marked as phone or app
     * contacts, then invites whatever it returns. Only the meeting starter may do this, and the
     * member limit is checked first. Nothing happens when no callback is registered.
     */
    public void startReInviteMemberAction() {
        if (!mOutCall) {
            return;
        }
        if (VideoMeetingService.getCount() >= VideoMeetingService.getMaxNum()) {
            ToastUtil.showMessage(R.string.ld_select_contact_limit);
            return;
        }
        IVideoMeetingCallBack iVideoMeetingCallBack = VideoMeetingService.getiVideoMeetingCallBack();
        if (iVideoMeetingCallBack != null) {
            List<Video> contacts = new ArrayList<>();
            List<VideoMeetingMember> list = VideoMeetingService.getMembers();
            if (list == null) {
                list = new ArrayList<>();
            }
            for (VideoMeetingMember member : list) {
                Video contact = new Video();
                contact.setAccount(member.getNumber());
                contact.setOutCall(member.isMobile());
                contacts.add(contact);
            }
            List<Video> selectedList = iVideoMeetingCallBack.onAddVideoMeetingMemberClick(getActivity(), 10002, contacts, VideoMeetingService.getExtData());
            if (selectedList != null) {
                onMemberInviteResult(selectedList);
            }
        }
    }

    /**
     * An empty or null selection sends no invite.
     */
    protected void onMemberInviteResult(List<Video> invitedMember) {
        if (invitedMember != null && invitedMember.size() > 0) {
            // 第三方App： 调用重新邀请成员
            VideoMeetingService.inviteMembers(invitedMember);
        }
    }

    /**
     * Shows msg on the callee cover and the hint bar. A time of -1 keeps the hint visible; any
     * other value hides it after that many milliseconds, so 0 hides it almost immediately. The
     * delayed hide is skipped if the screen is finishing.
     */
    void setMeetingTips(String msg, long time) {
        if (mCallerTipsView != null) {
            mCallerTipsView.setText(msg);
        }
        if (mCallHintView == null) {
            return;
        }
        mCallHintView.setText(BackwardSupportUtil.nullAsNil(msg));
        mCallHintView.setVisibility(View.VISIBLE);
        mCallHintView.setShadowLayer(0, 0, 0, 0);
        mCallHintView.setBackgroundResource(R.drawable.voip_toast_bg);
        if (time == -1) {
            return;
        }
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mCallHintView != null) {
                    mCallHintView.setVisibility(View.GONE);
                }

            }
        }, time);

    }


    /**
     * CALL_OUT and CALLING hide the incoming-invite cover. CALLING also attaches capture, builds
     * the member windows and paginates. IN_CALL shows the cover with the caller's name and lets
     * the host app bind the caller's avatar and name.
     */
    public void setVidyoMode(VidyoMode mode) {
        switch (mode) {
            case CALL_OUT:
                mCalleeRootView.setVisibility(View.GONE);
                break;
            case CALLING:
                mCalleeRootView.setVisibility(View.GONE);
                addCaptureView(mCaptureView);
                initVideoMemberWindows();
                refreshPageCount();
                break;
            case IN_CALL:
                mCalleeRootView.setVisibility(View.VISIBLE);
                mCalleeControlLayout.setVisibility(View.VISIBLE);
                mCallerNameView.setText(VideoMeetingService.getCaller());
                mCallerTipsView.setText(R.string.voip_invited_video_meeting_tip);
                if (VideoMeetingService.getiVideoMeetingCallBack() != null) {
                    // 通过应用层回调实现自定义联系人头像显示
                    VideoMeetingService.getiVideoMeetingCallBack().onVideoMeetingBindView(getActivity(), VideoMeetingService.getCaller(), mCallerAvatatView, mCallerNameView, VideoMeetingService.getExtData());
                }

                break;
        }
    }


    private TeleControllerLayout.OnVidyoControllerListener mOnVidyoControllerListener = new TeleControllerLayout.OnVidyoControllerListener() {
        @Override
        public void onSwitchMute() {
            VideoMeetingService.trySwitchMute();
            boolean mute = VideoMeetingService.getMuteStatus();
            mControllerLayout.setMuteMic(mute);
            if (mute) {
                setMeetingTips(getString(R.string.ld_conf_txt_enter_mute_mode_mine), 2000);
            } else {
                setMeetingTips(getString(R.string.ld_conf_txt_enter_be_unmuted_mine), 2000);
            }
        }

        @Override
        public void onSwitchSpeaker() {
            VideoMeetingService.trySwitchSpeaker();// 不保存状态，全局通用。
            boolean status = VideoMeetingService.getSpeakerStatus();
            LDLogger.d(TAG, "onSwitchSpeaker " + status);
            mControllerLayout.setSpeaker(status);

        }

        @Override
        public void onMuteCamera() {
            // The mute flag is not changed here; onCameraMute flips it when the capture start or
            // stop event reports success.
            showLoadingDialog(getString(R.string.loading_press), true);
            VideoMeetingService.MuteCamera(!mWillMuteCamera);

        }

        @Override
        public void onSwitchCamera() {
            if (mCaptureView != null) {
                usedCamera = (usedCamera + 1) % 2;
                mCaptureView.switchCamera();
            }
            LDLogger.d(TAG, "onSwitchCamera " + usedCamera);
            mControllerLayout.setFrontCamera(usedCamera == 1);

        }


        @Override
        public void onStartWbss() {
            final int wbssState = CustomWbssManager.getInstance().getCurrentShareState();
            if (wbssState == 0) {
                if (!VideoMeetingService.isIncoming()) {
                    CustomWbssManager.getInstance().createWbssRoom();
                } else {
                    ToastUtil.showMessage("主持人尚未创建白板房间！");
                }
            } else if (wbssState == 1) {
                CustomWbssManager.getInstance().joinWbssRoomSelf();
            }
        }

        @Override
        public void onPreviewPage() {
            LogUtil.d(TAG, "click preview page+" + currentPage );
            if (currentPage - 1 <= 0) {
                //首页
                return;
            }

            currentPage--;
            refreshPageCount();

        }

        @Override
        public void onNextPage() {
            LogUtil.d(TAG, "click next page "+ currentPage);
            if (currentPage >= pageCount) {
                //尾页
                return;
            }

            currentPage++;
            refreshPageCount();

        }


    };


    private TelConfCustomFrameLayout.OnViewTapClickListener mPreviewTabClickListener = new TelConfCustomFrameLayout.OnViewTapClickListener() {
        @Override
        public void onViewClick() {
            // Taps on the big window are ignored while the local camera is muted. A single tap
            // toggles the controls and member strip; a double tap toggles all overlay views and
            // small-window rendering.
            mStartDevice = !mWillMuteCamera;
            if (!mStartDevice) {
                LDLogger.e(TAG, "onViewClick fail , mStartDevice false");
                return;
            }
            LDLogger.e(TAG, "onViewClick ");
            switchControllerTools();
        }

        @Override
        public void onViewDoubleClick() {
            mStartDevice = !mWillMuteCamera;
            if (!mStartDevice) {
                LDLogger.e(TAG, "onViewDoubleClick fail , mStartDevice false");
                return;
            }
            LDLogger.e(TAG, "onViewDoubleClick ");

            switchVidyoWindows();
        }

        @Override
        public void onEmployeeChanged(VideoMeetingMember employee) {
            if (employee == null) {
                return;
            }
            if (mTitleLayout != null) {
                mTitleLayout.setMainNickName(employee.getNumber(), !employee.canSpeaker());
            }
        }
    };

    private TeleInActionTopBar.OnVidyoTopBarCallback mOnVidyoTopBarCallback = new TeleInActionTopBar.OnVidyoTopBarCallback() {
        @Override
        public void onHangup(final boolean incoming) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            RXAlertDialog.Builder builder = new RXAlertDialog.Builder(getActivity());
            if (incoming) {
                builder.setMessage(R.string.ld_conf_txt_video_quit_prompt);
            } else {
                builder.setMessage(R.string.ld_conf_txt_video_exit_prompt);
            }

            builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitMeeting(!incoming);

                }
            });
            builder.create().show();
        }

        @Override
        public void onMinimize() {

        }
    };

    /**
     * Each view toggles from its own current visibility, so the controls and strip can get out of
     * step if one was changed elsewhere.
     */
    private void switchControllerTools() {
        if (mControllerLayout != null) {
            if (mControllerLayout.getVisibility() == View.VISIBLE) {
                mControllerLayout.setVisibility(View.GONE);
            } else {
                mControllerLayout.setVisibility(View.VISIBLE);
            }
        }

        if (mShowInMember) {
            if (mMembersGridScrollView != null) {
                if (mMembersGridScrollView.getVisibility() == View.VISIBLE) {
                    mMembersGridScrollView.setVisibility(View.GONE);
                } else {
                    mMembersGridScrollView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Hiding sets mStartRender false first, so small windows stop drawing; showing sets it true
     * last, after the views are visible again.
     */
    private void switchVidyoWindows() {
        if (mWindowsRemoteLayout == null) {
            return;
        }
        if (mWindowsRemoteLayout.getVisibility() == View.VISIBLE) {
            mStartRender = false;

            mTitleLayout.setVisibility(View.GONE);
            mWindowsRemoteLayout.setVisibility(View.GONE);
            mControllerLayout.setVisibility(View.GONE);
            if (mShowInMember) {
                mMembersGridScrollView.setVisibility(View.GONE);
            }
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mWindowsRemoteLayout.setVisibility(View.VISIBLE);
            mControllerLayout.setVisibility(View.VISIBLE);
            if (mShowInMember) {
                mMembersGridScrollView.setVisibility(View.VISIBLE);
            }
            mStartRender = true;
        }
    }


    /**
     * Schedules a tick each second after a one-second delay on a background timer thread. Each
     * tick reads the service duration and posts the formatted text to the UI thread through the
     * top bar. The timer is created only when absent; stopCallTimer cancels and clears it.
     */
    void startCallTimer() {
        if (mTimer == null) {
            mTimer = new Timer("Vidyo_video_talking_count");
        }
        LDLogger.d(TAG, "CallTimer start");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mTitleLayout == null) {
                    return;
                }
                mTitleLayout.post(new Runnable() {
                    public void run() {
                        long d = VideoMeetingService.getDuration();
                        String time = formatTime(d);
                        LDLogger.d(TAG, "CallTimer " + time);
                        if (mTitleLayout != null) {
                            mTitleLayout.setVidyoTime(time);
                        }
                    }
                });

            }
        }, 1000, 1000);
    }

    /**
     * Formats seconds as m:ss below one hour and h:mm:ss from one hour on. For example, 65 gives
     * "1:05" and 3725 gives "1:02:05".
     */
    static String formatTime(long time) {
        if (time >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
        }
        return String.format(Locale.US, "%d:%02d", time / 60, time % 60);
    }

    void stopCallTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onFragmentScrolled(boolean start) {
        mScrolling = start;
    }

    private InMembersAdapter mInMembersAdapter;


    private RXContentMenuHelper mMenuHelper;


    /**
     * Configures the whiteboard manager with the local user, server address, app key, password and
     * a 15 timeout, and the activities to open and return to. It runs once from onActivityCreated,
     * before any whiteboard action.
     */
    private void initWbssConfig() {
        WbssConfiguration wbssConfiguration = new WbssConfiguration.Builder(getActivity())
                .userId(AppMgr.getPluginUser().getUserId())
                .serverUrl(CustomWbssManager.getServerAddress())
                .appKey(RXConfig.WBSS_APP_ID)
                .appPsd(CustomWbssManager.getInstance().getPassword())
                .timeOut(15)
                .docBackgroundColor(-1)
                .toClass(VideoMeetingWbssActivity.class)
                .fromClass(TeleVideoConfRunningActivity.class).build();
        WbssManagerUtil.getInstance().init(wbssConfiguration);
    }

    /**
     * Queues every active remote member for a whiteboard invite, skipping the local user; inactive
     * members are left out.
     */
    private void addWbssMember() {

        List<VideoMeetingMember> list = VideoMeetingService.getMembers();

        for (VideoMeetingMember member : list) {
            if (!member.active()) {
                continue;
            }
            if (member.getNumber().equals(AppMgr.getUserId())) {
                continue;
            }
            CustomWbssManager.getInstance().addInviteWbssMember(member.getNumber());
        }

    }

    /**
     * Only the meeting starter invites whiteboard members; it runs on each join, queuing active
     * members before starting the invite.
     */
    private void handleNewWbssMember() {
        if (VideoMeetingService.isIncoming()) {
            return;
        }

        addWbssMember();
        CustomWbssManager.getInstance().startInviteMember();

    }
}
