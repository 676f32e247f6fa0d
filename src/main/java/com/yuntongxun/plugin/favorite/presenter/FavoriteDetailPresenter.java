/*
 * Presenter for the detail screen of a single favorite. It copies a stored local file path from
 * the database onto a favorite, turns a favorite into a chat message, and fetches attached files
 * to disk. Building a message uses the local file when it exists. Otherwise it downloads the file,
 * saves the new path to the database and calls itself again, so the second pass finds the file.
 * Results reach the attached view through mView, and each call checks first that the view is still
 * attached.
 */
package com.yuntongxun.plugin.favorite.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteDetailView;

import java.io.File;

public class FavoriteDetailPresenter extends BasePresenter<IFavoriteDetailView> {

    /**
     * Looks up the database copy by favorite id. The path is copied only when that copy has a
     * non-empty local path, so otherwise the favorite keeps the path it already had.
     */
    public void getFavoriteAttachFilePath(Favorite favorite) {
        Favorite favorite1 = DBFavoriteTools.getInstance().getFavoriteById(favorite.getFavoriteId());
        if (favorite1 != null && !TextUtil.isEmpty(favorite1.getLocalPath())) {
            favorite.setLocalPath(favorite1.getLocalPath());
        }
    }

    public void buildMessageFromFavorite(final Activity activity, final Favorite favorite, final String sessionId, final boolean forwardMode) {
        // Type "1" needs no file. Its message is built from the content alone, and the method
        // returns before any file check.
        if ("1".equals(favorite.getType())) {
            ECMessage tiMessage = FavoriteManager.prepareTXTMessage(sessionId, favorite.getContent(), forwardMode);
            if (mView != null) {
                mView.onFavoriteMessagePrepared(tiMessage);
            }
            return;
        }


        // Every other type continues only when the local path is set and the file exists there.
        // Otherwise the file is downloaded first.
        if (!TextUtils.isEmpty(favorite.getLocalPath()) && new File(favorite.getLocalPath()).exists()) {

            ECMessage currentMessage = null;

            // A type other than "5", "2" or "6" leaves currentMessage null, and the view then
            // receives null.
            if ("5".equals(favorite.getType())) {
                currentMessage = FavoriteManager.prepareVideoMessage(sessionId, favorite.getFileSize(), favorite.getLocalPath(), forwardMode);
            } else if ("2".equals(favorite.getType())) {
                currentMessage = FavoriteManager.prepareImageMessage(sessionId, favorite.getLocalPath());
            } else if ("6".equals(favorite.getType())){
                currentMessage = FavoriteManager.prepareRichImageMessage(sessionId, favorite.getLocalPath(), favorite.getContent());
            }

            if (mView != null) {
                mView.onFavoriteMessagePrepared(currentMessage);
            }

        } else {
            // The target path comes from the type and file name. On success the path is stored on
            // the favorite and in the database, and building starts over with the downloaded file.
            // On failure only a toast is shown, and the view gets no callback.
            FavoriteManager.downloadFile(activity, favorite.getUrl(),
                    FavoriteManager.getDownloadPath(favorite.getType(), favorite.getFileName()),
                    new FavoriteManager.OnDownloadFileListener() {
                        @Override
                        public void onDownloadResult(String localPath) {
                            favorite.setLocalPath(localPath);
                            DBFavoriteTools.getInstance().update(favorite);
                            buildMessageFromFavorite(activity, favorite, sessionId, forwardMode);
                        }

                        @Override
                        public void onDownloadFailed() {
                            ToastUtil.showMessage(R.string.ytx_tip_load_favorite_file_failed);
                        }
                    });
        }


    }

    /**
     * Uses the favorite's own local path as the download target. When that path is empty, it falls
     * back to the type's download path with an empty file name.
     */
    public void downloadFavoriteAttachFile(final Activity activity, final Favorite favorite) {
        String defDownloadPath = favorite.getLocalPath();

        if (TextUtil.isEmpty(defDownloadPath)) {
            defDownloadPath = FavoriteManager.getDownloadPath(favorite.getType(), "");
        }

        // If a file already exists at the target, nothing is downloaded. The path is stored and
        // reported as complete straight away, the same way a finished download is.
        if (!new File(defDownloadPath).exists()) {
            FavoriteManager.downloadFile(activity, favorite.getUrl(), defDownloadPath, new FavoriteManager.OnDownloadFileListener() {
                @Override
                public void onDownloadResult(String localPath) {
                    favorite.setLocalPath(localPath);
                    // The path is set on the favorite before the insert, so the stored record
                    // carries it.
                    DBFavoriteTools.getInstance().insert(favorite, true);
                    if (mView != null) {
                        mView.onDownloadComplete(localPath);
                    }

                }

                @Override
                public void onDownloadFailed() {
                    if (mView != null) {
                        mView.onDownloadFail();
                    }
                }
            });
        } else {
            favorite.setLocalPath(defDownloadPath);
            DBFavoriteTools.getInstance().insert(favorite, true);
            if (mView != null) {
                mView.onDownloadComplete(defDownloadPath);
            }
        }


    }
}
