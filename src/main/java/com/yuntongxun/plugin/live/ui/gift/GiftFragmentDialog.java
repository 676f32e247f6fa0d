/*
 * Bottom-anchored gift picker dialog that loads every gift from GiftManager, splits them into
 * pages of mColumn * mRows cells, and shows each page as a GridView inside a ViewPager with a
 * ViewIndicator. Grid taps feed onItemClick, which tracks one selection as a page index plus a
 * position within that page and toggles the views' selected state. The send button turns that pair
 * back into an index in mCategoryGift and hands the Gift to OnSendGiftListener. onCreateView must
 * run before onViewCreated, because the column count it computes sets the page size used by
 * initData.
 */
package com.yuntongxun.plugin.live.ui.gift;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.DeviceUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.live.R;

import java.util.ArrayList;
import java.util.List;

public class GiftFragmentDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = LogUtil.getLogUtilsTag(GiftFragmentDialog.class);
    private LayoutInflater mLayoutInflater;

    /**
     * 每行显示的列数
     */
    private int mColumn = 4;
    /**
     * onCreateView uses this raw as the window height, but onResume then resets the height by
     * treating it as dp through dip2px, and that later value is the one left in place.
     */
    private static final int DIALOG_HEIGHT = 200;
    private View mContentView;
    private ViewPager mViewPager;
    private ViewIndicator mViewIndicator;
    private Button mBtnSendGift;
    private OnSendGiftListener mOnSendGiftListener;

    /**
     * Rows per page; the page size is mColumn * mRows, which is 8 with the minimum of 4 columns.
     */
    private int mRows = 2;
    private ArrayList<Gift> mCategoryGift;
    private ArrayList<GiftGridViewAdapter> mGiftAdapters;
    /**
     * Page holding the current selection; it keeps the last tapped page even after the selection
     * is cleared.
     */
    private int mSelectedPosPage = 0;
    /**
     * Position inside that page's grid, or -1 when nothing is selected.
     */
    private int mSelectedPos = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set here, before the dialog is created, so that the frameless gift dialog
        // theme applies.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Yuntx_Live_Chat_Gift_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        int widthPixels = DeviceUtils.getDeviceWidth(getContext());
        int columnWidth = DensityUtil.getMetricsDensity(getContext(), 100);
        // Integer division gives the number of whole columns that fit; for example, a width of
        // 1080 and a column width of 300 give 3, which the check below raises to 4.
        mColumn = widthPixels / columnWidth;
        if (mColumn < 4) {
            mColumn = 4;
        }
        LogUtil.i(TAG, "widthPixels:" + widthPixels + ",columnWidth:" + columnWidth + ",mColumn:" + mColumn);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = DIALOG_HEIGHT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.windowAnimations = R.style.Yuntx_Live_Chat_Gift_Dialog_Animation;
        getDialog().getWindow().setAttributes(params);
        // Window features have to be requested before any content is added, so this runs before
        // the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContentView = mLayoutInflater.inflate(R.layout.ytx_live_gift_dialog_layout, container, false);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getContext(), DIALOG_HEIGHT));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initData writes to mViewIndicator and mViewPager.
        initViews(view);
        initData();
    }

    /**
     * Items from page * pageLen up to, but not including, (page + 1) * pageLen, cut off at the
     * list size. With 10 gifts and pageLen 8, page 1 holds items 8 and 9.
     */
    private ArrayList<Gift> getOnePageData(int page, int pageLen) {
        ArrayList<Gift> gifts = new ArrayList<>();
        for (int j = page * pageLen; j < page * pageLen + pageLen; j++) {
            if (j < mCategoryGift.size()) {
                gifts.add(mCategoryGift.get(j));
            }
        }
        return gifts;
    }

    private void initData() {

        mCategoryGift = GiftManager.getGiftList(getContext());
        mGiftAdapters = new ArrayList<>();
        int pageLen = mColumn * mRows;
        //总的页数=总数/每页数量，并取整
        int pageCount = (int) Math.ceil(mCategoryGift.size() / (float) pageLen);
        mViewIndicator.setIndicatorViewNum(pageCount);
        List<GridView> gridViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {

            ArrayList<Gift> gifts = getOnePageData(i, pageLen);
            // Each page gets its own freshly inflated GridView and adapter; together they share
            // this dialog as the click listener.
            GridView gridView = (GridView) mLayoutInflater.inflate(R.layout.ytx_live_gift_grid_fragment, null);
            GiftGridViewAdapter giftGridViewAdapter = new GiftGridViewAdapter(getActivity());
            gridView.setAdapter(giftGridViewAdapter);
            //适配器跟控件绑定起来
            gridView.setNumColumns(mColumn);
            gridView.setOnItemClickListener(this);
            giftGridViewAdapter.setGifts(gifts);
            // The adapter keeps its grid so that onItemClick and onPageSelected can find the grid
            // for a page through mGiftAdapters.
            giftGridViewAdapter.setGridView(gridView);
            mGiftAdapters.add(giftGridViewAdapter);
            gridViews.add(gridView);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(pageCount, gridViews));
        mViewPager.addOnPageChangeListener(new OnPageChangeListener());

        LinearLayout.LayoutParams layoutParams;
        // Replaces the pager's layout params with full width and a fixed height of 100 pixels.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 100);
        mViewPager.setLayoutParams(layoutParams);

    }

    private void initViews(View view) {

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewIndicator = (ViewIndicator) view.findViewById(R.id.view_indicator);
        mBtnSendGift = (Button) view.findViewById(R.id.ytx_btn_send_gift);
        mBtnSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSendGiftListener != null) {
                    // Converts the page plus in-page position into a list index: page 1, position
                    // 2, 4 columns and 2 rows give 1 * 8 + 2 = 10. On page 0 the position is
                    // already the index.
                    int pos = mSelectedPosPage <= 0 ? mSelectedPos : mSelectedPosPage * mColumn * mRows + mSelectedPos;
                    Gift gift = mCategoryGift.get(pos);
                    mOnSendGiftListener.onSendGift(gift);
                }
            }
        });
    }

    public static GiftFragmentDialog newInstance() {
        GiftFragmentDialog fragment = new GiftFragmentDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int page = mViewPager.getCurrentItem();
        // A tap counts as the same item only when both the position and the page match the stored
        // selection.
        boolean sameItem = mSelectedPos == position && mSelectedPosPage == page;
        if (mSelectedPos != -1 && !sameItem) {
            GridView oldGrid = mGiftAdapters.get(mSelectedPosPage).getGridView();
            // getChildAt takes an index among the on-screen children, so the first visible
            // position is subtracted. The child is null when the old cell is not laid out, and
            // then it is skipped.
            View oldView = oldGrid.getChildAt(mSelectedPos - oldGrid.getFirstVisiblePosition());
            if (oldView != null) {
                oldView.setSelected(false);
            }
        }
        mSelectedPosPage = page;
        // Highlights the tapped cell unless this tap is clearing it.
        view.setSelected(!sameItem);
        // Tapping the selected gift again clears the selection. Any other gift becomes the
        // selection.
        if (sameItem) {
            mSelectedPos = -1;
        } else {
            mSelectedPos = position;
        }
        // Sending is possible only while a gift is selected.
        mBtnSendGift.setEnabled(mSelectedPos != -1);
    }

    /**
     * Serves the GridViews built in initData instead of creating views, adding and removing the
     * same instance for each position.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<GridView> mGridViews;
        private int count;

        ViewPagerAdapter(int pageCount, List<GridView> gridViews) {
            this.count = pageCount;
            this.mGridViews = gridViews;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(mGridViews.get(position));
            return mGridViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mGridViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }
    }

    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mViewIndicator != null) {
                mViewIndicator.setCurrentIndex(position);
            }
            // When the pager returns to the page that holds the selection, the grid is focused and
            // the selected position is set on it again.
            GiftGridViewAdapter giftGridViewAdapter = mGiftAdapters.get(position);
            if (mSelectedPosPage == position) {
                GridView gridView = giftGridViewAdapter.getGridView();
                gridView.requestFocusFromTouch();
                gridView.setSelection(mSelectedPos);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * With no listener set, pressing send does nothing.
     */
    public void setOnSendGiftListener(OnSendGiftListener onSendGiftListener) {
        this.mOnSendGiftListener = onSendGiftListener;
    }

    public interface OnSendGiftListener {
        void onSendGift(Gift gift);
    }


}
