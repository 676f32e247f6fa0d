/*
 * Turns official-account push data and server replies into stored records, session rows and
 * entries in the chat conversation list. Pushes are parsed into a main message, inserted into the
 * main-message table, and handed to the registered receive listener if there is one. Each is then
 * mirrored as a received text message under a fixed session id. Network methods post a JSON body
 * carrying the current user's account to a server path plus a signature, pass replies to
 * OfficialAccountUtil parse helpers and report through the nested listener interfaces. The lazily
 * created singleton holds one receive listener, and whether that listener is set decides if
 * handlePushMessage raises unread counts.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountMainMsgTools;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountMsgTools;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountSessionTools;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMainMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountSession;
import com.yuntongxun.plugin.officialaccount.manager.OfficialAccountManager;
import com.yuntongxun.plugin.officialaccount.ui.net.OfficialAccountNetUtil;
import com.yuntongxun.plugin.okhttp.network.DataRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the shared instance and its receive listener; request type constants 1 to 7
 * select both the URL and the reply handler in doOfficialAccountNormalRequest.
 */
public class OfficialAccountHelper {
    //置顶公众号的请求
    public static final int TOP_OFFICIAL_ACCOUNT_REQUEST = 1;
    //取消置顶公众号的请求
    public static final int NO_TOP_OFFICIAL_ACCOUNT_REQUEST = 2;
    //接收公众号消息的请求
    public static final int RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST = 3;
    //不接收公众号消息的请求
    public static final int NO_RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST = 4;
    //关注公众号的请求
    public static final int CONCERN_OFFICIAL_ACCOUNT_REQUEST = 5;
    //取消关注公众号的请求
    public static final int NO_CONCERN_OFFICIAL_ACCOUNT_REQUEST = 6;
    //获取单个公众号信息的请求
    public static final int GET_OFFICIAL_ACCOUNT_INFO_REQUEST = 7;
    //公众号会话的id
    public static final String OFFICIAL_ACCOUNT_SESSION_ID = "10086";

    private static String TAG = "OfficialAccountHelper";

    /**
     * Created on the first call; every later caller gets the same object and therefore shares its
     * receive listener.
     */
    public static OfficialAccountHelper getInstance(){
        if(instance==null){
            instance = new OfficialAccountHelper();
        }
        return instance;
    }

    private static OfficialAccountHelper instance;

    /**
     * When set, handlePushMessage stops counting unread messages and hands each parsed main
     * message to it; when null, pushes only raise unread counts.
     */
    private OnOfficialAccountMainMsgReceiveListener mainMsgReceiveListener;

    /**
     * 解析公众号推送消息
     * @param context
     * @param jsonObject
     */
    public void parseOfficialAccountPushMessage(Context context, JSONObject jsonObject) throws Exception{
        // Builds a main message from a raw push, but returns without storing anything unless both
        // pn_id and msg_send_id are present.
        OfficialAccountMainMsg officialAccountMainMsg = new OfficialAccountMainMsg();
        //如果没有这些字段，说明不是公众号推送
        if(!jsonObject.has("pn_id") || !jsonObject.has("msg_send_id")){
            return;
        }
        String pnId = jsonObject.getString("pn_id");
        officialAccountMainMsg.setPnId(pnId);
        String msgSendId = jsonObject.getString("msg_send_id");
        officialAccountMainMsg.setMainMsgId(msgSendId);
        // ptime, utime and msg_title are optional; a missing key leaves that field unset, so the
        // mirrored conversation text can be a null title.
        if(jsonObject.has("ptime")) {
            officialAccountMainMsg.setpTime(jsonObject.getString("ptime"));
        }
        if(jsonObject.has("utime")) {
            officialAccountMainMsg.setuTime(jsonObject.getString("utime"));
        }
        if(jsonObject.has("msg_title")){
            officialAccountMainMsg.setMsgTitle(jsonObject.getString("msg_title"));
        }
        // Stored before the item list is parsed and attached, then passed to the utility's session
        // handling.
        DBOfficialAccountMainMsgTools.getInstance().insertMainMsg(officialAccountMainMsg);
        OfficialAccountUtil.getInstance().handleOfficialAccount(context,officialAccountMainMsg);
        // Stays null when the push has no list key, so the listener can receive a main message
        // with a null item list.
        List<OfficialAccountMsg> officialAccountMsgList = null;
        //处理消息列表的结果
        if(jsonObject.has("list")){
            // getString returns the array's JSON text, which is parsed back into an array; each
            // parsed item is tied to msg_send_id as its main message id.
            String listStr = jsonObject.getString("list");
            JSONArray jsonArray = new JSONArray(listStr);
            officialAccountMsgList = OfficialAccountUtil.getInstance().parseOfficialAccountMsg(jsonArray,jsonObject.getString("msg_send_id"));
        }
        officialAccountMainMsg.setOfficialAccountMsgs(officialAccountMsgList);
        // The listener is told before the conversation-list entry is inserted.
        if(mainMsgReceiveListener!=null){
            mainMsgReceiveListener.onReceiveMainMsg(officialAccountMainMsg);
        }
        //插入一条自定义消息在会话列表
        insertOfficialAccountMessage(officialAccountMainMsg);
    }

    /**
     * 插入一条公众号消息
     * @param officialAccountMainMsg
     */
    public void insertOfficialAccountMessage(OfficialAccountMainMsg officialAccountMainMsg){
        // Mirrors a main message as a text message sent from the fixed session id to the current
        // user, already marked received and successful, with the main message title as its text.
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
        ecMessage.setFrom(OFFICIAL_ACCOUNT_SESSION_ID);
        ecMessage.setMsgTime(System.currentTimeMillis());
        ecMessage.setTo(AppMgr.getUserId());
        ecMessage.setSessionId(OFFICIAL_ACCOUNT_SESSION_ID);
        ecMessage.setDirection(ECMessage.Direction.RECEIVE);
        ecMessage.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        ECTextMessageBody body = new ECTextMessageBody(officialAccountMainMsg.getMsgTitle());
        ecMessage.setBody(body);
        // The message id is the current time in milliseconds as a string.
        ecMessage.setMsgId(System.currentTimeMillis()+"");
        // Without an IOfficialAccount implementation on the manager, the built message is simply
        // discarded.
        if(OfficialAccountManager.getInstance().getIOfficialAccount()!=null){
            OfficialAccountManager.getInstance().getIOfficialAccount().insertMessage(ecMessage,officialAccountMainMsg.getPnId());
        }
    }

    /**
     * 搜索公众号
     * @param context
     * @param searchStr
     * @param limit
     * @param lPnId
     * @param listener
     */
    public void searchOfficialAccountOnline(Context context, String searchStr , int limit , int lPnId, final OnSearchOfficialAccountListener listener){
        // Searches accounts by name; searchStr, lPnId and limit go into the body unchanged, and
        // the reply is parsed into a list for onSearchResult.
        String url = RXConfig.CIRCLE_IP+"/pn/getPNList/"+ OfficialAccountNetUtil.getInstance().getSig();
        Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("account", AppMgr.getUserId());
        parameterMap.put("pn_name",searchStr);
        parameterMap.put("lPnId",lPnId);
        parameterMap.put("limit",limit);
        JSONObject jsonObject = AppMgr.buildRequestJSONBody(parameterMap);
        LogUtil.d(TAG,jsonObject.toString());
        DataRequester.withDefaultHttps(context).setUrl(url).setBody(jsonObject).setOnRequestLitener(new DataRequester.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d(TAG,jsonObject.toString());
                // A JSONException while parsing the reply is reported as onSearchFail, the same as
                // a transport failure; a null listener silences both outcomes.
                try {
                    List<OfficialAccount> searchResult = OfficialAccountUtil.getInstance().handleOfficialAccountSearchResult(jsonObject.toString());
                    if(listener!=null){
                        listener.onSearchResult(searchResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener!=null){
                        listener.onSearchFail();
                    }
                }
            }

            @Override
            public void OnFail(String statudCode, String reason) {
                if(listener!=null){
                    listener.onSearchFail();
                }
            }
        })._requestJson();
    }

    /**
     * 获取公众号列表
     * @param context
     * @param listener
     */
    public void getOfficialAccountList(Context context, final OnGetOfficialAccountListener listener){
        // Returns with no request and no callback at all when the RXConfig platform check is true,
        // so a caller waiting on the listener hears nothing.
        if (RXConfig.isRongXinPlatform()){
            return;
        }
        String url = RXConfig.CIRCLE_IP+"/pn/getPNFList/"+ OfficialAccountNetUtil.getInstance().getSig();
        Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("account",AppMgr.getUserId());
        JSONObject jsonObject = AppMgr.buildRequestJSONBody(parameterMap);
        LogUtil.d(TAG,jsonObject.toString()+"");
        DataRequester.withDefaultHttps(context).setUrl(url).setBody(jsonObject).setOnRequestLitener(new DataRequester.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d(TAG,jsonObject.toString()+"");
                try {
                    // The utility receives the listener and decides when to report completion;
                    // this class only reports failures from JSON parsing or the transport.
                    OfficialAccountUtil.getInstance().handleGetOfficialAccountListResult(jsonObject.toString(),listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener!=null){
                        listener.onLoadOfficialAccountFailed();
                    }
                }
            }

            @Override
            public void OnFail(String statudCode, String reason) {
                if(listener!=null){
                    listener.onLoadOfficialAccountFailed();
                }
            }
        })._requestJson();
    }

    /**
     * 根据消息id请求指定公众号信息
     * @param context
     * @param pnId
     * @param msgList
     */
    public void getOfficialAccountMsgById(Context context,String pnId,String msgList){
        // Fetches the messages named in msgList for one account; pnId must be a decimal integer
        // string, otherwise Integer.parseInt throws before any request is made.
        Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("account", AppMgr.getUserId());
        parameterMap.put("msglist",msgList);
        parameterMap.put("pn_id",Integer.parseInt(pnId));
        JSONObject jsonObject = AppMgr.buildRequestJSONBody(parameterMap);
        LogUtil.d(TAG, jsonObject.toString());
        String url = RXConfig.CIRCLE_IP+"/pn/getPNmsg/"+OfficialAccountNetUtil.getInstance().getSig();
        DataRequester.withDefaultHttps(context).setUrl(url).setBody(jsonObject).setOnRequestLitener(new DataRequester.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d(TAG,jsonObject.toString());
                try {
                    // Only a reply whose statusCode is exactly 000000 and which carries a data
                    // object is processed; any other reply, and every transport failure, is
                    // ignored without notice.
                    if (jsonObject.has("statusCode")&&"000000".equals(jsonObject.getString("statusCode"))) {
                        if (jsonObject.has("data")) {
                            JSONObject result = jsonObject.getJSONObject("data");
                            // The data object takes the same route as a live push, so fetched
                            // messages are stored, counted and mirrored exactly like received
                            // ones.
                            handlePushMessage(context,result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void OnFail(String statudCode, String reason) {
            }
        })._requestJson();
    }

    /**
     * 处理接收到的公众号消息
     * @param context
     * @param jsonObject
     * @throws JSONException
     */
    public void handlePushMessage(Context context,JSONObject jsonObject) throws JSONException{
        // Nothing is stored or announced when the utility cannot parse a main message and returns
        // null.
        OfficialAccountMainMsg mainMsg = OfficialAccountUtil.getInstance().parseOfficialAccountPushMainMsg(jsonObject);
        if(mainMsg==null){
            return;
        }
        //先把消息插入到数据库
        DBOfficialAccountMainMsgTools.getInstance().insertMainMsg(mainMsg);
        //没有消息监听时才累计未读数
        handleOfficialAccount(context,mainMsg, mainMsgReceiveListener==null);
        if(mainMsgReceiveListener!=null){
            mainMsgReceiveListener.onReceiveMainMsg(mainMsg);
        }
        //插入一条自定义消息在会话列表
        insertOfficialAccountMessage(mainMsg);
    }


    /**
     * 获取公众号历史信息
     * @param context
     * @param msgSendId
     * @param pageSize
     */
    public void getOfficialAccountHistory(Context context,long msgSendId,String pnId,int pageSize,final OnGetOfficialAccountHistoryListener listener) {
        // Loads one page of history for an account; msgSendId and pageSize are passed as given and
        // pnId must parse as an integer.
        String url = RXConfig.CIRCLE_IP + "/pn/getPNMHistoryList/" + OfficialAccountNetUtil.getInstance().getSig();
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("account", AppMgr.getUserId());
        parameterMap.put("msg_send_id", msgSendId);
        parameterMap.put("pn_id", Integer.parseInt(pnId));
        parameterMap.put("limit", pageSize);
        JSONObject jsonObject = AppMgr.buildRequestJSONBody(parameterMap);
        LogUtil.d(TAG, jsonObject.toString());
        DataRequester.withDefaultHttps(context).setUrl(url).setBody(jsonObject).setOnRequestLitener(new DataRequester.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    LogUtil.d(TAG, jsonObject.toString());
                    // The utility hands parsed results to the listener; only parse and transport
                    // failures are reported here.
                    OfficialAccountUtil.getInstance().handleOfficialAccountHistory(jsonObject, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener!=null){
                        listener.onGetHistoryFailed();
                    }
                }
            }

            @Override
            public void OnFail(String statudCode, String reason) {
                if(listener!=null){
                    listener.onGetHistoryFailed();
                }
            }
        })._requestJson();
    }

    /**
     * 处理公众号消息
     * @param context
     * @param officialAccountMainMsg
     * @param isCount
     */
    public void handleOfficialAccount(Context context,OfficialAccountMainMsg officialAccountMainMsg,boolean isCount){
        // Creates or updates the account's session row with the message time, name and title, and
        // optionally adds one unread message.
        String pnId = officialAccountMainMsg.getPnId();
        // Returns the stored session or null; a null result starts a fresh session for this pnId.
        OfficialAccountSession session = DBOfficialAccountSessionTools.getInstance().isOfficialAccountSessionExit(pnId);
        if(session==null){
            session = new OfficialAccountSession(pnId);
        }
        // pTime may be null when the push lacked ptime, and it overwrites the previous
        // last-message time regardless of order.
        session.setLastMsgTime(officialAccountMainMsg.getpTime());
        if(isCount){
            session.setUnReadCount(session.getUnReadCount()+1);
        }
        session.setPnName(officialAccountMainMsg.getPnName());
        session.setLastMsgTitle(officialAccountMainMsg.getMsgTitle());
        //顺便更新下会话，避免进了会话详情再返回才会显示
        DBOfficialAccountSessionTools.getInstance().insert(session, true);
        LogUtil.d(TAG,session.toString());
        // The looked-up or newly built account object is only used to check its name and is not
        // saved here.
        OfficialAccount officialAccount = DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(officialAccountMainMsg.getPnId());
        if(officialAccount==null){
            officialAccount = new OfficialAccount(pnId);
        }
        // A missing account record or an empty name triggers a single-account info request with no
        // listener, so its failures go unreported.
        if (TextUtils.isEmpty(officialAccount.getPnName())){
            getInstance().doOfficialAccountNormalRequest(context,officialAccountMainMsg.getPnId(),OfficialAccountHelper.GET_OFFICIAL_ACCOUNT_INFO_REQUEST, null);
        }
    }



    /**
     * 执行普通的公众号服务请求
     * @param context
     * @param pnId
     * @param modifyType 请求类型
     *      1:置顶公众号的请求
     *      2:取消置顶公众号的请求
     *      3:接收公众号消息的请求
     *      4:不接收公众号消息的请求
     *      5:关注公众号的请求
     *      6:取消关注公众号的请求
     *      7:获取单个公众号信息的请求
     * @param listener
     */
    public void doOfficialAccountNormalRequest(Context context, final String pnId, final int modifyType, final OnModifyOfficialAccountListener listener){
        // Each request type maps to its own server path plus the signature; the body is the same
        // for all of them.
        String url = null;
        switch (modifyType){
            case TOP_OFFICIAL_ACCOUNT_REQUEST:
                url = RXConfig.CIRCLE_IP + "/pn/t/"+OfficialAccountNetUtil.getInstance().getSig();
                break;
            case NO_TOP_OFFICIAL_ACCOUNT_REQUEST:
                url = RXConfig.CIRCLE_IP + "/pn/t/d/"+OfficialAccountNetUtil.getInstance().getSig();
                break;
            case RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST:
                url = RXConfig.CIRCLE_IP + "/pn/r/"+OfficialAccountNetUtil.getInstance().getSig();
                break;
            case NO_RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST:
                url = RXConfig.CIRCLE_IP + "/pn/r/d/"+OfficialAccountNetUtil.getInstance().getSig();
                break;
            case CONCERN_OFFICIAL_ACCOUNT_REQUEST:
                url = RXConfig.CIRCLE_IP + "/pn/f/"+OfficialAccountNetUtil.getInstance().getSig();
                break;
            case NO_CONCERN_OFFICIAL_ACCOUNT_REQUEST:
                url = RXConfig.CIRCLE_IP + "/pn/f/d/"+OfficialAccountNetUtil.getInstance().getSig();
                break;
            case GET_OFFICIAL_ACCOUNT_INFO_REQUEST:
                url = RXConfig.CIRCLE_IP + "/pn/getPN/"+OfficialAccountNetUtil.getInstance().getSig();
                break;
        }
        Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("account", AppMgr.getUserId());
        // pnId must parse as an integer, or NumberFormatException is thrown before the request
        // starts.
        parameterMap.put("pn_id", Integer.parseInt(pnId));
        JSONObject jsonObject = AppMgr.buildRequestJSONBody(parameterMap);
        LogUtil.d(TAG, jsonObject.toString());
        // This request is built with withSelfCertifiedHttps, while the other requests in this
        // class use withDefaultHttps.
        DataRequester.withSelfCertifiedHttps(context).setUrl(url).setBody(jsonObject).setOnRequestLitener(new DataRequester.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d(TAG,jsonObject.toString());
                try {
                    // Types 1 to 4 share one result handler that also gets the pnId; follow and
                    // unfollow have their own handlers, and type 7 parses a single account.
                    switch (modifyType){
                        case TOP_OFFICIAL_ACCOUNT_REQUEST:
                        case NO_TOP_OFFICIAL_ACCOUNT_REQUEST:
                        case RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST:
                        case NO_RECEIVE_OFFICIAL_ACCOUNT_MSG_REQUEST:
                            if(jsonObject!=null){
                                OfficialAccountUtil.getInstance().handleOperateOfficialAccountResult(jsonObject, pnId, modifyType, listener);
                            }
                            break;
                        case CONCERN_OFFICIAL_ACCOUNT_REQUEST:
                            // The broadcast goes out only after the handler returns; if the
                            // handler throws JSONException, the broadcast is skipped and
                            // onModifyFailed is called instead.
                            OfficialAccountUtil.getInstance().handleConcernOfficialAccountResult(jsonObject.toString(),modifyType,listener);
                            //发送一条广播,获取最新的公众号列表
                            RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT"));
                            break;
                        case NO_CONCERN_OFFICIAL_ACCOUNT_REQUEST:
                            OfficialAccountUtil.getInstance().handleNoConcernOfficialAccountResult(jsonObject.toString(),pnId,modifyType,listener);
                            //发送一条广播,获取最新的公众号列表
                            RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT"));
                            break;
                        case GET_OFFICIAL_ACCOUNT_INFO_REQUEST:
                            OfficialAccountUtil.getInstance().handleGetSingleOfficialAccountResult(jsonObject.toString(),pnId,modifyType,listener);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener!=null){
                        listener.onModifyFailed();
                    }
                }
            }

            @Override
            public void OnFail(String statudCode, String reason) {
                if(listener!=null){
                    listener.onModifyFailed();
                }
            }
        })._requestJson();
    }

    /**
     * 处理数组内的reponse
     * @param list
     */
    public void getSingleMsg(List<OfficialAccountMainMsg> list){
        // Parses the stored item list string of every main message in place, one at a time,
        // through the single-item method.
        for(OfficialAccountMainMsg item : list){
            getSingleMsg(item);
        }
    }

    /**
     * 单个消息体的处理
     * @param item
     */
    public void getSingleMsg(OfficialAccountMainMsg item){
        // A malformed item list string is logged and leaves that main message's item list as it
        // was, and the loop in the list method goes on to the next one.
        try {
            String mainMsgId = item.getMainMsgId();
            JSONArray jsonArray = new JSONArray(item.getMsgListStr());
            item.setOfficialAccountMsgs(OfficialAccountUtil.getInstance().parseOfficialAccountMsg(jsonArray,mainMsgId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置公众号会话已读
     * @param pnId
     */
    public void setOfficialAccountRead(String pnId){
        // Resets unread to 0 only when a session row exists; the conversation list is not told,
        // which is what setOfficialAccountSessionRead is for.
        OfficialAccountSession item = DBOfficialAccountSessionTools.getInstance().getOfficialAccountSessionByPnId(pnId);
        if(item!=null){
            item.setUnReadCount(0);
            DBOfficialAccountSessionTools.getInstance().insert(item, true);
        }
    }

    /**
     * 删除公众号会话
     * @param pnId
     */
    public void deleteOfficialAccountSession(String pnId){
        // Removes everything kept for one account: its session row, its main messages and their
        // items.
        DBOfficialAccountSessionTools.getInstance().deleteOfficialAccountSessionById(pnId);
        DBOfficialAccountMainMsgTools.getInstance().deleteOfficialAccountMainMsgByPnId(pnId);
        DBOfficialAccountMsgTools.getInstance().deleteOfficialAccountMsgByPnId(pnId);
    }

    /**
     * 删除单个条目
     * @param mainMsgId
     */
    public void deleteOfficialAccountMainMsg(String mainMsgId){
        // Removes one main message and every item stored under its id.
        DBOfficialAccountMainMsgTools.getInstance().deleteOfficialAccountMainMsg(mainMsgId);
        DBOfficialAccountMsgTools.getInstance().deleteOfficialAccountMsgByMainMsgId(mainMsgId);
    }

    /**
     * 清空公众号的数据
     */
    public void clearAllOfficialAccountMessage(){
        // Empties the item, main message and session tables in that order; the conversation-list
        // entry is not touched.
        DBOfficialAccountMsgTools.getInstance().deleteAll();
        DBOfficialAccountMainMsgTools.getInstance().deleteAll();
        DBOfficialAccountSessionTools.getInstance().deleteAll();
    }

    /**
     * 通知会话列表，公众号未读数已经为零了
     * @param sessionId
     */
    public void setOfficialAccountSessionRead(String sessionId){
        // Forwards the read notice only when an IOfficialAccount implementation is set on the
        // manager; otherwise nothing happens.
        if(OfficialAccountManager.getInstance().getIOfficialAccount()!=null){
            OfficialAccountManager.getInstance().getIOfficialAccount().onConversationRead(sessionId);
        }
    }


    /**
     * 更新会话
     * @param pnId
     */
    public void updateOfficialAccountConversation(String pnId){
        // The latest main message is looked up across all accounts, not only pnId, so the
        // conversation shows that message's title, time and account id.
        OfficialAccountMainMsg mainMsg = DBOfficialAccountMainMsgTools.getInstance().getLastOfficialAccountMainMsg();
        if(mainMsg==null){
            // With no main messages left, the conversation is given an empty title and time,
            // together with the pnId that was passed in.
            OfficialAccountManager.getInstance().updateConversation("","",pnId);
        }else{
            String pnId1 = mainMsg.getPnId();
            OfficialAccountManager.getInstance().updateConversation(mainMsg.getMsgTitle(),mainMsg.getpTime(),pnId1);
        }
    }

    /**
     * 插入一条文字消息
     * @param officialAccount 公众号对象
     * @param ecMessage 消息对象
     */
    public void insertTextOfficialAccountMainMsg(OfficialAccount officialAccount,ECMessage ecMessage){
        // The message body must be an ECTextMessageBody; any other body type makes the cast throw
        // ClassCastException before anything is stored.
        String officialAccountMessageStr = ((ECTextMessageBody)ecMessage.getBody()).getMessage();
        try {
            // Wraps the text as a single-item list in which every text field holds the same
            // string, with msgType 99 and ignoreContent 1.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",System.currentTimeMillis()+"");
            jsonObject.put("msg_url",officialAccountMessageStr);
            jsonObject.put("cover_photo_url",officialAccountMessageStr);
            jsonObject.put("msg_title",officialAccountMessageStr);
            jsonObject.put("description",officialAccountMessageStr);
            jsonObject.put("ignoreContent",1);
            jsonObject.put("msgType",99);
            jsonObject.put("audioUrl",officialAccountMessageStr);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            OfficialAccountMainMsg officialAccountMainMsg = new OfficialAccountMainMsg();
            // The row id, the main message id and the item id each read the clock separately, so
            // they can differ by a millisecond.
            officialAccountMainMsg.setId(System.currentTimeMillis());
            officialAccountMainMsg.setPnId(officialAccount.getPnId());
            officialAccountMainMsg.setMainMsgId(System.currentTimeMillis()+"");
            // Both times come from the message's own time, stored as decimal strings.
            officialAccountMainMsg.setpTime(ecMessage.getMsgTime()+"");
            officialAccountMainMsg.setuTime(ecMessage.getMsgTime()+"");
            officialAccountMainMsg.setMsgTitle(officialAccountMessageStr);
            officialAccountMainMsg.setMsgListStr(jsonArray.toString());
            DBOfficialAccountMainMsgTools.getInstance().insert(officialAccountMainMsg, true);
            // After the row is stored, the item list is parsed back onto the in-memory main
            // message, which is not returned to the caller.
            getSingleMsg(officialAccountMainMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改公众号的请求返回
     */
    public interface  OnModifyOfficialAccountListener{
        //修改成功
        void onModifySuccess(int modifyType);
        //修改失败
        void onModifyFailed();
    }

    /**
     * Receives search results; onSearchFail covers both transport errors and replies that cannot
     * be parsed.
     */
    public interface OnSearchOfficialAccountListener{
        //搜索结果
        void onSearchResult(List<OfficialAccount> searchResult);
        //搜索失败
        void onSearchFail();
    }

    /**
     * Used for history pages; the utility handles the success call and passes the page size along
     * with the list.
     */
    public interface OnGetOfficialAccountHistoryListener{
        void onGetHistoryResult(List<OfficialAccountMainMsg> msgList, int pageSize);
        void onGetHistoryFailed();
    }

    /**
     * 获取公众号列表的listener
     */
    public interface OnGetOfficialAccountListener{
        //完成加载
        void OnCompleteLoad();
        //加载失败
        void onLoadOfficialAccountFailed();
    }

    /**
     * Gets each main message built from a push or a message fetch, before its conversation-list
     * entry is inserted.
     */
    public interface OnOfficialAccountMainMsgReceiveListener{
        void onReceiveMainMsg(OfficialAccountMainMsg mainMsg);
    }

    /**
     * Replaces any earlier listener, since only one is kept; setting null makes handlePushMessage
     * count unread messages again.
     */
    public void setMainMsgReceiveListener(OnOfficialAccountMainMsgReceiveListener mainMsgReceiveListener){
        this.mainMsgReceiveListener = mainMsgReceiveListener;
    }
}
