/*
 * Holds one WeChat API handle in a process-wide singleton. init creates the handle and registers
 * it for an app id, setScene picks the target, and shareWebPage builds a web page message with an
 * optional thumbnail and sends it. Until init has run, shareWebPage returns false.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares web pages to WeChat, into a chat (scene 0) or to moments (scene 1). The app is
 * registered once with init.
 */
public class WXShareUtils {

    private static final int THUMB_SIZE = 150;
    private static WXShareUtils sInstance;

    private IWXAPI mApi;
    /**
     * Defaults to sharing into a chat. The scene lives on the shared instance, so it persists for
     * later shares until it is changed.
     */
    private int mScene = SendMessageToWX.SESSION;

    public static synchronized void init(Context context, String appId) {
        WXShareUtils utils = getInstance();
        // The application context is used so the handle does not hold on to the calling screen.
        utils.mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        utils.mApi.registerApp(appId);
    }

    public static synchronized WXShareUtils getInstance() {
        if (sInstance == null) {
            sInstance = new WXShareUtils();
        }
        return sInstance;
    }

    /**
     * 0: into a chat, 1: to moments.
     */
    public void setScene(int scene) {
        mScene = scene;
    }

    public boolean isWeChatAppInstalled(Context context) {
        // Without init, a temporary handle with no app id is created just to ask whether WeChat is
        // installed.
        IWXAPI api = mApi != null ? mApi : WXAPIFactory.createWXAPI(context.getApplicationContext(), null, true);
        return api.isWXAppInstalled();
    }

    /**
     * @return whether the request reached WeChat
     */
    public boolean shareWebPage(String url, String title, String description, Bitmap thumb) {
        if (mApi == null) {
            return false;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            // The thumbnail is forced to 150x150, so a non-square image is stretched, and is then
            // JPEG-compressed at quality 85.
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            message.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = message;
        req.scene = mScene;
        return mApi.sendReq(req);
    }
}
