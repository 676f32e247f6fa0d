/*
 * Shows one picture in a zoomable PhotoView and is used as a page of PictureGalleryPagerActivity.
 * The picture string arrives through the fragment arguments set by newInstance. It is read in
 * onCreate and loaded with Glide once the activity exists, with a progress bar shown while the
 * load runs. A tap on the photo resets the zoom and sends a back key to the hosting activity.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.photoview.PhotoView;
import com.yuntongxun.plugin.common.view.photoview.PhotoViewAttacher;
import com.yuntongxun.plugin.login.R;


/**
 * Description: 图片轮播浏览
 */
public class PictureGalleryFragment extends CCPFragment {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String MOMENT_PICTURE_INFO = "MOMENT_PICTURE_INFO";

    private PhotoView mImageView;
    private ProgressBar progressBar;

    private String momentPictureInfo;

    /**
     * Use this factory rather than the constructor, because onCreate reads the arguments bundle
     * and a fragment built without one fails there.
     */
    public static PictureGalleryFragment newInstance(String momentPictureInfo) {
        Bundle args = new Bundle();
        args.putString(MOMENT_PICTURE_INFO, momentPictureInfo);
        PictureGalleryFragment fragment = new PictureGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This string is passed directly to Glide as the load source in initView.
        this.momentPictureInfo = getArguments().getString(MOMENT_PICTURE_INFO);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mImageView = (PhotoView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later get the shared-element name "share_image", so a transition can
            // match this view.
            ViewCompat.setTransitionName(mImageView, "share_image");
        }
        mImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Drops any zoom before the back key is sent.
                reset();
                // Both hosts, PictureGalleryPagerActivity and the moments' gallery, exit on the
                // back key and return the deleted-picture list then.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(mImageView.getTransitionName())) {
                    // Sends a synthetic back key with a null KeyEvent. The host's onKeyDown must
                    // handle BACK without using the event, as PictureGalleryPagerActivity does.
                    getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
                } else {
                    getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
                }
            }
        });
        // thumbnail(0.1f) first shows a copy at a tenth of full size, and dontAnimate turns off
        // Glide's cross-fade when the image arrives.
        Glide.with(getContext()).load(momentPictureInfo)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(new ImageViewTarget<GlideDrawable>(mImageView) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The spinner appears when loading starts and is hidden again on success
                        // or on failure.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void setResource(GlideDrawable resource) {
                        // Sets the drawable on the view directly and then hides the progress bar.
                        mImageView.setImageDrawable(resource);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture_gallery;
    }

    public void reset() {
        // mImageView stays null until initView runs, so a call made before then does nothing.
        if (mImageView != null) {
            mImageView.setScaleFitCenter(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
