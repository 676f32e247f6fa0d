/*
 * Lists three language choices as radio buttons and checks the one matching the saved value. A new
 * choice saves its tag and reopens the launcher screen with CLEAR_TOP and a "changedLanguage"
 * flag.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;

/**
 * Picks the app's language (the system's, Chinese or English); the main screen then opens again
 * in it.
 */
public class LanguageActivity extends ECSuperActivity {

    /**
     * TAGS and IDS are parallel arrays: the button at index i saves the tag at the same index.
     */
    private static final String[] TAGS = {"", "zh-CN", "en"};
    private static final int[] IDS = {R.id.language_system, R.id.language_chinese, R.id.language_english};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.setting_language);
        RadioGroup group = (RadioGroup) findViewById(R.id.language_group);
        // With nothing saved, the default matches TAGS[0], so the first button is checked.
        String current = AppMgr.getSharePreference().getString(LanguageSettingUtil.KEY_LANGUAGE, "");
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(current)) {
                group.check(IDS[i]);
            }
        }
        // The listener is set after the initial check, so showing the saved choice does not
        // restart the app.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < IDS.length; i++) {
                    if (IDS[i] == checkedId) {
                        // Committed before the launcher starts, so the reopened screens read the
                        // new value.
                        AppMgr.getSharePreferenceEditor().putString(LanguageSettingUtil.KEY_LANGUAGE, TAGS[i]).commit();
                    }
                }
                Intent intent = new Intent();
                intent.setClassName(LanguageActivity.this, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("changedLanguage", true);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language;
    }
}
