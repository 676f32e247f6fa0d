/*
 * Static helpers for the multi-party conference plugin. They build invite text and send it through
 * a share popup, fetch and cache app settings and write their dial-in numbers into the phone's
 * contacts, hand names and avatars to the bind-view listener held by ConfMeetingMgr, and map
 * member states, durations and device types to labels or codes. Cached settings are read from
 * shared preferences keyed by the plugin user's app key, decoded through SerializableUtil, and
 * also feed the dial-in line of the invite text. One static CountDownTimer is shared, so starting
 * a countdown replaces any running one. Topic lists round-trip through createTopic and parseTopic
 * in a {"topics":[{"topic":...}]} JSON shape.
 */
package com.yuntongxun.plugin.fullconf.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.fullconf.bean.AppInfoSetting;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.bean.ConferenceSetting;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.AVATAR_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.DURATION_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnActionResultCallBack;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConfSettingListener;
import com.yuntongxun.plugin.fullconf.view.ui.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多方会议帮助
 * 
 */
public class ConferenceHelper {

	private final static String TAG = ConferenceHelper.class.getSimpleName();


	/**
	 * Returns at once when overlay drawing is already allowed. Otherwise it shows a prompt whose
	 * confirm button opens the system overlay-permission settings through ConfSettingsCompat;
	 * cancel only closes the dialog.
	 */
	public static void checkFlowingWin(final Context mCtx) {
		if (ConfSettingsCompat.canDrawOverlays(mCtx)) {
			return;
		}
		RXAlertDialog.Builder builder = new RXAlertDialog.Builder(mCtx);
		RXAlertDialog alertDialog = builder.setMessage("请打开悬浮窗权限").setTitle("提示").
				setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfSettingsCompat.manageDrawOverlays(mCtx);
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 获取用户昵称
	 * @param mCtx
	 * @param userId
	 * @param account
	 * @return
	 */
	public static String getNickName(Context mCtx, String userId, String account, MEMBER_TYPE memberType) {
		// The bind-view listener registered on ConfMeetingMgr gets the first chance to supply the
		// name. Without one, the "名字"+account fallback below is always used.
		if (ConfMeetingMgr.getManager().onConferBindViewListener != null) {
			String name = ConfMeetingMgr.getManager()
					.onConferBindViewListener.onBindNickName(mCtx,
					userId, account, memberType);
			// justView stays true when userId is empty or is one of the marker values
			// "just_remark" and "just_name", and then the listener's result is returned even if it
			// is empty or null. For any other userId an empty name falls through to the default,
			// e.g. userId "u1" with an empty name and account "1001" yields "名字1001".
			boolean justView = true;
			if (!TextUtil.isEmpty(userId)) {
				if (!userId.equals("just_remark") && !userId.equals("just_name")) {
					justView = false;
				}
			}
			if (!TextUtil.isEmpty(name) || justView) {
				return name;
			}
		}

		return "名字" + account;
	}
	/**
	 * Builds the invitation as four lines: conference name, start time, meeting number, and the
	 * dial-in numbers from the locally cached settings. With no cached setting or no numbers, the
	 * last line is the label alone.
	 */
	private static String formatInviteDescription(String meetingNo, String confName, String startTime) {
		StringBuilder sb = new StringBuilder();
		ConferenceSetting setting = getLocalConfSetting();
		List<String> phones = setting != null ? setting.getTelNums() : null;

		sb.append("邀请你参加会议:");
		sb.append(confName);
		sb.append("\n");
		sb.append("开始时间:");
		sb.append(startTime);
		sb.append("\n");
		sb.append("会议号:");
		sb.append(meetingNo);
		sb.append("\n");
		sb.append("呼入号:");
		if(phones!= null && phones.size()> 0){
			for(int i = 0; i < phones.size(); i++){
				// Only the last number gets no trailing comma, so numbers ["a","b"] give "a,b" and
				// the line never ends with a separator.
				sb.append(i == phones.size()-1? phones.get(i):phones.get(i)+",");
			}
		}
		return sb.toString();
	}

	/**
	 * Opens the SMS composer with the text prefilled through the "sms_body" extra; whichever app
	 * handles that MIME type receives it.
	 */
	private static void sendEMS(Activity mActivity, String description){
		Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW);
		mIntent.putExtra("sms_body", description);
		mIntent.setType("vnd.android-dir/mms-sms");
		mActivity.startActivity(mIntent);
	}

	/**
	 * ACTION_SENDTO with a mailto URI limits the choice to email apps; the subject and body arrive
	 * as extras, and the recipient comes from the URI.
	 */
	private static void sendEmail(Activity mActivity, String emailSubject, String emailText){
		Intent data = new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:example@gmail.com"));
        data.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        data.putExtra(Intent.EXTRA_TEXT, emailText);
        mActivity.startActivity(data);
	}



	/**
	 * 获取应用设置，成功后将呼入号写入通讯录
	 */
	public static void setAppInfo(final Context ctx, final OnConfSettingListener listener) {
		// A null context is logged and the call ends without notifying the listener.
		if (ctx == null) {
			LogUtil.e(TAG, "setAppInfo ctx is null");
			return;
		}
		// Always queries the server; unlike getPluginInfoSetting there is no check of the local
		// cache.
		ConferenceService.conferenceGetAppSetting(null, new OnConfSettingListener() {
			@Override
			public void onConfSetting(int code, ConferenceSetting setting) {
				// Contacts are written only on code 200 and only when ConfMeetingMgr already holds
				// a setting. That held setting supplies the contact's name and website, while the
				// numbers come from the freshly fetched setting. The caller's listener is notified
				// afterward for every result code.
				if (code == 200 && ConfMeetingMgr.getManager().setting != null) {
					addContact(ctx, setting.getTelNums(), ConfMeetingMgr.getManager().setting);
				}
				if (null != listener) {
					listener.onConfSetting(code, setting);
				}
				LogUtil.d(TAG, "ConfMeetingMgr getConfSetting " + code);
			}
		});
	}

	/**
	 * 获取应用设置，有本地缓存且不强制刷新时直接返回缓存
	 */
	public static void getPluginInfoSetting(Context ctx, final OnConfSettingListener listener, boolean force) {
		// The cached setting is handed back synchronously with code 200 unless force is set. With
		// force, or with no cache, the server is queried and the listener gets whatever code it
		// returns.
		ConferenceSetting setting = getLocalConfSetting();
		if (setting != null && !force) {
			if (null != listener) {
				listener.onConfSetting(200, setting);
			}
			return;
		}
		// On this path a null context ends the call without ever notifying the listener.
		if (ctx == null) {
			LogUtil.e(TAG, "setAppInfo ctx is null");
			return;
		}
		ConferenceService.conferenceGetAppSetting(
				null,
				new OnConfSettingListener() {
					@Override
					public void onConfSetting(int code, ConferenceSetting setting) {
						if (null != listener) {
							listener.onConfSetting(code, setting);
						}
						LogUtil.d(TAG, "ConfMeetingMgr getConfSetting " + code);
					}
		});
	}

	/**
	 * 获取本地保存的设置信息
	 *
	 * @return
	 */
	public static ConferenceSetting getLocalConfSetting() {
		// The serialized setting is stored under the plugin user's app key. A missing or empty
		// entry means nothing is cached and null is returned; str2Obj also yields null when the
		// stored text cannot be deserialized.
		String settingCoding = AppMgr.getSharePreference().getString(AppMgr.getPluginUser().getAppKey(), "");
		if (TextUtil.isEmpty(settingCoding)) {
			return null;
		}
		return (ConferenceSetting) SerializableUtil.str2Obj(settingCoding);
	}

	public static void addContact(Context ctx, List<String> phones, AppInfoSetting appInfoSetting) {
		// Locking on the class makes one call's lookup-then-write sequence finish before another
		// call's begins.
		synchronized (ConferenceHelper.class) {
			LogUtil.e(TAG, "addcontect " + appInfoSetting.getName() + appInfoSetting.getWebSite());
			if (ctx == null || phones == null || phones.size() == 0) {
				return;
			}
			// Without the contacts permission the method requests it with request code 23 and
			// returns without writing. The contact is only written on a later call made after the
			// permission is granted.
			if (!EasyPermissionsEx.hasPermissions(ctx, Manifest.permission.READ_CONTACTS)) {
				EasyPermissionsEx.requestPermissions(ctx,
						ctx.getString(R.string.rationaleReadContacts), 23,
						Manifest.permission.READ_CONTACTS);
				return;
			}

			ConfContactHelper contactManager = new ConfContactHelper(ctx);
			// 先查这个AppInfo在通讯录里有没有，没有就新增，有则更新或重建
			String contactID = contactManager.getContactID(appInfoSetting.getName());
			// "0" is the ID the lookup yields when no contact with this name exists, so a new
			// contact holding all the numbers is created.
			if (contactID.equals("0")) {
				// 在个人联系人没有，可以早加入新的
				contactManager.addContact(phones, appInfoSetting);
			} else {
				// A single number is updated in place. With several, the existing contact is
				// removed and recreated so its numbers match phones exactly.
				if (phones.size() == 1) {
					contactManager.updateContact(appInfoSetting, phones.get(0));
				} else {
					contactManager.deleteContact(appInfoSetting);
					contactManager.addContact(phones, appInfoSetting);
				}
			}
		}
	}

	/**
	 * Scans every contact for one whose display name equals phone, then reads that contact's phone
	 * rows by contact ID. The first number found is shown in a toast and logged, and the scan
	 * stops; a matching contact with no phone rows is skipped and scanning continues.
	 */
	public static void number(Context ctx, String phone) {
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
		while (cursor.moveToNext()){
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// 获取联系人名称
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			if (phone.equals(name)) {
				Cursor numlCursor = ctx.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
						null, null);
				if (numlCursor.moveToNext()) {
					// 获取联系人号码
					String number = numlCursor.getString(numlCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					Toast.makeText(ctx, number + "TeachCourse——blog。。。", Toast.LENGTH_SHORT).show();
					LogUtil.d(TAG, "tel number：" + number);
					numlCursor.close();
					break;
				}
				numlCursor.close();
			}

		}
		cursor.close();
	}


	/**
	 * 通知所有参会人员；会议通知
	 */
	public static void notifyMeetingMember(final Activity ctx, View v, final String meetingNo, final String confName, final String startTime){

		// Shows the share popup centred over v, and each choice rebuilds the same invite text. The
		// WeChat choice does nothing unless a share listener is registered on ConfMeetingMgr,
		// while SMS and email go through the system composers.
		new SharePopupWindow(ctx, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.wechat_view) {// 微信通知
					// 需要调用 微信通知接口
					if (ConfMeetingMgr.getManager().onWXShareClickListener != null) {
						ConfMeetingMgr.getManager().onWXShareClickListener.onWXShareClick(ctx, formatInviteDescription(meetingNo, confName, startTime));
					}

				} else if (id == R.id.sms_view) {// 短信通知
					sendEMS(ctx, formatInviteDescription(meetingNo, confName, startTime));

				} else if (id == R.id.mail_view) {// 邮箱通知
					sendEmail(ctx, "您收到一封会议邀请函", formatInviteDescription(meetingNo, confName, startTime));
				}
			}
		}).showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * Avatar loading is fully delegated; with no bind-view listener the ImageView is left
	 * untouched.
	 */
	public static void getAvatar(Context mCtx, ImageView bean_id_img, AVATAR_TYPE type, String userId, MEMBER_TYPE memberType) {
		if (ConfMeetingMgr.getManager().onConferBindViewListener != null) {
			ConfMeetingMgr.getManager().onConferBindViewListener
					.onBindAvatar(mCtx,bean_id_img, type, userId, memberType);
		}
	}

	/**
	 * Click handling is likewise delegated, and with no listener the click is ignored.
	 */
	public static void getAvatarClickListener(Context mCtx, String userId, MEMBER_TYPE memberType) {
		if (ConfMeetingMgr.getManager().onConferBindViewListener != null) {
			ConfMeetingMgr.getManager().onConferBindViewListener.OnAvatarClickListener(mCtx, userId, memberType);
		}
	}

	/**
	 * An object counts only if it is a ConfMember or NetMeetingMember with a non-empty account.
	 * Any other type, including null, gives false.
	 */
	public static boolean isAppNum(Object member) {
		if (member instanceof ConfMember) {
			return !TextUtil.isEmpty(((ConfMember)member).getAccount());
		}else if (member instanceof NetMeetingMember) {
			return !TextUtil.isEmpty(((NetMeetingMember)member).getAccount());
		}
		return false;
	}

	/**
	 * Substring test: a session ID containing "vistor" anywhere matches, and an empty or null ID
	 * gives false.
	 */
	public static boolean isVistor(String sessionId) {
		if (TextUtil.isEmpty(sessionId)) return false;
		return sessionId.contains("vistor");
	}


	public static void handlerMemberType(NetMeetingMember bean, TextView type_name) {
		// Each listed state shows its label. KICK_OUT and any unlisted state hide the view, so a
		// reused view never keeps a stale status text visible.
		switch (bean.type) {
			case INVITE:
				type_name.setText("接通中");
				type_name.setVisibility(View.VISIBLE);
				break;
			case EXIT:
				type_name.setText("已挂断");
				type_name.setVisibility(View.VISIBLE);
				break;
			case REJECT_INVITE:
				type_name.setText("已拒绝");
				type_name.setVisibility(View.VISIBLE);
				break;
			case KICK_OUT:
				type_name.setVisibility(View.GONE);
				break;
			case MISS_CALLS:
				type_name.setText("未接听");
				type_name.setVisibility(View.VISIBLE);
				break;
			case ERROR_NUM:
				type_name.setText("空号");
				type_name.setVisibility(View.VISIBLE);
				break;
			case UNABLE_CONNECT:
				type_name.setText("未接通");
				type_name.setVisibility(View.VISIBLE);
				break;
			case BUSY:
				type_name.setText("通话中");
				type_name.setVisibility(View.VISIBLE);
				break;
			case POWER_OFF:
				type_name.setText("已关机");
				type_name.setVisibility(View.VISIBLE);
				break;
			case HALT:
				type_name.setText("已停机");
				type_name.setVisibility(View.VISIBLE);
				break;
			default:
				type_name.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Shared by start and cancel, so at most one countdown is held at a time.
	 */
	private static CountDownTimer timer;

	/**
	 * Maps each choice to its length in minutes, e.g. ONE_AND_HALF_HOURS gives 90. Any other
	 * value, including null, gives -1.
	 */
	public static int handlerDuration(DURATION_TYPE type) {
		if (type == DURATION_TYPE.HALF_AN_HOUR) {
			return 30;
		}else if (type == DURATION_TYPE.AN_HOUR) {
			return 60;
		}else if (type == DURATION_TYPE.ONE_AND_HALF_HOURS) {
			return 90;
		}else if (type == DURATION_TYPE.TWO_HOURS) {
			return 120;
		}

		return -1;
	}

	public static void cancelCountDownTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static void startCountDownTime(long time, final OnActionResultCallBack callBack) {
		// Cancelling first makes the new countdown replace, rather than run alongside, an earlier
		// one.
		cancelCountDownTime();

		// time is in seconds: time 5 becomes 5000 ms with a tick every 1000 ms, after which
		// onFinish calls the callback once with 200. The finished timer stays referenced until
		// cancelCountDownTime clears it.
		timer = new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long l) {
				LogUtil.d(TAG, "onTick  " + l / 1000);
			}

			@Override
			public void onFinish() {
				callBack.onActionResult(200);
				LogUtil.d(TAG, "onFinish -- 倒计时结束");
			}
		};
		timer.start();
	}

	/**
	 * Null input returns null. Otherwise null or empty strings are skipped, so ["a",""] gives
	 * {"topics":[{"topic":"a"}]} and an empty list gives {"topics":[]}.
	 */
	public static JSONObject createTopic(List<String> topics) {
		JSONObject obj = null;
		if (topics != null) {
			try {
				JSONArray arry = new JSONArray();
				for(String topic : topics) {
					if (TextUtils.isEmpty(topic)) {
						continue;
					}
					JSONObject child = new JSONObject();
					child.put("topic", topic);
					arry.put(child);
				}

				obj = new JSONObject();
				obj.put("topics", arry);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return obj;
	}

	/**
	 * Empty or null input returns null, but any other input returns a list. Entries without a
	 * "topic" key are skipped, and on a JSON error the topics read so far are kept, so unparseable
	 * text gives an empty list.
	 */
	public static List<String> parseTopic(String topicsJson) {
		if (TextUtil.isEmpty(topicsJson)) {
			return null;
		}
		JSONObject jObject = null;
		List<String> topics = new ArrayList<>();
		try {
			jObject = new JSONObject(topicsJson);
			if (jObject.has("topics")) {
				JSONArray array = jObject.getJSONArray("topics");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					if (obj.has("topic")) {
						String topic = obj.getString("topic");
						topics.add(topic);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topics;
	}

	/**
	 * This and the four getters below each read one boolean preference under its
	 * ECPreferenceSettings ID, falling back to that entry's declared default when it is unset.
	 */
	public static boolean getSelfCloseVoice() {
		return ECPreferences.getSharedPreferences().getBoolean(
				ECPreferenceSettings.SETTINGS_CONF_SELF_VOICE.getId(),
				(Boolean) ECPreferenceSettings.SETTINGS_CONF_SELF_VOICE.getDefaultValue());
	}

	public static boolean getSelfCloseVideo() {
		return ECPreferences.getSharedPreferences().getBoolean(
				ECPreferenceSettings.SETTINGS_CONF_SELF_VIDEO.getId(),
				(Boolean) ECPreferenceSettings.SETTINGS_CONF_SELF_VIDEO.getDefaultValue());
	}

	public static boolean getOtherCloseVoice() {
		return ECPreferences.getSharedPreferences().getBoolean(
				ECPreferenceSettings.SETTINGS_CONF_OTHER_VOICE.getId(),
				(Boolean) ECPreferenceSettings.SETTINGS_CONF_OTHER_VOICE.getDefaultValue());
	}

	public static boolean getOtherCloseVideo() {
		return ECPreferences.getSharedPreferences().getBoolean(
				ECPreferenceSettings.SETTINGS_CONF_OTHER_VIDEO.getId(),
				(Boolean) ECPreferenceSettings.SETTINGS_CONF_OTHER_VIDEO.getDefaultValue());
	}

	public static boolean getConfNotify() {
		return ECPreferences.getSharedPreferences().getBoolean(
				ECPreferenceSettings.SETTINGS_CONF_NOTIFY.getId(),
				(Boolean) ECPreferenceSettings.SETTINGS_CONF_NOTIFY.getDefaultValue());
	}

	/**
	 * 去掉时间字符串中最后一个冒号及其后面的部分
	 *
	 * @param time
	 * @return
	 */
	public static String dealTime(String time) {
		// Null or empty input is returned unchanged.
		if (TextUtils.isEmpty(time)) {
			return time;
		}
		if (time.contains(":")) {
			// Cuts at the last colon, so "10:30:00" becomes "10:30" and "10:30" becomes "10". A
			// colon only at index 0 leaves the string as it is.
			int position = time.lastIndexOf(":");
			if (position > 0) {
				time = time.substring(0, position);
			}
		}
		return time;
	}

	public static int getDeviceTypeNum(ECDeviceType deviceType) {
		if (deviceType == null) {
			return -1;
		}

		// Null gives -1. Codes are grouped in tens: UN_KNOW 0, phones 1–2, tablets 10–11, PC, web
		// and Mac 20–22, landline and TV 30–31. Any enum value not listed stays -1.
		int num = -1;
		switch(deviceType) {
			case UN_KNOW:
				num = 0;
				break;
			case ANDROID_PHONE:
				num = 1;
				break;
			case IPHONE:
				num = 2;
				break;

			case IPAD:
				num = 10;
				break;
			case ANDROID_PAD:
				num = 11;
				break;

			case PC:
				num = 20;
				break;
			case WEB:
				num = 21;
				break;
			case MAC:
				num = 22;
				break;

			case ANDROID_LANDLINE:
				num = 30;
				break;
			case ANDROID_TV:
				num = 31;
				break;
		}

		return num;
	}

	public static ECDeviceType getDeviceType(int deviceType) {
		// Inverse of getDeviceTypeNum for the listed codes, except that 0 gives null rather than
		// UN_KNOW; any other number also gives null.
		ECDeviceType type = null;
		switch(deviceType) {
			case 1:
				type = ECDeviceType.ANDROID_PHONE;
				break;
			case 2:
				type = ECDeviceType.IPHONE;
				break;

			case 10:
				type = ECDeviceType.IPAD;
				break;
			case 11:
				type = ECDeviceType.ANDROID_PAD;
				break;

			case 20:
				type = ECDeviceType.PC;
				break;
			case 21:
				type = ECDeviceType.WEB;
				break;
			case 22:
				type = ECDeviceType.MAC;
				break;

			case 30:
				type = ECDeviceType.ANDROID_LANDLINE;
				break;
			case 31:
				type = ECDeviceType.ANDROID_TV;
				break;
		}
		return type;
	}

	public static String getDeviceTypeName(ECDeviceType deviceType) {
		// Null gives an empty string with no parentheses. Non-null values are wrapped, so PC gives
		// "(PC)", while UN_KNOW or an unlisted type gives "()".
		if (deviceType == null) {
			return "";
		}
		String name = "";
		switch(deviceType) {
			case ANDROID_PHONE:
				name = "Android";
				break;
			case IPHONE:
				name = "IPhone";
				break;

			case IPAD:
				name = "Ipad";
				break;
			case ANDROID_PAD:
				name = "Android_Pad";
				break;

			case PC:
				name = "PC";
				break;
			case WEB:
				name = "Web";
				break;
			case MAC:
				name = "Mac";
				break;

			case ANDROID_LANDLINE:
				name = "Android_Landline";
				break;
			case ANDROID_TV:
				name = "Android_TV";
				break;
		}
		return "(" + name + ")";
	}

	public static int getJoinState(boolean closeVideo, boolean closeVoice) {
		// Starts at 128 with both closed; open video adds 64 and open voice adds 4. Both open
		// gives 128+64+4 = 196, video only gives 192, and voice only gives 132.
		int defaultState = 128;
		if (!closeVideo && !closeVoice) {
			defaultState = 196;
		}else if (!closeVideo) {
			defaultState = 192;
		}else if (!closeVoice) {
			defaultState = 132;
		}

		return defaultState;
	}

}
