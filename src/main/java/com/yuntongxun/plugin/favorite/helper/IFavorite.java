package com.yuntongxun.plugin.favorite.helper;

import android.app.Activity;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;

/** What the favourites need of the chat: forwarding and opening files (set by the app). */
public interface IFavorite {

    void forwardFavoriteToSingle(Activity context, ECMessage msg, String target, boolean isFileTransfer);

    void forwardFavoriteToMulti(Activity context, ECMessage msg);

    void doViewFilePreviewIntent(AbsRongXinActivity context, String path, String fileName, String forwardTagId);

    void viewMultiFavorite(Activity context, ECMessage message);
}
