/*
 * Callbacks for a detail page: a finished download's local path, a failed download, or a message
 * built from a favourite.
 */
package com.yuntongxun.plugin.favorite.presenter.view;

import com.yuntongxun.ecsdk.ECMessage;

/** A favourite's detail page (FavoriteDetailPresenter's view). */
public interface IFavoriteDetailView {

    void onDownloadComplete(String localPath);

    void onDownloadFail();

    void onFavoriteMessagePrepared(ECMessage message);
}
