/*
 * Loads moment notices from DBMomentMessageTools once, in onCreate, and binds them to a
 * RecyclerView through a CommonAdapter that shows each one's avatar, name and text. The same list
 * backs both the adapter and the click handler, so a row's position is also its index into that
 * list.
 */
package com.yuntongxun.plugin.circle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.dao.DBMomentMessageTools;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.List;

/**
 * The praise and comment notices on one's moments ("extra_type" 0: the unread ones, else all),
 * marked read once shown; a tap opens the moment.
 */
public class MomentMessageActivity extends RongXinCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.moment_message_title);
        // A missing "extra_type" defaults to 0, so the screen shows only unread notices unless a
        // caller asks otherwise.
        boolean unreadOnly = getIntent().getIntExtra(MomentManager.EXTRA_TYPE, 0) == 0;
        final List<MomentMessage> messages = DBMomentMessageTools.getInstance().queryMessages(unreadOnly);
        // This runs after the query, so the list already held in memory keeps the notices that
        // were unread.
        DBMomentMessageTools.getInstance().setAllRead();
        CommonAdapter<MomentMessage> adapter = new CommonAdapter<MomentMessage>(this, R.layout.layout_moment_message_item, messages, true) {
            @Override
            protected void convert(ViewHolder holder, MomentMessage message, int position) {
                RXPhotoGlideHelper.display(MomentMessageActivity.this, message.getPhotoUrl(), message.getPhotoMD5(),
                        message.getUserName(), message.getAccount(), (ImageView) holder.getView(R.id.avatar));
                ((TextView) holder.getView(R.id.nameTv)).setText(TextUtils.isEmpty(message.getUserName()) ? message.getAccount() : message.getUserName());
                ((TextView) holder.getView(R.id.contentTv)).setText(TextUtils.isEmpty(message.getContent())
                        ? getString(R.string.moment_message_praised) : message.getContent());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter wraps this same list and adds no header row, so the position needs
                // no offset.
                MomentManager.startMomentDetailsActivity(MomentMessageActivity.this, messages.get(position).getMomentId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        // This reuses the moment details layout, which must contain R.id.recyclerView for onCreate
        // to find it.
        return R.layout.activity_moment_details;
    }
}
