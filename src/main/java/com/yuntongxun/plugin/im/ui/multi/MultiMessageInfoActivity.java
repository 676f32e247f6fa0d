/*
 * Shows the records inside a merged-forward message from the "MULTI_MESSAGE" extra. If the record
 * file is already on disk it is read at once; otherwise it is downloaded through the SDK and read
 * when the download completes. loadItems decodes the file into MultiMsgItems, which fill mItems,
 * the list the RecyclerView adapter shares. The adapter reports taps through IMultiItemMsgView:
 * cards open a profile, the location shows its content as a toast, and media and files open the
 * local copy or, for video and images, the remote URL.
 */
package com.yuntongxun.plugin.im.ui.multi;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.im.ui.multi.adapter.IMultiItemMsgView;
import com.yuntongxun.plugin.im.ui.multi.adapter.MultiMessageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 合并转发消息的详情：列出其文件中的各条记录（extra "MULTI_MESSAGE"，RXMessage）
 */
public class MultiMessageInfoActivity extends ECSuperActivity implements IMultiItemMsgView {

    private static final String TAG = LogUtil.getLogUtilsTag(MultiMessageInfoActivity.class);
    /**
     * The same list instance is handed to the adapter, so showItems refills it in place and then
     * notifies the adapter.
     */
    private final List<MultiMsgItem> mItems = new ArrayList<>();
    private MultiMessageAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.ytx_multi_message_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_multi_msg_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.multi_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MultiMessageAdapter(this, mItems, this);
        recyclerView.setAdapter(mAdapter);

        RXMessage msg = getIntent().getParcelableExtra("MULTI_MESSAGE");
        // A missing message or body closes the screen. The body is expected to be a file body; a
        // different body type fails the cast.
        ECFileMessageBody body = msg == null ? null : (ECFileMessageBody) msg.getBody();
        if (body == null) {
            finish();
            return;
        }
        // A local file that exists is shown without downloading.
        if (body.getLocalUrl() != null && new File(body.getLocalUrl()).exists()) {
            showItems(body.getLocalUrl());
            return;
        }
        // 本地没有记录文件时先下载
        if (body.getLocalUrl() == null) {
            // With no local path yet, the file goes under the file directory, named by the MD5 of
            // the message id, so the same message always maps to the same file.
            body.setLocalUrl(new File(FileAccessor.getFilePathName(), DemoUtils.md5(msg.getMsgId()) + ".txt").getAbsolutePath());
        }
        ECDevice.getECChatManager().downloadMediaMessage(msg.toMessage(), new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onProgress(String msgId, int totalByte, int progressByte) {
            }

            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage message) {
                // On success the path is read from the returned message's body; on failure only a
                // toast is shown and the list stays empty.
                if (error.errorCode == 200 && message != null) {
                    showItems(((ECFileMessageBody) message.getBody()).getLocalUrl());
                } else {
                    ToastUtil.showMessage(R.string.ytx_multi_msg_load_failed);
                }
            }
        });
    }

    /**
     * Clears the list and refills it from the file, so showing the items again does not duplicate
     * rows.
     */
    private void showItems(String localPath) {
        mItems.clear();
        mItems.addAll(loadItems(localPath));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 记录文件是 Base64 编码的 JSON 数组，每条以 merge_* 为键；读不出时返回读到的部分
     */
    public static List<MultiMsgItem> loadItems(String localPath) {
        // A file that cannot be read gives an empty list.
        List<MultiMsgItem> items = new ArrayList<>();
        String content = FileAccessor.readContentByFile(localPath);
        if (content == null) {
            return items;
        }
        try {
            // The trimmed content is Base64-decoded, read as UTF-8 and parsed as a JSON array. A
            // failure partway through keeps the records already added.
            JSONArray array = JSON.parseArray(new String(Base64.decode(content.trim()), "UTF-8"));
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                MultiMsgItem item = object.toJavaObject(MultiMsgItem.class);
                // Records that lack merge_remote_url fall back to the "merge_url" key.
                if (item.getMerge_remote_url() == null) {
                    item.setMerge_remote_url(object.getString("merge_url"));
                }
                // A record whose userData contains "ShareCard" is shown as a card whatever its
                // stored type.
                if (item.getMerge_userData() != null && item.getMerge_userData().contains("ShareCard")) {
                    item.setMerge_type(String.valueOf(MultiMessageAdapter.TYPE_CARD));
                }
                items.add(item);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "load multi message " + e.getMessage());
        }
        return items;
    }

    /**
     * An existing local copy always wins. A remote URL is opened in the web view only when web is
     * true (video and images); voice, files and the rest get a toast.
     */
    private void openFile(int position, boolean web) {
        MultiMsgItem item = mItems.get(position);
        String local = item.getMerge_local_url();
        if (local != null && new File(local).exists()) {
            FileHelper.getInstance().doViewFilePreviewIntent(this, local, item.getMerge_title(), item.getMerge_messageId());
        } else if (web && item.getMerge_remote_url() != null) {
            WebOpenHelper.startOpenUrl(this, item.getMerge_remote_url());
        } else {
            ToastUtil.showMessage(R.string.ytx_multi_msg_load_failed);
        }
    }

    @Override
    public void onOpenPersonalCard(String account) {
        IMPluginHelper.initAvatarClickListener(this, account);
    }

    @Override
    public void onOpenOACard(String account) {
        IMPluginHelper.initAvatarClickListener(this, account);
    }

    @Override
    public void onOpenLocation(int position) {
        // A location record is shown only as its text content in a toast.
        ToastUtil.showMessage(mItems.get(position).getMerge_content());
    }

    @Override
    public void onOpenVideo(int position) {
        openFile(position, true);
    }

    @Override
    public void onOpenVoice(CCPAnimImageView animVoiceIV, ImageView unreadIv, int position) {
        openFile(position, false);
    }

    @Override
    public void onOpenImage(View view, int position) {
        openFile(position, true);
    }

    @Override
    public void onOpenFile(int position) {
        openFile(position, false);
    }

    @Override
    public void onOpenUrl(String url) {
        WebOpenHelper.startOpenUrl(this, url);
    }
}
