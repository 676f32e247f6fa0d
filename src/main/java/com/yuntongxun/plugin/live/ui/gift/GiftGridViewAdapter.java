/*
 * BaseAdapter that renders one page of gifts as icon, name and price cells for a GridView.
 * GiftFragmentDialog creates one per page, feeds it that page's gifts through setGifts and
 * attaches the grid with setGridView, so that it can later look up the grid by page.
 */
package com.yuntongxun.plugin.live.ui.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.live.R;

import java.util.ArrayList;

public class GiftGridViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Gift> gifts;
    /**
     * Kept only so that callers can reach the grid from the adapter; the adapter never uses it
     * itself.
     */
    private GridView mGridView;

    public void setGridView(GridView gridView) {
        this.mGridView = gridView;
    }
    public GridView getGridView() {
        return mGridView;
    }

    public void setGifts(ArrayList<Gift> gifts) {
        this.gifts = gifts;
        // Tells the attached grid to rebuild its cells from the new list.
        notifyDataSetChanged();
    }

    public GiftGridViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reports zero cells before setGifts is called, so getView is never reached with a null
        // list.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Gift getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are only unique within one page.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Gift gift = gifts.get(position);
        ViewHolder viewHolder;
        // Inflates a cell and caches its subviews in a ViewHolder only when there is no recycled
        // view; recycled cells reuse the tagged holder and just get new data.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ytx_live_item_gift, null);
            viewHolder.mIcon = (ImageView) view.findViewById(R.id.ytx_gift_icon);
            viewHolder.mName = (TextView) view.findViewById(R.id.ytx_gift_name);
            viewHolder.mPrice = (TextView) view.findViewById(R.id.ytx_gift_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mIcon.setImageResource(gift.getGiftIcon());
        viewHolder.mName.setText(gift.getGiftName());
        viewHolder.mPrice.setText(gift.getPrice());
        return view;
    }

    public class ViewHolder {
        ImageView mIcon;
        TextView mName;
        TextView mPrice;
    }
}
