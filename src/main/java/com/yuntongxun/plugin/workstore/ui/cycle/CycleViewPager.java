/*
 * Banner carousel built from a list of ImageViews. A BaseViewPager shows the pages, a YuntxDot row
 * marks the current one, and a handler-driven runnable advances the pages on a timer. In cycle
 * mode the list is expected to hold an extra page at each end. onPageSelected maps those edge
 * pages to the real page at the other end, and when scrolling goes idle the pager jumps there
 * without animation. Drag releases reset releaseTime, which delays the next automatic advance.
 * Auto-advance stops when the view is detached and restarts when it is attached.
 */
package com.yuntongxun.plugin.workstore.ui.cycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.workstore.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CycleViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Pages in adapter order, including the two edge copies in cycle mode. The adapter hands out
     * these same instances rather than new views.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private YuntxDot mPageDot;
    private TextView tv_title;
    /**
     * Auto-advance interval in milliseconds.
     */
    private int time = 5000;
    /**
     * Pager index of the page shown. In cycle mode onPageSelected never leaves it on an edge copy.
     */
    private int currentPosition = 0;
    /**
     * True while the user drags; it blocks the timed advance.
     */
    private boolean isScrolling = false;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private BaseViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ImageViewClickListener imageViewClickListener;
    private CycleViewPagerHandler handler;
    /**
     * Time of the last drag release or automatic advance. The runnable waits until about time
     * minus 500 ms has passed since then.
     */
    private long releaseTime = 0;
    /**
     * Handler message codes: advance now, or only re-arm the timer.
     */
    private int WHEEL = 100;
    private int WHEEL_WAIT = 101;
    private ViewGroup viewPagerFragmentLayout;

    private BaseViewPager parentViewPager;
    private CycleViewPagerChangeListener cycleViewPagerChangeListener;
    private Context mContext;

    public CycleViewPager(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CycleViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CycleViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_cycle_viewpager_contet, this, true);
        viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
        mPageDot = (YuntxDot) view.findViewById(R.id.layout_viewpager_indicator);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        viewPagerFragmentLayout = (ViewGroup) view.findViewById(R.id.layout_viewager_content);
        handler = new CycleViewPagerHandler(mContext) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Example with three real banners plus two edge copies (size 5): from
                // currentPosition 3 the next position is 4 % 5 = 4, the copy of the first banner,
                // which onPageSelected maps back to 1.
                if (msg.what == WHEEL && imageViews != null && imageViews.size() != 0) {
                    if (!isScrolling) {
                        int max = imageViews.size() + 1;
                        int position = (currentPosition + 1) % imageViews.size();
                        viewPager.setCurrentItem(position, true);
                        if (position == max) {
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                    // Every tick records its time and re-arms itself, so the carousel keeps
                    // cycling until the callbacks are removed.
                    releaseTime = System.currentTimeMillis();
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                    return;
                }

                // The tick came too soon after a drag release, so it is skipped and retried after
                // a full interval.
                if (msg.what == WHEEL_WAIT && imageViews != null && imageViews.size() != 0) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isWheel) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null token removes every pending runnable and message, which stops auto-advance while
        // the view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setData(List<ImageView> views) {
        setData(views, 0);
    }

    /**
     * 初始化显示数据
     *
     * @param views
     */
    public void setData(List<ImageView> views, int defaultPosition) {
        // The list is cleared even for empty input. The old adapter stays set, but the whole
        // carousel is hidden.
        imageViews.clear();
        if (views.size() == 0) {
            viewPagerFragmentLayout.setVisibility(GONE);
            return;
        }
        viewPagerFragmentLayout.setVisibility(VISIBLE);
        for (ImageView imageView : views) {
            imageViews.add(imageView);
        }
        int size = views.size();
        // In cycle mode the two edge copies get no dot, so 5 views give 3 dots. YuntxDot also caps
        // the count at its maximum.
        mPageDot.setDotCount(size);
        if (isCycle) {
            mPageDot.setDotCount(size - 2);
        }
        // Each call creates a new adapter and listener, and the indicator is reset to the first
        // dot before the start page is chosen.
        adapter = new ViewPagerAdapter();
        setIndicator(0);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // A start index out of range falls back to 0. In cycle mode one is added to skip the
        // leading copy, so index 0 selects pager page 1.
        if (defaultPosition < 0 || defaultPosition >= views.size())
            defaultPosition = 0;
        if (isCycle) {
            defaultPosition = defaultPosition + 1;
        }
        viewPager.setCurrentItem(defaultPosition);
    }

    /**
     * 设置指示器居中
     */
    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPageDot.setLayoutParams(layoutParams);
    }

    /**
     * 是否循环
     *
     * @param isCycle
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * 是否自动轮播，如果为true，则一定也是循环的
     *
     * @param isWheel
     */
    public void setWheel(boolean isWheel) {
        // When on, turns cycle mode on as well. It must be called before setData, because the dot
        // count and start index are computed there.
        this.isWheel = isWheel;
        if (isWheel) {
            isCycle = true;
            // The first tick is posted at once, even before setData. The runnable re-checks
            // isWheel, and the handler ignores ticks while the list is empty.
            handler.postDelayed(runnable, time);
        }
    }

    public boolean isWheel() {
        return isWheel;
    }

    public void releaseHeight() {
        // Stretches the carousel to its parent's height, then rebuilds the pages through the
        // adapter.
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        refreshData();
    }

    /**
     * 设置轮播时间，默认为5000毫秒
     *
     * @param time
     */
    public void setTime(int time) {
        this.time = time;
    }

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mContext != null && isWheel) {
                // With the default 5000 ms, a tick within 4500 ms of the last release or advance
                // only re-arms. The 500 ms margin lets normally scheduled ticks through.
                if (System.currentTimeMillis() - releaseTime > time - 500) {
                    handler.sendEmptyMessage(WHEEL);
                } else {
                    handler.sendEmptyMessage(WHEEL_WAIT);
                }
            }
        }
    };

    /**
     * 刷新数据
     */
    public void refreshData() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void hide() {
        viewPagerFragmentLayout.setVisibility(GONE);
    }

    public BaseViewPager getViewPager() {
        return viewPager;
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The tag carries the pager position, so in cycle mode the click callback counts the
            // leading copy as position 0.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            imageView.setTag(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageViewClickListener.onClickView((Integer) v.getTag());
                }
            });
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page; refreshData
            // and releaseHeight depend on this.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Example with size 5 in cycle mode: page 0 maps to currentPosition 3 and dot 2, page 4
        // maps to 1 and dot 0, and page 2 gives dot 1. Outside cycle mode the dot index equals the
        // page index.
        int max = imageViews.size() - 1;
        currentPosition = position;
        if (isCycle) {
            if (position == 0) {
                currentPosition = max - 1;
            } else if (position == max) {
                currentPosition = 1;
            }
            position = currentPosition - 1;
        }
        setIndicator(position);
        // The listener receives the real-page index, not the pager position.
        cycleViewPagerChangeListener.onChangePosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging sets the scrolling flag and returns. Settling falls through to clear the flag.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isScrolling = true;
            return;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (parentViewPager != null) {
                parentViewPager.setScrollable(true);
            }

            releaseTime = System.currentTimeMillis();
            // Snaps to the mapped page without animation; this is how landing on an edge copy
            // jumps to the real page.
            viewPager.setCurrentItem(currentPosition, false);
        }
        isScrolling = false;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void setScrollable(boolean scrollable) {
        viewPager.setScrollable(scrollable);
    }

    public int getCurrentPostion() {
        return currentPosition;
    }

    private void setIndicator(int position) {
        mPageDot.setSelectedDot(position);
    }

    /**
     * 阻止父ViewPager滚动事件，防止在嵌套使用viewpager时，父ViewPager水平滚动
     *
     * @param parentViewPager
     */
    public void disableParentViewPagerTouchEvent(BaseViewPager parentViewPager) {
        // A null argument leaves any earlier parent in place. The stored parent is made scrollable
        // again each time scrolling goes idle.
        if (parentViewPager == null) {
            return;
        }
        this.parentViewPager = parentViewPager;
        parentViewPager.setScrollable(false);
    }

    public void setCycleViewPagerChangeListener(CycleViewPagerChangeListener cycleViewPagerChangeListener) {
        this.cycleViewPagerChangeListener = cycleViewPagerChangeListener;
    }

    public void setImageViewClickListener(ImageViewClickListener imageViewClickListener) {
        this.imageViewClickListener = imageViewClickListener;
    }

    public void setTitleContent(String content) {
        if (tv_title != null) {
            tv_title.setText(content);
        }
    }
}
