/*
 * Full-screen pager over the PictureInfo list from the intent, starting at the given position,
 * with an indicator showing the current page number over the total. Each page is a new ImageView
 * that Glide loads from the picture's url. Tapping a page finishes the activity. A long press
 * passes the url, account and type to the registered IPicture handler.
 */
package com.yuntongxun.plugin.gallery.picture;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;

import java.util.ArrayList;

/**
 * Pages through pictures (extra "extra_selected_pictures", from "extra_position"); a tap closes
 * it, a long press goes to the app's {@link IPicture} with "extra_type" (1 avatar, 3 moment or
 * web).
 */
public class ViewPictureActivity extends AbsRongXinActivity {

    private ArrayList<PictureInfo> mPictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_gallery);
        mPictures = getIntent().getParcelableArrayListExtra("extra_selected_pictures");
        // A missing extra gives an empty pager instead of a null list inside the adapter.
        if (mPictures == null) {
            mPictures = new ArrayList<PictureInfo>();
        }
        final TextView indicator = (TextView) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is the ImageView itself, because instantiateItem returns the view it
                // adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                final PictureInfo info = mPictures.get(position);
                // dontAnimate stops Glide from fading the image in.
                Glide.with(ViewPictureActivity.this).load(info.getUrl()).dontAnimate().into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Looked up on every press, so a handler that was set after the page was
                        // built is still used.
                        IPicture callBack = PictureHelper.getInstance().getPictureCallBack();
                        if (callBack != null) {
                            callBack.onPictureLongClick(ViewPictureActivity.this,
                                    getIntent().getIntExtra("extra_type", 1), info.getUrl(), info.getAccount());
                        }
                        // Returns false when no handler is set, so the press is not treated as
                        // consumed.
                        return callBack != null;
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are shown from 1, so position 0 of 5 pictures reads 1/5.
                indicator.setText((position + 1) + "/" + mPictures.size());
            }
        });
        int position = getIntent().getIntExtra("extra_position", 0);
        pager.setCurrentItem(position);
        // Set here as well, because the page listener may not fire when the pager already sits on
        // that page, as it does for position 0.
        indicator.setText((position + 1) + "/" + mPictures.size());
        // Shows the top bar and hides the delete icon's container; no delete action is wired in
        // this activity.
        findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
        ((View) findViewById(R.id.delIcon).getParent()).setVisibility(View.GONE);
    }
}
