/*
 * Turns server JSON for official accounts into model objects and applies the results to local
 * storage and to listeners. A push payload goes through parseOfficialAccountPushMainMsg, then
 * handleOfficialAccount updates that account's session and may request the account's info; the
 * article arrays inside messages are parsed by the two parseOfficialAccountMsg variants. Most
 * handle*Result methods parse a response, treat statusCode "000000" as success, write through the
 * DB tools singletons, and then call the listener's success or failure callback.
 * parseSingleOfficialAccountInfo builds one OfficialAccount record and is shared by the follow,
 * list and single-account handlers.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.officialaccount.base.utils.OfficialAccountPinYin;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountMsgTools;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountSessionTools;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSession;
import com.yuntongxun.plugin.officialaccount.ui.modle.OfficialAccountMenu;
import com.yuntongxun.plugin.officialaccount.ui.modle.OfficialAccountSubMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析,处理服务器返回的JSONObject.
 */
public class OfficialAccountUtil {

    /**
     * Log tag used only for the debug line in handleOfficialAccount.
     */
    private static String TAG = "OfficialAccountHelper";

    /**
     * Shared instance created lazily by getInstance; the class keeps no other state, so every
     * caller works through this one object.
     */
    private static OfficialAccountUtil instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OfficialAccountUtil getInstance() {
        if (instance == null) {
            instance = new OfficialAccountUtil();
        }
        return instance;
    }

    /**
     * Returns null unless both pn_id and msg_send_id are present. Other header fields are copied
     * only when their keys exist. The article list is not parsed into objects here: it is only
     * checked and kept as raw text for later parsing.
     */
    public OfficialAccountMainMsg parseOfficialAccountPushMainMsg(JSONObject jsonObject) throws JSONException {
        OfficialAccountMainMsg mainMsg = new OfficialAccountMainMsg();
        if (jsonObject.has("pn_id") && jsonObject.has("msg_send_id")) {
            mainMsg.setPnId(jsonObject.getString("pn_id"));
            if (jsonObject.has("pn_name")) {
                mainMsg.setPnName(jsonObject.getString("pn_name"));
            }

            // A send id of "0" cannot serve as an identifier, so it is replaced by the current
            // millisecond count as a string. Two such pushes in the same millisecond would
            // therefore get the same id.
            if (jsonObject.getString("msg_send_id").equals("0")) {
                mainMsg.setMainMsgId(System.currentTimeMillis() + "");
            } else {
                mainMsg.setMainMsgId(jsonObject.getString("msg_send_id"));
            }

            if (jsonObject.has("ptime")) {
                mainMsg.setpTime(jsonObject.getString("ptime"));
            }
            if (jsonObject.has("utime")) {
                mainMsg.setuTime(jsonObject.getString("utime"));
            }
            if (jsonObject.has("msg_title")) {
                mainMsg.setMsgTitle(jsonObject.getString("msg_title"));
            }

            if (jsonObject.has("list")) {
                String msgListStr = jsonObject.getString("list");
                // Parsing here checks that list holds a JSON array; text that is not an array
                // throws JSONException to the caller.
                JSONArray jsonArray = new JSONArray(msgListStr);
                // An empty article array rejects the whole push with null, while a missing list
                // key still yields a message with no list string.
                if (jsonArray.length() <= 0) return null;
                mainMsg.setMsgListStr(msgListStr);
            }
        } else {
            return null;
        }
        return mainMsg;
    }

    /**
     * Records one pushed message against its account's session by reusing the stored session or
     * creating one. It copies the push time and title, adds one unread, and saves the session.
     * Afterwards it looks up the account and asks OfficialAccountHelper for the account info when
     * the name is empty.
     */
    public void handleOfficialAccount(Context context, OfficialAccountMainMsg mainMsg) {
        String pnId = mainMsg.getPnId();

        /**
         * Session.
         */
        OfficialAccountSession officialAccountSession = DBOfficialAccountSessionTools.getInstance().isOfficialAccountSessionExit(pnId);
        if (officialAccountSession == null) {
            officialAccountSession = new OfficialAccountSession(pnId);
        }
        officialAccountSession.setLastMsgTime(mainMsg.getpTime());
        // Each call adds exactly one unread, whatever the number of articles in the message.
        officialAccountSession.setUnReadCount(officialAccountSession.getUnReadCount() + 1);
        officialAccountSession.setLastMsgTitle(mainMsg.getMsgTitle());
        DBOfficialAccountSessionTools.getInstance().insert(officialAccountSession,true);

        LogUtil.d(TAG, officialAccountSession.toString());

        // A fresh OfficialAccount built below when none is stored is never inserted here; it
        // serves only for the name check.
        OfficialAccount account = DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(mainMsg.getPnId());
        if (account == null) {
            account = new OfficialAccount(pnId);
        }

        // 公众号名称为空时请求公众号信息
        if (TextUtils.isEmpty(account.getPnName())) {
            OfficialAccountHelper.getInstance().doOfficialAccountNormalRequest(context, mainMsg.getPnId(), OfficialAccountHelper.GET_OFFICIAL_ACCOUNT_INFO_REQUEST, null);
        }

    }

    /**
     * Parses an article array into messages that all carry mainMsgId. It is all-or-nothing: the
     * first element lacking id or msg_url makes the method return null, and every article parsed
     * before it is dropped. An empty array gives an empty list. Optional fields stay unset when
     * their keys are absent, and a non-numeric ignoreContent or msgType throws JSONException.
     */
    public List<OfficialAccountMsg> parseOfficialAccountMsg(JSONArray jsonArray, String mainMsgId)
            throws JSONException {
        List<OfficialAccountMsg> officialAccountMsgs = new ArrayList<OfficialAccountMsg>();

        for (int j = 0; j < jsonArray.length(); j++) {
            OfficialAccountMsg msg = new OfficialAccountMsg();
            JSONObject jsonObj = jsonArray.getJSONObject(j);
            if (jsonObj.has("id") && jsonObj.has("msg_url")) {

                msg.setMsgId(jsonObj.getString("id"));
                msg.setMainMsgId(mainMsgId);
                if (jsonObj.has("msg_url")) {
                    msg.setMsgUrl(jsonObj.getString("msg_url"));
                }
                if (jsonObj.has("cover_photo_url")) {
                    msg.setCoverPhotoUrl(jsonObj.getString("cover_photo_url"));
                }
                if (jsonObj.has("msg_title")) {
                    msg.setMsgTitle(jsonObj.getString("msg_title"));
                }
                if (jsonObj.has("description")) {
                    msg.setDescription(jsonObj.getString("description"));
                }
                if (jsonObj.has("ignoreContent")) {
                    msg.setIgnoreContent(jsonObj.getInt("ignoreContent"));
                }

                if (jsonObj.has("msgType")) {
                    msg.setMsgType(jsonObj.getInt("msgType"));
                }

                if (jsonObj.has("audioUrl")) {
                    msg.setAudioUrl(jsonObj.getString("audioUrl"));
                }

                officialAccountMsgs.add(msg);
            } else {
                return null;
            }
        }
        return officialAccountMsgs;
    }

    /**
     * Every key read for a menu is required. Any JSONException, whether from bad text, a missing
     * key or a wrong type, is caught and printed, and the menus already parsed are returned. A
     * failure at the third menu therefore yields a list of two.
     */
    public List<OfficialAccountMenu> parseOfficialAccountMenu(String menuStr) {
        List<OfficialAccountMenu> menus = new ArrayList<OfficialAccountMenu>();

        try {
            JSONArray jsonArray = new JSONArray(menuStr);
            // An empty array returns the empty list before any element is read.
            if (jsonArray.length() <= 0) return menus;
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                OfficialAccountMenu menu = new OfficialAccountMenu();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                menu.setId(jsonObject.getLong("id"));
                menu.setPnId(jsonObject.getLong("pnId"));
                menu.setMenuName(jsonObject.getString("menuName"));
                menu.setContentType(jsonObject.getInt("contentType"));
                menu.setContent(jsonObject.getString("content"));
                menu.setuTime(jsonObject.getString("utime"));

                // childMenu must be present and must be an array. Otherwise the exception ends the
                // loop and the current menu is not added.
                JSONArray childMenuArray = jsonObject.getJSONArray("childMenu");
                List<OfficialAccountSubMenu> subMenuList = parseOfficialAccountSubMenu(childMenuArray);
                menu.setSubMenuList(subMenuList);
                menus.add(menu);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return menus;
    }

    /**
     * Uses the same required keys as a top-level menu, but it does not catch JSONException: the
     * exception goes to the caller. In parseOfficialAccountMenu it ends the whole parse. An empty
     * array gives an empty list.
     */
    public List<OfficialAccountSubMenu> parseOfficialAccountSubMenu(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.length();
        List<OfficialAccountSubMenu> subMenus = new ArrayList<OfficialAccountSubMenu>();
        for (int j = 0; j < length; j++) {
            OfficialAccountSubMenu subMenu = new OfficialAccountSubMenu();
            JSONObject jsonObject = jsonArray.getJSONObject(j);
            subMenu.setId(jsonObject.getLong("id"));
            subMenu.setPnId(jsonObject.getLong("pnId"));
            subMenu.setMenuName(jsonObject.getString("menuName"));
            subMenu.setContentType(jsonObject.getInt("contentType"));
            subMenu.setContent(jsonObject.getString("content"));
            subMenu.setuTime(jsonObject.getString("utime"));
            subMenus.add(subMenu);
        }
        return subMenus;
    }

    /**
     * Same parsing rules as the two-argument variant, and isSave decides whether the list is also
     * stored. The save runs only after every element has passed, so a rejected array returns null
     * and nothing is written. handleOfficialAccountHistory passes false.
     */
    public List<OfficialAccountMsg> parseOfficialAccountMsg(JSONArray jsonArray,
                                                            String mainMsgId, boolean isSave)
            throws JSONException {
        List<OfficialAccountMsg> officialAccountMsgs = new ArrayList<OfficialAccountMsg>();

        for (int j = 0; j < jsonArray.length(); j++) {
            OfficialAccountMsg msg = new OfficialAccountMsg();
            JSONObject jsonObj = jsonArray.getJSONObject(j);
            if (jsonObj.has("id") && jsonObj.has("msg_url")) {

                msg.setMsgId(jsonObj.getString("id"));
                msg.setMainMsgId(mainMsgId);
                if (jsonObj.has("msg_url")) {
                    msg.setMsgUrl(jsonObj.getString("msg_url"));
                }
                if (jsonObj.has("cover_photo_url")) {
                    msg.setCoverPhotoUrl(jsonObj.getString("cover_photo_url"));
                }
                if (jsonObj.has("msg_title")) {
                    msg.setMsgTitle(jsonObj.getString("msg_title"));
                }
                if (jsonObj.has("description")) {
                    msg.setDescription(jsonObj.getString("description"));
                }
                if (jsonObj.has("ignoreContent")) {
                    msg.setIgnoreContent(jsonObj.getInt("ignoreContent"));
                }

                if (jsonObj.has("msgType")) {
                    msg.setMsgType(jsonObj.getInt("msgType"));
                }

                if (jsonObj.has("audioUrl")) {
                    msg.setAudioUrl(jsonObj.getString("audioUrl"));
                }

                officialAccountMsgs.add(msg);
            } else {
                return null;
            }
        }
        if (isSave) {
            /**
             * 存储推送消息到数据库.
             */
            DBOfficialAccountMsgTools.getInstance().insert(officialAccountMsgs,true);
        }
        return officialAccountMsgs;
    }

    /**
     * 处理是否关注公众号的请求结果.
     */
    public void handleConcernOfficialAccountResult(String json, int modifyType,
                                                   OfficialAccountHelper.OnModifyOfficialAccountListener listener)
            throws JSONException {
        // Success needs statusCode "000000" and a data object. The listener then gets back the
        // caller's modifyType.
        JSONObject object = new JSONObject(json);
        if (object.has("statusCode") && "000000".equals(object.getString("statusCode")) && object.has("data")) {
            JSONObject dataObj = object.getJSONObject("data");
            // The returned record replaces or adds the stored account through the one-argument
            // insert.
            OfficialAccount account = parseSingleOfficialAccountInfo(dataObj);
            DBOfficialAccountTools.getInstance().insert(account);
            if (listener != null) {
                listener.onModifySuccess(modifyType);
            }
        } else {
            if (listener != null) {
                listener.onModifyFailed();
            }
        }
    }

    /**
     * 处理取消关注公众号请求结果.
     */
    public void handleNoConcernOfficialAccountResult(String json, String pnId,
                                                     int modifyType,
                                                     OfficialAccountHelper.OnModifyOfficialAccountListener listener)
            throws JSONException {
        JSONObject object = new JSONObject(json);
        // Unlike a follow, success here needs no data object. The account record, its session and
        // its conversation entry are all updated for pnId before the listener is told.
        if (object.has("statusCode") && "000000".equals(object.getString("statusCode"))) {
            DBOfficialAccountTools.getInstance().deleteOfficialAccountById(pnId);
            OfficialAccountHelper.getInstance().deleteOfficialAccountSession(pnId);
            OfficialAccountHelper.getInstance().updateOfficialAccountConversation(pnId);
            if (listener != null) {
                listener.onModifySuccess(modifyType);
            }
        } else {
            if (listener != null) {
                listener.onModifyFailed();
            }
        }
    }

    /**
     * 处理获取公众号列表的请求结果.
     */
    public void handleGetOfficialAccountListResult(String json,
                                                   OfficialAccountHelper.OnGetOfficialAccountListener listener) throws JSONException {
        // Replaces the whole stored account list with the server's list. On failure, meaning a
        // missing or other statusCode or no data, nothing is stored and
        // onLoadOfficialAccountFailed runs.
        JSONObject object = new JSONObject(json);
        if (object.has("statusCode") && "000000".equals(object.getString("statusCode")) && object.has("data")) {
            List<OfficialAccount> accounts = new ArrayList<OfficialAccount>();
            // getJSONArray throws JSONException if data is not an array.
            JSONArray accountArray = object.getJSONArray("data");
            int length = accountArray.length();
            for (int j = 0; j < length; j++) {
                // optJSONObject returns null for entries that are not objects, and those entries
                // are skipped rather than failing the load.
                JSONObject infoObj = accountArray.optJSONObject(j);
                if (infoObj == null) {
                    continue;
                }
                OfficialAccount account = parseSingleOfficialAccountInfo(infoObj);
                accounts.add(account);
            }
            // Deleting everything first removes accounts that are missing from the response. With
            // an empty data array the local list ends up empty.
            DBOfficialAccountTools.getInstance().deleteAll();
            DBOfficialAccountTools.getInstance().insert(accounts, true);

            // The broadcast goes out through the application context before the listener is
            // called.
            Intent intent = new Intent();
            intent.setAction("com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT");
            RongXinApplicationContext.getContext().sendBroadcast(intent);

            if (listener != null) {
                listener.OnCompleteLoad();
            }
        } else {
            if (listener != null) {
                listener.onLoadOfficialAccountFailed();
            }
        }
    }

    /**
     * 处理获取单个公众号请求结果.
     */
    public void handleGetSingleOfficialAccountResult(String json, String pnId,
                                                     int modifyType,
                                                     OfficialAccountHelper.OnModifyOfficialAccountListener listener) throws JSONException {
        // Accepts two response shapes. A statusCode of "000000" with data stores the account,
        // broadcasts and reports success. Without statusCode, a status of "610100" or "610009"
        // removes the session, updates the conversation and also reports success, but it leaves
        // the account record untouched. Every other case, including "000000" without data, ends in
        // one onModifyFailed call. handleSuccess tracks which outcome happened.
        JSONObject object = new JSONObject(json);
        String status = null;
        boolean handleSuccess = false;

        // When statusCode is present, any status key is never examined.
        if (object.has("statusCode")) {
            if ("000000".equals(object.getString("statusCode"))) {
                if (object.has("data")) {
                    JSONObject dataObj = object.getJSONObject("data");
                    OfficialAccount account = parseSingleOfficialAccountInfo(dataObj);
                    DBOfficialAccountTools.getInstance().insert(account,true);
                    Intent intent = new Intent();
                    intent.setAction("com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT");
                    RongXinApplicationContext.getContext().sendBroadcast(intent);

                    if (listener != null) {
                        listener.onModifySuccess(modifyType);
                    }
                    handleSuccess = true;
                }
            }
        } else if (object.has("status")) {
            status = object.getString("status");
            if ("610100".equals(status) || "610009".equals(status)) {
                OfficialAccountHelper.getInstance().deleteOfficialAccountSession(pnId);
                OfficialAccountHelper.getInstance().updateOfficialAccountConversation(pnId);
                if (listener != null) {
                    listener.onModifySuccess(modifyType);
                }
                handleSuccess = true;
            }
        }

        if (!handleSuccess) {
            if (listener != null) {
                listener.onModifyFailed();
            }
        }
    }

    /**
     * 处理置顶/消息免打扰/取消置顶/取消消息免打扰的请求结果(仅用于已关注的公众号).
     */
    public void handleOperateOfficialAccountResult(JSONObject object, String pnId, int operateType,
                                                   OfficialAccountHelper.OnModifyOfficialAccountListener listener) throws JSONException {
        // Changes the stored record for pnId instead of parsing a new one. Only utime and top come
        // from the response.
        if (object.has("statusCode") && "000000".equals(object.getString("statusCode")) && object.has("data")) {
            OfficialAccount account = DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(pnId);
            JSONObject dataObj = object.getJSONObject("data");
            if (dataObj.has("utime")) {
                account.setuTime(dataObj.getString("utime"));
            }
            if (dataObj.has("top")) {
                account.setTop(dataObj.getString("top"));
            }
            // Only the two receive-message operations change the receive flag, to 1 or 0. Other
            // operate types keep the stored value, and the listener gets back operateType.
            switch (operateType) {
                case OfficialAccountHelper.RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST:
                    account.setReceiveMsg(1);
                    break;
                case OfficialAccountHelper.NO_RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST:
                    account.setReceiveMsg(0);
                    break;
            }
            DBOfficialAccountTools.getInstance().insert(account,true);
            if (listener != null) {
                listener.onModifySuccess(operateType);
            }
        } else {
            if (listener != null) {
                listener.onModifyFailed();
            }
        }
    }

    /**
     * 解析单个公众号信息.
     */
    public OfficialAccount parseSingleOfficialAccountInfo(JSONObject infoObj) throws JSONException {
        // Copies each known key only when it is present, so absent fields keep the defaults of a
        // new OfficialAccount. A key present with the wrong type throws JSONException.
        OfficialAccount account = new OfficialAccount();
        if (infoObj.has("id")) {
            account.setPnId(infoObj.getString("id"));
        }
        if (infoObj.has("pn_name")) {
            account.setPnName(infoObj.getString("pn_name"));
        }
        if (infoObj.has("head_pic_url")) {
            account.setPnPhotoUrl(infoObj.getString("head_pic_url"));
        }
        if (infoObj.has("summary")) {
            account.setSummary(infoObj.getString("summary"));
        }
        if (infoObj.has("authenticates")) {
            account.setAuth(infoObj.getInt("authenticates"));
        }
        if (infoObj.has("has_been_concerned")) {
            account.setConcerned(infoObj.getInt("has_been_concerned"));
        }
        if (infoObj.has("org_id")) {
            account.setOrgId(infoObj.getInt("org_id"));
        }
        if (infoObj.has("app_id")) {
            account.setAppId(infoObj.getString("app_id"));
        }
        if (infoObj.has("qr_code_pic_url")) {
            account.setQrCodePicUrl(infoObj.getString("qr_code_pic_url"));
        }
        if (infoObj.has("pn_type")) {
            account.setType(infoObj.getInt("pn_type"));
        }
        if (infoObj.has("account")) {
            account.setAccount(infoObj.getString("account"));
        }
        if (infoObj.has("status")) {
            account.setStatus(infoObj.getInt("status"));
        }
        if (infoObj.has("ctime")) {
            account.setcTime(infoObj.getString("ctime"));
        }
        if (infoObj.has("utime")) {
            account.setuTime(infoObj.getString("utime"));
        }
        if (infoObj.has("top")) {
            account.setTop(infoObj.getString("top"));
        }
        if (infoObj.has("recvMsg")) {
            account.setReceiveMsg(infoObj.getInt("recvMsg"));
        }
        // The menus array is kept as its JSON text instead of parsed objects.
        if (infoObj.has("menus")) {
            JSONArray menuArray = infoObj.getJSONArray("menus");
            if (menuArray != null) {
                account.setMenus(menuArray.toString());
            }
        }
        // Runs last so it sees the name set above, or no name at all if pn_name was absent.
        account.setSpell(OfficialAccountPinYin.getInstance().nameFormat(account.getPnName()));
        return account;
    }

    /**
     * 处理公众号搜索请求返回的结果.
     */
    public List<OfficialAccount> handleOfficialAccountSearchResult(String json) throws JSONException {
        // Search results are returned and are not stored. A missing statusCode becomes "" and data
        // that is not an array becomes null, so both cases yield an empty list without throwing.
        List<OfficialAccount> accounts = new ArrayList<OfficialAccount>();
        JSONObject object = new JSONObject(json);
        String statusCode = object.has("statusCode") ? object.getString("statusCode") : "";
        JSONArray jsonArray = object.has("data") ? object.optJSONArray("data") : null;
        if (statusCode.equals("000000") && jsonArray != null) {
            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                OfficialAccount account = new OfficialAccount();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries without id are skipped. Once id is present, the five other keys are
                // required, and a missing one throws JSONException, which aborts the whole search.
                if (jsonObject.has("id")) {
                    // The id is read as an int and stored as text, so 42 becomes "42". A
                    // non-numeric id throws JSONException.
                    account.setPnId(jsonObject.getInt("id") + "");
                    account.setPnName(jsonObject.getString("pn_name"));
                    account.setPnPhotoUrl(jsonObject.getString("head_pic_url"));
                    account.setSummary(jsonObject.getString("summary"));
                    account.setAuth(jsonObject.getInt("authenticates"));
                    account.setConcerned(jsonObject.getInt("has_been_concerned"));
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    /**
     * Unlike the other handlers, the listener is called on failure too, with an empty list. Each
     * entry requires msg_send_id, pn_id and pushtime.
     */
    public List<OfficialAccountMainMsg> handleOfficialAccountHistory(JSONObject object,
                                                               OfficialAccountHelper.OnGetOfficialAccountHistoryListener listener)
            throws JSONException {
        List<OfficialAccountMainMsg> historyMainMsgs = new ArrayList<OfficialAccountMainMsg>();
        String statusCode = object.has("statusCode") ? object.getString("statusCode") : "";
        JSONArray dataArray = object.has("data") ? object.optJSONArray("data") : null;
        // totalSize is the server's count, read even when the status is not "000000". It can
        // differ from the list length and is 0 when absent.
        int totalSize = object.has("totalSize") ? object.getInt("totalSize") : 0;
        if ("000000".equals(statusCode)) {
            if (dataArray != null) {
                int length = dataArray.length();

                for (int j = 0; j < length; j++) {
                    JSONObject jsonObject = dataArray.getJSONObject(j);
                    OfficialAccountMainMsg msg = new OfficialAccountMainMsg();
                    String mainMsgId = jsonObject.getString("msg_send_id");
                    msg.setMainMsgId(mainMsgId);
                    msg.setPnId(jsonObject.getString("pn_id"));
                    msg.setpTime(jsonObject.getString("pushtime"));

                    if (jsonObject.has("msglist")) {
                        String msgListStr = jsonObject.getString("msglist");
                        JSONArray jsonArray = new JSONArray(msgListStr);
                        // Articles are parsed without saving. If any article lacks id or msg_url,
                        // this main message still goes into the list, but with null articles.
                        List<OfficialAccountMsg> officialAccountMsgs = parseOfficialAccountMsg(jsonArray, mainMsgId, false);
                        msg.setOfficialAccountMsgs(officialAccountMsgs);
                    }
                    historyMainMsgs.add(msg);
                }
            }
        }

        if (listener != null) {
            listener.onGetHistoryResult(historyMainMsgs, totalSize);
        }
        return historyMainMsgs;
    }
}
