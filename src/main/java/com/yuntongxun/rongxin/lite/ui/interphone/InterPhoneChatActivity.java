/*
 * Runs a talkback room screen on top of InterPhoneBaseActivity. onCreate wires the member list,
 * the talk button and the exit button, then asks InterPhoneHelper to start a room for the picked
 * members or to join a room by number. The room id arrives later in onInterPhoneStart, which
 * stores mMeetingNo and queries the members. onInterPhoneMembers refills the list, and
 * dispatchNotification queries again for notifications about this room. Holding the talk button
 * publishes voice and releasing it cancels, but only once mMeetingNo is known.
 */
package com.yuntongxun.rongxin.lite.ui.interphone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.rongxin.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A talkback room: opened with picked members it starts a room for them, opened with a room
 * number it joins that room. It lists who is in the room, and sends the user's voice while the
 * talk button is held.
 */
public class InterPhoneChatActivity extends InterPhoneBaseActivity {

    /**
     * Intent extra keys: a non-empty member array starts a new room, otherwise the room number is
     * joined.
     */
    public static final String EXTRA_MEETING_NO = "com.ccp.phone.meeting_no";
    public static final String EXTRA_MEMBERS = "com.yuntongxun.Meeting.meetingMembers";

    /**
     * Null until onInterPhoneStart. Until then the talk button and notifications are ignored.
     */
    private String mMeetingNo;
    private TextView mRoomView;
    private ArrayAdapter<String> mMembersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_intercom_title);
        mRoomView = (TextView) findViewById(R.id.interphone_room_no);
        // Backed by a mutable list, because onInterPhoneMembers clears and adds to it.
        mMembersAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.interphone_members)).setAdapter(mMembersAdapter);
        findViewById(R.id.interphone_talk).setOnTouchListener(mTalkListener);
        findViewById(R.id.interphone_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current room number, which is still null if onInterPhoneStart has not
                // run.
                InterPhoneHelper.exitInterPhone(mMeetingNo);
                finish();
            }
        });
        // The answer comes later, once the base has registered this screen in onResume.
        String[] members = getIntent().getStringArrayExtra(EXTRA_MEMBERS);
        // An empty member array takes the join path, the same as a missing one.
        if (members != null && members.length > 0) {
            InterPhoneHelper.startInterPhone(members);
        } else {
            InterPhoneHelper.joinInterPhone(getIntent().getStringExtra(EXTRA_MEETING_NO));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_interphone_chat;
    }

    @Override
    public void onInterPhoneStart(String conferenceId) {
        mMeetingNo = conferenceId;
        mRoomView.setText(getString(R.string.ytx_intercom_room_no, conferenceId));
        InterPhoneHelper.clearNotification();
        InterPhoneHelper.queryInterPhoneMember(conferenceId);
    }

    @Override
    public void onInterPhoneMembers(List<ECConferenceMemberInfo> members) {
        // Rebuilds the whole list from the query result each time.
        mMembersAdapter.clear();
        for (ECConferenceMemberInfo member : members) {
            String name = member.getUserName();
            // An empty user name with a known member shows its account id. Otherwise the user name
            // is shown as it is.
            mMembersAdapter.add(TextUtil.isEmpty(name) && member.getMember() != null ? member.getMember().getAccountId() : name);
        }
    }

    /** Members coming and going in this room refresh the list. */
    @Override
    public boolean dispatchNotification(ECConferenceNotification notification) {
        // Only notifications for this room trigger a refresh, and only after the room number is
        // known.
        if (notification != null && mMeetingNo != null && mMeetingNo.equals(notification.conferenceId)) {
            InterPhoneHelper.queryInterPhoneMember(mMeetingNo);
        }
        return true;
    }

    private final View.OnTouchListener mTalkListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ECConferenceManager manager = ECDevice.getECConferenceManager();
            // Returning false leaves the touch unconsumed while there is no manager or no room
            // yet.
            if (manager == null || mMeetingNo == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
                manager.publishVoiceInConference(mMeetingNo, 0, new ECConferenceManager.OnPublishVoiceInConferenceListener() {
                    @Override
                    public void onPublishVoiceInConference(ECError error) {
                        // Any code other than 200 is passed to onInterPhoneError.
                        if (error.errorCode != 200) {
                            onInterPhoneError(error);
                        }
                    }
                });
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // ACTION_CANCEL is handled like a release, so voice also stops when the gesture is
                // taken away from the button.
                v.setPressed(false);
                manager.cancelVoiceInConference(mMeetingNo, 0, new ECConferenceManager.OnCancelPublishVoiceInConferenceListener() {
                    @Override
                    public void onCancelPublishVoiceInConference(ECError error) {
                    }
                });
            }
            // Consuming the down event is what lets this listener receive the later up or cancel
            // for the same gesture.
            return true;
        }
    };
}
