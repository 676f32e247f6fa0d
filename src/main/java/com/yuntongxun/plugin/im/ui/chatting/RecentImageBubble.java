/*
 * Offers the newest photo as a small popup thumbnail beside a chat screen. initRecent takes the
 * first image from RecentPhotoTips and skips it when it matches the path saved in shared
 * preferences or is over 30 seconds old. Otherwise it saves that path and decodes a bitmap. show
 * places the popup near the bottom right and hides it after 10 seconds, and tapping it passes the
 * original path to the listener. show does nothing unless initRecent has produced a bitmap, so
 * initRecent must run first.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.ui.base.CCPPopupWindow;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.kpswitch.util.KeyboardUtil;

import java.util.ArrayList;

 public class RecentImageBubble {

    /**
     * Target size in pixels that decodeBitmap uses to choose its sampling factor.
     */
    public static final float DISPLAY_HEIGHT = 200;
    public static final float DISPLAY_WIDTH = 200;

    public interface OnRecentImageClickListener{
        public void onRecentImage(String filePath);
    }

    /**
     * Any message, whatever its content, just calls show on the looper it was built with.
     */
    public class RecentHandler extends Handler{

        public RecentHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            show();
        }
    }

    private View parent;
    private View alignView;
    private View mContentView;
    private CCPPopupWindow mPopupWindow;
    private Context mContext;
    private OnRecentImageClickListener mListener;
    private RecentPhotoTips mRecentPhotoTips;
    private RecentPhotoTips.RecentImage mRecentImage;
    /**
     * The same string names both the preferences file and the key that holds the last offered
     * path.
     */
    public static final String FILEKEY = "pic_path";
    public static final String FILENAME = "pic_path";
    private SharedPreferences mSharedPreferences;
    private ImageView mImageView = null;

    /**
     * Set only by initRecent and cleared on tap, hide and skipped images; show requires it.
     */
    private Bitmap bitmap = null ;

    public RecentImageBubble(Context context, View parent,View alignView, OnRecentImageClickListener listener) {
        mRecentPhotoTips = new RecentPhotoTips(context);
        this.parent = parent;
        this.alignView = alignView;
        this.mContext = context;
        this.mListener = listener;
        mSharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        mContentView = View.inflate(context, R.layout.ytx_chatting_footer_recent_image_bubble, null);
        this.mImageView = (ImageView) mContentView.findViewById(R.id.ytx_recent_image_iv);
        mPopupWindow = new CCPPopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null && mRecentImage != null){
                    mListener.onRecentImage(mRecentImage.orignal);
                }
                // Clearing the bitmap stops a later show from bringing the same image back without
                // a new initRecent.
                bitmap = null ;
                if(mPopupWindow != null){
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    public void postRecentImage(){
        // The handler runs on the main looper, so show always runs on the UI thread after the
        // posted runnable sends its message.
        final RecentHandler mHandler = new RecentHandler(Looper.getMainLooper());
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 初始化
     */
    public void initRecent() {
        ArrayList<RecentPhotoTips.RecentImage> recentImages = mRecentPhotoTips.getRecentImages();
        if(recentImages != null && !recentImages.isEmpty()){
            mRecentImage = recentImages.get(0);
            // An entry without an original path ends initialisation with no further checks.
            if(mRecentImage == null || BackwardSupportUtil.isNullOrNil(mRecentImage.orignal))
                return ;

            String recentFile = mSharedPreferences.getString(FILEKEY, null);
            // 最新图片如果与记录的相同不显示
            if (mRecentImage.orignal.equals(recentFile) ) {
                bitmap = null ;
                return;
            }
            // Times are in milliseconds; e.g. an image taken 40000 ms ago exceeds 30000 and is
            // skipped.
            long nowTime = System.currentTimeMillis();
            long time = mRecentImage.time;
            // 超过半分钟的不显示
            if (nowTime - time > 30 * 1000) {
                bitmap = null ;
                return;
            }

            // The path is saved before decoding, so this image is not offered again even if
            // decoding fails.
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            if (edit != null) {
                edit.putString(FILEKEY, mRecentImage.orignal).apply();
            }


            // A stored thumbnail is used as is; otherwise the original is subsampled and then
            // scaled to 70%.
            if(!BackwardSupportUtil.isNullOrNil(mRecentImage.thumbUrl)){
                bitmap = BitmapFactory.decodeFile(mRecentImage.thumbUrl);
            }else{
                bitmap = decodeBitmap(mRecentImage.orignal);
                Matrix matrix = new Matrix() ;
                matrix.setScale(0.7f, 0.7f);
                if (bitmap != null) bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false) ;
            }
        }



    }

    /**
     * Marks a path as already offered, so initRecent skips it when it is still the newest image.
     */
    public void setRecentImage(String path){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        if (edit != null) {
            edit.putString(FILEKEY, path).apply();
        }
    }

    public void hide() {
        if(mPopupWindow == null){return;}
        bitmap = null ;
        mPopupWindow.dismiss();
    }

    @SuppressLint("NewApi")
    public void show() {

        if (mRecentImage == null || mImageView == null || bitmap == null)return;

        if(mPopupWindow != null && parent != null && alignView != null){
            mImageView.setImageBitmap(bitmap);
            // The offset is measured from the bottom; when alignView is under 200 px tall the
            // keyboard height is added so the popup clears the keyboard, and the virtual bar
            // height is always added.
            int y = alignView.getHeight();
            if(y < 200){
                y += KeyboardUtil.getKeyboardHeight(mContext);
            }
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 10,
                    y + DemoUtils.getVirtualBarHeigh(mContext));

            // Automatic dismissal after 10 s; hide also clears the bitmap.
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, 10000);
        }


    }


    /**
     * First reads only the size, then decodes with a sample size from the larger ratio to the 200
     * px target. E.g. 1000x600 gives ratios 5 and 3, so inSampleSize is 5; 150x900 gives a width
     * ratio of 1, so the image is decoded at full size.
     */
    public Bitmap decodeBitmap(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // inJustDecodeBounds如果设置为true,仅仅返回图片实际的宽和高,宽和高是赋值给opts.outWidth,opts.outHeight;
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        // 获取到这个图片的原始宽度和高度
        int width_tmp = op.outWidth;
        int height_tmp = op.outHeight;

        int widther = (int) Math.ceil(width_tmp / DISPLAY_WIDTH);
        int heighter = (int) Math.ceil(height_tmp / DISPLAY_HEIGHT);

        // 设置缩放比
        // 计算压缩的比率
        if (widther <= 1 || heighter <= 1) {
            op.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, op);
        }
        // 判断缩放比例
        if (widther > heighter) {
            op.inSampleSize = widther;
        } else {
            op.inSampleSize = heighter;
        }
        // 重新获取图片
        op.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, op);
    }

}
