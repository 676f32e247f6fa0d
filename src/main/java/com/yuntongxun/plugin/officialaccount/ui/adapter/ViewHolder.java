/*
 * Caches the child views of one inflated list row so an adapter can reuse rows. get either
 * inflates a new row, which stores the new holder as its tag, or takes the holder back from a
 * recycled convertView and updates its position. getView finds each id once with findViewById and
 * caches it, and the chained setters build on that lookup.
 */
package com.yuntongxun.plugin.officialaccount.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Description:万能的ViewHolder
 */
public class ViewHolder {

    /**
     * Filled lazily by getView and keyed by view id.
     */
    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private Context mContext;

    public ViewHolder(Context context, int position, ViewGroup parent, int
            layoutId) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get uses this tag to find the holder again when the row comes back as convertView.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param position
     * @param convertView
     * @param parent
     * @param layoutId
     * @return
     */
    public static ViewHolder get(Context context, int position, View convertView, ViewGroup
            parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, position, parent, layoutId);
        } else {
            // Precondition: every non-null convertView passed in must have been made by this
            // class, otherwise the cast throws ClassCastException.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public View getConvertView() {
        return mConvertView;
    }


    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(
            int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: if the caller's T does not match the real view type, the
        // ClassCastException is raised at the caller's assignment.
        return (T) view;
    }

    /**
     * 给TextView设置文本
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setTextView(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 已知文字资源id给TextView设置文本
     *
     * @param viewId
     * @param strId
     * @return
     */
    public ViewHolder setTextView(int viewId, int strId) {
        // Resolves the string resource through the context given at construction, then reuses the
        // String overload.
        return setTextView(viewId, mContext.getString(strId));
    }

    /**
     * 通过img资源id,给ImageView设置图片
     *
     * @param viewId
     * @param drawableId
     * @return
     */
    public ViewHolder setImageView(int viewId, int drawableId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(drawableId);
        return this;
    }

    /**
     * 直接将bitmap加载到ImageView中
     *
     * @param viewId
     * @param bitmap
     * @return
     */
    public ViewHolder setImageView(int viewId, Bitmap bitmap) {
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }
}
