/*
 * A RelativeLayout header for the favorites list that inflates its own layout and turns taps on
 * three text views (file, media, link) into calls on one optional listener. The one- and
 * two-argument constructors chain down to the three-argument one, which stores the context and
 * wires the click handlers in initView. The listener can be set or replaced at any time. Taps that
 * happen while no listener is set are dropped.
 */
package com.yuntongxun.plugin.favorite.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.favorite.R;

/**
 * <p>收藏列表RecyclerView头部</p>
 */
public class FavoriteHeadView extends RelativeLayout {

    private Context context;
    private TextView fileTypeTv;
    private TextView mediaTypeTv;
    private TextView linkTypeTv;
    private OnFavoriteTypeSelectedListener onFavoriteTypeSelectedListener;

    public FavoriteHeadView(Context context) {
        this(context, null);
    }

    public FavoriteHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FavoriteHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this layout, and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_favorite_list_header, this, true);
        fileTypeTv = (TextView) findViewById(R.id.file_type_tv);
        fileTypeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler reads the field at click time, so a listener set after
                // construction still receives taps, and a null listener makes the tap a no-op.
                if (onFavoriteTypeSelectedListener != null) {
                    onFavoriteTypeSelectedListener.onFavoriteFile();
                }
            }
        });

        mediaTypeTv = (TextView) findViewById(R.id.media_type_tv);
        mediaTypeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFavoriteTypeSelectedListener != null) {
                    onFavoriteTypeSelectedListener.onFavoriteMedia();
                }
            }
        });

        linkTypeTv = (TextView) findViewById(R.id.link_type_tv);
        linkTypeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFavoriteTypeSelectedListener != null) {
                    onFavoriteTypeSelectedListener.onFavoriteLink();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops delivery without detaching the click
     * handlers.
     */
    public void setOnFavoriteTypeSelectedListener(OnFavoriteTypeSelectedListener onFavoriteTypeSelectedListener) {
        this.onFavoriteTypeSelectedListener = onFavoriteTypeSelectedListener;
    }

    /**
     * The header calls exactly one of these methods per tap, matching the tapped view.
     */
    public interface OnFavoriteTypeSelectedListener {
        void onFavoriteFile();

        void onFavoriteMedia();

        void onFavoriteLink();
    }
}
