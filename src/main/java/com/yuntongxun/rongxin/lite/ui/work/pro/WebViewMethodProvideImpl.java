/*
 * Bridges JSON requests from a web page to the hosting conference web view activity. Each method
 * parses its JSON argument with optString or optBoolean, so a missing key yields an empty string
 * or false rather than an error. The method then either acts on the activity directly (quitting,
 * picking contacts, placing a net phone call, answering the page) or posts a Message to the static
 * title-bar Handler. That Handler carries a what code and an optional Bundle, and it must be
 * installed with setHandler before title, right-text, chat, close or back requests can reach the
 * title bar.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.dial.common.utils.NetPhoneUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewMethodProvideImpl implements WebViewMethodProvide {

    /**
     * What code for title updates; the Bundle carries the text under BUNDLE_TITLE and an int under
     * BUNDLE_CLOOR, which setTitle always sets to 0.
     */
    protected static final int MESSAGE_SET_TITLE = 0x1000;
    protected static final String BUNDLE_TITLE = "bundle_title";
    protected static final String BUNDLE_CLOOR = "bundle_cloor";
    protected static final int MESSAGE_CLOSE = 0x2000;

    /**
     * Each what code is distinct, so the title-bar Handler can branch on message.what alone.
     */
    protected static final int MESSAGE_GO_BACK = 0x3000;
    protected static final int MESSAGE_OPEN_IM = 0x4000;
    protected static final int MESSAGE_RIGHT_TEXT = 0x5000;
    protected static final String BUNDLE_RIGHT_TEXT = "bundle_right_text";
    protected static final String BUNDLE_IM_ID = "bundle_im_id";
    private static final int STATUS_SUCCESS = 0; // success status code returned to the web page
    private static final int STATUS_FAIL = 1;    // failure status code returned to the web page
    private static final String KEY_STATUS = "status"; // web page return parameters
    private static final String KEY_DESC = "desc"; // web page return parameters
    /**
     * Receives exit, contact-selection, call and JS-callback requests; assigned once in the
     * constructor.
     */
    private ConferenceReservationWebviewUI conferenceWebView;
    /**
     * Last title parsed by setTitle; it becomes an empty string when the page omits the key.
     */
    private String title = null;
    private static final String KEY_DATA = "data";
    /**
     * Static, so one Handler is shared by every instance; it stays null until setHandler is
     * called.
     */
    public static Handler mTitleBarHandler;

    public WebViewMethodProvideImpl(ConferenceReservationWebviewUI uiWebView) {
        this.conferenceWebView = uiWebView;
    }

    // exit app
    @Override
    public void exitApp(String jsString) {
        // Only a non-empty url makes the data get stored and cookie clearing get flagged, and the
        // quit below runs even if parsing fails. Example: {"url":"u","data":"d"} stores "d" as
        // restartData, while {"data":"d"} just quits.
        JSONObject json;
        String url = null;
        String data = null;
        try {
            json = new JSONObject(jsString);
            url = json.optString("url");
            data = json.optString("data");
            if(!TextUtils.isEmpty(url)){
                conferenceWebView.restartData = data;
                conferenceWebView.isCanClearCookie = true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Posted to the UI thread so forceQuit and finish run there whatever thread the page call
        // came in on.
        conferenceWebView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conferenceWebView.forceQuit();
                conferenceWebView.finish();
            }
        });
    }

    @Override
    public void setLeft(String callbackId) {
    }

    /**
     * callbackId to use when the page return data
     *
     * @param callbackId webviewCallback function name
     * @param jsData     json data
     */
    @Override
    public void setTitle(String callbackId, String jsData) {
        try {
            JSONObject json = new JSONObject(jsData);
            // A missing "title" key gives "", which is then sent as an empty title.
            title = json.optString("title");
            // Without a Handler, the title is only kept in the field and nothing is displayed.
            if (mTitleBarHandler != null) {
                Message message = mTitleBarHandler.obtainMessage();
                message.what = MESSAGE_SET_TITLE;
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_TITLE, title);
                bundle.putInt(BUNDLE_CLOOR, 0);
                message.setData(bundle);
                mTitleBarHandler.sendMessage(message);
            }

        } catch (Exception e) {
            LogUtil.e("222222222222", e.toString());
        }
    }

    @Override
    public void setIcon(String callbackId) {
    }


    /**
     * @param callbackId webviewCallback function name
     * @param data       json data
     */
    @Override
    public void setRight(String callbackId, String data) {
        try {
            JSONObject json = new JSONObject(data);
            String text = json.optString("text");
            boolean control = json.optBoolean("control");
            // Only the text is forwarded, under BUNDLE_RIGHT_TEXT.
            if (mTitleBarHandler != null) {
                Message message = mTitleBarHandler.obtainMessage();
                message.what = MESSAGE_RIGHT_TEXT;
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_RIGHT_TEXT, text);
                message.setData(bundle);
                mTitleBarHandler.sendMessage(message);

            }
        } catch (Exception e) {
            LogUtil.e("222222222222", e.toString());
        }
    }

    @Override
    public void setMenu(String callbackId, String jsData) {
    }

    @Override
    public void startShowContacts(String callbackId, String json) {
        // Null or empty input does nothing; the chooseUsers value is passed to the activity as the
        // raw string from the JSON.
        if (!TextUtil.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                String chooseUsers = obj.optString("chooseUsers");
                LogUtil.e("222222222222", "**chooseUsers**" + chooseUsers);
                if (!TextUtil.isEmpty(chooseUsers)) {
                    conferenceWebView.startSubscribeContacts(chooseUsers);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callConference(String callbackId, String json) {

    }

    JSONArray json = new JSONArray();

    /**
     * call account
     */
    @Override
    public void telephone(String callbackId, String jsData) {
        if (!TextUtil.isEmpty(jsData)) {
            try {
                JSONObject json = new JSONObject(jsData);
                String users = json.optString("users");
                String corpid = json.optString("corpId");
                LogUtil.e("222222222222", users + "**corpId**" + corpid + "****");
                if (TextUtil.isEmpty(users)) {

                } else {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openSingleChat(String callbackId, String jsData) {
        // Only a non-empty userId is forwarded, as a MESSAGE_OPEN_IM request; corpId is only
        // logged.
        if (!TextUtil.isEmpty(jsData)) {
            try {
                JSONObject json = new JSONObject(jsData);
                String userId = json.optString("userId");
                String corpid = json.optString("corpId");

                LogUtil.e("222222222222", userId + "**corpId**" + corpid);
                if (!TextUtil.isEmpty(userId)) {
                    if (mTitleBarHandler != null) {
                        Message message = mTitleBarHandler.obtainMessage();
                        message.what = MESSAGE_OPEN_IM;
                        Bundle bundle = new Bundle();
                        bundle.putString(BUNDLE_IM_ID, userId);
                        message.setData(bundle);
                        mTitleBarHandler.sendMessage(message);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * jsUrl_Callback
     *
     * @param status status code
     * @param desc   status description
     */
    private void callbackWebForStatus(String callbackID, int status, String desc) {
        // Builds {"status":s,"desc":d} and calls the page function named callbackID plus
        // "CallBack". Example: callbackID "setTitle" with status 0 and desc "ok" calls
        // setTitleCallBack with {"status":0,"desc":"ok"}.
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_STATUS, status);
            json.put(KEY_DESC, desc);
            conferenceWebView.sendDataToJs(callbackID + "CallBack", json.toString());
        } catch (JSONException e) {
            LogUtil.e("", "status return parameter generation error");
        }
    }

    /**
     * Starts a net phone call to the given user account.
     *
     * @param callbackId webviewCallback function name
     * @param jsData     json data
     */
    @Override
    public void ShowCallMenu(String callbackId, String jsData) {
        if (!TextUtil.isEmpty(jsData)) {
            try {
                JSONObject json = new JSONObject(jsData);
                String code = json.optString("code");
                boolean isShowRxCall = json.optBoolean("showRxCall");
                String userAccount = json.optString("userAccount");
                LogUtil.e("222222222222", userAccount + "**code**" + code + "**SHOWRXCALL**" + isShowRxCall);
                if (!TextUtil.isEmpty(userAccount)) {
                    // Resolves the account through the contact helper; an unknown account ends the
                    // request without calling back to the page.
                    RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(userAccount);
                    if (employee == null) {
                        return;
                    }
                    // Prefers the employee's tel and falls back to mtel only when tel is empty.
                    String tel = TextUtils.isEmpty(employee.getTel()) ? employee.getMtel() + "" : employee.getTel();
                    String emp = employee.getAccount();
                    String nick = employee.getUnm();
                    // The dial is built on the activity as its context and receives the number,
                    // the account and the display name.
                    NetPhoneUtils helper = new NetPhoneUtils(conferenceWebView);
                    helper.doNetPhone(tel, employee == null ? null : emp, nick);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * static object for titleBar use
     *
     * @param handler handle
     */
    public static void setHandler(Handler handler) {
        // Replaces the Handler for all instances at once.
        mTitleBarHandler = handler;
    }

    @Override
    public void close(String callbackId) {
        // Sends only a what code with no Bundle, so the Handler alone decides how to close.
        Message message = mTitleBarHandler.obtainMessage();
        message.what = MESSAGE_CLOSE;
        mTitleBarHandler.sendMessage(message);
    }

    @Override
    public void goBack(String callbackId) {
        Message message = mTitleBarHandler.obtainMessage();
        message.what = MESSAGE_GO_BACK;
        mTitleBarHandler.sendMessage(message);
    }

}
