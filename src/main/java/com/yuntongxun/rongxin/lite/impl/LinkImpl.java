/*
 * Receives callbacks from the link plugin's LinkManager and hands each one to an app screen or
 * helper. A share result is dispatched by its numeric type to one of four targets: chat
 * forwarding, moment publishing, favorites or the WX share helper. An official account id opens
 * that account's info page, and an array of picture URLs opens the picture viewer. The class holds
 * no state besides its lazily created singleton, so the callbacks have no required order.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.LinkManager;
import com.yuntongxun.plugin.common.common.ShareResultInfo;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.WXShareUtils;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteBuildHelper;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.officialaccount.ui.OfficialAccountInfoActivity;

import java.util.ArrayList;

public class LinkImpl implements LinkManager.LinkShareResultListener{

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static LinkImpl instance;

    private LinkImpl() {

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LinkImpl getInstance() {
        if (instance == null) {
            synchronized (LinkImpl.class) {
                instance = new LinkImpl();
            }
        }
        return instance;
    }

    /**
     * Dispatches on getType(): 0 forwards into a chat, 1 publishes to moments, 3 saves a favorite,
     * and 5 or 6 share through the WX helper. Any other type, including 2 and 4, falls through
     * every branch and does nothing.
     */
    @Override
    public void onLinkShareResult(Activity linkActivity, ShareResultInfo shareResultInfo) {

        if (shareResultInfo.getType() == 0) { // 分享消息
            ForwardHelper.getInstance().startForwardFromLink(linkActivity, shareResultInfo.getTitle(), shareResultInfo.getDesc(),
                    shareResultInfo.getUrl(), shareResultInfo.getCdnUrl(), shareResultInfo.getImagePath());
        } else if (shareResultInfo.getType() == 1) { // 发布到朋友圈
            // Circle sharing depends on the user's authorization tags; when it is unsupported, a
            // toast is shown and the early return keeps the publish screen from opening.
            if (!AuthTagHelper.getInstance().isSupportCircle()) {
                ToastUtil.showMessage("暂不支持分享到朋友圈!");
                return;
            }
            MomentManager.startPublishMomentActivity(linkActivity, shareResultInfo.getUrl(), shareResultInfo.getTitle(), shareResultInfo.getDesc(), shareResultInfo.getCdnUrl());
        } else if (shareResultInfo.getType() == 3) { // 加入收藏
            // The favorite is built for the current user. If buildUrlFavorite returns null,
            // nothing is added and the method ends silently.
            Favorite favorite = FavoriteBuildHelper.buildUrlFavorite(shareResultInfo.getUrl(), shareResultInfo.getTitle(), shareResultInfo.getDesc(),
                    shareResultInfo.getCdnUrl(), AppMgr.getUserId());
            if (favorite != null) {
                FavoriteManager.addFavorite(favorite);
            }
        }else if(shareResultInfo.getType() == 5 || shareResultInfo.getType() == 6){ // 分享到微信
            // Maps type 5 to scene 0 and type 6 to scene 1. The scene is set on the same helper
            // instance before shareWebPage, so it applies to this share.
            WXShareUtils.getInstance().setScene(shareResultInfo.getType() == 5 ? 0 : 1);
            // The URL is passed both as the page link and as the third argument. The thumbnail is
            // decoded from the local image path; decodeFile returns null when the file can't be
            // decoded.
            WXShareUtils.getInstance().shareWebPage(shareResultInfo.getUrl(), shareResultInfo.getTitle(), shareResultInfo.getUrl(),
                    BitmapFactory.decodeFile(shareResultInfo.getImagePath()));
        }
    }

    /**
     * Opens the account info screen with the id under official_id and a fixed type of 2.
     */
    @Override
    public void onOpenOfficialAccountInfo(Context context, String accountId) {
        Intent intent = new Intent(context, OfficialAccountInfoActivity.class);
        intent.putExtra("official_id", accountId);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }


    /**
     * Wraps each URL in a PictureInfo, using the URL for both of its first two fields and stamping
     * it with the current user's id and name. The viewer then opens at index; for example, three
     * URLs with index 1 start on the second picture.
     */
    @Override
    public void viewWebPictures(Context context, String[] urls, int index) {
        ArrayList<PictureInfo> pictureInfos = new ArrayList<>();
        for (String url : urls) {
            PictureInfo info = new PictureInfo(url, url, 0, AppMgr.getUserId(), AppMgr.getUserName());
            pictureInfos.add(info);
        }

        Intent intent = new Intent(context, ViewPictureActivity.class);
        intent.putExtra("extra_type", 3);
        // The list goes in as a parcelable array-list extra, which is why the pictures are
        // collected in an ArrayList.
        intent.putParcelableArrayListExtra("extra_selected_pictures", pictureInfos);
        intent.putExtra("extra_position", index);
        context.startActivity(intent);
    }
}
