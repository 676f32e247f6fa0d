package com.yuntongxun.plugin.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.plugin.skin.callback.ISkinChangingCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's skin (a resource suffix, or a skin package on the device) and redraws the
 * registered screens when it changes.
 */
public class SkinManager {

    private static final String PREF_NAME = "skin_plugin";
    private static SkinManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();
    private SharedPreferences mPreferences;

    public static synchronized SkinManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkinManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void register(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Uses the app's own resources with this suffix.
     */
    public void changeSkin(String suffix) {
        save(suffix, null, null);
        notifyChanged();
    }

    /**
     * Uses the skin package at the path; a path that holds no file fails.
     */
    public void changeSkin(String skinName, String resourcePath, String packageName, ISkinChangingCallback callback) {
        callback.onStart();
        if (resourcePath == null || !new File(resourcePath).isFile()) {
            callback.onError(new IllegalArgumentException("no skin package at " + resourcePath));
            return;
        }
        save(skinName, resourcePath, packageName);
        notifyChanged();
        callback.onComplete();
    }

    private void save(String suffix, String path, String packageName) {
        if (mPreferences != null) {
            mPreferences.edit().putString("suffix", suffix).putString("path", path).putString("package", packageName).apply();
        }
    }

    private void notifyChanged() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.recreate();
        }
    }
}
