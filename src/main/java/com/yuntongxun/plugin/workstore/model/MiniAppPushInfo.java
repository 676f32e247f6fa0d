/*
 * Models one third-party mini-app message and builds it from a push string.
 * parseMiniAppPushInfoMessage takes the text after the first comma and runs it through
 * decodeUserData to undo Base64. It then reads the JSON keys cmdID, url, title, subTitle,
 * contTitle, summary, createTime and historyId into a new instance, returning null on empty input
 * or any parse failure. parseTitle follows the same path but returns only the title; id, sender,
 * receiver and isRead are left for the caller to fill.
 */
package com.yuntongxun.plugin.workstore.model;

import android.util.Base64;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import org.json.JSONObject;

/**
 * 小应用消息
 *
 *
 * "url":5A:pic01.png
 * "title":5B:Miniapp Title
 * "subTitle":5C:队内赛13日战报
 * "contTitle":3A:TeamName1可惜仍未进入前八强
 * "summary":3B:8（预备）集主胜
 * "cmdID":25A:CMD-D24RHSA8S
 * "createTime":25B:1506052524764
 * "historyId":25C:100
 *
 */
public class MiniAppPushInfo {

    private Long id;// 自增数据库ID
    private String MiniAppPushInfoId;//cmdID 小程序第三方消息指令ID
    private String MiniAppPushInfoUrl;//url：小程序第三方消息专用图片地址
    private String MiniAppPushInfoTitle;//title：小程序第三方消息主题
    private String MiniAppPushInfoSubTitle;//subTitle：小程序第三方消息主副题
    private String MiniAppPushInfoContTitle;//contTitle：小程序第三方消息内容标题
    private String MiniAppPushInfoSummary;//summary：小程序第三方消息内容摘要
    /**
     * parseMiniAppPushInfoMessage fills this from the createTime key, so it holds that value as
     * text rather than as a parsed time.
     */
    private String sendTime;
    private String sender;
    private String receiver;
    /**
     * Boxed, so it is null on an instance built by the parser until a caller sets it.
     */
    private Integer isRead;  //1已读；0未读
    /**
     * The parser reads this with getInt, so a value that is not an integer makes the whole parse
     * fail and return null.
     */
    private Integer historyId;//historyId：小程序第三方消息历史记录ID

    /**
     * The parser uses this constructor and then sets only the fields present in the JSON.
     */
    public MiniAppPushInfo() {
    }

    /**
     * id and the Integer parameters accept null; the parameters follow field order.
     */
    public MiniAppPushInfo(Long id, String MiniAppPushInfoId, String MiniAppPushInfoUrl,
            String MiniAppPushInfoTitle, String MiniAppPushInfoSubTitle,
            String MiniAppPushInfoContTitle, String MiniAppPushInfoSummary,
            String sendTime, String sender, String receiver, Integer isRead,
            Integer historyId) {
        this.id = id;
        this.MiniAppPushInfoId = MiniAppPushInfoId;
        this.MiniAppPushInfoUrl = MiniAppPushInfoUrl;
        this.MiniAppPushInfoTitle = MiniAppPushInfoTitle;
        this.MiniAppPushInfoSubTitle = MiniAppPushInfoSubTitle;
        this.MiniAppPushInfoContTitle = MiniAppPushInfoContTitle;
        this.MiniAppPushInfoSummary = MiniAppPushInfoSummary;
        this.sendTime = sendTime;
        this.sender = sender;
        this.receiver = receiver;
        this.isRead = isRead;
        this.historyId = historyId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMiniAppPushInfoId() {
        return MiniAppPushInfoId;
    }

    public void setMiniAppPushInfoId(String MiniAppPushInfoId) {
        this.MiniAppPushInfoId = MiniAppPushInfoId;
    }

    public String getMiniAppPushInfoUrl() {
        return MiniAppPushInfoUrl;
    }

    public void setMiniAppPushInfoUrl(String MiniAppPushInfoUrl) {
        this.MiniAppPushInfoUrl = MiniAppPushInfoUrl;
    }

    public String getMiniAppPushInfoTitle() {
        return MiniAppPushInfoTitle;
    }

    public void setMiniAppPushInfoTitle(String MiniAppPushInfoTitle) {
        this.MiniAppPushInfoTitle = MiniAppPushInfoTitle;
    }

    public String getMiniAppPushInfoSubTitle() {
        return MiniAppPushInfoSubTitle;
    }

    public void setMiniAppPushInfoSubTitle(String MiniAppPushInfoSubTitle) {
        this.MiniAppPushInfoSubTitle = MiniAppPushInfoSubTitle;
    }

    public String getMiniAppPushInfoContTitle() {
        return MiniAppPushInfoContTitle;
    }

    public void setMiniAppPushInfoContTitle(String MiniAppPushInfoContTitle) {
        this.MiniAppPushInfoContTitle = MiniAppPushInfoContTitle;
    }

    public String getMiniAppPushInfoSummary() {
        return MiniAppPushInfoSummary;
    }

    public void setMiniAppPushInfoSummary(String MiniAppPushInfoSummary) {
        this.MiniAppPushInfoSummary = MiniAppPushInfoSummary;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Integer getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Integer historyId) {
        this.historyId = historyId;
    }

    @Override
    public String toString() {
        return "MiniAppPush{" +
                "id=" + id +
                ", MiniAppPushInfoId='" + MiniAppPushInfoId + '\'' +
                ", MiniAppPushInfoUrl='" + MiniAppPushInfoUrl + '\'' +
                ", MiniAppPushInfoTitle='" + MiniAppPushInfoTitle + '\'' +
                ", MiniAppPushInfoSubTitle='" + MiniAppPushInfoSubTitle + '\'' +
                ", MiniAppPushInfoContTitle='" + MiniAppPushInfoContTitle + '\'' +
                ", MiniAppPushInfoSummary='" + MiniAppPushInfoSummary + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", sender='" + sender + '\'' +
                ", receiver='" + receiver + '\'' +
                ", isRead=" + isRead +
                ", historyId=" + historyId +
                '}';
    }

    /**
     * 小应用消息
     * "url":5A:pic01.png
     * "title":5B:Miniapp Title
     * "subTitle":5C:队内赛13日战报
     * "contTitle":3A:TeamName1可惜仍未进入前八强
     * "summary":3B:8（预备）集主胜
     * "cmdID":25A:CMD-D24RHSA8S
     * "createTime":25B:1506052524764
     * "historyId":25C:100
     */
    public static MiniAppPushInfo parseMiniAppPushInfoMessage(String push) {
        // Empty or null input returns null before any substring or decoding work.
        if (TextUtil.isEmpty(push)) {
            return null;
        }
        // Keeps the text after the first comma. With no comma, indexOf gives -1 and the +1 turns
        // this into substring(0), so the whole string is used: "prefix,payload" yields "payload",
        // and "payload" yields itself.
        String base64Attach = push.substring(push.indexOf(",") + 1, push.length());
        // If Base64 decoding fails, the raw text comes back, so a payload that is already plain
        // JSON still parses below.
        String data = decodeUserData(base64Attach);
        JSONObject object = null;
        try {
            // Text that is not valid JSON throws here and falls through to the catch, which ends
            // in null.
            object = new JSONObject(data);
            MiniAppPushInfo mini = new MiniAppPushInfo();
            // Each key is optional; a missing key leaves the matching field null instead of
            // failing.
            if (object.has("cmdID")) {
                mini.setMiniAppPushInfoId(object.getString("cmdID"));
            }
            if (object.has("url")) {
                mini.setMiniAppPushInfoUrl(object.getString("url"));
            }
            if (object.has("title")) {
                mini.setMiniAppPushInfoTitle(object.getString("title"));
            }
            if (object.has("subTitle")) {
                mini.setMiniAppPushInfoSubTitle(object.getString("subTitle"));
            }
            if (object.has("contTitle")) {
                mini.setMiniAppPushInfoContTitle(object.getString("contTitle"));
            }
            if (object.has("summary")) {
                mini.setMiniAppPushInfoSummary(object.getString("summary"));
            }
            if (object.has("createTime")) {
                mini.setSendTime(object.getString("createTime"));
            }

            if (object.has("historyId")) {
                // getInt throws for a non-numeric value, and the catch then discards the fields
                // already filled.
                mini.setHistoryId(object.getInt("historyId"));
            }

            return mini;
        } catch (Exception e) {
            // Failures are only logged; the caller sees null, the same result as for empty input.
            LogUtil.printErrStackTrace("RongXin.MiniAppPushInfo", e, "get Exception");
        }

        return null;
    }



    /**
     * Decodes with Base64.DEFAULT and builds a String from the bytes. If decoding throws, the
     * exception is logged and the input comes back unchanged, so the return value alone does not
     * show whether decoding happened.
     */
    public static String decodeUserData(String userData) {
        try {
            return new String(Base64.decode(userData, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.printErrStackTrace("RongXin.MiniAppPushInfo", e, "get Exception");
        }
        return userData;
    }

    /**
     * Repeats the comma split and decode of parseMiniAppPushInfoMessage but reads only the title,
     * without building a MiniAppPushInfo. It returns null for empty input, invalid JSON or a
     * missing title key.
     */
    public static String parseTitle(String push) {
        if (TextUtil.isEmpty(push)) {
            return null;
        }
        String base64Attach = push.substring(push.indexOf(",") + 1, push.length());
        String data = decodeUserData(base64Attach);
        JSONObject object = null;
        try {
            object = new JSONObject(data);
            if (object.has("title")) {
                return object.getString("title");
            }

        } catch (Exception e) {
            LogUtil.printErrStackTrace("RongXin.MiniAppPushInfo", e, "get Exception");
        }

        return null;
    }

}
