/*
 * Binds each comment into a RecyclerView row through CommonAdapter.convert, showing the avatar,
 * sender, time, optional reply receiver and content. Taps on the row, the avatar and the names are
 * forwarded to the IMomentView given at construction, each with null as its first argument.
 * Nothing is forwarded when that view is null. Row clicks, long clicks and name clicks all pass
 * the bound comment, so the receiver decides what each action does.
 */
package com.yuntongxun.plugin.circle.adapter.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.view.ClickableTextView;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.List;

public class MomentDetailBaseAdapter extends CommonAdapter<Comment> {
    private Context context;
    /**
     * May be null; every forwarding call checks it first.
     */
    private IMomentView iMomentView;

    public MomentDetailBaseAdapter(Context context, int layoutId, List<Comment> datas, IMomentView iMomentView) {
        super(context, layoutId, datas);
        this.context = context;
        this.iMomentView = iMomentView;
    }

    @Override
    protected void convert(ViewHolder holder, final Comment comment, int position) {
        ImageView avatar = holder.getView(R.id.avatar);
        final ClickableTextView senderNameTv = holder.getView(R.id.senderTv);
        TextView timeTv = holder.getView(R.id.timeTv);
        TextView tvReply = holder.getView(R.id.replyText);
        final ClickableTextView accepterTv = holder.getView(R.id.accepterNameTv);
        final CCPTextView contentTv = holder.getView(R.id.contentTv);
        ImageView icon = holder.getView(R.id.comment_icon);
        // A null comment returns after the lookups, leaving the row's views as they were last
        // bound.
        if (comment == null) return;
        RXPhotoGlideHelper.display(context, comment.getPhotoUrl(), comment.getPhotoMD5(),
                comment.getUserName(), comment.getAccount(), avatar);
        // An empty user name falls back to a nickname looked up from the account.
        senderNameTv.setClickableText(TextUtils.isEmpty(comment.getUserName()) ?
                IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), comment.getAccount()) : comment.getUserName());
        // The stored time is parsed as a long; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        timeTv.setText(DateUtil.getCircleTime(mContext, Long.parseLong(comment.getTime()), true));
        contentTv.setText(comment.getContent());
        String accepterNameStr = "";
        // The text "null" counts as no receiver. Unlike the sender, a missing receiver name falls
        // back to the raw account instead of a nickname lookup.
        if (!TextUtils.isEmpty(comment.getAccepterAccount()) && !comment.getAccepterAccount().equals("null")) {

            accepterNameStr = TextUtils.isEmpty(comment.getAccepterUserName()) ?
                    comment.getAccepterAccount() : comment.getAccepterUserName();
        }
        // The reply label and receiver name are hidden or shown together, so a plain comment shows
        // no dangling label.
        if (TextUtils.isEmpty(accepterNameStr)) {
            tvReply.setVisibility(View.GONE);
            accepterTv.setVisibility(View.GONE);
        } else {
            tvReply.setVisibility(View.VISIBLE);
            accepterTv.setVisibility(View.VISIBLE);
            accepterTv.setClickableText(accepterNameStr);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows at other positions stay
        // aligned with the row at position 1.
        icon.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMomentView != null) {
                    // Passes 0 as the index argument for every comment.
                    iMomentView.onCommentClick(null, comment, 0);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (iMomentView != null) {
                    iMomentView.onCommentLongClick(null, comment, 0);
                }
                // Always consumes the long press, so no click follows it, even when no view is
                // attached.
                return true;
            }
        });


        senderNameTv.setOnTextViewClickListener(new ClickableTextView.OnTextViewClickListener() {
            @Override
            public void OnClick() {
                if (iMomentView != null) {
                    iMomentView.onCommentNameClick(null, comment);
                }
            }
        });

        accepterTv.setOnTextViewClickListener(new ClickableTextView.OnTextViewClickListener() {
            @Override
            public void OnClick() {
                if (iMomentView != null) {
                    iMomentView.onCommentReplyNameClick(null, comment);
                }
            }
        });

        //加入点击头像
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMomentView != null) {
                    // The avatar routes to the same callback as the sender name.
                    iMomentView.onCommentNameClick(null, comment);
                }
            }
        });
    }


}
