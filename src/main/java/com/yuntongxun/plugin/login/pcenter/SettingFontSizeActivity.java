/*
 * Lets the user choose the app font scale on a labelled seek bar, whose positions index two
 * parallel resource arrays: display labels and float scales. The stored scale is mapped to the
 * nearest position in onCreate. Each committed change saves the scale, applies it to the
 * activity's resource configuration, and re-renders the preview messages and toolbar title.
 * Leaving through finish always relaunches the launcher with a changedFontSize flag.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.baseview.ConversationMessageView;
import com.yuntongxun.plugin.login.baseview.LabeledSeekBar;

/**
 * 设置聊天界面的字号。
 */
public class SettingFontSizeActivity extends ECSuperActivity {

    private static final String TAG = LogUtil.getLogUtilsTag(SettingFontSizeActivity.class);

    /**
     * Becomes true on the first commit and is passed to the launcher in finish.
     */
    private boolean mChangedFontSize = false;

    private View mLarger;
    private View mSmaller;
    private LabeledSeekBar mSeekBar;

    protected int mCurrentIndex;
    protected String[] mEntries;
    protected int mInitialIndex;
    /**
     * Parsed scales, indexed by the same position as mEntries; both resource arrays are assumed to
     * have equal length.
     */
    private float[] mValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.str_font_size_title);
        Resources r = this.getResources();
        mEntries = r.getStringArray(R.array.entries_font_size);
        String[] entryValues = r.getStringArray(R.array.entryvalues_font_size);

        mValues = new float[entryValues.length];
        for (int i = 0; i < entryValues.length; i++) {
            mValues[i] = Float.parseFloat(entryValues[i]);
        }

        // Falls back to 1.0f, the normal scale, when nothing has been stored.
        float currentValue = ECPreferences.getSharedPreferences().getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 1.0f);
        mInitialIndex = fontSizeValueToIndex(currentValue, entryValues);
        // Keeps the maximum at least 1 so the bar has a valid range; with a single entry the bar
        // is disabled below.
        int max = Math.max(1, mEntries.length - 1);
        mSeekBar = (LabeledSeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setLabels(mEntries);
        mSeekBar.setMax(max);
        mSmaller = findViewById(R.id.smaller);
        mSmaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cur = mSeekBar.getProgress();
                // Steps down only when not at 0; on API 24 and above the move is animated.
                if (cur > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mSeekBar.setProgress(cur - 1, true);
                    } else {
                        mSeekBar.setProgress(cur - 1);
                    }
                }
            }
        });
        mLarger = findViewById(R.id.larger);
        mLarger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cur = mSeekBar.getProgress();
                // Steps up only while below the maximum, so the bar never passes the last entry.
                if (cur < mSeekBar.getMax()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mSeekBar.setProgress(cur + 1, true);
                    } else {
                        mSeekBar.setProgress(cur + 1);
                    }
                }
            }
        });

        if (mEntries.length == 1) {
            mSeekBar.setEnabled(false);
        }
        setPreviewLayer(mInitialIndex);
    }

    @Override
    public void onStart() {
        super.onStart();

        // 设置游标移动的监听事件
        mSeekBar.setProgress(mCurrentIndex);
        // The listener is attached after the progress has been restored, so restoring the position
        // triggers no commit; onStop removes it again.
        mSeekBar.setOnSeekBarChangeListener(new onPreviewSeekBarChangeListener());
    }

    @Override
    public void onStop() {
        super.onStop();
        mSeekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * Every exit, including the back button, goes through here and brings the launcher to the
     * front with CLEAR_TOP, clearing activities above it.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
        //接收字体大小changed 字段：changedFontSize
        intent.putExtra("changedFontSize", mChangedFontSize);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_toggle_font_size;
    }

    /**
     * Enables each button only when a step in its direction exists; for example, with four
     * entries, index 0 disables smaller and index 3 disables larger.
     */
    private void setPreviewLayer(int index) {
        mSmaller.setEnabled(index > 0);
        mLarger.setEnabled(index < mEntries.length - 1);
        mCurrentIndex = index;
    }

    /**
     * While the user is dragging, changes only update the buttons and index, and the save happens
     * once on release; button clicks change progress without touching the bar, so they commit
     * immediately.
     */
    private class onPreviewSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private boolean mSeekByTouch;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setPreviewLayer(progress);
            if (!mSeekByTouch) {
                commit();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mSeekByTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            commit();
            mSeekByTouch = false;
        }
    }

    /**
     * Saves the scale before applyFontSize, because applyFontSize reads the value back from
     * preferences; the previews and title then re-measure with the new scale.
     */
    public void commit() {
        mChangedFontSize = true;
        AppMgr.savePreference(ECPreferenceSettings.APP_FONT_SIZE, mValues[mCurrentIndex]);
        applyFontSize(this);
        // 修改预览的字号
        ((ConversationMessageView) findViewById(R.id.message_view1)).updateFontSize();
        ((ConversationMessageView) findViewById(R.id.message_view2)).updateFontSize();
        ((ConversationMessageView) findViewById(R.id.message_view4)).updateFontSize();

        ((TextView) getToolBar().findViewById(R.id.ytx_action_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ActionBarTextSize));
    }

    /**
     * Rounds to the nearest entry by comparing with midpoints; for example, with values 0.85, 1.0
     * and 1.15, a value of 1.05 is not below 0.925 but is below 1.075, giving index 1. Values past
     * the last midpoint return the last index, and an empty array throws at indices[0].
     */
    public static int fontSizeValueToIndex(float value, String[] indices) {
        float lastValue = Float.parseFloat(indices[0]);
        for (int i = 1; i < indices.length; i++) {
            float thisValue = Float.parseFloat(indices[i]);
            if (value < (lastValue + (thisValue - lastValue) * 0.5f)) {
                return i - 1;
            }
            lastValue = thisValue;
        }
        return indices.length - 1;
    }

    /**
     * Writes the stored scale into the existing Configuration and pushes it into both the
     * activity's resources and the base context's resources, so text measured afterwards uses it.
     */
    public static void applyFontSize(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();

        config.fontScale = ECPreferences.getSharedPreferences().getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 1.0f);
        LogUtil.e(TAG, "applyFontSize fontScale:" + config.fontScale);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();

        display.getMetrics(metrics);

        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }
}
