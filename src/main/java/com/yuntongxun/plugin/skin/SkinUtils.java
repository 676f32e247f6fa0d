/*
 * Wraps SkinManager around one Activity at a time. getInstance records the Activity, and the other
 * methods register or unregister it and change skins. selectThem registers the Activity, reads the
 * stored theme color and shows a color chooser. A chosen color is saved, and the skin named by the
 * stored theme type is then applied. selectThem must run before a color is chosen, because it sets
 * the storage helper that the selection handler uses.
 */
package com.yuntongxun.plugin.skin;

import android.app.Activity;
import android.widget.Toast;

import com.yuntongxun.plugin.skin.callback.ISkinChangingCallback;
import com.yuntongxun.plugin.skin.them.ColorChooserDialog;
import com.yuntongxun.plugin.skin.them.LocalStorageUtils;

/**
 * 换肤工具类
 */

public class SkinUtils {
    /**
     * A single shared instance; it keeps the Activity from the latest getInstance call.
     */
    private static SkinUtils sInstance;
    /**
     * This field is static, so it is shared by every caller of getInstance until the next call
     * replaces it.
     */
    private static Activity sActivity;
    /**
     * This is assigned only in selectThem, and onThemeSelected relies on that assignment.
     */
    private LocalStorageUtils mLocalStorageUtils;

    private SkinUtils() {
    }

    public static SkinUtils getInstance(Activity mActivity) {
        if (sInstance == null) {
            synchronized (SkinUtils.class) {
                // The second check stops two threads that both passed the outer check from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new SkinUtils();
                }
            }
        }
        // Each caller's Activity replaces the last one, so the dialog and skin registration use
        // the screen that asked.
        sActivity = mActivity;
        return sInstance;
    }

    /**
     * 选择
     */
    public void selectThem() {
        SkinManager.getInstance().register(sActivity);
        mLocalStorageUtils = LocalStorageUtils.getInstance(sActivity);
        int themeColor = mLocalStorageUtils.getThemeColor();
        showThemeColorChooser(themeColor);
    }
    /**
     * 切换皮肤
     * @param new_skin,skinname
     * @param resourcePath
     * @param packageName
     */
    public void changeThem(String new_skin,String resourcePath,String packageName) {
        SkinManager.getInstance().changeSkin(new_skin,resourcePath,packageName,
                new ISkinChangingCallback() {
                    @Override
                    public void onStart() {
                        //开始换肤
                    }

                    @Override
                    public void onError(Exception e) {
                        // The toast uses whatever sActivity holds when the callback fires, which
                        // may be a later caller's Activity.
                        Toast.makeText(sActivity, "换肤失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(sActivity, "换肤成功", Toast.LENGTH_SHORT).show();
                    }
                });

    }
    /**
     * 切换皮肤 自定义换肤
     *
     * @param s
     */
    public void userdefinedThem(String s) {
        // The Activity is registered before the change, so it is included in the skin switch.
        SkinManager.getInstance().register(sActivity);
        SkinManager.getInstance().changeSkin(s);
    }

    public void unregisterThem() {
        SkinManager.getInstance().unregister(sActivity);
    }

    private void showThemeColorChooser(int currentColor) {
        new ColorChooserDialog().show(sActivity, currentColor, new ColorChooserDialog.Callback() {
            @Override
            public void onColorSelection(int selectedColor, int primaryDarkColor, int actionBarElementColor) {
                onThemeSelected(selectedColor);
            }
        });
    }

    private void onThemeSelected(int selectedColor) {
        mLocalStorageUtils.setThemeColor(selectedColor);
        // The skin is chosen by the stored theme type rather than from selectedColor directly, and
        // that lookup follows the save.
        String skinName = mLocalStorageUtils.getThemeType();
        SkinManager.getInstance().changeSkin(skinName);
    }

}
