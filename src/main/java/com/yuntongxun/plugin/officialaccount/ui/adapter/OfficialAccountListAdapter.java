/*
 * RecyclerView adapter that lists official accounts with alphabetical section headers. When data
 * is set, it builds two indexes from each account's spell via BackwardSupportUtil.getAlpha. An
 * array marks which rows start a new letter, and binding uses it to show or hide each row's
 * catalog header. A map from letter to first row lets getPosition answer side-index lookups. Taps
 * and long presses go to the base class's itemListener with the adapter position.
 */
package com.yuntongxun.plugin.officialaccount.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.adapter.BaseRecycleViewAdapter;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;

import java.util.HashMap;
import java.util.List;

public class OfficialAccountListAdapter extends BaseRecycleViewAdapter<OfficialAccount,
        OfficialAccountListAdapter.MyOfficialAccountViewHolder> {
    private Context context;
    /**
     * Offset by one: entry i+1 holds the letter heading row i, or null when row i continues the
     * previous letter's group, and entry 0 stays null.
     */
    private String[] mLetterPos;
    /**
     * Maps each letter to its first row, and "↑" maps to 0 so the top of the index jumps to the
     * start.
     */
    private HashMap<String, Integer> mFirstLetters;

    int mLastPosition=0;

    /**
     * Assumes the list is sorted by spell, since a letter starts a new group only when it differs
     * from the previous row's. Example: letters A, A, B give mLetterPos [null, A, null, B] and the
     * map {↑:0, A:0, B:2}. A letter that reappears later overwrites its map entry.
     */
    private void setAlphaIndex(List<OfficialAccount> list){
        if(list==null){
            return;
        }
        mFirstLetters=new HashMap<String, Integer>();
        mLetterPos=new String[list.size()+1];
        mFirstLetters.put("↑",0);
        for(int i=0;i<list.size();i++){
            String first=BackwardSupportUtil.getAlpha(list.get(i).getSpell()),second=first;
            if(i-1>=0){
                second=BackwardSupportUtil.getAlpha(list.get(i-1).getSpell());
            }else{
                // Row 0 compares against a space, so it gets a header unless its own letter is a
                // space.
                second=" ";
            }
            if(!second.equals(first)){
                mFirstLetters.put(first,i);
                mLetterPos[i+1]=first;
            }
        }
    }

    public OfficialAccountListAdapter(Context context) {
        this.context = context;
    }

    /**
     * An unknown letter, or no index yet, returns the previous result, so the list does not jump.
     */
    public int getPosition(String letter) {
        int pos = mLastPosition;
        if (null != mFirstLetters) {
            if (null != mFirstLetters.get(letter)) {
                pos = mFirstLetters.get(letter);
            } else if (letter.equals("↑")) {
                pos = 0;
            }
        }
        mLastPosition = pos;
        return pos;
    }

    @Override
    public void setDatas(List<OfficialAccount> datas) {
        // The index is rebuilt after the base class takes the new list, and a null list leaves the
        // old index in place.
        super.setDatas(datas);
        setAlphaIndex(datas);
    }

    @Override
    public MyOfficialAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.official_account_list_item, parent, false);
        return new MyOfficialAccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyOfficialAccountViewHolder holder, int position) {
        OfficialAccount account = datas.get(position);
        if (account != null) {
            GlideHelper.displayNormalPhoto(context, account.getPnPhotoUrl(), holder.avatar,R.drawable.official_account_icon);
            holder.nameTv.setText(account.getPnName());
            // An empty summary clears the text, so a recycled row does not keep another account's
            // summary.
            String content = "";
            if (!TextUtil.isEmpty(account.getSummary())) {
                content = account.getSummary();
            }

            holder.accountTv.setText(content);
            if (mLetterPos != null && ((position + 1) >= mLetterPos.length || null != mLetterPos[position + 1])) {
                holder.catalogTv.setVisibility(View.VISIBLE);
                holder.catalogTv.setText(mLetterPos[position + 1]);
            } else {
                holder.catalogTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class MyOfficialAccountViewHolder extends RecyclerView.ViewHolder{
        public ImageView avatar;//头像
        public TextView nameTv;//名字
        public TextView accountTv;//账号
        public TextView catalogTv;//拼音

        public MyOfficialAccountViewHolder(View itemView) {
            super(itemView);
            avatar= (ImageView) itemView.findViewById(R.id.avatar_iv);
            nameTv= (TextView) itemView.findViewById(R.id.name_tv);
            accountTv= (TextView) itemView.findViewById(R.id.account);
            catalogTv= (TextView) itemView.findViewById(R.id.contactitem_catalog);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if(itemListener!=null){
                       itemListener.onItemClick(getAdapterPosition());
                   }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                   if(itemListener!=null){
                       itemListener.onItemLongClick(getAdapterPosition());
                   }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });

        }
    }
}
