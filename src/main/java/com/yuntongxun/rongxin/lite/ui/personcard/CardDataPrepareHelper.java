/*
 * Builds and sends contact-card chat messages. Each is a text message whose body holds the display
 * text and whose user data is a JSON object describing either a person card or an official-account
 * card. Both send overloads go through prepareCardMessage, which picks the card kind by whether a
 * name was given, and then pass the finished message to the chatting helper for sending. Both JSON
 * shapes share "sMsgType" set to "13" and differ in "type": "1" for a person and "2" for an
 * official account.
 */
package com.yuntongxun.rongxin.lite.ui.personcard;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDataPrepareHelper {
    /**
     * Single shared instance, created lazily on the first getInstance call.
     */
    private static CardDataPrepareHelper instance = null;

    public static CardDataPrepareHelper getInstance() {
        if (instance == null) {
            synchronized (CardDataPrepareHelper.class) {
                instance = new CardDataPrepareHelper();
            }
        }
        return instance;
    }


    /**
     * Person-card shortcut: it passes a null name and photo, so prepareCardMessage takes the
     * employee branch and looks the account up locally.
     */
    public void sendPersonCardMsg(String sessionId, String msg, String account) {
        sendPersonCardMsg(sessionId, msg, account, null, null);
    }

    public void sendPersonCardMsg(String sessionId, String msg, String uid, String name, String photo) {
        ECMessage ecMessage = prepareCardMessage(sessionId, msg, uid, name, photo);
        IMChattingHelper.getInstance().sendECMessage(ecMessage);
    }

    /**
     * sessionId serves as both the session and the recipient. A null or empty pn_name selects the
     * person card. Otherwise account is taken as the official-account id, and the name and photo
     * are copied into the JSON. When no stored employee matches the account, a bare employee with
     * only the account set is used, so the card still carries the account.
     */
    public ECMessage prepareCardMessage(String sessionId, String msg, String account, String pn_name, String pn_photourl) {
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
        ecMessage.setSessionId(sessionId);
        ecMessage.setTo(sessionId);
        if (TextUtils.isEmpty(pn_name)) {
            RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(account);
            if (employee == null) {
                employee = new RXEmployee();
                employee.setAccount(account);
            }
            ecMessage.setUserData(preparePersonalCardUserData(employee));
        } else {
            ecMessage.setUserData(prepareOfficialCardUserData(account, pn_name, pn_photourl));
        }
        ECTextMessageBody body = new ECTextMessageBody(msg);
        ecMessage.setBody(body);
        return ecMessage;
    }

    public String preparePersonalCardUserData(RXEmployee employee) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the account is written; no other employee field goes into the card.
            jsonObject.put("sMsgType", "13");
            jsonObject.put("account", employee.getAccount());
            jsonObject.put("type", "1");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSON put throws; the message then carries an empty user-data string.
        return "";
    }

    public String prepareOfficialCardUserData(String pn_id, String pn_name, String pn_photourl) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sMsgType", "13");
            jsonObject.put("pn_id", pn_id);
            jsonObject.put("pn_name", pn_name);
            jsonObject.put("pn_photourl", pn_photourl);
            jsonObject.put("type", "2");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
