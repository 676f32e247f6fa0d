/*
 * Opens the circle screens, prepares local images for upload, and starts publishing of recorded
 * short videos. A single process-wide instance holds three pieces of state: an optional
 * ICircleCallBack used by the favorite and post methods, a refresh-complete listener, and an
 * in-memory map of item expand states. Most methods are static and put the EXTRA_ keys into an
 * Intent before starting an activity. compress and createThumbImg write derived copies into
 * FileAccessor's image directory and return the new path, the unchanged source path, or null.
 * UpLoadHelper.upLoadFile calls createThumbImg to pick the bytes it sends, and
 * handlePublishSightMoment passes that upload's result to PublishPresenter.publishSight.
 */
package com.yuntongxun.plugin.circle.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.yuntongxun.plugin.circle.MomentDetailsActivity;
import com.yuntongxun.plugin.circle.MomentMessageActivity;
import com.yuntongxun.plugin.circle.MomentPictureGalleryPagerActivity;
import com.yuntongxun.plugin.circle.MomentPictureInfo;
import com.yuntongxun.plugin.circle.PostActivity;
import com.yuntongxun.plugin.circle.PublishMomentActivity;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.prsenter.PublishPresenter;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.gallery.MediasPreviewActivity;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MomentManager {


    /**
     * 当前动态view的item状态，展开、关闭 内存中存放
     */
    private HashMap<Long, Integer> momentSpreadStateMap = new HashMap<>();

    /**
     * 分享二维码路径
     */
    public static final String SHARE_QR_PATH = "share_qr_path";

    /**
     * 帐号
     */
    public static final String EXTRA_ACCOUNT = "extra_account";
    /**
     * 昵称
     */
    public static final String EXTRA_USER_NAME = "extra_user_name";
    /**
     * 动态ID
     */
    public static final String EXTRA_MOMENT_ID = "extra_moment_id";

    /**
     * 类型
     */
    public final static String EXTRA_TYPE = "extra_type";

    /**
     * 发表动态类型
     */
    public static final String EXTRA_PUBLISH_TYPE = "extra_publish_type";

    /**
     * 已选择照片
     */
    public final static String EXTRA_SELECTED_PICTURES = "extra_selected_pictures";

    /**
     * 大图查看位置
     */
    public final static String EXTRA_POSITION = "extra_position";

    /**
     * 分享链接
     */
    public final static String EXTRA_SHARE_URL = "extra_share_url";

    /**
     * 标题
     */
    public final static String EXTRA_SHARE_TITLE = "extra_share_title";

    /**
     * 分享描述
     */
    public final static String EXTRA_SHARE_DESC = "extra_share_desc";

    /**
     * 封面地址
     */
    public final static String EXTRA_SHARE_CDN_URL = "extra_share_cdn_url";

    /**
     * volatile is needed by the double-checked locking in getInstance, so other threads never see
     * a partly constructed object.
     */
    private static volatile MomentManager instance;

    /**
     * The outer null check skips locking once the instance exists. The inner check under the class
     * lock stops two racing threads from each creating one.
     */
    public static MomentManager getInstance() {
        if (instance == null){
            synchronized (MomentManager.class){
                if (instance == null){
                    instance = new MomentManager();
                }
            }

        }
        return instance;
    }

    /**
     * Stays null until init is called. Each static favorite and post method checks it and silently
     * does nothing while it is null.
     */
    private ICircleCallBack callBack;

    /**
     * Writes through getInstance(), so calling this on any reference sets the shared singleton. A
     * later call replaces the earlier callback.
     */
    public void init(ICircleCallBack callBack){
        getInstance().callBack = callBack;
    }

    /**
     * Returns the live map rather than a copy, so callers read and change the shared expand states
     * directly.
     */
    public HashMap<Long, Integer> getMomentSpreadStateMap() {
        return momentSpreadStateMap;
    }

    /**
     * 启动用户动态页面
     * @param context
     * @param account
     * @param name
     */
    public static void startPosActivity(Context context, String account, String name) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_USER_NAME, name);
        context.startActivity(intent);
    }

    /**
     * 启动详情页面
     * @param context
     * @param id
     */
    public static void startMomentDetailsActivity(Context context, Long id) {
        Intent intent = new Intent(context, MomentDetailsActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, id);
        context.startActivity(intent);
    }

    /**
     * 发表动态
     *
     * @param context
     * @param type
     */
    public static void startPublishMomentActivity(Context context, int type) {
        Intent intent = new Intent(context, PublishMomentActivity.class);
        intent.putExtra(EXTRA_PUBLISH_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * 发表分享链接动态
     *
     * @param context
     * @param url
     * @param title
     * @param desc
     * @param cdnUrl
     */
    public static void startPublishMomentActivity(Context context, String url, String title, String desc, String cdnUrl) {
        Intent intent = new Intent(context, PublishMomentActivity.class);
        // This link-share variant always sends publish type 5 together with the four share extras.
        // The int overload sends only the caller's type.
        intent.putExtra(EXTRA_PUBLISH_TYPE, 5);
        intent.putExtra(EXTRA_SHARE_URL, url);
        intent.putExtra(EXTRA_SHARE_TITLE, title);
        intent.putExtra(EXTRA_SHARE_DESC, desc);
        intent.putExtra(EXTRA_SHARE_CDN_URL, cdnUrl);
        context.startActivity(intent);
    }

    /**
     * 消息列表
     *
     * @param context
     * @param type
     */
    public static void startMomentMessageActivity(Context context, int type) {
        Intent intent = new Intent(context, MomentMessageActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * 浏览已选择照片
     * @param activity
     * @param selectedPictures
     * @param position
     * @param type
     * @param requestCode
     */
    public static void startScanMomentPicture(Activity activity, ArrayList<MomentPictureInfo> selectedPictures,int position, int type, int requestCode){
        Intent intent = new Intent(activity, MomentPictureGalleryPagerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SELECTED_PICTURES, selectedPictures);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, type);
        // Started for a result, so the calling activity receives the gallery's outcome in
        // onActivityResult under requestCode.
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 压缩照片
     *
     * @param realPath
     * @return
     */
    public static String compress(String realPath) {
        // Returns null when the source path fails FileUtils.checkFile or when no image directory
        // is available.
        if (!FileUtils.checkFile(realPath) || FileAccessor.getImagePathName() == null) {
            return null;
        }
        String storagePath = FileAccessor.getImagePathName().getAbsolutePath();

        int degree = DemoUtils.getBitmapDegrees(realPath);
        // The name hashed is the current millis followed by the full source path. Compressing the
        // same photo twice therefore produces two different md5.jpg files.
        String fileName = System.currentTimeMillis() + realPath;
        String md5 = DemoUtils.md5(fileName);

        String exfileName = md5 + ".jpg";
        String fileUrl = storagePath;

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, BitmapFactory only fills the size fields of options and
        // allocates no pixel data.
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(realPath, options);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        // The key comes from MediasPreviewActivity and defaults to false. When it is true the
        // source bytes are copied unchanged and no rotation is applied.
        boolean isOriginalPhoto = ECPreferences.getSharedPreferences().getBoolean(MediasPreviewActivity.IS_LOCAL_PHOTO, false);
        if (isOriginalPhoto) {
            // Reads the whole file from offset 0 for its decoded length and writes it as md5.jpg
            // in the image directory.
            byte[] data = FileUtils.readFlieToByte(realPath, 0, FileUtils.decodeFileLength(realPath));
            FileUtils.copyFile(fileUrl, md5, ".jpg", data);
        } else {
            try {
                DemoUtils.saveImageFile(bitmap, 70, Bitmap.CompressFormat.JPEG, storagePath, md5);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The raw bytes are copied to md5.jpg in this branch too, after saveImageFile has run.
            byte[] data = FileUtils.readFlieToByte(realPath, 0, FileUtils.decodeFileLength(realPath));
            FileUtils.copyFile(fileUrl, md5, ".jpg", data);

            String path = storagePath + File.separator + exfileName;

            // A non-zero EXIF degree from getBitmapDegrees rotates the saved copy under the same
            // name. If that rotation fails, the whole call returns null.
            if (degree != 0 && !DemoUtils.rotateCreateBitmap(path, degree, Bitmap.CompressFormat.JPEG, storagePath, exfileName)) {

                return null;
            }
        }
        // Returns the md5.jpg path inside the image directory, which compress and the rotation
        // step wrote.
        return FileAccessor.getImagePathName() + "/" + exfileName;
    }

    /**
     * 照片缩率图
     *
     * @param realPath
     * @param isOpt
     * @return
     */
    public static String createThumbImg(String realPath, boolean isOpt) {
        if (!FileUtils.checkFile(realPath) || FileAccessor.getImagePathName() == null) {
            return null;
        }

        // Video files get no thumbnail: the path is returned as is. handlePublishSightMoment
        // relies on this to upload the .mp4 itself.
        if (realPath.endsWith(".mp4")) {
            return realPath;
        }
        // GIF sources keep a .gif name, and every other source gets .jpg.
        String suffix = !realPath.endsWith(".gif") ? ".jpg" : ".gif";

        String name = System.currentTimeMillis() + realPath;
        String md5 = DemoUtils.md5(name);
        String exfileName = md5 + suffix;

        BitmapFactory.Options opts = DemoUtils.getBitmapOptions(realPath);
        String storagePath = FileAccessor.getImagePathName().getAbsolutePath();
        LogUtil.d("RongXin.MomentManager", "original img path = " + realPath);
        String fileUrl = storagePath;

        File fileDir = new File(fileUrl);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // These 960 limits are used only by the skip test below. The thumbnail itself is bounded
        // by 612 and 816.
        int compressWidth = 960;
        int compressHeight = 960;
        // With isOpt set, any file under 3 MiB (3,145,728 bytes) is used directly. For example, a
        // 2 MB photo with isOpt true returns realPath.
        if (isOpt && FileUtils.decodeFileLength(realPath) < 3 * 1024 * 1024) {

            return realPath;
        }

        // Otherwise the original is kept only when it is at most 200 KiB (204,800 bytes) and
        // neither side exceeds 960, or when no options could be read. A 150 KB photo that is
        // 1200x800 fails the width test, so a thumbnail is built.
        boolean isLessMinSize = FileUtils.decodeFileLength(realPath) <= 200 * 1024;
        boolean isLessOptHeight = opts == null || (opts.outHeight <= compressHeight);
        boolean isLessOptWidth = opts == null || opts.outWidth <= compressWidth;
        if (isLessMinSize && isLessOptHeight && isLessOptWidth) {

            return realPath;
        }

        // The thumbnail is bounded by 612 and 102 * 8 = 816 and written as JPEG at quality 90
        // under exfileName. A false result makes the method return null.
        if (!DemoUtils.createThumbnailFromOrig(realPath, 612,
                102 * 8, Bitmap.CompressFormat.JPEG, 90,
                FileAccessor.getImagePathName().getAbsolutePath(), exfileName)) {

            return null;
        }

        return storagePath + File.separator + exfileName;
    }


    /**
     * 处理录制的小视频并发表
     *
     * @param context
     * @param data
     */
    public static void handlePublishSightMoment(final Context context, Intent data) {
        // The video path comes from the "file_url" extra. If the extra is absent or its file does
        // not exist, nothing is uploaded or published.
        String file_url = "";
        if (data.hasExtra("file_url")) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                file_url = extras.getString("file_url");
            }
        }

        if (!new File(file_url).exists()) {
            return;
        }


        try {
            // Uses the ".mp4" suffix with isOpt false. Because createThumbImg returns .mp4 paths
            // unchanged, the recorded file itself is sent.
            UpLoadHelper.upLoadFile(context, file_url, ".mp4", false, new UpLoadHelper.OnUploadPictureListener() {
                @Override
                public void OnUpLoadComplete(String url, String localPath, boolean ret) {
                    // On a failed upload nothing is published, and this method shows no message of
                    // its own.
                    if (!ret) {
                        return;
                    }
                    // Packs the local path and the returned remote URL into an UploadEntry and
                    // publishes it as PublishMomentActivity.VIDEO_TYPE.
                    PublishPresenter.UploadEntry entry = PublishPresenter.UploadEntry.build(localPath, url, 1);
                    new PublishPresenter(context).publishSight(PublishMomentActivity.VIDEO_TYPE, entry);

                }
            });
        } catch (Exception e) {
            // Anything upLoadFile throws, such as an error opening the input stream, is only
            // printed. The caller gets no failure signal.
            e.printStackTrace();
        }
    }

    /**
     * 跳转
     *
     * @param context
     * @param moment
     */
    public static void startUrl(Context context, Moment moment) {
        // Opens the second URL when the moment has two or more, otherwise the first, with the
        // subject as the page title. For example, a list of three URLs opens index 1. An empty or
        // null list opens nothing.
        List<String> fileUrls = moment.parseFileUrls();
        if (fileUrls != null && fileUrls.size() > 0) {
            int index = 0;
            if (fileUrls.size() >= 2) {
                index = 1;
            }
            WebOpenHelper.startOpenUrl(context, fileUrls.get(index), moment.getSubject());
        }
    }



    /**
     * This and the other favorite and post methods forward to the callback set by init, and do
     * nothing while it is unset.
     */
    public static void favoriteMomentSight(Context context, Moment moment){
        if (getInstance().callBack != null) {
            getInstance().callBack.favoriteSight(context, moment);
        }
    }

    public static void favoriteMomentPicture(Context context, Moment moment, int position) {
        if (getInstance().callBack != null) {
            getInstance().callBack.favoritePicture(context, moment,position);
        }
    }

    /**
     * 收藏朋友圈
     * @param context
     * @param moment
     */
    public static void favoriteContent(Context context, Moment moment) {
       if (getInstance().callBack != null) {
            getInstance().callBack.favoriteContent(context, moment);
        }
    }

    public static void favoriteUrl(Context context, Moment moment) {
        if (getInstance().callBack != null) {
            getInstance().callBack.favoriteUrl(context, moment);
        }
    }

    public static void postNewDelegate(Context context) {
        if (getInstance().callBack != null) {
            getInstance().callBack.postNewDelegate(context);
        }
    }

    /**
     * Notifies the listener from setRefreshCompleteListener, if one has been set.
     */
    public void handleFinishRefreshCircle(){
        if(refreshCompleteListener != null){
            refreshCompleteListener.onRefreshMomentComplete();
        }
    }

    /**
     * 大图查看
     *
     * @param context
     * @param moment
     * @param position
     */
    public static void viewMomentPicture(Context context, Moment moment, int position) {
        // Builds one PictureInfo per URL, with its index in the list. A URL ending in "_thum" has
        // that suffix stripped for the large image, so "a/b.jpg_thum" gives "a/b.jpg" while the
        // thumbnail keeps the full string. A null entry gets a null large URL. position chooses
        // the page shown first.
        List<String> fileUrls = moment.parseFileUrls();
        if (fileUrls != null && fileUrls.size() > 0) {
            ArrayList<PictureInfo> selectedPictures = new ArrayList<PictureInfo>();
            int index = 0;
            for (String fileUrl : fileUrls) {
                String url = null;
                if (fileUrl != null) {
                    if (fileUrl.endsWith("_thum")) {
                        int len = fileUrl.length() - "_thum".length();
                        url = fileUrl.substring(0, len);
                    } else {
                        url = fileUrl;
                    }
                }
                PictureInfo p = new PictureInfo(url, fileUrl, index, moment.getSender(), moment.getUserName());
                index++;
                selectedPictures.add(p);
            }
            Intent intent = new Intent(context, ViewPictureActivity.class);
            intent.putExtra(EXTRA_TYPE, 3);
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_PICTURES, selectedPictures);
            intent.putExtra(EXTRA_POSITION, position);
            context.startActivity(intent);
        }
    }


    /**
     * Builds the same picture list as the other overload but launches through ImagePreViewMgr, so
     * the viewer opens with a transition from view.
     */
    public static void viewMomentPicture(View view,Context context, Moment moment, int position) {
        List<String> fileUrls = moment.parseFileUrls();
        if (fileUrls != null && fileUrls.size() > 0) {
            ArrayList<PictureInfo> selectedPictures = new ArrayList<PictureInfo>();
            int index = 0;
            for (String fileUrl : fileUrls) {
                String url = null;
                if (fileUrl != null) {
                    if (fileUrl.endsWith("_thum")) {
                        int len = fileUrl.length() - "_thum".length();
                        url = fileUrl.substring(0, len);
                    } else {
                        url = fileUrl;
                    }
                }
                PictureInfo p = new PictureInfo(url, fileUrl, index, moment.getSender(), moment.getUserName());
                index++;
                selectedPictures.add(p);
            }
            Intent intent = new Intent(context, ViewPictureActivity.class);
            intent.putExtra(EXTRA_TYPE, 3);
            intent.putParcelableArrayListExtra(EXTRA_SELECTED_PICTURES, selectedPictures);
            intent.putExtra(EXTRA_POSITION, position);
            ImagePreViewMgr.startPreViewAnimationActivity(context,view,intent);

        }
    }

    /**
     * 播放小视频
     *
     * @param view
     * @param context
     * @param sightUrl
     * @param thumbNailPath
     */
    public static void startMomentSight(View view, Context context ,String sightUrl, String thumbNailPath) {
        // The cache file name is md5(sightUrl).mp4 in the video directory. When that file exists
        // it is played; otherwise the remote sightUrl is passed to the player.
        String path = new File(FileAccessor.getVideoPathName(), DemoUtils.md5(sightUrl) + ".mp4").getAbsolutePath();
        File videoFile = new File(path);
        Intent intent = new Intent();
        // 优先播放本地已缓存的视频
        if(path.endsWith(".mp4") && videoFile.exists()){
            intent.putExtra("com.yuntongxun.rongxin.sightUrl", path);
        }else{
            intent.putExtra("com.yuntongxun.rongxin.sightUrl", sightUrl);
        }
        // The player is named by a class-name string, so it is resolved only at launch time and
        // this module needs no compile-time reference to it.
        intent.setClassName(context, "com.yuntongxun.plugin.im.ui.sight.SightVideoPlayUI");
        intent.putExtra("com.yuntongxun.rongxin.sighThumbnailUrl", thumbNailPath);
        intent.putExtra("com.yuntongxun.rongxin.sightType", true);
        ImagePreViewMgr.startPreViewAnimationActivity(context,view,intent);
    }


    /**
     * Only one listener is held. Each setRefreshCompleteListener call replaces the previous one.
     */
    private OnMomentRefreshCompleteListener refreshCompleteListener;

    public void setRefreshCompleteListener(OnMomentRefreshCompleteListener refreshListener){
        this.refreshCompleteListener = refreshListener;
    }

}
