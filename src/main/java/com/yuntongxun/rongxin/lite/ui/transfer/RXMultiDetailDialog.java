/*
 * Activity that shows the messages bundled inside a merged-forward message as a vertical list,
 * inside a button-less RXAlertDialog. init attaches an adapter to the multiMsgItems field.
 * loadData then reads the message's attached file, Base64-decodes it, parses it as a JSON array
 * and turns each element into a MultiMsgItem. The result goes to onDataLoadComplete, which
 * refreshes the adapter. Dismissing the dialog finishes the activity, and onNewIntent removes that
 * listener before replacing the dialog.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.presentercore.view.IMultiMsgView;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;
import com.yuntongxun.plugin.im.ui.multi.adapter.IMultiItemMsgView;
import com.yuntongxun.plugin.im.ui.multi.adapter.MultiMessageAdapter;
import com.yuntongxun.rongxin.lite.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RXMultiDetailDialog extends Activity implements IMultiMsgView, IMultiItemMsgView {

    private RXAlertDialog mAlertDialog;
    private MultiMessageAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The adapter holds this same list instance, so the list is cleared and refilled but never
     * reassigned.
     */
    private List<MultiMsgItem> multiMsgItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (mAlertDialog != null) {
            // The dismiss listener always finishes the activity. It is removed first so that
            // rebuilding for a new intent does not close the screen.
            mAlertDialog.setOnDismissListener(null);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

    private void init() {

        Intent intent = getIntent();
        RXMessage rxMessage = (RXMessage) intent.getParcelableExtra("MULTI_MESSAGE");
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.ytx_retransmit_multi_detail_layout, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MultiMessageAdapter(this, multiMsgItems, this);
        mRecyclerView.setAdapter(mAdapter);

        // The adapter must already exist here, because loadData ends in onDataLoadComplete, which
        // calls mAdapter.notifyDataSetChanged.
        loadData(rxMessage);
        ImageView backIv = (ImageView) view.findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });

        // The list area is 1000 pixels tall, since LayoutParams sizes are pixel values.
        builder.setSubCustomView(view)
                .setShowButton(false)
                .setIsHasPadding(false)
                .setLayoutParam(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });

        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public void onDataLoadComplete(List<MultiMsgItem> data) {
        // Copies the items into the adapter's list instead of replacing it, then notifies the
        // adapter.
        multiMsgItems.clear();
        multiMsgItems.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * loadData never calls this method; parse failures still end in onDataLoadComplete.
     */
    @Override
    public void onDataLoadFailed() {

    }

    /**
     * The item interaction callbacks from IMultiItemMsgView have empty bodies here, so tapping
     * cards, media, files or links in the list has no effect on this screen.
     */
    @Override
    public void onOpenPersonalCard(String account) {

    }

    @Override
    public void onOpenOACard(String account) {

    }

    @Override
    public void onOpenLocation(int position) {

    }

    @Override
    public void onOpenVideo(int position) {
    }

    @Override
    public void onOpenVoice(CCPAnimImageView animVoiceIV, ImageView unreadIv, int position) {

    }

    @Override
    public void onOpenImage(View view, int position) {

    }

    @Override
    public void onOpenFile(int position) {
    }

    @Override
    public void onFileDownLoadComplete(String type, String localPath, String remoteUrl) {

    }

    @Override
    public void onFileDownLoadFailed() {
    }

    @Override
    public void onOpenUrl(String url) {
    }

    @Override
    public void onVideoDownLoadComplete(String localPath, String remoteUrl) {

    }

    /**
     * If an exception is thrown while reading or parsing, the loop stops, but items added before
     * it are still delivered. A failure before the loop, such as a body that is not a file body,
     * an unreadable file, or bad Base64 or JSON, delivers an empty list.
     */
    public void loadData(RXMessage rxMessage) {

        // This local list shadows the field; onDataLoadComplete copies it into the field
        // afterwards.
        List<MultiMsgItem> multiMsgItems = new ArrayList<>();

        try {
            ECFileMessageBody body = (ECFileMessageBody) rxMessage.getBody();
            String localUrl = body.getLocalUrl();
            String content = FileAccessor.readContentByFile(localUrl);
            JSONArray jArray = new JSONArray(new String(Base64.decode(content)));

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jItem = jArray.getJSONObject(i);

                MultiMsgItem multiMsgItem = new MultiMsgItem();
                // A key that is missing or JSON null leaves that field at the MultiMsgItem
                // default.
                if (!jItem.isNull("merge_type")) {
                    multiMsgItem.setMerge_type(jItem.getString("merge_type"));
                }
                if (!jItem.isNull("merge_account")) {
                    multiMsgItem.setMerge_account(jItem.getString("merge_account"));
                }
                if (!jItem.isNull("merge_title")) {
                    multiMsgItem.setMerge_title(jItem.getString("merge_title"));
                }

                if (!jItem.isNull("merge_content")) {
                    multiMsgItem.setMerge_content(jItem.getString("merge_content"));
                }
                if (!jItem.isNull("merge_local_url")) {
                    multiMsgItem.setMerge_local_url(jItem.getString("merge_local_url"));
                }
                // merge_url and merge_remote_url both set the remote url. When both are present,
                // merge_remote_url is read second and wins.
                if (!jItem.isNull("merge_url")) {
                    multiMsgItem.setMerge_remote_url(jItem.getString("merge_url"));
                }
                if (!jItem.isNull("merge_remote_url")) {
                    multiMsgItem.setMerge_remote_url(jItem.getString("merge_remote_url"));
                }
                if (!jItem.isNull("merge_time")) {
                    multiMsgItem.setMerge_time(jItem.getString("merge_time"));
                }

                if (!jItem.isNull("merge_userData")) {
                    multiMsgItem.setMerge_userData(jItem.getString("merge_userData"));
                }

                if (!jItem.isNull("merge_linkThumUrl")) {
                    multiMsgItem.setMerge_linkThumUrl(jItem.getString("merge_linkThumUrl"));
                }

                if (!jItem.isNull("merge_messageId")) {
                    multiMsgItem.setMerge_messageId(jItem.getString("merge_messageId"));
                }

                if (!jItem.isNull("merge_fileSize")) {
                    multiMsgItem.setMerge_fileSize(jItem.getString("merge_fileSize"));
                }

                if (!jItem.isNull("merge_duration")) {
                    multiMsgItem.setMerge_duration(jItem.getString("merge_duration"));
                }

                // An item whose user data is a JSON object with a ShareCard key gets merge type
                // "-1", overriding any merge_type read above.
                if (isCardMessage(multiMsgItem.getMerge_userData())) {
                    multiMsgItem.setMerge_type("-1");
                }

                // The voice flag comes from the outer message's user data, so every item receives
                // the same value.
                boolean canPlayVoice = isCanPlayVoice(rxMessage.getUserData());
                multiMsgItem.setMerge_canPlayVoice(canPlayVoice);

                multiMsgItems.add(multiMsgItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        onDataLoadComplete(multiMsgItems);
    }

    /**
     * Returns true only for non-empty user data that parses as a JSON object with a top-level
     * ShareCard key. The contains check avoids parsing other strings, and invalid JSON yields
     * false.
     */
    public boolean isCardMessage(String userData) {


        if (TextUtils.isEmpty(userData)) {
            return false;
        }

        if (!userData.contains("ShareCard")) {
            return false;
        }

        try {
            JSONObject jOb = new JSONObject(userData);
            boolean isContainKey = jOb.has("ShareCard");
            if (isContainKey) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Strips every backslash, drops everything up to and including the first comma, and parses the
     * rest as JSON. For example, x,{\"merge_canPlayVoice\":\"true\"} becomes
     * x,{"merge_canPlayVoice":"true"}, and the part after the comma yields true. Without a comma,
     * indexOf gives -1 and the whole string is parsed.
     */
    public boolean isCanPlayVoice(String userData) {


        if (TextUtils.isEmpty(userData)) {
            return false;
        }

        if (!userData.contains("merge_canPlayVoice")) {
            return false;
        }

        try {
            // the JSON part follows the first comma of the unescaped user data
            String mergeStr = userData.replace("\\", "");
            int index = mergeStr.indexOf(",");
            String newStr = mergeStr.substring(index + 1, mergeStr.length());
            JSONObject jOb = new JSONObject(newStr);
            boolean isContainKey = jOb.has("merge_canPlayVoice");

            if (isContainKey) {
                String canPlayVoice = jOb.getString("merge_canPlayVoice");
                // A JSON boolean true also reads back as "true" through getString. Any other value
                // returns false.
                return canPlayVoice.equals("true") ? true : false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
