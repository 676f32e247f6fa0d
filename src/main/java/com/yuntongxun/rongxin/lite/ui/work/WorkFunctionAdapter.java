/*
 * Displays a list of WorkFunction entries in a RecyclerView as either icon tiles or section
 * headers, chosen by each entry's type field. The owner calls setData with the entries and then
 * attaches the adapter. getItemViewType feeds onCreateViewHolder and onBindViewHolder, which pick
 * the matching holder and layout. When the adapter is attached under a GridLayoutManager, a span
 * lookup makes headers fill a whole row while tiles take one column. A tap on a tile is forwarded
 * to that entry's own callback.
 */
package com.yuntongxun.rongxin.lite.ui.work;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.rongxin.lite.R;

import java.util.ArrayList;
import java.util.List;

public class WorkFunctionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<WorkFunction> workFunctionList;
    /**
     * Starts with no list, so getItemCount reports 0 until setData is called.
     */
    public WorkFunctionAdapter(Context context){
        this.context = context;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // View type 0 inflates a tile layout; any other value, in practice 1, inflates the header
        // layout.
        if(viewType == 0){
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_work_item, parent, false);
            return new WorkHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.ytx_work_title_item, parent, false);
            return new WorkTitleHolder(view);
        }



    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WorkFunction workFunction = workFunctionList.get(position);
        // The holder cast below relies on this type matching the one onCreateViewHolder used for
        // this holder.
        int type = getItemViewType(position);
        if(type == 0){
            WorkHolder workHolder = (WorkHolder)holder;
            if(workFunction != null){
                workHolder.imageView.setImageResource(workFunction.icon);
                workHolder.textView.setText(workFunction.title);
                // The listener is set again on every bind because holders are recycled across
                // positions, and the closure must capture the entry now shown.
                workHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(workFunction.cb != null){
                            workFunction.cb.OnClick(workFunction);
                        }
                    }
                });
            }
        }else{
            WorkTitleHolder workHolder = (WorkTitleHolder)holder;
            if(workFunction != null){
                workHolder.textView.setText(workFunction.title);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type field is returned unchanged as the view type, so it doubles as the key
        // for holder creation and span size.
        return workFunctionList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return workFunctionList != null ? workFunctionList.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Headers (type 1) take the full span count and tiles take one, so with 4 columns each
            // header starts a new row and tiles wrap four per row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == 1) { // 如果是标题的话，占据整个一行的宽度
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    } else {
                        return 1;
                    }

                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. It does not notify observers, so the fragment calls it before setAdapter.
     */
    public void setData(List<WorkFunction> workFunctions){
        if(workFunctionList == null){
            workFunctionList = new ArrayList<>();
        }
        workFunctionList.clear();
        workFunctionList.addAll(workFunctions);

    }

    public class WorkHolder extends RecyclerView.ViewHolder{
        TextView textView;
        ImageView imageView;
        View itemView;
        public WorkHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = (TextView)itemView.findViewById(R.id.ytx_work_title);
            imageView = (ImageView)itemView.findViewById(R.id.ytx_iv);
        }
    }

    public class WorkTitleHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public WorkTitleHolder(View itemView) {
            super(itemView);
            // The header layout reuses the same text view id as the tile layout.
            textView = (TextView)itemView.findViewById(R.id.ytx_work_title);
        }
    }
}
