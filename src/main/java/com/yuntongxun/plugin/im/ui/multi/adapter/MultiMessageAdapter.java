/*
 * Binds merged-history records into RecyclerView rows and sends each tap to an IMultiItemMsgView.
 * The static getType and getContent classify and label a record without needing an adapter
 * instance. onBindViewHolder uses them to fill the row's avatar, name, time and text and to show
 * the image or voice icon, then captures the type in the row's click listener. A tap reads the
 * row's current position and calls the one callback that matches the type. Records with no
 * matching branch, such as plain text, do nothing on tap.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

import java.io.File;
import java.util.List;

/**
 * 合并转发的记录列表：发送者、时间、内容，图片显示缩略图；点击按记录类型交给页面
 */
public class MultiMessageAdapter extends RecyclerView.Adapter<MultiMessageAdapter.ItemHolder> {

    /** 名片记录的类型 */
    public static final int TYPE_CARD = -1;
    /**
     * Records with type 8 are labelled and opened as links, the same as RICH_TEXT records.
     */
    private static final int TYPE_LINK = 8;

    private final Context mContext;
    private final List<MultiMsgItem> mData;
    private final IMultiItemMsgView mItemView;

    public MultiMessageAdapter(Context context, List<MultiMsgItem> data, IMultiItemMsgView itemView) {
        mContext = context;
        mData = data;
        mItemView = itemView;
    }

    /**
     * merge_type 为 ECMessage.Type 的序号，名片为 -1；无法识别时按文本
     */
    public static int getType(MultiMsgItem item) {
        try {
            // trim lets " 3 " parse as 3. A null type or a non-number throws and is caught, so
            // e.g. "abc" reads as TXT.
            return Integer.parseInt(item.getMerge_type().trim());
        } catch (Exception e) {
            return ECMessage.Type.TXT.ordinal();
        }
    }

    /**
     * 记录在列表与摘要中显示的内容
     */
    public static String getContent(MultiMsgItem item) {
        int type = getType(item);
        if (type == ECMessage.Type.IMAGE.ordinal()) {
            return "[图片]";
        } else if (type == ECMessage.Type.VIDEO.ordinal()) {
            return "[视频]";
        } else if (type == ECMessage.Type.VOICE.ordinal()) {
            return "[语音]";
        } else if (type == ECMessage.Type.LOCATION.ordinal()) {
            return "[位置]";
        } else if (type == ECMessage.Type.FILE.ordinal()) {
            return "[文件] " + item.getMerge_title();
        } else if (type == TYPE_CARD) {
            return "[名片]";
        } else if (type == ECMessage.Type.RICH_TEXT.ordinal() || type == TYPE_LINK) {
            return "[链接] " + item.getMerge_content();
        }
        // Text records and any unlisted type show merge_content as it is.
        return item.getMerge_content();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.ytx_multi_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final MultiMsgItem item = mData.get(position);
        final int type = getType(item);
        IMPluginHelper.initAvatarBindCallBack(mContext, holder.avatarIv, item.getMerge_account());
        holder.nameTv.setText(IMPluginHelper.initNickName(mContext, item.getMerge_account()));
        String time = item.getMerge_time();
        // isDigitsOnly returns true for an empty string, so the emptiness check is what keeps
        // Long.parseLong from failing on "".
        holder.timeTv.setText(!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time) ? DateUtil.getNormalTime(Long.parseLong(time)) : "");
        holder.contentTv.setText(getContent(item));
        // Visibility is set on every bind because rows are reused; otherwise a recycled image row
        // would keep its picture under a text record.
        holder.imageIv.setVisibility(type == ECMessage.Type.IMAGE.ordinal() ? View.VISIBLE : View.GONE);
        if (type == ECMessage.Type.IMAGE.ordinal()) {
            String local = item.getMerge_local_url();
            // The local path wins only when the file exists on this device; otherwise the remote
            // url is loaded.
            GlideHelper.displayImage(mContext, local != null && new File(local).exists() ? local : item.getMerge_remote_url(), holder.imageIv);
        }
        holder.voiceIv.setVisibility(type == ECMessage.Type.VOICE.ordinal() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is fixed at bind time, while the position is read when the row is
                // tapped.
                onItemClick(holder, type, item);
            }
        });
    }

    private void onItemClick(ItemHolder holder, int type, MultiMsgItem item) {
        int position = holder.getAdapterPosition();
        if (type == ECMessage.Type.IMAGE.ordinal()) {
            mItemView.onOpenImage(holder.imageIv, position);
        } else if (type == ECMessage.Type.VIDEO.ordinal()) {
            mItemView.onOpenVideo(position);
        } else if (type == ECMessage.Type.VOICE.ordinal()) {
            // Rows have no unread marker, so null is passed for it.
            mItemView.onOpenVoice(holder.voiceIv, null, position);
        } else if (type == ECMessage.Type.LOCATION.ordinal()) {
            mItemView.onOpenLocation(position);
        } else if (type == ECMessage.Type.FILE.ordinal()) {
            mItemView.onOpenFile(position);
        } else if (type == TYPE_CARD) {
            mItemView.onOpenPersonalCard(item.getMerge_account());
        } else if (type == ECMessage.Type.RICH_TEXT.ordinal() || type == TYPE_LINK) {
            // Link records open merge_remote_url, which ForwardHelper fills from the preview
            // body's url.
            mItemView.onOpenUrl(item.getMerge_remote_url());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        ImageView imageIv;
        CCPAnimImageView voiceIv;

        ItemHolder(View itemView) {
            super(itemView);
            avatarIv = (ImageView) itemView.findViewById(R.id.multi_avatar_iv);
            nameTv = (TextView) itemView.findViewById(R.id.multi_name_tv);
            timeTv = (TextView) itemView.findViewById(R.id.multi_time_tv);
            contentTv = (TextView) itemView.findViewById(R.id.multi_content_tv);
            imageIv = (ImageView) itemView.findViewById(R.id.multi_image_iv);
            voiceIv = (CCPAnimImageView) itemView.findViewById(R.id.multi_voice_iv);
        }
    }
}
