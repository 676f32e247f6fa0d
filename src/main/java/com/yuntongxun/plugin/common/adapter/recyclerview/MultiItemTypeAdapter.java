/*
 * Chooses a delegate for each item, uses that delegate's key as the view type, and later finds the
 * same delegate by that key to inflate and bind the row. Delegates are keyed 0, 1, 2 in the order
 * they are added and are tried in that order, so the earlier one wins when two accept an item.
 * When the adapter is clickable, click and long-click listeners are attached once per holder and
 * report the row's current position.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter whose rows come in several kinds, one {@link ItemViewDelegate} each;
 * the first delegate that accepts an item shows it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    /**
     * Keys are registration indexes, so each key doubles as the RecyclerView view type.
     */
    private final SparseArray<ItemViewDelegate<T>> mDelegates = new SparseArray<>();
    private final boolean mClickable;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this(context, datas, true);
    }

    /**
     * @param clickable whether rows report clicks to the OnItemClickListener
     */
    public MultiItemTypeAdapter(Context context, List<T> datas, boolean clickable) {
        mContext = context;
        mData = datas;
        mClickable = clickable;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // The next key is the current count: the third delegate added gets key 2.
        mDelegates.put(mDelegates.size(), delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mData.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        // Every item needs an accepting delegate; otherwise layout fails with this exception.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
        if (mClickable) {
            // Listeners are set once, when the holder is made, not on each bind, since the holder
            // is reused for other rows.
            setListener(holder);
        }
        return holder;
    }

    private void setListener(final ViewHolder holder) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it follows inserts and removals made
                    // after the row was bound.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener, the long click is not consumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mDelegates.get(holder.getItemViewType()).convert(holder, mData.get(position), position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind through convert.
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is passed on to refresh.
            mDelegates.get(holder.getItemViewType()).refresh(holder, mData.get(position), position, payloads.get(0));
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public List<T> getDatas() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
