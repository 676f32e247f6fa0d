/*
 * Shows mini apps from a database cursor in a RecyclerView grid, with category header rows placed
 * among them and one more-apps entry at the end. notifyChange closes the old cursor, queries a new
 * one, records the adapter positions of the headers and sets the position of the last slot.
 * getWorkItem maps any adapter position to a header, the more entry or a cursor row by subtracting
 * the headers before it. getItemViewType, onBindViewHolder and the span lookup all go through
 * getWorkItem. In a grid, mini apps take one span and every other row takes the full width.
 */
package com.yuntongxun.plugin.workstore.ui.work;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.workstore.R;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;
import com.yuntongxun.plugin.workstore.dao.bean.RXMiniAppDao;
import com.yuntongxun.plugin.workstore.model.AppCatalog;
import com.yuntongxun.plugin.workstore.ui.work.WorkFunction.Type;

import java.util.HashMap;

/**
 * App结果适配器
 */
public class WorkFunctionAdapter extends RecyclerView.Adapter {

    private static final String TAG = "RongXin.WorkFunctionAdapter";

    private Context context;

    /**
     * Owned by the adapter: each notifyChange closes it and replaces it.
     */
    private Cursor mCursor;

    /** 分类标题 */
    private SparseArray<String> mCategory;

    /** key=category, value=index */
    private HashMap<AppCatalog, Integer> mCategoryPosMap;

    /**
     * Adapter position of the more-apps slot. MAX_VALUE matches no position until notifyChange
     * sets it to the last position.
     */
    private int mMiniAppMore = Integer.MAX_VALUE;

    private OnMiniAppClickListener mOnMiniAppClickListener;

    public WorkFunctionAdapter(Context context, OnMiniAppClickListener onMiniAppClickListener) {
        this.context = context;
        this.mCategoryPosMap = null;
        this.mCategory = null;
        this.mMiniAppMore = Integer.MAX_VALUE;
        this.mOnMiniAppClickListener = onMiniAppClickListener;
        // Must run here because getItemCount reads mCategory without a null check, and this call
        // creates it and loads the cursor.
        notifyChange();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a Type ordinal from getItemViewType. CATEGORY and the -1 used for missing
        // items both fall through to the title layout.
        if (viewType == Type.BANNER.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_app_store_banner, parent, false);
            return new WorkBannerHolder(view);
        }else if (viewType == Type.MINI_APP.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_work_item, parent, false);
            return new WorkHolder(view);
        }else if (viewType == Type.MORE.ordinal()){
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_work_more_item, parent, false);
            return new WorkMoreHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.ytx_work_title_item, parent, false);
        return new WorkTitleHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WorkFunction workFunction = getWorkItem(position);


            // Each getItemViewType call runs getWorkItem again, which builds a new item and moves
            // the shared cursor.
            if (getItemViewType(position) == Type.MINI_APP.ordinal()) {
                WorkHolder appHolder = (WorkHolder) holder;
                if (workFunction == null) {
                    return;
                }

                // With no logo URL the launcher icon is shown, and the app whose id is "18" gets
                // its own drawable instead.
                if(TextUtil.isEmpty(workFunction.icon)) {
                    appHolder.imageView.setImageResource(DemoUtils.getLauncherIcon());
                    if ("18".equals(workFunction.id)) {
                        appHolder.imageView.setImageResource(R.drawable.ytx_live_icon);
                    }
                }else {
                    GlideHelper.displayImage(context, workFunction.icon, appHolder.imageView);
                }

                appHolder.textView.setText(workFunction.title);

                appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnMiniAppClickListener != null) {
                            mOnMiniAppClickListener.onMiniAppClick(workFunction.id, workFunction.title);
                        }
                    }
                });

                // The unread mark is only a shown or hidden dot, and the count itself is not
                // displayed.
                appHolder.newImg.setVisibility(workFunction.isComingSoon() ? View.VISIBLE : View.GONE);
                appHolder.unreadImg.setVisibility(workFunction.unreadCound > 0 ? View.VISIBLE:View.GONE);

            } else if (getItemViewType(position) == Type.MORE.ordinal()) {
                WorkMoreHolder moreHolder = (WorkMoreHolder) holder;
                moreHolder.ll_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.yuntongxun.plugin.workstore.ui.AppStoreListActivity");
                        context.startActivity(intent);
                    }
                });
            } else if (getItemViewType(position) == Type.CATEGORY.ordinal()) {
                WorkTitleHolder titleHolder = (WorkTitleHolder) holder;
                if (workFunction == null) {
                    return;
                }
                titleHolder.textView.setText(workFunction.title);

                // An empty title, as stored for default catalogs, hides the header text.
                if (BackwardSupportUtil.isNullOrNil(workFunction.title)) {
                    titleHolder.textView.setVisibility(View.GONE);
                } else {
                    titleHolder.textView.setVisibility(View.VISIBLE);
                }

            }
    }

    @Override
    public int getItemViewType(int position) {
        WorkFunction workItem = getWorkItem(position);
        // -1 stands for a position with no item, for example when the cursor cannot move to the
        // computed row.
        return (workItem == null || workItem.type == null) ? -1 : workItem.type.ordinal();
    }

    @Override
    public int getItemCount() {
        // The total is cursor rows plus one header per category plus the single more slot. For
        // example, 6 apps in 2 categories give 9 positions, 0 to 8.
        int count = 0;
        if (mCursor != null) {
            count = mCursor.getCount();
        }

        // 分类标题, 更多应用
        return count + mCategory.size() + 1;
    }

    private WorkFunction getWorkItem(int position) {

        WorkFunction function = null;

        // The last slot is returned as MORE only while work visibility is on. Otherwise that
        // position goes through the header and cursor lookups like any other.
        if (position == mMiniAppMore && AuthTagHelper.getInstance().isVisibilityWork()) {
            function = new WorkFunction("更多应用", Type.MORE);
            return function;
        }

        // 是否为分类标题位置
        if (mCategory.indexOfKey(position) >= 0) {
            String title = mCategory.get(position);
            function = new WorkFunction(title);
            return function;
        }

        // Counts header positions at or below this one. The position itself is not a header here,
        // so this is the number of headers before it. With headers at 0 and 4, position 5 counts 2
        // and reads cursor row 3, and position 2 counts 1 and reads row 1.
        int category = 0;
        for (int i = position; i >= 0 && category <= mCategory.size(); i--) {
            if (mCategory.indexOfKey(i) >= 0) {
                category++;
            }
        }
        int index = position - category;

        // moveToPosition fails for rows outside the cursor, which leaves function null.
        if (mCursor != null && mCursor.moveToPosition(index)) {
            LogUtil.i(TAG, "create WorkFunction item position=" + position + "| index= "
                            + index);

            String icon = mCursor.getString(
                    mCursor.getColumnIndex(RXMiniAppDao.Properties.AppLogo.columnName));
            String name = mCursor.getString(
                    mCursor.getColumnIndex(RXMiniAppDao.Properties.AppName.columnName));

            String appId = mCursor.getString(
                    mCursor.getColumnIndex(RXMiniAppDao.Properties.AppId.columnName));
            int unreadCount = mCursor.getInt(mCursor.getColumnIndex(RXMiniAppDao.Properties.UnreadCount.columnName));

            int appType = mCursor.getInt(mCursor.getColumnIndex(RXMiniAppDao.Properties.AppType.columnName));
            String appUrl = mCursor.getString(mCursor.getColumnIndex(RXMiniAppDao.Properties.AppUrl.columnName));

            function = new WorkFunction(appId, icon, name, unreadCount);
            // Marked coming soon only for app type 4 with no app URL, which shows the new badge in
            // onBindViewHolder.
            function.isComingSoon = appType == 4 && BackwardSupportUtil.isNullOrNil(appUrl);

        } else {
            LogUtil.i(TAG, "create WorkFunction item error: position=" + position + "| index= " + index);
        }

        return function;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Mini apps take one column, while headers, the more entry and unresolved positions
            // span the whole row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) != Type.MINI_APP.ordinal()) {
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });

            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /** 加载数据库中数据 */
    public void notifyChange() {
        // The old cursor is closed before requerying, and both header tables are cleared in place
        // so positions from the previous load do not survive.
        if (mCursor != null) {
            mCursor.close();
        }
        if (mCategoryPosMap != null) {
            mCategoryPosMap.clear();
        } else {
            mCategoryPosMap = new HashMap<>();
        }
        if (mCategory != null) {
            mCategory.clear();
        } else {
            mCategory = new SparseArray<>();
        }

        mCursor = DBMiniAppTools.getInstance().getMiniAppShowCursor();
        // With no cursor, the header tables stay empty and only the "more" slot remains.
        if (mCursor == null) {
            // mCategory is empty here, so the more slot lands at position 0.
            mMiniAppMore = getItemCount() - 1;
            notifyDataSetChanged();
            return;
        }
        LogUtil.d(TAG, "COUNT " + mCursor.getCount());

        int pos = 0;
        int sectionIndex = 0;

        // categories[k] is read for each entry of indexes, so it must have at least as many
        // elements.
        final AppCatalog[] categories = DBMiniAppTools.getInstance().getCategoryDistinct();
        final int[] indexes = DBMiniAppTools.getInstance().getSectionIndexByCategory();

        // about app catalog
        if ((categories != null) && (indexes != null)) {
            for (int index = 0; index < indexes.length; index++) {
                int sectionIndex2Item = indexes[index];
                // pos stays 0, so the header for section k sits at indexes[k] + k, since each
                // earlier header pushes it one further. For example, indexes {0, 3} put headers at
                // 0 and 4, with rows 0 to 2 at positions 1 to 3.
                setCategoryIndex(pos + sectionIndex2Item + sectionIndex, categories[index]);
                sectionIndex++;
            }
        }

        // Must follow the header loop, since getItemCount depends on the size of mCategory.
        mMiniAppMore = getItemCount() - 1;
        notifyDataSetChanged();
    }

    private void setCategoryIndex(int pos, AppCatalog category) {
        LogUtil.v(TAG, "setCategoryIndex position " + pos + " | category " + category);
        mCategoryPosMap.put(category, pos);
        // A default catalog gets an empty title, which onBindViewHolder hides.
        mCategory.put(pos, category.isDefault() ? "" :  category.name);
    }


    /***************************
     * holder
     *****************************/

    private class WorkTitleHolder extends RecyclerView.ViewHolder {
        TextView  textView;

        WorkTitleHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ytx_work_title);

        }
    }

    private class WorkBannerHolder extends RecyclerView.ViewHolder {
        ImageView bannerView;

        WorkBannerHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.ytx_banner_iv);

        }
    }


    private class WorkHolder extends RecyclerView.ViewHolder {

        View  itemView;
        ImageView   imageView;
        TextView  textView;
        ImageView newImg;
        ImageView unreadImg;

        WorkHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = itemView.findViewById(R.id.ytx_work_title);
            imageView = itemView.findViewById(R.id.ytx_iv);
            newImg = itemView.findViewById(R.id.ytx_new_iv);
            unreadImg = itemView.findViewById(R.id.ytx_unread_point);
        }
    }

    private class WorkMoreHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_bottom;

        WorkMoreHolder(View itemView) {
            super(itemView);
            // The click target for the more entry is this inner layout, not the whole item view.
            ll_bottom = itemView.findViewById(R.id.ytx_work_item);
        }

    }

    /** 小程序点击事件的回调接口 */
    public interface OnMiniAppClickListener {
        /**
         * on miniapp click
         *
         * @param appId
         * @param name
         */
        void onMiniAppClick(String appId,String name);
    }

}
