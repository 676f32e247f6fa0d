/*
 * Handles long presses on chat images. The menu is shown at once without a QR-code entry, and a QR
 * scan of the same image is started; if the scan reports a non-null result, the menu is built
 * again with a QR entry. One RXContentMenuHelper is kept in a field and set back to null after any
 * item is chosen or the menu is cancelled, so the next press builds a fresh helper. Saving
 * downloads the image through Glide on an RxJava io thread and reports failure on the main thread.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.Result;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteBuildHelper;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.gallery.picture.IPicture;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.zxing.OnScanQRCodeListener;
import com.yuntongxun.plugin.zxing.ZXingHelper;
import com.yuntongxun.rongxin.lite.R;

import java.io.File;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片
 */
public class PictureImpl implements IPicture {

    /**
     * Created on demand in showMenu. While a menu is open the field is non-null, so a second
     * showMenu call reuses the same helper and replaces its listeners.
     */
    private RXContentMenuHelper mMenuHelper;// 长按聊天图片操作

    private static PictureImpl instance;

    /**
     * Returns the cached instance, creating it under a lock on the class object when the field is
     * still null.
     */
    public static PictureImpl getInstance() {
        if (instance == null) {
            synchronized (PictureImpl.class) {
                instance = new PictureImpl();
            }
        }
        return instance;
    }

    /**
     * type selects the entries: 3 gives send, favorite and save; 2 gives send and save; any other
     * value gives save only.
     */
    @Override
    public void onPictureLongClick(final Context context, final int type, final String imageUrl, String account) {
        ZXingHelper.getInstance().startScanQRCode(context, imageUrl, new OnScanQRCodeListener() {
            @Override
            public void onScanStart() { }

            @Override
            public void onScanResult(final Result result) {
                // A null scan result changes nothing, and the menu shown at the end of this method
                // stays without the QR entry.
                if (result == null) {
                    return;
                }

                // Rebuilds the menu with the result so the QR entry is added; if the first menu is
                // still open, its helper is reused.
                showMenu(context, type, imageUrl, account, result);
            }

            @Override
            public void onScanError(Throwable e) { }
        });

        // Shows the menu without waiting for the scan, so no QR entry is present yet.
        showMenu(context, type, imageUrl, account, null);
    }

    private void showMenu(final Context context, final int type, final String imageUrl, final String account, final Result result) {
        // A null context shows nothing and leaves the helper field untouched.
        if (context == null) {
            return;
        }
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(context);
        }
        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {

            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // The item ids 1 to 4 added here must match the cases in the selection switch
                // below.
                if (type == 3 || type == 2) {
                    menu.add(2, R.string.menu_send_to_friend);
                }
                if (type == 3) {
                    menu.add(3, R.string.menu_favorite);
                }

                // Save to local is added for every type.
                menu.add(1, R.string.save_to_local);
                if (result != null) {
                    menu.add(4, R.string.menu_QR_code);
                }
            }
        });

        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int mCurrentPosition) {
                // The chosen id decides the action: 1 saves, 2 forwards, 3 adds a favorite, 4
                // opens the scanned QR result.
                int tag = menuItem.getItemId();
                switch (tag) {
                    case 1:
                        saveImageToLocal(context, imageUrl);
                        break;
                    case 3:
                        // The favorite builder may return null, and then nothing is stored.
                        Favorite favorite = FavoriteBuildHelper.buildImageFavorite(imageUrl, account);
                        if (favorite != null) {
                            FavoriteManager.addFavorite(favorite);
                        }
                        break;
                    case 2:
                        ForwardHelper.getInstance().startForwardImage(context, imageUrl);
                        break;
                    case 4:
                        ZXingHelper.getInstance().startQRCodeResult(context, result);
                        break;
                }

                // Cleared after every selection, including ids the switch does not handle, so the
                // next long press creates a new helper.
                mMenuHelper = null;
            }
        });

        mMenuHelper.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling clears the helper the same way a selection does.
                mMenuHelper = null;
            }

        });


        // An Activity context shows the menu only while it is not finishing; any other non-null
        // context shows it directly.
        if (context!=null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                mMenuHelper.show();
            }
        }else {
            mMenuHelper.show();
        }

    }

    /**
     * 保存图片到系统相册
     */
    private void saveImageToLocal(final Context context, final String url) {
        // The work runs on the io scheduler because future.get() blocks until Glide has the file.
        // SIZE_ORIGINAL keeps the image at full size. Any exception ends in false, and the
        // subscriber shows a toast when the result is false.
        Single.just(null).map(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                // Asks Glide only for the downloaded file at original size, not a decoded bitmap;
                // future.get() then returns that cached file.
                FutureTarget<File> future = Glide.with(context)
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    File cacheFile = future.get();
                    String path = cacheFile.getAbsolutePath();
                    // The boolean from DemoUtils.saveImage becomes the emitted value, so a false
                    // from it also leads to the toast.
                    return DemoUtils.saveImage(path);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // map yields a boxed Boolean, so null is checked before unboxing.
                if (aBoolean == null || !aBoolean) {
                    ToastUtil.showMessage("保存失败");
                }
            }
        });
    }

}
