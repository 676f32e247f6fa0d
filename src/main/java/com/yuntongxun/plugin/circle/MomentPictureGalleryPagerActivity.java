/*
 * Shows each passed picture as a page of a FragmentStatePagerAdapter built over the pictures list
 * itself. The delete icon moves the current picture from that list into deletePictureList, and the
 * pager and indicator then redraw from the shorter list. The back key, or removing the last
 * picture, goes through exit, which returns the removed pictures to the caller.
 */
package com.yuntongxun.plugin.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.view.HackyViewPager;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.login.pcenter.PictureGalleryFragment;

import java.util.ArrayList;

/**
 * The moment editor's pictures ("extra_selected_pictures", from "extra_position") full screen,
 * each of which can be taken out; back returns those taken out under "DELETE_PICTURE_LIST".
 */
public class MomentPictureGalleryPagerActivity extends AbsRongXinActivity {

    private HackyViewPager mPager;
    private TextView indicator;
    private ArrayList<MomentPictureInfo> pictures;
    /**
     * Holds the removed pictures in the order they were taken out. It starts empty, so exit
     * returns an empty list when nothing was removed.
     */
    private final ArrayList<MomentPictureInfo> deletePictureList = new ArrayList<MomentPictureInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_gallery);
        StatusBarCompat.setStatusBarColor(this, Color.BLACK);
        pictures = getIntent().getParcelableArrayListExtra(MomentManager.EXTRA_SELECTED_PICTURES);
        // With nothing to show, the screen closes without setting a result.
        if (pictures == null || pictures.isEmpty()) {
            finish();
            return;
        }
        mPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Fragment getItem(int position) {
                return PictureGalleryFragment.newInstance(pictures.get(position).getUrl());
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
                // Without it, pages after a removed picture would keep fragments that still show
                // their old urls.
                return POSITION_NONE;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        findViewById(R.id.delIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a picture shifts the later ones down one place. For example, with 3
                // pictures and the current one at index 1, the indicator goes from "2/3" to "2/2".
                deletePictureList.add(pictures.remove(mPager.getCurrentItem()));
                if (pictures.isEmpty()) {
                    exit();
                } else {
                    mPager.getAdapter().notifyDataSetChanged();
                    showIndex(mPager.getCurrentItem());
                }
            }
        });
        // The position is used as given and is not checked against the list size.
        int position = getIntent().getIntExtra(MomentManager.EXTRA_POSITION, 0);
        mPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Position is zero-based but the indicator is one-based: position 0 of 4 pictures shows 1
        // and 4.
        indicator.setText(getString(R.string.viewpager_indicator, position + 1, pictures.size()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through exit, so the caller gets RESULT_OK with the list even when no
        // picture was removed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        Intent data = new Intent();
        // The key is a literal string, and the caller must read the result under the same key.
        data.putParcelableArrayListExtra("DELETE_PICTURE_LIST", deletePictureList);
        setResult(RESULT_OK, data);
        finish();
    }
}
