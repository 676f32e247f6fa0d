/*
 * Explains the gesture lock; its button opens the pattern creation screen with the same "back"
 * extra and closes this guide.
 */
package com.yuntongxun.plugin.login.passwordlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.login.R;

/**
 * Tells what the gesture lock does before the first pattern is drawn; passes "back" on to the
 * creation screen.
 */
public class GuideGesturePasswordActivity extends ECSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.gesture_create_title);
        findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideGesturePasswordActivity.this, CreateGesturePasswordActivity.class);
                // A missing extra forwards 0, with which the creation screen saves the pattern
                // without switching the lock on.
                intent.putExtra("back", getIntent().getIntExtra("back", 0));
                startActivity(intent);
                // Finishing here means that going back from the creation screen skips the guide.
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gesturepassword_guide;
    }
}
