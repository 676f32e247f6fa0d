/*
 * Shows the detail of an image favorite: sender, time, optional caption and the picture.
 * onActivityCreated reads the favorite from the host activity's intent and asks the presenter for
 * the attached file path. It then binds the views before filling them. Glide loads the image
 * twice: once directly for display, and once as a bitmap after layout. The second load resizes the
 * view to the image's aspect ratio, swaps in an animated GIF when the URL contains ".gif", and
 * saves the bitmap locally the first time. Tapping the image opens an enlarged viewer.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.FavoriteDetailPresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteDetailView;

/**
 * Desc: 图片收藏详情view
 */
public class ImageFavoriteFragment extends CCPFragment<IFavoriteDetailView, FavoriteDetailPresenter> {

    private CCPTextView nameTv;
    private CCPTextView contentTv;
    private TextView timeTv;

    private ImageView imageView;

    private Favorite favorite;

    public static ImageFavoriteFragment newInstance() {
        return new ImageFavoriteFragment();
    }

    @Override
    public FavoriteDetailPresenter getPresenter() {
        return new FavoriteDetailPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same extra key that the search screen puts; a missing favorite would fail in initData.
        favorite = (Favorite) getActivity().getIntent().getSerializableExtra("extra_favorite");

        mPresenter.getFavoriteAttachFilePath(favorite);
        // initView must come first because initData writes into the views it finds.
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_favorite_detail;
    }

    private void initData() {
        // Falls back to the account id when the display name is empty.
        nameTv.setText("来自 " + (TextUtils.isEmpty(favorite.getFromAccountName()) ? favorite.getFromAccount() : favorite.getFromAccountName()));
        // getTime must hold a numeric string, or Long.parseLong throws.
        timeTv.setText(RongXinTimeUtils.getChattingItemTime(getActivity(), Long.parseLong(favorite.getTime()), true));

        if (TextUtils.isEmpty(favorite.getContent())) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(favorite.getContent());
        }

        String url = favorite.getUrl();
        GlideHelper.displayImage(getActivity(), url, imageView, R.color.white);
        // Posting defers the work until after layout, so imageView.getWidth returns the laid-out
        // width instead of 0.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(getActivity()).load(favorite.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        int newWidth = imageView.getWidth();
                        // Keeps the aspect ratio: an 800x600 bitmap in a 400-wide view gives
                        // 600*400/800 = 300.
                        int newHeight = (int) (height * newWidth / width);
                        // The cast requires the image view's parent to be a LinearLayout.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.width = newWidth;
                        layoutParams.height = newHeight;
                        imageView.setLayoutParams(layoutParams);

                        //设置图片的属性
                        if (!TextUtil.isEmpty(favorite.getUrl()) && favorite.getUrl().contains(".gif")) {
                            Glide.with(getActivity()).load(favorite.getUrl()).asGif()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.circle_image_load_fail).dontAnimate().into(imageView);
                        } else  {
                            imageView.setImageBitmap(bitmap);
                        }

                        // The image is saved only once. The saved path is stored on the favorite
                        // and written back to the database; a failed save stores no path.
                        if (TextUtil.isEmpty(favorite.getLocalPath())) {

                            String store = FavoriteManager.getDownloadPath(favorite.getType(), "");
                            // saveBitmapToLocalSDCard returns null on failure, which turns the
                            // path into "".
                            store = BitmapUtil.saveBitmapToLocalSDCard(bitmap, store) == null ? "" : store;
                            favorite.setLocalPath(store);
                            // Runs whether or not the save worked, so an empty path is stored and
                            // the next view tries again.
                            DBFavoriteTools.getInstance().insert(favorite, true);

                            // A successful save stops here without any message.
                            if (!TextUtil.isEmpty(store)) {
                                return;
                            }
                            //存储图片到本地的时候增加权限判断
                            if (!EasyPermissionsEx.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // 16 is the request code; the toast is skipped while permission is
                                // being requested.
                                EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleSDCard), 16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                //停止操作
                                return;
                            }

                            // Reached only when the save failed even though write permission is
                            // granted.
                            ToastUtil.showMessage(R.string.ytx_path_to_file);
                        }
                    }
                });

            }
        });
        // 点击图片放大
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the remote URL, not the saved local path.
                FavoriteManager.viewFavoritePicture(getActivity(), v, favorite.getUrl(), favorite.getFromAccount());
            }
        });
    }

    private void initView() {

        nameTv = (CCPTextView) findViewById(R.id.name);
        contentTv = (CCPTextView) findViewById(R.id.content);

        timeTv = (TextView) findViewById(R.id.timeTv);

        imageView = (ImageView) findViewById(R.id.imageView);
    }
}
