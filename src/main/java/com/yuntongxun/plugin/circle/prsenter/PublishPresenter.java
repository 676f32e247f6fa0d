/*
 * Publishes a circle moment. The public entry points store type, content and subject, upload any
 * local pictures or video through UpLoadHelper, and collect each upload result in
 * handleUploadResult. Once every picture has reported back with no failures, or once the single
 * video succeeds, the no-argument publishMoment sorts the uploaded URLs into their original order
 * and sends them with CircleRequestUtil. On a server reply it parses a Moment, broadcasts it
 * app-wide and hands it to the attached view; failures reach the view through onPublishFail. The
 * fields are state shared by the entry points and the upload callbacks, so each entry point sets
 * them before any upload starts.
 */
package com.yuntongxun.plugin.circle.prsenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.MomentPictureInfo;
import com.yuntongxun.plugin.circle.PublishMomentActivity;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.helper.CircleParseHelper;
import com.yuntongxun.plugin.circle.helper.UpLoadHelper;
import com.yuntongxun.plugin.circle.net.CircleRequestUtil;
import com.yuntongxun.plugin.circle.net.JsonObjectCallBack;
import com.yuntongxun.plugin.circle.prsenter.view.IPublishView;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PublishPresenter extends BasePresenter<IPublishView> {

    private static final String TAG = LogUtil.getLogUtilsTag(PublishPresenter.class);
    /**
     * Moment type sent to the server; handleUploadResult also compares it with
     * PublishMomentActivity.VIDEO_TYPE to choose between single-video handling and counting
     * pictures.
     */
    private int type;
    private String content = "";
    private String subject = "";
    private Context context;
    //原始图片
    private List<MomentPictureInfo> originalPictureList;
    //图片上传成功后的图片信息（包含路径和url)
    private List<UploadEntry> uploadSuccessPictureList;
    /**
     * Local paths whose upload reported failure. Together with uploadSuccessPictureList it forms
     * the count that handleUploadResult compares against originalPictureList.
     */
    private List<String> mUploadImageFailPaths;


    public PublishPresenter(Context context) {
        originalPictureList = new ArrayList<>();
        uploadSuccessPictureList = new ArrayList<>();
        mUploadImageFailPaths = new ArrayList<>();
        this.context = context;
    }

    /**
     * Sends whatever is currently in the fields and in uploadSuccessPictureList, so callers must
     * fill them first. The URL list is built once before the request so that the same ordered list
     * is both sent and passed to the parser.
     */
    public void publishMoment() {
        final List<String> urls = this.toTimelineUrls();
        int showType = 1;
        CircleRequestUtil.publishMoment(type, showType, content, subject, urls, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject json) {
                Moment publishMoment = CircleParseHelper.getInstance().parsePublishMomentResult(subject, content, urls, type, json);
                // The parsed Moment goes out as a broadcast through the application context, so
                // receivers registered for this action get it even when no view is attached.
                Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_NEW_CIRCLE_NEWS");
                intent.putExtra("PUBLISH_MOMENT", publishMoment);
                RongXinApplicationContext.getContext().sendBroadcast(intent);
                // mView may be detached by the time the network reply arrives, so it is checked
                // before each callback.
                if (null != mView) {
                    mView.onPublishSuccess(publishMoment);
                }
            }

            @Override
            public void onRequestFailure(String url, String errorMsg) {
                if (null != mView) {
                    mView.onPublishFail();
                }
            }
        });
    }

    /**
     * Entry point for text and picture moments. All three lists are reset first so results from an
     * earlier attempt do not reach the completion count in handleUploadResult. Subject is reset
     * to empty here.
     */
    public void publishMoment(int type, String content, List<MomentPictureInfo> images) {
        this.type = type;
        this.content = content;
        this.subject = "";
        mUploadImageFailPaths.clear();
        uploadSuccessPictureList.clear();
        originalPictureList.clear();
        originalPictureList.addAll(images);
        // check rejects only a picture-type post with empty text and no pictures; in that case
        // nothing is uploaded or sent and the view gets no callback.
        if (check(type, content, originalPictureList)) {
            // 有附图
            if (originalPictureList.size() > 0) {
                upLoadPicture();
            } else {
                // 直接发送消息到APP服务器
                publishMoment();
            }
        }
    }

    /**
     * Publishes media that is already uploaded, by URL. A thumbnail takes index 0 and the raw URL
     * index 1, so after sorting the thumbnail URL comes first. The list is cleared before these
     * entries are added.
     */
    public void publishMoment(int type, String content, String subject, String rawUrl, String thumUrl) {
        this.type = type;
        this.content = content;
        this.subject = subject;
        uploadSuccessPictureList.clear();
        if (!TextUtils.isEmpty(thumUrl)) {
            UploadEntry entry = UploadEntry.build(null, thumUrl, -1);
            entry.index = 0;
            uploadSuccessPictureList.add(entry);
        }
        // The raw URL entry is always added, so the list holds one or two entries depending on
        // whether thumUrl is empty.
        UploadEntry raw = UploadEntry.build(null, rawUrl, -1);
        raw.index = 1;
        uploadSuccessPictureList.add(raw);
        publishMoment();
    }


    /**
     * Publishes an entry that was already uploaded elsewhere, on its own. Content and subject keep
     * whatever values the previous call left in the fields.
     */
    public void publishSight(int type, UploadEntry entry) {
        this.type = type;
        uploadSuccessPictureList.clear();
        uploadSuccessPictureList.add(entry);
        publishMoment();
    }

    /**
     * Stores the text, clears the subject and starts the video upload; publishing happens later in
     * handleUploadResult, once the upload callback fires.
     */
    public void publishSight(int type, String content, String texture) {
        this.type = type;
        this.content = content;
        this.subject = "";
        this.upLoadVideo(texture);
    }

    /**
     * 视频上传
     * @param path
     */
    public void upLoadVideo(String path) {
        // A path that does not exist returns silently, so the view gets neither a success nor a
        // failure callback.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        try {
            // Uploaded with the .mp4 extension. The listener wraps the result as an UploadEntry
            // and routes it to handleUploadResult, which treats it as a single video only when
            // type equals VIDEO_TYPE.
            UpLoadHelper.upLoadFile(context, path, ".mp4", false, new UpLoadHelper.OnUploadPictureListener() {
                @Override
                public void OnUpLoadComplete(String url, String local, boolean success) {
                    // 视频上传类型为1
                    UploadEntry uploadEntry = UploadEntry.build(local, url, 1);
                    handleUploadResult(uploadEntry, success);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts one upload per original picture. handleUploadResult restores the original order by
     * index, so the order in which callbacks arrive does not matter.
     */
    public void upLoadPicture() {
        try {
            for (MomentPictureInfo momentPicture : originalPictureList) {
                String imagePath = momentPicture.getUrl();
                // The extension is chosen from the path suffix: "photo.gif" uploads as ".gif", and
                // anything else, including "photo.png", uploads as ".jpg".
                String ext = imagePath.endsWith("gif") ? ".gif" : ".jpg";
                UpLoadHelper.upLoadFile(context, imagePath, ext, momentPicture.isOriginalPhoto(), new UpLoadHelper.OnUploadPictureListener() {
                    @Override
                    public void OnUpLoadComplete(String downloadUrl, String localPath, boolean isSuccess) {
                        LogUtil.d(TAG, "isSuccess:" + isSuccess);
                        LogUtil.d(TAG, "isSuccess:  " + isSuccess);
                        LogUtil.d(TAG, "downloadUrl:  " + downloadUrl);
                        LogUtil.d(TAG, "localPath:  " + localPath);
                        LogUtil.d(TAG, "=================================");
                        UploadEntry uploadEntry = UploadEntry.build(localPath, downloadUrl, 1);
                        handleUploadResult(uploadEntry, isSuccess);
                    }
                });
            }
        }catch (Exception e){
            // An exception thrown while starting the uploads is reported to the view as a failed
            // publish.
            e.printStackTrace();
            mView.onPublishFail();
        }

    }

    /**
     * Collects one upload outcome. For video, the reported entry decides everything: success
     * replaces the list with that entry and publishes, and failure notifies the view. For
     * pictures, each outcome is counted, and nothing happens until successes plus failures equal
     * the number of originals.
     */
    public void handleUploadResult(UploadEntry uploadEntry, boolean success) {
        // 视频类型不进行多视频处理
        if (type == PublishMomentActivity.VIDEO_TYPE) {
            // A null entry in the video branch does nothing at all.
            if (uploadEntry != null) {
                if (success) {
                    this.uploadSuccessPictureList.clear();
                    this.uploadSuccessPictureList.add(uploadEntry);
                    this.publishMoment();
                } else {
                    if (mView != null) {
                        mView.onPublishFail();
                    }
                }
            }
            return;
        }

        if (uploadEntry != null) {
            if (success) {
                // 设置好附图在原图中排列的顺序
                uploadEntry.index = originalPictureIndex(uploadEntry.src);
                this.uploadSuccessPictureList.add(uploadEntry);
            } else {
                mUploadImageFailPaths.add(uploadEntry.src);
            }
        }
        // Example: with three pictures, two successes and one failure give 2 + 1 == 3, so the view
        // gets onPublishFail and nothing is sent; with three successes, publishMoment runs once. A
        // null entry adds nothing but still runs this check.
        if (mUploadImageFailPaths.size() + uploadSuccessPictureList.size() == originalPictureList.size()) {
            if (mUploadImageFailPaths.size() > 0) {
                if (null != mView){
                    mView.onPublishFail();
                }
            } else {
                publishMoment();
            }
        }
    }

    public boolean check(int type, String content, List<MomentPictureInfo> picList) {
        // Returns false only when type is PICTURE_TYPE, content is empty by TextUtil and picList
        // is empty; any other type passes. For example, a picture-type call with text "hi" and no
        // images passes and publishes the text alone.
        return type != PublishMomentActivity.PICTURE_TYPE || !TextUtil.isEmpty(content) || picList.size() != 0;
    }

    /**
     * Returns the position of the first picture whose getUrl equals path, or -1 for a null path,
     * an empty list or no match.
     */
    public int originalPictureIndex(String path) {
        if (path == null || originalPictureList == null || originalPictureList.size() == 0) {
            return -1;
        }
        Iterator<MomentPictureInfo> iterator = originalPictureList.iterator();
        while (iterator.hasNext()) {
            MomentPictureInfo momentImageInfo = iterator.next();
            if (path.equals(momentImageInfo.getUrl())) {
                return originalPictureList.indexOf(momentImageInfo);
            }
        }
        return -1;
    }


    /**
     * Sorts uploadSuccessPictureList in place by index, so the list keeps that order afterwards,
     * then returns the URLs in that order. An empty or null list yields an empty list, not null.
     * Example: entries with index 2, 0, 1 come out as the URLs of pictures 0, 1, 2.
     */
    List<String> toTimelineUrls() {
        List<String> timelineUrls = new ArrayList<>();
        if (uploadSuccessPictureList == null || uploadSuccessPictureList.size() == 0) {
            return timelineUrls;
        }

        Collections.sort(uploadSuccessPictureList, new Comparator<UploadEntry>() {
            @Override
            public int compare(UploadEntry o1, UploadEntry o2) {
                return o1.index.compareTo(o2.index);
            }
        });

        Iterator<UploadEntry> iterator = uploadSuccessPictureList.iterator();
        while (iterator.hasNext()) {
            UploadEntry uploadEntry = iterator.next();
            timelineUrls.add(uploadEntry.url);
        }
        return timelineUrls;
    }


    /**
     * Pairs a local source path with its uploaded URL. index is boxed and starts as null; it is
     * set by handleUploadResult or by the URL-based publishMoment, and it is the key
     * toTimelineUrls sorts by.
     */
    public static class UploadEntry {

        String src;
        String url;
        int type;
        Integer index;

        public static UploadEntry build(String src, String url, int type) {
            UploadEntry uploadEntry = new UploadEntry();
            uploadEntry.src = src;
            uploadEntry.url = url;
            uploadEntry.type = type;
            return uploadEntry;
        }
    }


}
