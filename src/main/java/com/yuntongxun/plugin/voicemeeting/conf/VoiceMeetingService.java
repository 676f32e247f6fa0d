/*
 * Holds the state of the one current voice meeting in a static singleton and opens the meeting
 * screen. An outgoing meeting goes through startVoiceMeeting, which stores the ext data and
 * callback, rebuilds the member list with the local user first and checks its size against the
 * configured maximum. An incoming meeting goes through setInComingVoiceMeeting, which reads the
 * call id, meeting number, caller and ext data from the intent. Other code reads the static
 * getters, and markMeetingDel reports the end and resets the fields.
 */
package com.yuntongxun.plugin.voicemeeting.conf;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.voicemeeting.R;
import com.yuntongxun.plugin.voicemeeting.Voice;
import com.yuntongxun.plugin.voicemeeting.VoiceMeetingActivity;
import com.yuntongxun.plugin.voicemeeting.VoiceMeetingMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VoiceMeetingService {
	private static final String TAG = ".VoiceMeetingService";

	/**
	 * 是否从配置读取会议参数
	 */
	public final static boolean IS_READ_FROM_CONFIG = true;

	public final static boolean OPEN_ALL_USER_MUTE = false;

	/**
	 * Created eagerly when the class loads, and getInstance recreates it only if it has become
	 * null.
	 */
	private static VoiceMeetingService ourInstance = new VoiceMeetingService();
	/**
	 * 当前会议开启者
	 */
	private String mCaller;
	/**
	 * 当前会议ID
	 */
	private String mMeetingNo;
	/**
	 * 扩展数据
	 */
	private String extData;
	/**
	 * 会议长呼CallId
	 */
	private String mCallId;
	/**
	 * 会议开始时间(毫秒)，-1 表示未开始
	 */
	private long mDuration = -1;
	/**
	 * 会议状态信息回调
	 */
	private IVoiceMeetingCallBack iVoiceMeetingCallBack;
	/**
	 * 会中成员
	 */
	private List<VoiceMeetingMember> mMembers = null;

	private VoiceMeetingService() {
	}

	public static VoiceMeetingService getInstance() {
		if (ourInstance == null) {
			ourInstance = new VoiceMeetingService();
		}

		return ourInstance;
	}

	public static void setDuration(long duration) {
		if (ourInstance == null) {
			return;
		}

		ourInstance.mDuration = duration;
	}

	public static void setMeetingNo(String meetingNo) {
		if (ourInstance == null) {
			return;
		}

		ourInstance.mMeetingNo = meetingNo;
	}

	public static List<VoiceMeetingMember> getMembers() {
		if (ourInstance == null) {
			return null;
		}

		if (ourInstance.mMembers == null) {
			ourInstance.mMembers = new ArrayList<>();
		}

		return ourInstance.mMembers;
	}

	public static String getExtData() {
		if (ourInstance == null) {
			return null;
		}
		return ourInstance.extData;
	}

	/**
	 * A non-empty call id marks an incoming meeting. Only setInComingVoiceMeeting sets it, and
	 * markMeetingDel clears it.
	 */
	public static boolean isIncoming() {
		return ourInstance != null && !BackwardSupportUtil.isNullOrNil(ourInstance.mCallId);
	}

	/**
	 * 正在进行中的会议
	 *
	 * @return
	 */
	public static String getMeetingNo() {
		if (ourInstance == null) {
			return null;
		}
		return ourInstance.mMeetingNo;
	}

	/**
	 * A meeting counts as running only when both a meeting number and a start time are set. A
	 * number with no setDuration call yet does not count.
	 */
	public static boolean inMeeting() {
		return ourInstance != null
				&& !BackwardSupportUtil.isNullOrNil(ourInstance.mMeetingNo)
				&& ourInstance.mDuration != -1;
	}

	/**
	 * Busy while a meeting runs, or while an incoming call id is held, even before that meeting
	 * has started.
	 */
	public static boolean isBusy() {
		if (!inMeeting()) {
			if (ourInstance == null || BackwardSupportUtil.isNullOrNil(ourInstance.mCallId)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取当前会议从开始到现在的时长
	 *
	 * @return
	 */
	public static long getDuration() {
		// mDuration holds the start timestamp, so the result is elapsed whole seconds: a meeting
		// started 90,500 ms ago gives 90. Returns 0 when no start time is set.
		return ourInstance == null || ourInstance.mDuration == -1 ? 0 : ((System.currentTimeMillis() - ourInstance.mDuration) / 1000);
	}

	/**
	 * 从 voice_meeting 配置中读取会议最大人数
	 */
	public static int getMaxNum() {
		if (ourInstance == null) {
			return 0;
		}

		// A maxNum of 0 means the value has not been read yet. A successful read is cached, but a
		// config without a maxnum tag leaves 0, so the file is parsed again on every call.
		if (ourInstance.maxNum == 0) {
			XmlResourceParser parser = null;
			try {
				parser = RongXinApplicationContext.getContext().getResources().getXml(R.xml.voice_meeting);
				int event = parser.getEventType();// 触发第一个事件
				while (event != XmlPullParser.END_DOCUMENT) {

					String nodeName = parser.getName();
					// Every event in the document is scanned, so if there are several maxnum tags
					// the last one wins.
					if (event == XmlPullParser.START_TAG && "maxnum".equals(nodeName)) {

						ourInstance.maxNum = Integer.parseInt(parser.nextText());
					}
					event = parser.next();// 获取到文档中得下一个事件(节点那）
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (parser != null) {
					parser.close();
				}
			}
		}
		LogUtil.d(TAG, " max number is " + ourInstance.maxNum);
		return ourInstance.maxNum;
	}

	private int maxNum = 0;

	/**
	 * With a callback, a non-null name from getVoiceName is written to the label and the member,
	 * and the callback binds only the avatar. A null name lets the callback fill the label itself,
	 * and the member's name is then copied back from that label. Without a callback nothing
	 * changes.
	 */
	public static void setNickName(Context context, VoiceMeetingMember member, ImageView headImg, TextView nickName) {
		String name;
		VoiceMeetingService.getInstance();
		IVoiceMeetingCallBack callBack = VoiceMeetingService.getVoiceMeetingCallBack();
		if (callBack != null) {
			name = callBack.getVoiceName(context, VoiceMeetingService.getExtData(), member.getNumber());
			if (name == null) {
				callBack.onVoiceMeetingBindView(context, member.getNumber(), headImg, nickName, VoiceMeetingService.getExtData());
				member.setName(nickName.getText().toString());
			} else {
				callBack.onVoiceMeetingBindView(context, member.getNumber(), headImg, null, VoiceMeetingService.getExtData());
				nickName.setText(name);
				member.setName(name);
			}
		}

	}

	/**
	 * 依据会中的信息设置参会人昵称，如果为空则通过IVoiceMeetingCallBack获取成员昵称
	 * 为Null则使用成员号码
	 *
	 * @param context
	 * @param number
	 * @return
	 */
	public static String getNickName(Context context, String number) {
		// Imp 获取昵称的顺序是，首先从成员信息中获取，如果不存在成员参数中则通过传入外部的回调函数来从外部获取
		String name = getMemberName(number);
		if (name == null) {
			VoiceMeetingService.getInstance();
			IVoiceMeetingCallBack callBack = VoiceMeetingService.getVoiceMeetingCallBack();
			if (callBack != null) {
				name = callBack.getVoiceName(context, VoiceMeetingService.getExtData(), number);
			}
		}

		// Names are looked up in order: member list, then callback, then the number itself. For
		// example, 1001 with no named member and no callback returns 1001.
		if (name == null) {
			return number;
		} else {
			return name;
		}
	}

	/**
	 * 依据number查找会中成员中的昵称(如果没有昵称则为null)
	 *
	 * @param number
	 * @return
	 */
	private static String getMemberName(String number) {
		String result = null;
		if (ourInstance == null) {
			return null;
		}
		if (ourInstance.mMembers == null || ourInstance.mMembers.size() == 0) {
			return result;
		}
		// The first member whose number matches decides the result, even when that member's name
		// is null.
		for (VoiceMeetingMember callMember : ourInstance.mMembers) {
			if (callMember.getNumber().equals(number)) {
				result = callMember.getName();
				break;
			}
		}
		return result;
	}

	/**
	 * 判断会议号是否在会议中
	 *
	 * @param no
	 * @return
	 */
	public boolean equalsNo(String no) {
		// Matching is loose in both directions. With meeting number 8001, both conf8001 and 01
		// count as this meeting; the second matches because 8001 ends with 01.
		if (!BackwardSupportUtil.isNullOrNil(mMeetingNo)) {
			if (no.startsWith(mMeetingNo) || mMeetingNo.endsWith(no) || no.contains(mMeetingNo)) {
				return true;
			}

		}
		return false;
	}

	public static void markMeetingDel() {
		if (ourInstance == null) {
			return;
		}

		// The end is reported only for an outgoing meeting that actually started. The report must
		// come before the fields are reset, because getDuration and inMeeting read mDuration and
		// mMeetingNo.
		if (getVoiceMeetingCallBack() != null && !isIncoming() && inMeeting()) {
			getVoiceMeetingCallBack().onVoiceMeetingEnd((int) getDuration(), ourInstance.mDuration, System.currentTimeMillis(), AppMgr.getUserId(), getExtData());
		}

		if (ourInstance.mMembers != null) {
			ourInstance.mMembers.clear();
		}

		// Clearing the call id, number and start time makes isIncoming, inMeeting and isBusy all
		// return false again.
		ourInstance.mCallId = null;
		ourInstance.mCaller = null;
		ourInstance.mDuration = -1;
		ourInstance.mMeetingNo = null;
		CallNotificationMgr.cancelNotification(RongXinApplicationContext.getContext());
	}

	private static boolean setMeetingMembers(List<Voice> members) {
		if (ourInstance == null) {
			return false;
		}

		if (members == null || members.size() == 0) {
			return false;
		}
		// The local user is inserted at index 0 of the list passed in, so the caller's list is
		// modified and the local user is always first in mMembers.
		Voice callMuteUnit = new Voice();
		callMuteUnit.setOutCall(false);
		callMuteUnit.setAccount(AppMgr.getUserId());
		members.add(0, callMuteUnit);

		if (ourInstance.mMembers == null) {
			ourInstance.mMembers = new ArrayList<>();
		} else {
			ourInstance.mMembers.clear();
		}
		// Members are de-duplicated by account and the first occurrence is kept: self S with input
		// A, B, A yields S, A, B. An input entry with the local account is skipped.
		for (int i = 0; i < members.size(); i++) {
			boolean add = false;
			Voice item = members.get(i);

			for (VoiceMeetingMember callMember : ourInstance.mMembers) {
				if (callMember.getNumber().equals(item.getAccount())) {
					add = true;
					break;
				}
			}

			if (!add) {
				VoiceMeetingMember member = new VoiceMeetingMember();
				member.setMemberStatus(VoiceMeetingMember.MemberStatus.NONE);
				member.setNumber(item.getAccount());
				member.setIsMobile(item.isOutCall());
				ourInstance.mMembers.add(member);
			}
		}

		// The count includes the local user. With maxnum 5, four distinct invited accounts pass
		// and five fail.
		return ourInstance.mMembers.size() <= getMaxNum();
	}

	/**
	 * 发起一个会议
	 *
	 * @param context
	 * @param members
	 * @param extParams
	 * @param callBack
	 */
	public static void startVoiceMeeting(final Context context, ArrayList<Voice> members, String extParams, IVoiceMeetingCallBack callBack) {
		if (ourInstance == null) {
			return;
		}

		// Ext data and callback are stored before the member check, so they stay set even when the
		// meeting is refused.
		ourInstance.extData = extParams;
		ourInstance.iVoiceMeetingCallBack = callBack;

		boolean res = setMeetingMembers(members);
		if (res) {
			// Started with the caller's context, so buildIntent adds no NEW_TASK flag.
			context.startActivity(buildIntent(true));
		} else {
			ToastUtil.showMessage(R.string.ld_conf_txt_voice_tip_meeting_error);
		}
	}


	public static void setInComingVoiceMeeting(Intent intent, IVoiceMeetingCallBack callBack) {
		if (ourInstance == null) {
			return;
		}
		ourInstance.iVoiceMeetingCallBack = callBack;
		ourInstance.mCallId = intent.getStringExtra("com.ccp.phone.callId");
		if (ourInstance.mMembers == null) {
			ourInstance.mMembers = new ArrayList<>();
		} else {
			ourInstance.mMembers.clear();
		}

		// Each remote entry is read by its prefix. confid sets the meeting number, dpname sets the
		// caller only when its value is non-empty, and sud carries JSON from which optMembers
		// takes the ext data.
		String dialRemote[] = intent.getStringArrayExtra("com.ccp.phone.remote");
		if (dialRemote != null && dialRemote.length > 0) {
			for (int index = 0; index < dialRemote.length; index++) {

				String item = dialRemote[index];
				if (item.startsWith("confid")) {
					String confid = BackwardSupportUtil.getLastWords(item, "=");
					ourInstance.mMeetingNo = confid;
				} else if (item.startsWith("dpname")) {
					String caller = BackwardSupportUtil.getLastWords(item, "=");
					if (!BackwardSupportUtil.isNullOrNil(caller)) {
						ourInstance.mCaller = caller;
					}
				} else if (item.startsWith("sud")) {
					optMembers(BackwardSupportUtil.getLastWords(item, "="), getCaller());
				}
			}
		}
		RongXinApplicationContext.getContext().startActivity(buildIntent(false));
	}


	private static Intent buildIntent(boolean start) {
		Intent inComingVoiceMeetingIntent = new Intent();
		inComingVoiceMeetingIntent.setClass(RongXinApplicationContext.getContext(),
				VoiceMeetingActivity.class);
		// Only the incoming path sets NEW_TASK, because it starts the activity from the
		// application context rather than from an activity.
		if (!start) {
			inComingVoiceMeetingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return inComingVoiceMeetingIntent;
	}

	/**
	 * 会议发起者
	 *
	 * @return
	 */
	public static String getCaller() {
		if (ourInstance == null) {
			return null;
		}
		return ourInstance.mCaller;
	}

	public static String getCallId() {
		if (ourInstance == null) {
			return null;
		}
		return ourInstance.mCallId;
	}

	public static int getCount() {
		if (ourInstance == null) {
			return 0;
		}
		return ourInstance.mMembers.size();
	}

	/**
	 * 从会议参数中解析扩展数据
	 */
	public static void optMembers(String array, String extData) {
		// Only the extdata key of the JSON is read. A malformed string is logged and leaves the
		// previous ext data in place.
		if (BackwardSupportUtil.isNullOrNil(array)) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(array);
			if (obj.has("extdata")) {
				ourInstance.extData = obj.getString("extdata");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String listToString(List<VoiceMeetingMember> member) {

		if (member == null || member.isEmpty()) {
			return null;
		}

		// The list only decides between null and a result; its entries are not written. The output
		// holds just the ext data, such as {"extdata":"abc"}, or {} when the ext data is null,
		// because put with a null value removes the key.
		JSONObject obj = new JSONObject();
		try {
			obj.put("extdata", getExtData());
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static IVoiceMeetingCallBack getVoiceMeetingCallBack() {
		if (ourInstance == null) {
			return null;
		}

		return ourInstance.iVoiceMeetingCallBack;
	}

}
