/*
 * Binds conference members to grid cells, each holding a TeleSurfaceFrameLayout video window, a
 * name and a status icon. convert binds a cell and, when allowed, schedules a delayed remote frame
 * request through onHandleFrame. Callers push decoded frames and mute or source changes through
 * the public event methods. Each of those methods searches the data list for the first matching
 * member and then looks up that member's window by its position. onCreateViewHolder sizes every
 * cell from the RecyclerView's current size, so the list must be laid out before cells are
 * created.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.LDLogger;
import com.yuntongxun.plugin.fullconf.recycler.BaseViewHolder;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseQuickAdapter;
import com.yuntongxun.plugin.fullconf.view.port.RecyclerTouchListener;
import com.yuntongxun.plugin.fullconf.view.ui.TeleSurfaceFrameLayout;

import java.util.List;

public class ConfRunningMemberAdapter extends ConfBaseQuickAdapter<NetMeetingMember, BaseViewHolder> {
    /**
     * Receives the member behind a tapped video window; while it is null, taps are ignored.
     */
    private RecyclerTouchListener listener;
    private int tag;
    /**
     * When false, convert never schedules frame requests; the one-argument constructor keeps it
     * true.
     */
    private boolean canRequest = true;

    public ConfRunningMemberAdapter(@Nullable List<NetMeetingMember> data) {
        super(R.layout.item_conf_running_member, data);
    }

    public ConfRunningMemberAdapter(@Nullable List<NetMeetingMember> data, boolean canRequest, int tag) {
        super(R.layout.item_conf_running_member, data);
        this.canRequest = canRequest;
        this.tag = tag;
    }

    @Override
    protected void convert(BaseViewHolder helper, NetMeetingMember item) {
        final TeleSurfaceFrameLayout video_win = (TeleSurfaceFrameLayout) helper.getView(R.id.conf_runnning_member_win);
        // measure(0, 0) passes UNSPECIFIED specs; getWidth and getHeight below still return the
        // last layout size, which is 0 for a view not yet laid out.
        video_win.measure(0, 0);
        video_win.setEmployee(item);
        int parentWidth = video_win.getWidth();
        int parentHeight = video_win.getHeight();

        LogUtil.e("balabalabala", " width is " + ConferenceService.px2dip(RongXinApplicationContext.getContext(), parentWidth) + " height is " +  ConferenceService.px2dip(RongXinApplicationContext.getContext(), parentHeight));
        // A request is scheduled only if the member is not flagged for a position update, can
        // render, this adapter may request, and the member's frame is not already active.
        if (!item.isUpdatePosition() && item.canRender() && canRequest) {
            if (!item.isFrameActivated()) {
                // request the remote frame once the view has been laid out
                ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // render is true, so onHandleFrame takes the requestFrame branch; it
                        // returns early for an empty account or the local user.
                        onHandleFrame(video_win, true, item.getAccount());
                    }
                }, 50);

            }
        }
        helper.setText(R.id.conf_running_member_name, item.getNickName());
        ImageView state_img = (ImageView) helper.getView(R.id.conf_running_member_state);
        handlerStatus(state_img, item);
        video_win.setOnFrameClickListener(new TeleSurfaceFrameLayout.OnFrameClickListener() {
            @Override
            public void onFrameClick(View surfaceFrame, NetMeetingMember who) {
                if (listener != null) {
                    listener.onItenTouchListener(who);
                }
            }
        });
        // Labels the window with its layout position, e.g. "tag is 3" for the fourth cell.
        video_win.selftag = "tag is " + helper.getLayoutPosition();
    }

    /**
     * Chooses the icon by priority: an inactive frame shows the closed-video icon even if speaking
     * is also off; an active frame with speaking off shows the closed-speak icon; otherwise the
     * icon is hidden. Visibility is reset first because recycled holders may have hidden it.
     */
    private void handlerStatus(ImageView img, NetMeetingMember item) {
        img.setVisibility(View.VISIBLE);
        if (!item.isFrameActivated()) {
            img.setImageResource(R.drawable.yh_member_close_video);
        } else if(!item.canSpeaker()) {
            img.setImageResource(R.drawable.yh_member_close_speak);
        } else {
            img.setVisibility(View.GONE);
        }
    }


    /**
     * Requests or cancels remote video for one window. Empty accounts and the local user's account
     * are skipped, so the local window is never requested or cancelled here. With render true, it
     * requests a frame unless the window's frame is already active. Otherwise it marks the
     * window's member as not rendering, then cancels the frame.
     */
    private void onHandleFrame(TeleSurfaceFrameLayout frameLayout, boolean render, String who) {
        LDLogger.d(TAG, "onHandleFrame render " + render + " , who " + who);
        if (BackwardSupportUtil.isNullOrNil(who) || who.equals(AppMgr.getUserId())) {
            return ;
        }
        if (frameLayout == null) {
            LDLogger.e(TAG, "onHandleFrame fail frame nil");
            return ;
        }
        frameLayout.invalidateFrame();
        if (render) {
            if (frameLayout.isFrameActivate()) {
                LDLogger.e(TAG, "onHandleFrame fail frame isRender " + frameLayout.isRender() + " , or isFrameActivate" + frameLayout.isFrameActivate());
                return ;
            }
            frameLayout.requestFrame();
        } else {
            if (frameLayout.getEmployee() != null) {
                frameLayout.getEmployee().setRender(false);
            }
            frameLayout.invalidateFrame();
            frameLayout.cancelFrame();
        }
    }

    /**
     * Delivers a remote frame to the first member matching both account and device type, so one
     * account on two devices maps to separate cells. If no window is found at that position, the
     * frame is dropped.
     */
    public void onRemoteVideoFrameEvent(String mUserName, ECDeviceType deviceType, byte[] buffer, int imgWidth, int imgHeight, int stride) {
        for (int i = 0; i < getData().size(); i++) {
            NetMeetingMember mb = getData().get(i);
            if (mb != null && mb.getAccount().equals(mUserName) && mb.getDeviceType() == deviceType) {
                TeleSurfaceFrameLayout surfaceFrame = (TeleSurfaceFrameLayout) getViewByPosition(getRecyclerView(), i, R.id.conf_runnning_member_win);
                if (surfaceFrame != null) {
                    surfaceFrame.renderFrame(buffer, imgWidth, imgHeight , stride);
                }
                break;
            }
        }
    }

    /**
     * Matches with NetMeetingMember.equals, handles only the first match, and forwards the mute
     * and max flags plus the account to that member's window.
     */
    public void obtainVideoFrameChange(boolean mute, boolean max, NetMeetingMember who) {
        for (int i = 0; i < getData().size(); i++) {
            NetMeetingMember mb = getData().get(i);
            if (mb.equals(who)) {
                TeleSurfaceFrameLayout surfaceFrame = (TeleSurfaceFrameLayout) getViewByPosition(getRecyclerView(), i, R.id.conf_runnning_member_win);
                if (surfaceFrame != null) {
                    surfaceFrame.obtainVideoFrameChange(mute, max, who.getAccount());
                }
                break;
            }
        }
    }

    /**
     * Reinitialises the matching window, sets its member's render flag to the mute value, then
     * invalidates the window so it redraws.
     */
    public void onRemoteSourceChanged(boolean mute, NetMeetingMember who) {
        for (int i = 0; i < getData().size(); i++) {
            NetMeetingMember mb = getData().get(i);
            if (mb.equals(who)) {
                TeleSurfaceFrameLayout surfaceFrame = (TeleSurfaceFrameLayout) getViewByPosition(getRecyclerView(), i, R.id.conf_runnning_member_win);
                if (surfaceFrame != null) {
                    surfaceFrame.init();
                    NetMeetingMember mb1 = surfaceFrame.getEmployee();
                    if (mb1 != null) {
                        mb1.setRender(mute);
                    }
                    surfaceFrame.invalidateFrame();
                }
                break;
            }
        }
    }

    public void setItemTouchListener(RecyclerTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conf_running_member, parent, false);
        // Each cell is half the RecyclerView's width and height, e.g. a 1080x1600 list gives
        // 540x800 cells; before layout, both sizes are 0.
        view.getLayoutParams().height = getRecyclerView().getHeight() / 2;
        view.getLayoutParams().width = getRecyclerView().getWidth() / 2;
        return new BaseViewHolder(view);
    }
}
