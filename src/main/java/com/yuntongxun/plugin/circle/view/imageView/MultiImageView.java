/*
 * Lays out a list of image URLs either as one image sized to the image's proportions or as a grid
 * of equal square cells, and forwards taps and long presses with the image's list index. setList
 * keeps the list and, once a width is known, derives cell and single-image sizes before rebuilding
 * the child views in initView. The first onMeasure with a usable width stores 7/8 of it in a
 * static field shared by every instance and replays setList, so a list set before measurement
 * shows an empty placeholder until then. Each cell loads a thumbnail and then the full image with
 * Glide, cropping any side larger than max.
 */
package com.yuntongxun.plugin.circle.view.imageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;

import java.util.List;

public class MultiImageView extends LinearLayout {
    /**
     * Static, so the first instance to measure sets it for all later ones, which then skip the
     * measuring in onMeasure; 0 means not yet measured.
     */
    public static int MAX_WIDTH = 0;
    private Context context;
    private List<String> imagesList;
    private LinearLayout.LayoutParams onePicPara;
    private LinearLayout.LayoutParams morePara, moreParaColumnFirst;
    private LinearLayout.LayoutParams rowPara;
    /**
     * 单张图片最大高度，为最大宽度的2/3
     */
    private int pxOneMaxWandH;
    // 多张图片时每张图片的宽高
    private int pxMoreWandH = 0;

    /**
     * Gap in pixels, about 3dp, used as the left margin between cells and as the top padding of
     * each row after the first.
     */
    private int pxImagePadding = DensityUtil.dip2px(getContext(), 3);

    private int MAX_PER_ROW_COUNT = 3;// 每行显示最大数

    /**
     * Largest side in pixels a loaded bitmap may keep; larger bitmaps are cut from the top-left
     * corner down to this size.
     */
    private int max=8000;

    // 图片点击和长按监听
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * index and position are both the image's position in the list given to setList, read back
     * from the view tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int index);

        void onItemLongClick(View v, int position);
    }

    public MultiImageView(Context context) {
        super(context);
        // Kept for the Glide.with calls in createImageView.
        this.context = context;
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置要显示的图片地址列表
     */
    public void setList(List<String> imageList) throws IllegalArgumentException {
        if (imageList == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        this.imagesList = imageList;

        if (MAX_WIDTH > 0) {
            // Three cells and two gaps fill MAX_WIDTH; for example MAX_WIDTH 700 and a 6px gap
            // give (700 - 12) / 3 = 229px per square cell, and the single-image height cap is 700
            // * 2 / 3 = 466px.
            pxMoreWandH = (MAX_WIDTH - pxImagePadding * 2) / 3;
            pxOneMaxWandH = MAX_WIDTH * 2 / 3;
            initImageLayoutParams();

        }
        // Runs even when no width is known, so initView can put in its placeholder.
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only runs until a width is found; after that the static value is reused and later width
        // changes are ignored.
        if (MAX_WIDTH == 0) {
            // 得到控件可显示的宽度
            int width = measureWidth(widthMeasureSpec);
            if (width > 0) {
                // For example, an 800px spec gives MAX_WIDTH 700; replaying setList then builds
                // the real layout from the list stored earlier.
                MAX_WIDTH = (width * 7) / 8;
                if (null != imagesList && imagesList.size() > 0) {
                    setList(imagesList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED, so an unbounded parent
     * leaves MAX_WIDTH at 0 and the placeholder in place.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specModel = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (specModel) {
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * 初始化每个Item的layoutParams
     */
    private void initImageLayoutParams() {
        int wrap = LayoutParams.WRAP_CONTENT;
        int match = LayoutParams.MATCH_PARENT;

        int oneImageWidth = (int) getResources().getDimension(R.dimen.circle_image_load_image_width);
        onePicPara = new LinearLayout.LayoutParams(oneImageWidth, wrap);
        // Cells starting a row get no left margin; every other cell gets the gap as a left margin,
        // so a full row spans exactly MAX_WIDTH.
        moreParaColumnFirst = new LinearLayout.LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara = new LinearLayout.LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara.setMargins(pxImagePadding, 0, 0, 0);
        rowPara = new LinearLayout.LayoutParams(match, wrap);
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        // Clears earlier children so repeated setList calls rebuild rather than append.
        this.removeAllViews();
        if (MAX_WIDTH == 0) {// 宽度尚未测量，先放一个空占位
            addView(new View(getContext()));
            return;
        }
        if (imagesList == null || imagesList.size() == 0) {
            return;
        }
        if (imagesList.size() == 1) {
            addView(createImageView(0, false));
        } else {
            int allCount = imagesList.size();
            if (allCount == 4) {
                // Four images form a 2x2 grid; any other count of two or more uses rows of three.
                // The chosen value is also read by createImageView to pick first-column params.
                MAX_PER_ROW_COUNT = 2;
            } else {
                MAX_PER_ROW_COUNT = 3;
            }
            // 每行row
            int rowCount = allCount / MAX_PER_ROW_COUNT + (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);

            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
                // 每行包含一个LinearLayout
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                if (rowCursor != 0) {
                    rowLayout.setPadding(0, pxImagePadding, 0, 0);
                }
                // Only the last row may be short: 5 images leave 5 % 3 = 2 cells; a remainder of
                // 0, as with 6 images, is turned into a full row on the next line.
                int columnCount = rowCursor != rowCount - 1 ? MAX_PER_ROW_COUNT : allCount % MAX_PER_ROW_COUNT;
                columnCount = columnCount == 0 ? MAX_PER_ROW_COUNT : columnCount;
                // 添加imageView
                addView(rowLayout);
                for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                    // Row-major index, so with 3 per row the second row starts at position 3.
                    int position = columnCursor + rowCursor * MAX_PER_ROW_COUNT;
                    rowLayout.addView(createImageView(position, true));
                }
            }
        }

    }

    private ImageView createImageView(int position, boolean forceOriginalSize) {
        String url = imagesList.get(position);

        ImageView imageView = new ColorFilterImageView(getContext());
        // The list position is stored here and read back by the click listeners; the view id is
        // the URL hash, so equal URLs give equal ids.
        imageView.setTag(R.id.moment_picture_tag, position);
        imageView.setId(url.hashCode());
        imageView.setOnClickListener(mImageViewOnClickListener);
        imageView.setOnLongClickListener(mImageViewOnLongClickListener);
        // 多张图片按网格裁剪显示，只有一张图片时按照比例显示
        if (forceOriginalSize) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(position % MAX_PER_ROW_COUNT == 0 ? moreParaColumnFirst : morePara);
            final String imgUrl;
            // A URL ending in "_thum" is loaded as the thumbnail while the URL with those 5
            // characters removed is the full image; other URLs are used for both.
            if (url.endsWith("_thum")) {
                imgUrl = url.substring(0, url.length() - 5);
            } else {
                imgUrl = url;
            }
            final BitmapTypeRequest<String> thumbnailRequest = Glide.with(context).load(url).asBitmap();
            Glide.with(context).load(imgUrl).asBitmap().thumbnail(thumbnailRequest).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .placeholder(R.drawable.circle_image_load_fail).error(R.drawable.circle_image_load_fail).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Either side over max is clipped to max, keeping the top-left part; for
                    // example 9000x3000 becomes 8000x3000.
                    if (resource.getHeight() > max || resource.getWidth() > max) {
                        int height= resource.getHeight() > max ? max : resource.getHeight();
                        Bitmap b=Bitmap.createBitmap(resource,0,0,resource.getWidth() > max ? max : resource.getWidth(),height);
                        imageView.setImageBitmap(b);
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            });
        } else {
            // With adjustViewBounds the view follows the bitmap's aspect ratio, up to the height
            // cap from setMaxHeight.
            imageView.setAdjustViewBounds(true);// 设置边界对齐
            imageView.setScaleType(ImageView.ScaleType.FIT_START);// 图片靠左上显示
            imageView.setMaxHeight(pxOneMaxWandH);
            imageView.setLayoutParams(onePicPara);
            final String imgUrl;
            if (url.endsWith("_thum")) {
                imgUrl = url.substring(0, url.length() - 5);
            } else {
                imgUrl = url;
            }
            // Shows the failure image at once so the cell has content before Glide reports back.
            imageView.setImageResource(R.drawable.circle_image_load_fail);
            final BitmapTypeRequest<String> thumbnailRequest = Glide.with(context).load(url).asBitmap();
            Glide.with(context).load(imgUrl).asBitmap().thumbnail(thumbnailRequest).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.circle_image_load_fail).error(R.drawable.circle_image_load_fail).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    // The sizes below are written into the view's current params and reapplied,
                    // resizing the view once the bitmap size is known.
                    ViewGroup.LayoutParams para = imageView.getLayoutParams();

                    if (resource.getHeight()>max ||resource.getWidth()>max){
                        int height= resource.getHeight() > max ? max : resource.getHeight();
                        resource=Bitmap.createBitmap(resource,0,0,resource.getWidth() > max ? max : resource.getWidth(),height);

                        int bitmapWidth = resource.getWidth();
                        int bitmapHeight = resource.getHeight();
                        float density = DensityUtil.getDensity(RongXinApplicationContext.getContext());
                        float srcSize = 200 * density;
                        // After cropping, the longer side is scaled to 200dp; at density 2 a
                        // 8000x3000 bitmap gets scale 400 / 8000 = 0.05 and becomes 400x150.
                        if (bitmapWidth >= srcSize || bitmapHeight >= srcSize) {
                            float scale;
                            if (bitmapHeight > bitmapWidth) {
                                scale = srcSize / bitmapHeight;
                            } else {
                                scale = srcSize / (float) bitmapWidth;
                            }
                            bitmapWidth = (int) ((float) bitmapWidth * scale);
                            bitmapHeight = (int) (scale * bitmapHeight);
                        }
                        // Each side is then raised to at least 75dp; at density 2 a 400x50 result
                        // becomes 400x150, and center crop fills the taller box.
                        float reHeight = 75 * density;
                        if (bitmapWidth < reHeight) {
                            bitmapWidth = (int) reHeight;
                        }
                        if (bitmapHeight < reHeight) {
                            bitmapHeight = (int) reHeight;
                        }
                        para .width=bitmapWidth;
                        para .height=bitmapHeight;
                        imageView.setLayoutParams(para);

                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    }else {
                        int defaultWidth = Math.round(200 * RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density);
                        int defaultHeight = Math.round(200 * RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density);
                        int w = resource.getWidth();
                        int h = resource.getHeight();
                        // Wide or square images get a width of 200dp and a proportional height; at
                        // density 2 a 1000x500 bitmap gives 400 and 500 * 400 / 1000 = 200.
                        if (w >= h) {
                            imageView.setMinimumWidth(defaultWidth);
                            para.width = defaultWidth;

                            int _h = (h * defaultWidth) / w;
                            int maxHeight = Math.round(200 * RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density);
                            if (_h > maxHeight) {
                                _h = maxHeight;
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            if (w == 0) {
                                imageView.setMinimumHeight(defaultHeight);
                                para.height = defaultHeight;
                            } else {
                                imageView.setMinimumHeight(_h);
                                para.height = _h;
                            }

                            imageView.setLayoutParams(para);
                        } else {
                            // Tall images get a height of 200dp and a proportional width; at
                            // density 2 a 300x600 bitmap gives 400 * 300 / 600 = 200.
                            imageView.setMinimumHeight(defaultHeight);
                            para.height = defaultHeight;
                            int _w = (defaultHeight * w) / h;
                            int maxWidth = Math.round(200 * RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density);
                            if (_w > maxWidth) {
                                _w = maxWidth;
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            if (w == 0) {
                                imageView.setMinimumWidth(defaultWidth);
                                para.width = defaultWidth;
                            } else {
                                imageView.setMinimumWidth(_w);
                                para.width = _w;
                            }
                            imageView.setLayoutParams(para);
                        }
                    }
                    // The bitmap set is the cropped one when cropping took place, since resource
                    // was reassigned above.
                    imageView.setImageBitmap(resource);
                }
            });
        }
        Object obj = imageView.getTag();

        return imageView;
    }

    /**
     * Shared by every cell; forwards the view and its stored list position only when a listener
     * has been set.
     */
    private OnClickListener mImageViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            if (null != mOnItemClickListener) {

                mOnItemClickListener.onItemClick(view, (Integer) view.getTag(R.id.moment_picture_tag));

            }
        }
    };
    private OnLongClickListener mImageViewOnLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {

            if (null != mOnItemClickListener) {

                mOnItemClickListener.onItemLongClick(view, (Integer) view.getTag(R.id.moment_picture_tag));

                // Consumes the long press only when a listener handled it; returning false
                // otherwise lets the event go on to other handlers.
                return true;

            }
            return false;
        }
    };

}
