/*
 * Pages through a list of picture strings in full screen and lets the user delete the one on
 * screen. The list and the start index come from the intent extras "select_feedback_pics" and
 * "position". Each page is a PictureGalleryFragment. The adapter holds the same list object as the
 * activity, so a removal changes the page count directly. Every exit, by back key or by deleting
 * the last picture, returns the deleted strings under "DELETE_PICTURE_LIST" with RESULT_OK.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.view.HackyViewPager;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.login.R;

import java.util.ArrayList;
import java.util.List;


public class PictureGalleryPagerActivity extends AbsRongXinActivity {

    private static final String STATE_POSITION = "STATE_POSITION";

    private HackyViewPager mPager;
    private TextView indicator;
    private ImageView delIcon;

    private ArrayList<String> momentPictureInfoList;

    /**
     * Collects the deleted strings in deletion order and is returned by exit even when it is
     * empty.
     */
    private ArrayList<String> deletePictureList = new ArrayList<>();

    private ImagePagerAdapter mAdapter;

    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the full-screen window flags before the layout is set.
        onActivityInit();
        setContentView(R.layout.activity_picture_gallery);
        StatusBarCompat.setStatusBarColor(this, Color.BLACK);
        initData();
        initView();
        int current = position;
        // After recreation, the saved page takes precedence over the intent's start position.
        if (savedInstanceState != null) {
            current = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(current);
        // onPageSelected does not fire when the page is already current, such as page 0, so the
        // indicator is set here.
        initIndicatorIndex(current);
    }

    private void initData() {
        momentPictureInfoList = getIntent().getStringArrayListExtra("select_feedback_pics");
        position = getIntent().getIntExtra("position", 0);
        // finish only schedules the close, so onCreate still runs initView and sets the indicator
        // with this list.
        if (momentPictureInfoList == null || momentPictureInfoList.size() <= 0) {
            finish();
        }
    }

    private void initView() {
        mPager = (HackyViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        delIcon = (ImageView) findViewById(R.id.delIcon);
        findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
        delIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    if (momentPictureInfoList != null && momentPictureInfoList.size() > 0) {
                        // With [a, b, c] and page 1 shown, b is moved to the deletion list and the
                        // list becomes [a, c]. remove(Object) drops the first equal string, so
                        // with duplicates it can remove an earlier copy than the one on screen.
                        String momentInfo = momentPictureInfoList.get(mPager.getCurrentItem());
                        deletePictureList.add(momentInfo);
                        momentPictureInfoList.remove(momentInfo);
                        if (momentPictureInfoList.size() <= 0) {
                            // Deleting the last picture closes the screen at once and returns the
                            // result.
                            exit();
                        } else {
                            // Together with POSITION_NONE, this rebuilds every page, and the
                            // indicator then shows whichever picture now sits at the current
                            // index.
                            mAdapter.notifyDataSetChanged();
                            initIndicatorIndex(mPager.getCurrentItem());
                        }
                    } else {
                        exit();
                    }
                }
            }
        });
        // Passes the same list reference, so the adapter's getCount follows every removal.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), momentPictureInfoList);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initIndicatorIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onActivityInit() {
        // Below Jelly Bean the window gets FLAG_FULLSCREEN. Otherwise the layout is extended under
        // the system bars and any action bar is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current page, which onCreate reads back from STATE_POSITION.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    private void initIndicatorIndex(int position) {
        // The position is zero-based, so page index 2 of 5 passes 3 and 5 to the format string.
        CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
        SpannableString spanText = new SpannableString(text);
        // Enlarges the text before the first "/" by 1.5 times. The format string must contain "/",
        // because indexOf otherwise gives -1 and setSpan rejects that range.
        spanText.setSpan(new RelativeSizeSpan(1.5f), 0, text.toString().indexOf("/"), Spannable.SPAN_PRIORITY);
        indicator.setText(spanText);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key, including the one the fragment sends on a photo tap, goes through exit
        // so the deletions are returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        Intent data = new Intent();
        data.putExtra("DELETE_PICTURE_LIST", deletePictureList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object as the activity's momentPictureInfoList.
         */
        private List<String> infoList;

        public ImagePagerAdapter(FragmentManager fm, List<String> infoList) {
            super(fm);
            this.infoList = infoList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Builds a new fragment for each page from the string at that index.
            return PictureGalleryFragment.newInstance(infoList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes notifyDataSetChanged rebuild all pages. Without it, a
            // page could keep showing a picture that has already been deleted.
            return POSITION_NONE;
        }
    }
}
