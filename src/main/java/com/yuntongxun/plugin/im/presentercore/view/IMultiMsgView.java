/*
 * Callbacks for a merged-forward detail screen: its record list loading or failing, and attachment
 * or video downloads finishing or failing.
 */
package com.yuntongxun.plugin.im.presentercore.view;

import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

import java.util.List;

/**
 * 合并转发详情：记录的读取与附件的下载结果
 */
public interface IMultiMsgView {

    void onDataLoadComplete(List<MultiMsgItem> data);

    void onDataLoadFailed();

    void onFileDownLoadComplete(String type, String localPath, String remoteUrl);

    void onFileDownLoadFailed();

    void onVideoDownLoadComplete(String localPath, String remoteUrl);
}
