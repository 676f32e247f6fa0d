/*
 * Renders a merged-forward favorite as a preview of its first forwarded messages. isForViewType
 * stores the item it tests in a field, and getUserdata and loadData later read that item's domain
 * JSON. convert resets msgItemList, fills it through loadData from the favorite's local file, and
 * writes entries 0 and 1 into their own name and content views. getType turns an entry's
 * merge_type into a bracketed label and shows the thumbnail area for images and videos.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.net.model.MultiMsgItem;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 合并转发视图
 * </p>
 */
public class FavoriteMultiDelegate extends FavoriteDelegate {

    private List<MultiMsgItem> msgItemList;
    /**
     * Set by isForViewType and read by getUserdata and loadData; it holds whichever item was
     * tested last.
     */
    private Favorite item;

    public FavoriteMultiDelegate(Context context, boolean search) {
        super(context);
        this.search = search;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_multi_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        this.item = item;

        // && binds tighter than ||, so this matches either a type-7 item whose domain contains
        // customtype=501, or any item whose userData has sMsgType "14". The second part is still
        // evaluated for a null item, where getUserdata returns an empty string.
        if (item != null && "7".equals(item.getType())
                && item.getDomain().contains("customtype=501")
                || UserData.getInstance().getValuetByKey(getUserdata(), "sMsgType").equals("14")) {
            return true;
        }

        return false;
    }

    @Override
    public void convert(ViewHolder holder, Favorite favorite, int position) {
        super.convert(holder, favorite, position);

        // Must come before loadData, which appends into this field; without it entries from
        // earlier rows would pile up.
        msgItemList = new ArrayList<>();

        CCPTextView contentTv = (CCPTextView) holder.getView(R.id.content_tv);
        TextView nameTv = (TextView) holder.getView(R.id.name_tv);
        TextView nameSecondTv = (TextView) holder.getView(R.id.name_second_tv);
        CCPTextView contentSecondTv = (CCPTextView) holder.getView(R.id.content_second_tv);
        ImageView fileIconIv = (ImageView) holder.getView(R.id.fileIconIv);
        ImageView videoIconIv = (ImageView) holder.getView(R.id.video_iv);
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.multi_re);

        // The badge and the thumbnail area start hidden because getType only ever makes them
        // visible, so a recycled row would otherwise keep an earlier thumbnail.
        videoIconIv.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);

        msgItemList = loadData(favorite.getLocalPath());
        for (int i = 0; i < msgItemList.size(); i++) {
            // Only indexes 0 and 1 fill text views; index 2 still runs getType, which can show a
            // thumbnail, and the loop stops at index 3.
            if (i > 2) {
                return;
            }

            // Every entry reaching getType loads into the one shared thumbnail view, so a later
            // image or video entry replaces an earlier one's thumbnail.
            String contentValue = getType(msgItemList.get(i),fileIconIv,videoIconIv,relativeLayout);
            RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(msgItemList.get(i).getMerge_account());
            String name = "";

            if (i == 0) {

                contentTv.setText(contentValue);

                // With a matching employee, the name is merge_content when getUp is empty, else
                // getUnm, or an empty string if getUnm is empty too; with no employee the name
                // view is left unchanged.
                if (employee != null) {
                    if (TextUtil.isEmpty(employee.getUp())) {
                        name = msgItemList.get(i).getMerge_content();
                    } else {
                        name = !TextUtil.isEmpty(employee.getUnm()) ? employee.getUnm() : name;
                    }
                    nameTv.setText(name);
                }

            } else if (i == 1) {

                contentSecondTv.setText(contentValue);

                if (employee != null) {
                    if (TextUtil.isEmpty(employee.getUp())) {
                        name = msgItemList.get(i).getMerge_content();
                    } else {
                        name = !TextUtil.isEmpty(employee.getUnm()) ? employee.getUnm() : name;
                    }

                    nameSecondTv.setText(name);
                }

            }
        }
    }

    /**
     * Compares the numeric merge_type with ECMessage.Type ordinals: image and video show a
     * thumbnail, video's from the remote URL plus "_thum"; file adds the title; "-1", which
     * loadData sets for cards, becomes a card label; rich text or 8 becomes a link label with the
     * content. Any other type returns merge_content unchanged.
     */
    public String getType(MultiMsgItem item,ImageView fileIconIv,ImageView videoIconIv,RelativeLayout relativeLayout){
        String contentValue = item.getMerge_content();

        // merge_type must be numeric text: Integer.parseInt throws NumberFormatException
        // otherwise, and nothing here catches it.
        if (ECMessage.Type.IMAGE.ordinal() == Integer.parseInt(item.getMerge_type())) { // 图片类型
            GlideHelper.displayImage(context, item.getMerge_remote_url(), fileIconIv, R.drawable.circle_image_load_fail);
            relativeLayout.setVisibility(View.VISIBLE);
            contentValue = "[图片]";
        } else if (ECMessage.Type.VIDEO.ordinal() == Integer.parseInt(item.getMerge_type())) {  // 视频类型

            String thumb = item.getMerge_remote_url() + "_thum";
            GlideHelper.displayImage(context, thumb, fileIconIv, R.drawable.circle_image_load_fail);
            relativeLayout.setVisibility(View.VISIBLE);
            videoIconIv.setVisibility(View.VISIBLE);
            contentValue = "[视频]";
        } else if (ECMessage.Type.FILE.ordinal() == Integer.parseInt(item.getMerge_type())) { // 文件类型
            contentValue = "[文件]" + " " + item.getMerge_title();
        } else if (!TextUtil.isEmpty(item.getMerge_type()) && -1 == Integer.parseInt(item.getMerge_type().trim())) { // 卡片类型
            contentValue = "[名片]";
        } else if (ECMessage.Type.RICH_TEXT.ordinal() == Integer.parseInt(item.getMerge_type())
                || 8 == Integer.parseInt(item.getMerge_type())) {  // 链接类型
            contentValue = "[链接]"+" "+item.getMerge_content();
        } else if (ECMessage.Type.VOICE.ordinal() == Integer.parseInt(item.getMerge_type())
                || 8 == Integer.parseInt(item.getMerge_type())) {  // 语音类型
            contentValue = "[语音]";
        }
        return contentValue;
    }

    /**
     * Reads the file at localPath, Base64-decodes it and parses a JSON array; each object becomes
     * a MultiMsgItem with every present, non-null merge_* field copied over. Items are appended to
     * msgItemList and that same list is returned.
     */
    public List<MultiMsgItem> loadData(String localPath){

        try {
            String jsonStr = FileAccessor.readContentByFile(localPath);
            JSONArray jsonArray = new JSONArray(new String(Base64.decode(jsonStr)));

            int length = jsonArray.length();
            for (int i=0; i<length;i++){
                JSONObject object = jsonArray.getJSONObject(i);
                MultiMsgItem multiMsgItem = new MultiMsgItem();
                if (!object.isNull("merge_type")) {
                    String type = object.getString("merge_type");
                    multiMsgItem.setMerge_type(type);
                }

                if (!object.isNull("merge_account")) {
                    String account = object.getString("merge_account");
                    multiMsgItem.setMerge_account(account);
                }

                if (!object.isNull("merge_title")) {
                    String title = object.getString("merge_title");
                    multiMsgItem.setMerge_title(title);
                }

                if (!object.isNull("merge_content")) {
                    String content = object.getString("merge_content");
                    multiMsgItem.setMerge_content(content);
                }
                if (!object.isNull("merge_local_url")) {
                    String content = object.getString("merge_local_url");
                    multiMsgItem.setMerge_local_url(content);
                }
                if (!object.isNull("merge_url")) {
                    String content = object.getString("merge_url");
                    multiMsgItem.setMerge_remote_url(content);
                }
                // merge_url and merge_remote_url both fill the remote URL; merge_remote_url is
                // read second, so it wins when both are present.
                if (!object.isNull("merge_remote_url")) {
                    String remote_url = object.getString("merge_remote_url");
                    multiMsgItem.setMerge_remote_url(remote_url);
                }
                if (!object.isNull("merge_time")) {
                    String time = object.getString("merge_time");
                    multiMsgItem.setMerge_time(time);
                }

                if (!object.isNull("merge_userData")) {
                    String userData = object.getString("merge_userData");
                    multiMsgItem.setMerge_userData(userData);
                }

                if (!object.isNull("merge_linkThumUrl")) {
                    String linkThumUrl = object.getString("merge_linkThumUrl");
                    multiMsgItem.setMerge_linkThumUrl(linkThumUrl);
                }

                if (!object.isNull("merge_messageId")) {
                    String messageId = object.getString("merge_messageId");
                    multiMsgItem.setMerge_messageId(messageId);
                }

                if (!object.isNull("merge_fileSize")) {
                    String fileSize = object.getString("merge_fileSize");
                    multiMsgItem.setMerge_fileSize(fileSize);
                }

                if (!object.isNull("merge_duration")) {
                    String duration = object.getString("merge_duration");
                    multiMsgItem.setMerge_duration(duration);
                }

                // The voice flag comes from the stored item's domain, not from the entry, so every
                // entry in one load gets the same value.
                boolean canPlayVoice = isCanPlayVoice(item.getDomain());
                multiMsgItem.setMerge_canPlayVoice(canPlayVoice);
                // Card entries are relabelled "-1" so getType shows them as cards whatever their
                // original type.
                if (isCardMessage(multiMsgItem.getMerge_userData())){
                    multiMsgItem.setMerge_type("-1");
                }
                msgItemList.add(multiMsgItem);
            }


        } catch (Exception e) {
            // Any failure, such as a missing file or bad JSON, stops parsing; entries added before
            // it stay in the list and are returned.
            e.printStackTrace();
        }


        return msgItemList;
    }

    /**
     * Reads the domain JSON's userData, drops everything up to and including the first comma,
     * Base64-decodes the rest as JSON and returns true only when merge_canPlayVoice is the string
     * "true". For userData "abc,XYZ", "XYZ" is decoded; with no comma, indexOf gives -1 and the
     * whole string is decoded. Empty input or any parse failure yields false.
     */
    public boolean isCanPlayVoice(String message) {
        if (TextUtils.isEmpty(message)){
            return false;
        }
        JSONObject msgObject;
        boolean result = false;
        try {

            msgObject = new JSONObject(message);
            String userData = msgObject.getString("userData");
            userData = userData.substring(userData.indexOf(",") + 1, userData.length());
            msgObject = new JSONObject(new String(Base64.decode(userData)));
            if (msgObject.has("merge_canPlayVoice")) {
                String canPlayVoice = msgObject.getString("merge_canPlayVoice");
                result = canPlayVoice.equals("true");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when the userData's sMsgType is "13", or when the text mentions ShareCard and parses as
     * a JSON object with a top-level ShareCard key. Empty input, text without ShareCard, or
     * unparsable JSON all give false.
     */
    public boolean isCardMessage(String message){

        if (TextUtils.isEmpty(message)){
            return false;
        }

        if (UserData.getInstance().getValuetByKey(message,"sMsgType").equals("13")){
            return true;
        } else {
            if (message.contains("ShareCard")){
                try {
                    JSONObject mjsons = new JSONObject(message);
                    if (mjsons.has("ShareCard")) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the userData string from the stored item's domain JSON, or an empty string on any
     * failure, including a null item or a missing key; the return in finally discards any
     * exception.
     */
    public String getUserdata() {
        String userdata = "";
        try {
            JSONObject jsonObject = new JSONObject(item.getDomain());
            userdata = jsonObject.getString("userData");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return userdata;
        }
    }


    @Override
    public void refresh(ViewHolder holder, Favorite o, int position, Object payload) {

    }
}
