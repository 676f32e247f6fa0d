/*
 * Uploads a local file to the first address in the client info's file-server list through an
 * asynchronous HTTP POST, then reports the outcome through OnUploadPictureListener. The bytes sent
 * are those of the path MomentManager.createThumbImg returns, which may be a shrunk copy. The
 * listener always receives the caller's original realPath. Success means the response parsed to a
 * non-empty URL.
 */
package com.yuntongxun.plugin.circle.helper;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.entity.BasicHttpEntity;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文件上传帮助类
 */

public class UpLoadHelper {

    /**
     * 图片上传监听器
     */
    public interface OnUploadPictureListener{
        /**
         * 上传完毕
         *
         * @param url 上传后的文件地址
         * @param localPath 本地地址
         * @param ret 是否成功
         */
        void OnUpLoadComplete(String url, String localPath, boolean ret) ;
    }

    /**
     * A missing or zero-length file shows a toast and reports failure synchronously, before any
     * request is made. Stream-opening errors are thrown to the caller rather than reported to the
     * listener.
     */
    public static void upLoadFile(final Context context, final String realPath, String suffix, boolean isOpt, final OnUploadPictureListener listener) throws Exception {
        final File file = new File(realPath);
        if(!file.exists() || file.length() <= 0){
            ToastUtil.showMessage("\u6587\u4ef6\u4e0d\u5b58\u5728");
            if(listener != null){
                listener.OnUpLoadComplete("", realPath, false);
            }
            return;
        }

        // The server-side file name is the current millis followed by suffix, for example ".mp4"
        // for videos.
        String fileName = System.currentTimeMillis() +  suffix;
        // The query carries the plugin user's app key, the user id, the generated fileName and
        // rotate=90, and ends with "sig=" so the signature can be appended.
        String url = "http://" + getFileServer() + "/2015-03-26/Corp/yuntongxun/Upload/VTM?appId=" + AppMgr.getPluginUser().getAppKey()
                + "&userName=" + AppMgr.getUserId() + "&fileName=" + fileName + "&rotate=90&sig=";
        // The signature is the MD5 of a fixed string, upper-cased and appended after "sig=".
        String sign = MD5Util.md5("SIG_SECRET_PLACEHOLDER");
        String post_Url = url + sign.toUpperCase();
        LogUtil.d("GifHeaderParser" , url);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The body is opened from createThumbImg's result, not from realPath. If that call returns
        // null, new File throws a NullPointerException, which leaves this method.
        final InputStream input = new FileInputStream( new File(MomentManager.createThumbImg(realPath, isOpt)));
        BasicHttpEntity basicHttpEntity = new BasicHttpEntity();
        basicHttpEntity.setContent(input);
        basicHttpEntity.setContentLength(input.available());
        basicHttpEntity.setContentType("application/octet-stream");

        httpClient.post(context, post_Url, basicHttpEntity, "application/octet-stream;charset=utf-8", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The response is decoded as UTF-8 and the URL is extracted with
                    // CircleParseHelper. Success is reported only when that URL is non-empty.
                    String result = new String(responseBody, "utf-8");
                    LogUtil.d("GifHeaderParser" , "\u4e0a\u4f20\u56fe\u7247\u6210\u529f" + result);
                    String url  = CircleParseHelper.getInstance().parseUploadFileUrl(result);
                    if(listener != null){
                        listener.OnUpLoadComplete(url, realPath, !TextUtils.isEmpty(url));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null){
                        listener.OnUpLoadComplete("", realPath, false);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.d("GifHeaderParser" , "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25");
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(listener != null){
                    listener.OnUpLoadComplete("", realPath, false);
                }
            }
        });
    }

    /**
     * Parses the client info's file-server string as a JSON array and returns its first element. A
     * JSONException leaves the result null, which then goes into the upload URL as the host.
     */
    public static String getFileServer(){
        RXClientInfo info = UserManager.getClientInfo();
        JSONArray saddrs;
        String addr = null;
        try {
            saddrs = new JSONArray(info.getFileserverStrs());
            addr = saddrs.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e("clientInfo fileServer="+addr);

        return addr;
    }
}
