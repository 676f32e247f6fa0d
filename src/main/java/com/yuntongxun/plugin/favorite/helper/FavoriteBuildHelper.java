/*
 * Turns chat messages, or the raw values taken from them, into unsaved Favorite entities. Each
 * builder stores the sender, a type code string, a JSON payload in the domain field, sometimes a
 * local file path, and a favoriteMsgId that is the lowercase MD5 of either the message id or a
 * remote URL. buildFavoriteFromMessage picks the builder by message type, skips types it does not
 * handle, and finally swaps a sender of ~ytxfa for the current user id. The single-message
 * overload wraps the list version.
 */
package com.yuntongxun.plugin.favorite.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteBuildHelper {

    public static Favorite buildTxtFavorite(String txt,String fromAccount){
        // Delegates with an empty msgId, which makes the favoriteMsgId empty instead of a hash.
        return buildTxtFavorite(txt, fromAccount, "");
    }

    public static Favorite buildTxtFavorite(String txt,String fromAccount, String msgId){
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject json = new JSONObject();
        // The text is stored under content, so a message hello becomes the domain
        // {"content":"hello"} with type 1.
        json.put("content", txt);
        favorite.setDomain(json.toString());
        favorite.setType("1");
        // Only a non-empty msgId is hashed; null or an empty string yields an empty favoriteMsgId.
        String favoriteMsgId = TextUtils.isEmpty(msgId) ? "" : MD5Util.md5(msgId).toLowerCase();
        favorite.setFavoriteMsgId(favoriteMsgId);
        return favorite;
    }

    public static Favorite buildImageFavorite(String imgUrl,String fromAccount){
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject json = new JSONObject();
        json.put("url", imgUrl);
        favorite.setDomain(json.toString());
        favorite.setType("2");
        // Image favorites hash the image URL rather than a message id, so the same URL saved twice
        // gets the same favoriteMsgId.
        favorite.setFavoriteMsgId(MD5Util.md5(imgUrl).toLowerCase());
        return favorite;
    }

    public static Favorite buildRichImageFavorite(String txt,String imgUrl,String fromAccount,String msgId){
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject json = new JSONObject();
        json.put("content", txt);
        json.put("url", imgUrl);
        favorite.setDomain(json.toString());
        // Type 6 carries both the caption text and the image URL in one payload, and its id comes
        // from msgId as for text.
        favorite.setType("6");
        String favoriteMsgId = TextUtils.isEmpty(msgId) ? "" : MD5Util.md5(msgId).toLowerCase();
        favorite.setFavoriteMsgId(favoriteMsgId);
        return favorite;
    }


    public static Favorite buildVoiceFavorite(String voiceUrl,int length,String localPath,String fromAccount){
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject json = new JSONObject();
        json.put("url", voiceUrl);
        // The payload keeps the remote url and the length, while the local copy goes into the
        // separate localPath column.
        json.put("length", length);
        favorite.setDomain(json.toString());
        favorite.setType("4");
        favorite.setLocalPath(localPath);
        favorite.setFavoriteMsgId(MD5Util.md5(voiceUrl).toLowerCase());
        return favorite;
    }

    public static Favorite buildLocationFavorite(String msgId,String address,double lat,double lon,String fromAccount){
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject json = new JSONObject();
        json.put("latitude", lat);
        json.put("longitude", lon);
        json.put("content", address);
        favorite.setDomain(json.toString());
        // Coordinates are stored as JSON numbers and the address under content.
        favorite.setType("8");
        String favoriteMsgId = TextUtils.isEmpty(msgId) ? "" : MD5Util.md5(msgId).toLowerCase();
        favorite.setFavoriteMsgId(favoriteMsgId);
        return favorite;
    }

    public static Favorite buildVideoFavorite(String videoUrl,long lenght,String localPath,String fromAccount){
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject json = new JSONObject();
        json.put("url", videoUrl);
        json.put("length", lenght);
        favorite.setDomain(json.toString());
        favorite.setType("5");
        favorite.setLocalPath(localPath);
        // Video, URL, file and multi-file favorites all derive favoriteMsgId from their URL, never
        // from a message id.
        String favoriteMsgId = MD5Util.md5(videoUrl).toLowerCase();
        favorite.setFavoriteMsgId(favoriteMsgId);
        return favorite;
    }

    public static Favorite buildUrlFavorite(String url,String title,String desc,String thumbUrl,String fromAccount){
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject json = new JSONObject();
        json.put("urlTitle", title);
        json.put("urlDescription", desc);
        json.put("url", url);
        json.put("urlThum", thumbUrl);
        favorite.setDomain(json.toString());
        // Type 3 is also what URL-result text messages and rich-text previews produce through this
        // builder.
        favorite.setType("3");
        String favoriteMsgId = MD5Util.md5(url).toLowerCase();
        favorite.setFavoriteMsgId(favoriteMsgId);
        return favorite;
    }

    public static Favorite buildFileFavorite(String fileUrl,String fileName,String fileExt,long fileLength,String localPath,String fromAccount, String userData){
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject json = new JSONObject();
        json.put("url", fileUrl);
        json.put("fileName", fileName);
        json.put("fileExt", fileExt);
        // fileSize holds the length as passed in, and userData is stored as given, null included.
        json.put("fileSize", fileLength);
        json.put("userData", userData);
        favorite.setDomain(json.toString());
        favorite.setType("7");
        favorite.setLocalPath(localPath);
        String favoriteMsgId = MD5Util.md5(fileUrl).toLowerCase();
        favorite.setFavoriteMsgId(favoriteMsgId);
        return favorite;
    }

    public static Favorite buildMultiFavorite(String fileUrl,String fileName,String fileExt,long fileLength,String localPath,String fromAccount, String userData){
        Favorite favorite = new Favorite();
        favorite.setFromAccount(fromAccount);
        JSONObject json = new JSONObject();
        json.put("url", fileUrl);
        json.put("fileName", fileName);
        json.put("fileExt", fileExt);
        json.put("fileSize", fileLength);

        // Unlike buildFileFavorite, userData has to be non-null here, since toString() is called
        // on it.
        json.put("userData", userData.toString());
        favorite.setDomain(json.toString());
        // Multi-file favorites share type 7 with single files and differ only in the userData they
        // carry.
        favorite.setType("7");
        favorite.setLocalPath(localPath);
        String favoriteMsgId = MD5Util.md5(fileUrl).toLowerCase();
        favorite.setFavoriteMsgId(favoriteMsgId);
        return favorite;
    }

    public static Favorite buildFavoriteFromMessage(ECMessage message){
        List<ECMessage> messages = new ArrayList<ECMessage>();
        messages.add(message);
        // The first result is returned; null comes back when the list is null (a missing remote
        // URL) or empty (an unsupported or failed message).
        List<Favorite> favorites = buildFavoriteFromMessage(messages);
        if(favorites != null && favorites.size() > 0){
            return favorites.get(0);
        }
        return null;
    }

    public static List<Favorite> buildFavoriteFromMessage(List<ECMessage> messages){
        List<Favorite> favorites = new ArrayList<Favorite>();
        for(ECMessage message : messages){
            Favorite favorite = null;
            // Types are compared by enum ordinal, and each branch casts the body to the body class
            // of that type.
            if (message.getType().ordinal() == ECMessage.Type.TXT.ordinal()) {
                String userData = message.getUserData();
                // 判断是否是最终Url消息
                if (isTxtFinalUrlMessage(userData)) {
                    // 最终Url消息
                    String title = UserData.getInstance().getTxtUrlResultByKey(userData, "title");
                    String desc = UserData.getInstance().getTxtUrlResultByKey(userData, "desc");
                    String img = UserData.getInstance().getTxtUrlResultByKey(userData,"img");
                    String url = UserData.getInstance().getTxtUrlResultByKey(userData,"url");
                    // The URL favorite is attributed to the current user id rather than the
                    // message's sender.
                    favorite = buildUrlFavorite(url, title, desc, img, AppMgr.getUserId());
                } else {
                    // Plain text keeps the sender and hashes the message id.
                    favorite = buildTxtFavorite(((ECTextMessageBody)message.getBody()).getMessage(), message.getForm(),message.getMsgId());
                }
            }else if(message.getType().ordinal() == ECMessage.Type.IMAGE.ordinal()){
                String userData = message.getUserData();
                String content = "";

                // content stays empty when userData is absent or has no caption, which selects the
                // plain image path below.
                if (!TextUtils.isEmpty(userData)) {
                    content = UserData.getInstance().getValuetByKey(userData, "content");
                }

                if (!TextUtils.isEmpty(content)) {

                    try {
                        // The caption arrives Base64-encoded; if decoding throws, the
                        // still-encoded text is kept and saving goes on.
                        content = new String(Base64.decode(content));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = ((ECImageMessageBody)message.getBody()).getRemoteUrl();
                    // 判断地址是否为空
                    if (TextUtil.isEmpty(url)) {
                        // A missing remote URL shows a toast and returns null for the whole call,
                        // dropping favorites already built for earlier messages; the other media
                        // branches below do the same.
                        ToastUtil.showMessage("\u6536\u85cf\u5931\u8d25", 1);
                        return null;
                    }

                    favorite = buildRichImageFavorite(content, url, message.getForm(),message.getMsgId());
                }else{
                    String url = ((ECImageMessageBody)message.getBody()).getRemoteUrl();
                    // 判断地址是否为空
                    if (TextUtil.isEmpty(url)) {
                        ToastUtil.showMessage("\u6536\u85cf\u5931\u8d25", 1);
                        return null;
                    }
                    // Without a caption, the image is saved under type 2 keyed by its URL.
                    favorite = buildImageFavorite(url, message.getForm());
                }
            }else if(message.getType().ordinal() == ECMessage.Type.VOICE.ordinal()){
                ECVoiceMessageBody messageBody = (ECVoiceMessageBody)message.getBody();
                // 判断地址是否为空
                if (TextUtil.isEmpty(messageBody.getRemoteUrl())) {
                    ToastUtil.showMessage("\u6536\u85cf\u5931\u8d25", 1);
                    return null;
                }
                // The voice duration becomes the payload's length and the local URL the localPath.
                favorite = buildVoiceFavorite(messageBody.getRemoteUrl(), messageBody.getDuration(), messageBody.getLocalUrl(), message.getForm());
            }else if(message.getType().ordinal() == ECMessage.Type.VIDEO.ordinal()){
                ECVideoMessageBody messageBody = (ECVideoMessageBody)message.getBody();
                // 判断地址是否为空
                if (TextUtil.isEmpty(messageBody.getRemoteUrl())) {
                    ToastUtil.showMessage(R.string.ytx_favorite_failed);
                    return null;
                }
                favorite = buildVideoFavorite(messageBody.getRemoteUrl(), messageBody.getLength(), messageBody.getLocalUrl(), message.getForm());
            }else if(message.getType().ordinal() == ECMessage.Type.FILE.ordinal()){
                ECFileMessageBody msgBody = (ECFileMessageBody)message.getBody();
                // 判断地址是否为空
                if (TextUtil.isEmpty(msgBody.getRemoteUrl())) {
                    ToastUtil.showMessage(R.string.ytx_favorite_failed);
                    return null;
                }
                // File favorites fall back to the current user id when the sender is empty.
                String from = TextUtil.isEmpty(message.getForm()) ? AppMgr.getUserId() : message.getForm();
                // contains is called on userData directly, so this branch needs a non-null
                // userData.
                if(message.getUserData().contains("customtype=501")){//多文件类型收藏

                    try {
                        // Keeps everything after the first comma of userData, Base64-encodes its
                        // UTF-8 bytes and prefixes customtype=501 and a comma; e.g.
                        // customtype=501,abc keeps abc before encoding, and with no comma indexOf
                        // gives -1, so the substring starts at 0 and the whole string is kept.
                        String userData =  "customtype=501," + Base64.encode(new String(message.getUserData().substring(message.getUserData().indexOf(",") + 1,message.getUserData().length())).getBytes("utf-8")).toString();
                        // File name and extension are passed as null for multi-file favorites.
                        favorite = buildMultiFavorite(msgBody.getRemoteUrl(),
                                null,
                                null,
                                msgBody.getLength(),
                                msgBody.getLocalUrl(),
                                from,
                                userData);
                    } catch (UnsupportedEncodingException e) {
                        // If UTF-8 is unsupported, favorite stays null and the message is skipped
                        // below.
                        e.printStackTrace();
                    }
                }else{//普通文件类型收藏
                    favorite = buildFileFavorite(msgBody.getRemoteUrl(),
                            msgBody.getFileName(),
                            msgBody.getFileExt(),
                            msgBody.getLength(),
                            msgBody.getLocalUrl(),
                            from,
                            message.getUserData());
                }

            }else if(message.getType().ordinal() == ECMessage.Type.RICH_TEXT.ordinal()){
                ECPreviewMessageBody messageBody = (ECPreviewMessageBody)message.getBody();
                // The thumbnail falls back to the body's remote URL when no thumbnail file URL is
                // set.
                favorite = buildUrlFavorite(messageBody.getUrl(),
                        messageBody.getTitle(),
                        messageBody.getDescContent(),
                        TextUtil.isEmpty(messageBody.getThumbnailFileUrl()) ? messageBody.getRemoteUrl() : messageBody.getThumbnailFileUrl(),
                        message.getForm());
            }else if(message.getType().ordinal() == ECMessage.Type.LOCATION.ordinal()){
                ECLocationMessageBody messageBody = (ECLocationMessageBody)message.getBody();
                // The location title is stored as the address under content, and the id comes from
                // the message id.
                favorite = buildLocationFavorite(message.getMsgId(),
                        messageBody.getTitle(),
                        messageBody.getLatitude(),
                        messageBody.getLongitude(),
                        message.getForm());
            }
            // unsupported message types produce no favorite
            if (favorite == null) {
                continue;
            }
            // Only a sender equal to ~ytxfa is replaced by the current user id; a null sender is
            // left as it is.
            if(favorite.getFromAccount()!=null && favorite.getFromAccount().equals("~ytxfa")){
                favorite.setFromAccount(AppMgr.getUserId());
            }
            favorites.add(favorite);
        }
        return favorites;
    }
    /**
     * 是否最终的Url消息
     */
    public static boolean isTxtFinalUrlMessage(String userData) {
        // Both checks run before the lookup, so empty data or data without the sMsgType key
        // returns false without being parsed.
        if (!TextUtils.isEmpty(userData) && userData.contains("sMsgType")) {
            String sMsgType;
            try {
                sMsgType = UserData.getInstance().getTxtUrlResultByKey(userData, "sMsgType");
                // Only the exact value 27 counts; if the lookup yields null, equals throws, the
                // exception is printed and the method returns false.
                if (sMsgType.equals("27")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }
}
