/*
 * Shows the favourite passed in the intent. Types that have a fragment get it added into the
 * detail frame. Every other type fills the text block with the sender, the time and a text chosen
 * by type. The two paths exclude each other, because the method returns once a fragment is chosen.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

/**
 * A favourite ("extra_favorite"): pictures, videos and voices in their fragments, the other
 * kinds as their text.
 */
public class FavoriteDetailActivity extends RongXinCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_favorite_detail);
        Favorite favorite = (Favorite) getIntent().getSerializableExtra("extra_favorite");
        String type = favorite.getType();
        Fragment fragment = null;
        // Types "2" and "6" share the picture fragment. Any type not listed here, null included,
        // falls through to the text path.
        if ("2".equals(type) || "6".equals(type)) {
            fragment = ImageFavoriteFragment.newInstance();
        } else if ("5".equals(type)) {
            fragment = VideoFavoriteFragment.newInstance();
        } else if ("4".equals(type)) {
            fragment = VoiceFavoriteFragment.newInstance();
        }
        if (fragment != null) {
            // After a recreation the fragment manager already holds the fragment, so adding it
            // again would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.favorite_detail_fl, fragment).commit();
            }
            return;
        }
        // Only the text path makes this block visible. The time string must hold a whole number,
        // since Long.parseLong throws otherwise.
        findViewById(R.id.favorite_text_ll).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.name)).setText(TextUtils.isEmpty(favorite.getFromAccountName())
                ? favorite.getFromAccount() : favorite.getFromAccountName());
        ((TextView) findViewById(R.id.timeTv)).setText(RongXinTimeUtils.getChattingItemTime(this,
                Long.parseLong(favorite.getTime()), true));
        // Content is the default text. Type "3" replaces it with the url title, a newline and the
        // url, and type "7" replaces it with the file name.
        String text = favorite.getContent();
        if ("3".equals(type)) {
            text = favorite.getUrlTitle() + "\n" + favorite.getUrl();
        } else if ("7".equals(type)) {
            text = favorite.getFileName();
        }
        ((TextView) findViewById(R.id.text)).setText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite_detail;
    }
}
