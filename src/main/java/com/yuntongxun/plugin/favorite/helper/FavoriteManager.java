/*
 * Static entry points for favourites. addFavorite posts to the server and, on status "000000",
 * fetches the whole list again and hands it to FavoriteParseHelper. Other methods start the list
 * screen, in browsing or picking mode, open pages and pictures, and work out download paths.
 * Attachments download through the SDK's media download by wrapping the url in a FILE message. The
 * prepare* methods build unsent ECMessages addressed to a session. Forwarding and file viewing go
 * to the IFavorite set through setFavoriteCallBack, and they do nothing while none is set.
 */
package com.yuntongxun.plugin.favorite.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.net.FavoriteRequestUtil;
import com.yuntongxun.plugin.favorite.net.model.GetFavoritesResult;
import com.yuntongxun.plugin.favorite.ui.FavoriteListActivity;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The favourites' entry points: adding, the list and picking screens, and the messages a
 * favourite is forwarded as. Chat-side work goes to the {@link IFavorite} the app sets.
 */
public class FavoriteManager {

    private static final String TAG = "RongXin.FavoriteManager";

    /**
     * This is shared process-wide and null until setFavoriteCallBack runs. Forwarding and preview
     * calls silently do nothing while it is null.
     */
    private static IFavorite favoriteCallBack;

    public static void setFavoriteCallBack(IFavorite callBack) {
        favoriteCallBack = callBack;
    }

    public static void addFavorite(Favorite favorite) {
        List<Favorite> favorites = new ArrayList<>();
        favorites.add(favorite);
        addFavorite(favorites);
    }

    /** Sends the favourites to the server; once stored they come back with the next sync. */
    public static void addFavorite(List<Favorite> favorites) {
        // A null or empty list sends no request and shows no toast.
        if (favorites == null || favorites.isEmpty()) {
            return;
        }
        FavoriteRequestUtil.addFavorite(favorites, new SimpleCallBack<Object>() {
            @Override
            public void onGetResult(ResponseHead head, Object result) {
                // Only the status code "000000" counts as success. Any other code shows the
                // failure toast and skips the sync.
                if (!"000000".equals(head.getStatusCode())) {
                    ToastUtil.showMessage(R.string.ytx_favorite_failed);
                    return;
                }
                ToastUtil.showMessage(R.string.ytx_favorite_success);
                // The server's stored list is fetched again so the local data picks up the new
                // favourite.
                syncFavorites();
            }

            @Override
            protected void onFail(Throwable e) {
                super.onFail(e);
                ToastUtil.showMessage(R.string.ytx_favorite_failed);
            }
        });
    }

    /**
     * A non-"000000" status is ignored and no onFail override exists here, so a failed sync leaves
     * local data as it was without telling the user.
     */
    private static void syncFavorites() {
        FavoriteRequestUtil.getFavorites(new SimpleCallBack<GetFavoritesResult>() {
            @Override
            public void onGetResult(ResponseHead head, GetFavoritesResult result) {
                if ("000000".equals(head.getStatusCode())) {
                    FavoriteParseHelper.getInstance().parseLoadFavoriteResult(result);
                }
            }
        });
    }

    public static void startFavoriteListActivity(Context context, int type) {
        // No new-task flag is added, so the context should be an Activity.
        Intent intent = new Intent(context, FavoriteListActivity.class);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    /** The favourites list in picking mode: a tap sends the favourite into the session. */
    public static void startSelectFavorite(Context context, String sessionId, boolean isFileTransfer) {
        Intent intent = new Intent(context, FavoriteListActivity.class);
        // Picking mode passes type 1 plus the session id and file-transfer flag to the list
        // screen.
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_session_id", sessionId);
        intent.putExtra("extra_is_file_transfer", isFileTransfer);
        context.startActivity(intent);
    }

    public static void startUrl(Context context, String url, String title) {
        WebOpenHelper.startOpenUrl(context, url, title);
    }

    public static void viewFavoritePicture(Activity activity, View view, String url, String from) {
        ArrayList<PictureInfo> pictures = new ArrayList<>();
        // A one-entry gallery opened at position 0, with the same url used for both of the first
        // two arguments.
        pictures.add(new PictureInfo(url, url, 0, from, ""));
        Intent intent = new Intent(activity, ViewPictureActivity.class);
        intent.putExtra("extra_type", 3);
        intent.putParcelableArrayListExtra("extra_selected_pictures", pictures);
        intent.putExtra("extra_position", 0);
        ImagePreViewMgr.startPreViewAnimationActivity(activity, view, intent);
    }

    /** Where a favourite's attachment is kept; "" when there is no storage. */
    public static String getDownloadPath(String type, String fileName) {
        File dir = "5".equals(type) ? FileAccessor.getVideoPathName()
                : "7".equals(type) ? FileAccessor.getFilePathName() : FileAccessor.getImagePathName();
        if (dir == null) {
            return "";
        }
        // With no name, an MD5 of the current time in milliseconds is used. The suffix is ".mp4"
        // for type "5" and ".jpg" for every other type, including "7".
        if (TextUtil.isEmpty(fileName)) {
            fileName = DemoUtils.md5(String.valueOf(System.currentTimeMillis())) + ("5".equals(type) ? ".mp4" : ".jpg");
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    public interface OnDownloadFileListener {
        void onDownloadResult(String localPath);

        void onDownloadFailed();
    }

    /** Downloads through the SDK's file download, as chat attachments are. */
    public static void downloadFile(Activity activity, String url, String path, final OnDownloadFileListener listener) {
        ECChatManager manager = ECDevice.getECChatManager();
        // This fails at once when the SDK chat manager is unavailable or the path is empty, such
        // as the "" getDownloadPath returns without storage. The listener must not be null.
        if (manager == null || TextUtil.isEmpty(path)) {
            listener.onDownloadFailed();
            return;
        }
        // A FILE message is used only to carry the remote and local addresses into the SDK
        // download; it is never sent.
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.FILE);
        ECFileMessageBody body = new ECFileMessageBody();
        body.setRemoteUrl(url);
        body.setLocalUrl(path);
        message.setBody(body);
        manager.downloadMediaMessage(message, new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onProgress(String msgId, int total, int progress) {
            }

            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage msg) {
                // Error code 200 means success. The path reported back is the local url from the
                // returned message's body.
                if (error.errorCode == 200) {
                    listener.onDownloadResult(((ECFileMessageBody) msg.getBody()).getLocalUrl());
                } else {
                    LogUtil.e(TAG, "download failed " + error.errorCode);
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /**
     * The current user is the sender, and the session id serves as both session and recipient.
     */
    private static ECMessage prepare(ECMessage.Type type, String sessionId, com.yuntongxun.ecsdk.ECMessageBody body) {
        ECMessage message = ECMessage.createECMessage(type);
        message.setFrom(AppMgr.getUserId());
        message.setSessionId(sessionId);
        message.setTo(sessionId);
        message.setBody(body);
        return message;
    }

    /**
     * forwardMode is accepted but not read; the message holds only the text.
     */
    public static ECMessage prepareTXTMessage(String sessionId, String text, boolean forwardMode) {
        return prepare(ECMessage.Type.TXT, sessionId, new ECTextMessageBody(text));
    }

    public static ECMessage prepareImageMessage(String sessionId, String localPath) {
        ECImageMessageBody body = new ECImageMessageBody();
        body.setLocalUrl(localPath);
        // The file name is the last part of the path, so "/x/y/b.jpg" gives "b.jpg".
        body.setFileName(new File(localPath).getName());
        return prepare(ECMessage.Type.IMAGE, sessionId, body);
    }

    public static ECMessage prepareRichImageMessage(String sessionId, String localPath, String content) {
        ECMessage message = prepareImageMessage(sessionId, localPath);
        // The content is put in user data after "content=", so "hi" becomes "content=hi".
        message.setUserData("content=" + content);
        return message;
    }

    public static ECMessage prepareVideoMessage(String sessionId, long length, String localPath, boolean forwardMode) {
        ECVideoMessageBody body = new ECVideoMessageBody();
        body.setLocalUrl(localPath);
        body.setFileName(new File(localPath).getName());
        body.setLength(length);
        return prepare(ECMessage.Type.VIDEO, sessionId, body);
    }

    public static ECMessage prepareRichTextMessage(String sessionId, String title, String desc, String url,
                                                   String thumbUrl, String localPath, boolean forwardMode) {
        ECPreviewMessageBody body = new ECPreviewMessageBody();
        body.setTitle(title);
        body.setDescContent(desc);
        body.setUrl(url);
        body.setThumbnailFileUrl(thumbUrl);
        body.setLocalUrl(localPath);
        return prepare(ECMessage.Type.RICH_TEXT, sessionId, body);
    }

    public static ECMessage prepareLocationMessage(String sessionId, String address, String latitude, String longitude) {
        // Both coordinates must be numeric strings; parseDouble throws on a null or non-numeric
        // value.
        ECLocationMessageBody body = new ECLocationMessageBody(Double.parseDouble(latitude), Double.parseDouble(longitude));
        body.setTitle(address);
        return prepare(ECMessage.Type.LOCATION, sessionId, body);
    }

    public static void forwardFavoriteToSingle(Activity activity, ECMessage message, String sessionId, boolean isFileTransfer) {
        if (favoriteCallBack != null) {
            favoriteCallBack.forwardFavoriteToSingle(activity, message, sessionId, isFileTransfer);
        }
    }

    public static void forwardFavoriteToMulti(Activity activity, ECMessage message) {
        if (favoriteCallBack != null) {
            favoriteCallBack.forwardFavoriteToMulti(activity, message);
        }
    }

    /** Opens a file favourite, or the messages of a merged one. */
    public static void doViewFilePreviewIntent(AbsRongXinActivity activity, Favorite favorite) {
        if (favoriteCallBack == null) {
            return;
        }
        // A merged favourite becomes a FILE message with its local and remote paths, plus the
        // "userData" value from its domain JSON, which is null if that key is absent. It is then
        // shown through viewMultiFavorite. Any other favourite goes to the callback's file preview
        // with its path, name and id.
        if (com.yuntongxun.plugin.common.common.utils.CheckUtil.isMultiMessage(favorite.getDomain())) {
            ECMessage message = ECMessage.createECMessage(ECMessage.Type.FILE);
            ECFileMessageBody body = new ECFileMessageBody();
            body.setLocalUrl(favorite.getLocalPath());
            body.setRemoteUrl(favorite.getUrl());
            message.setBody(body);
            message.setUserData(com.alibaba.fastjson.JSONObject.parseObject(favorite.getDomain()).getString("userData"));
            favoriteCallBack.viewMultiFavorite(activity, message);
        } else {
            favoriteCallBack.doViewFilePreviewIntent(activity, favorite.getLocalPath(), favorite.getFileName(), favorite.getFavoriteId());
        }
    }
}
