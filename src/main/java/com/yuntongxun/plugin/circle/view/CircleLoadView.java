/*
 * Footer view for list loading states. It inflates one layout with a loading row, an empty row and
 * a tap-to-load row, and switchMode either shows one of them or hides the whole root. Taps on the
 * tap-to-load row go to the OnClickLoadMoreListener set through setClickLoadMoreListener.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yuntongxun.plugin.circle.R;

public class CircleLoadView extends RelativeLayout {
    private Context mContext;

    /**
     * 不可见
     */
    public static final int MODE_NONE = 1;

    /**
     * 加载
     */
    public static final int MODE_LOAD = 2;

    /**
     * 没有数据
     */
    public static final int MODE_EMPTY = 3;

    /**
     * 点击加载跟多
     */
    public static final int MODE_CLICK_LOAD = 4;



    public RelativeLayout rootLayout;
    private LinearLayout loadingLayout;
    private RelativeLayout emptyLayout;
    private LinearLayout clickLoadingLayout;

    public CircleLoadView(Context context) {
        this(context, null);
    }

    public CircleLoadView(Context context, AttributeSet attrs) {
        // Both short constructors end in the three-argument one, which passes -1 as defStyleAttr
        // and builds the layout.
        this(context, attrs, -1);
    }

    private OnClickLoadMoreListener clickLoadMoreListener;

    public CircleLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.ytx_load_more_view, this, true);

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        clickLoadingLayout = (LinearLayout) findViewById(R.id.click_loading_layout);

        // The listener is looked up at click time, so it may be set or replaced after
        // construction; with none set, a tap does nothing.
        clickLoadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLoadMoreListener != null) {
                    clickLoadMoreListener.onClickLoadMore();
                }
            }
        });
    }

    /**
     * Each visible mode shows exactly one of the three rows and hides the other two. MODE_NONE
     * hides only rootLayout and leaves the rows' own visibility as it was, so the next visible
     * mode resets them. Any other value changes nothing.
     */
    public void switchMode(int mode) {
        switch (mode) {
            case MODE_NONE:
                rootLayout.setVisibility(GONE);
                break;
            case MODE_LOAD:
                rootLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                clickLoadingLayout.setVisibility(GONE);
                break;
            case MODE_CLICK_LOAD:
                rootLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);
                clickLoadingLayout.setVisibility(VISIBLE);
                break;
            case MODE_EMPTY:
                rootLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                emptyLayout.setVisibility(VISIBLE);
                clickLoadingLayout.setVisibility(GONE);
                break;
        }
    }

    public void setClickLoadMoreListener(OnClickLoadMoreListener clickLoadMoreListener) {
        this.clickLoadMoreListener = clickLoadMoreListener;
    }

    public interface OnClickLoadMoreListener {
        void onClickLoadMore();
    }
}
