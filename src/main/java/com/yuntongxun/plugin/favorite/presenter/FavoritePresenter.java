/*
 * Presenter for the favorites list. It pulls favorites from the server, has FavoriteParseHelper
 * parse the result, then reads a page from the local database and hands it to the view as either a
 * refresh or a load-more. The field loadTime is the page cursor that is passed to the database
 * query. It is reset to the current time after a successful server pull or when an empty page is
 * saved, and it is moved to the time of the last shown item by saveLastFavoriteTime. The presenter
 * also deletes favorites, first on the server and then locally. It downloads attachments through
 * ECChatManager and turns favorites into ECMessage objects, downloading the file first when it is
 * missing and then entering buildMessageFromFavorite again.
 */
package com.yuntongxun.plugin.favorite.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.helper.FavoriteParseHelper;
import com.yuntongxun.plugin.favorite.net.FavoriteRequestUtil;
import com.yuntongxun.plugin.favorite.net.model.GetFavoritesResult;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteView;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FavoritePresenter extends BasePresenter<IFavoriteView> {
    /**
     * TYPE_REFRESH and TYPE_LOAD decide which view callback loadFavoriteFromDB uses. Any other
     * value means the loaded list is handed to no callback.
     */
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD = 2;

    /**
     * Page size for the database query. It is static and mutable, so changing it affects every
     * instance of this presenter.
     */
    public static int limit = 20;

    /**
     * Cursor passed to queryFavoriteList, kept as a string: either the current time in
     * milliseconds or the time of a favorite. The constructor sets it to the current time.
     */
    private String loadTime;

    private Context context;

    public FavoritePresenter(Context context) {
        this.loadTime = System.currentTimeMillis() + "";
        this.context = context;
    }

    /**
     * 拉取收藏
     */
    public void getFavorites(final int type) {
        // Only the status code "000000" moves on. In that case loadTime is reset to the current
        // time, the result is parsed, and a page is read from the database. With any other code
        // nothing happens and the view is not told.
        FavoriteRequestUtil.getFavorites(new SimpleCallBack<GetFavoritesResult>() {
            @Override
            public void onGetResult(ResponseHead responseHead, GetFavoritesResult getFavoritesResult) {
                if ("000000".equals(responseHead.getStatusCode())) {
                    // 加载完网络数据更新加载时间
                    loadTime = System.currentTimeMillis() + "";
                    FavoriteParseHelper.getInstance().parseLoadFavoriteResult(getFavoritesResult);
                    // The caller's type is passed through, so the page reaches the view as either
                    // a refresh or a load-more.
                    loadFavoriteFromDB(type);
                }
            }
        });
    }

    /**
     * 下载合并消息收藏的附件
     */
    public void downLoadMultiMessageFile(final Activity activity, final List<Favorite> favorites) {
        // Only favorites of type "7" whose domain CheckUtil.isMultiMessage accepts are handled.
        // Among those, only the ones without a local path are downloaded.
        for (int i = 0; i < favorites.size(); i++) {
            final Favorite favorite = favorites.get(i);
            if (favorites == null || !"7".equals(favorite.getType()) || !CheckUtil.isMultiMessage(favorite.getDomain())) {
                continue;
            }
            // 没有本地地址，说明没有下载过，则下载
            if (TextUtil.isEmpty(favorite.getLocalPath())) {
                // When there is no storage directory, the method asks for storage permission and
                // returns. This also abandons every favorite left in the list, not just this one.
                if (FileAccessor.getFilePathName() == null) {
                    FileAccessor.requestStoragePermissions(activity);
                    return;
                }

                ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
                ECFileMessageBody fileBody = new ECFileMessageBody();
                fileBody.setRemoteUrl(favorite.getUrl());
                // Each download gets a fresh file name derived from the current time and loop position.
                fileBody.setLocalUrl(new File(FileAccessor.getFilePathName(), DemoUtils.md5(System.currentTimeMillis() + "_" + i) + ".txt").getAbsolutePath());
                msg.setBody(fileBody);

                // The loop position is copied into a final variable so the download callback can
                // tell whether it belongs to the last list position.
                final int index = i;
                ECChatManager chatManager = ECDevice.getECChatManager();
                // When there is no chat manager, the method returns, so the remaining favorites
                // are not downloaded either.
                if (chatManager == null) {
                    return;
                }
                chatManager.downloadMediaMessage(msg, new ECChatManager.OnDownloadMessageListener() {

                    @Override
                    public void onProgress(String msgId, int total, int progress) {

                    }

                    @Override
                    public void onDownloadMessageComplete(ECError error, ECMessage msg) {
                        // Any code other than 200 leaves the favorite unchanged, and no refresh
                        // happens.
                        if (error.errorCode != 200) {
                            return;
                        }
                        ECFileMessageBody messageBody = (ECFileMessageBody) msg.getBody();
                        favorite.setLocalPath(messageBody.getLocalUrl());
                        DBFavoriteTools.getInstance().update(favorite);
                        // 最后一条下载完成后刷新列表
                        if (index == favorites.size() - 1) {
                            getFavorites(TYPE_REFRESH);
                        }
                    }
                });
            }
        }
    }


    /**
     * 从本地数据库查询收藏
     */
    public void loadFavoriteFromDB(final int type) {
        // The query runs on an io thread when subscribed; delivery of the list moves to the
        // main thread.
        Single.fromCallable(new Callable<List<Favorite>>() {
                    @Override
                    public List<Favorite> call() throws Exception {
                        // limit and loadTime are read when the callable runs on the io thread, not
                        // when loadFavoriteFromDB is called. A loadTime change made before the
                        // query runs therefore affects this page.
                        return DBFavoriteTools.getInstance().queryFavoriteList(limit, loadTime);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //回到主线程，返回result
                .subscribe(new Action1<List<Favorite>>() {
                    @Override
                    public void call(List<Favorite> favorites) {
                        // The type chosen here decides the callback. A value other than
                        // TYPE_REFRESH or TYPE_LOAD drops the list.
                        if (TYPE_REFRESH == type) {
                            if (mView != null) {
                                mView.onRefreshFavorite(favorites);
                            }
                        } else if (TYPE_LOAD == type) {
                            if (mView != null) {
                                mView.onLoadFavorite(favorites);
                            }
                        }
                    }
                });
    }

    public void deleteFavorite(final Favorite favorite, final int postion) {
        // The local row is deleted only after the server answers "000000". The position is passed
        // back unchanged so the view can remove that row. With any other code the local data and
        // the view stay as they were.
        FavoriteRequestUtil.deleteFavorit(favorite, new SimpleCallBack() {
            @Override
            public void onGetResult(ResponseHead responseHead, Object o) {

                if ("000000".equals(responseHead.getStatusCode())) {
                    DBFavoriteTools.getInstance().delete(favorite);
                    if (mView != null) {
                        mView.onDeleteFavorite(favorite, postion);
                    }
                }
            }
        });
    }

    /**
     * With a non-empty list, the cursor becomes the time of the last element, whatever order the
     * list is in. For example, if the last item's time is "100", loadTime becomes "100". A null or
     * empty list resets the cursor to the current time.
     */
    public void saveLastFavoriteTime(List<Favorite> favorites) {
        if (favorites != null && favorites.size() > 0) {
            loadTime = favorites.get(favorites.size() - 1).getTime();
        } else {
            loadTime = System.currentTimeMillis() + "";
        }
    }

    public void buildMessageFromFavorite(Activity activity, Favorite favorite, String sessionId, boolean forwardMode) {
        // Type "4" is never built. The user sees a toast, and the view receives null so the caller
        // is not left waiting.
        if ("4".equals(favorite.getType())) {
            ToastUtil.showMessage(R.string.ytx_tip_no_forward);
            if (mView != null) {
                mView.onFavoriteMessagePrepared(null);
            }
            return;
        }
        if ("1".equals(favorite.getType())) {
            ECMessage tiMessage = FavoriteManager.prepareTXTMessage(sessionId, favorite.getContent(), forwardMode);
            if (mView != null) {
                mView.onFavoriteMessagePrepared(tiMessage);
            }
            // 文件类型
        } else if ("7".equals(favorite.getType()) && !CheckUtil.isMultiMessage(favorite.getDomain())) {
            // A file favorite that is not a merged message is sent by its remote URL, name and
            // size, with no local path. The session id is set both as the session and as the
            // recipient.
            ECMessage fileMessage = ECMessage.createECMessage(ECMessage.Type.FILE);

            ECFileMessageBody messageBody = new ECFileMessageBody();
            messageBody.setRemoteUrl(favorite.getUrl());
            messageBody.setFileName(favorite.getFileName());
            messageBody.setLength(favorite.getFileSize());

            fileMessage.setBody(messageBody);
            fileMessage.setSessionId(sessionId);
            fileMessage.setTo(sessionId);

            if (mView != null) {
                mView.onFavoriteMessagePrepared(fileMessage);
            }
            // 合并类型
        } else if ("7".equals(favorite.getType()) && CheckUtil.isMultiMessage(favorite.getDomain())) {
            // A merged message also carries whatever local path the favorite holds. Its userData
            // is taken from the "userData" field of the domain JSON. The session id and recipient
            // are not set here.
            ECMessage multiMessage = ECMessage.createECMessage(ECMessage.Type.FILE);
            ECFileMessageBody fileMessage = new ECFileMessageBody();
            fileMessage.setRemoteUrl(favorite.getUrl());
            fileMessage.setLocalUrl(favorite.getLocalPath());
            fileMessage.setFileName(favorite.getFileName());
            fileMessage.setLength(favorite.getFileSize());
            multiMessage.setUserData(JSONObject.parseObject(favorite.getDomain()).getString("userData"));
            multiMessage.setBody(fileMessage);
            if (mView != null) {
                mView.onFavoriteMessagePrepared(multiMessage);
            }
            // 地理位置
        } else if ("8".equals(favorite.getType())) {
            try {
                // The domain is read as JSON holding content, latitude and longitude strings. If
                // parsing fails, only a stack trace is printed and the view gets no callback.
                org.json.JSONObject json = new org.json.JSONObject(favorite.getDomain());
                ECMessage locationMessage = FavoriteManager.prepareLocationMessage(sessionId, json.getString("content"), json.getString("latitude"), json.getString("longitude"));
                if (mView != null) {
                    mView.onFavoriteMessagePrepared(locationMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // All remaining types need a file on disk. When the file exists, the message is built
            // directly. Otherwise the file is downloaded with flag 1, which returns here once it
            // is done.
            if (!TextUtils.isEmpty(favorite.getLocalPath()) && new File(favorite.getLocalPath()).exists()) {

                ECMessage currentMessage = null;

                // A type other than "5", "2", "3" or "6" leaves currentMessage null, and the view
                // then receives null.
                if ("5".equals(favorite.getType())) {
                    currentMessage = FavoriteManager.prepareVideoMessage(sessionId, favorite.getFileSize(), favorite.getLocalPath(), forwardMode);
                } else if ("2".equals(favorite.getType())) {
                    currentMessage = FavoriteManager.prepareImageMessage(sessionId, favorite.getLocalPath());
                } else if ("3".equals(favorite.getType())) {
                    currentMessage = FavoriteManager.prepareRichTextMessage(sessionId, favorite.getUrlTitle(), favorite.getUrlDescription(), favorite.getUrl(), favorite.getUrlThum(), favorite.getLocalPath(), forwardMode);
                } else if ("6".equals(favorite.getType())){
                    currentMessage = FavoriteManager.prepareRichImageMessage(sessionId, favorite.getLocalPath(), favorite.getContent());
                }
                if (mView != null) {
                    mView.onFavoriteMessagePrepared(currentMessage);
                }

            } else {
                downLoadFileFavorite(activity, favorite, 1, sessionId, forwardMode);
            }

        }
    }

    /**
     * 打开文件
     */
    public void openFileFavorite(Activity activity, Favorite favorite) {
        // A file that already exists is opened through the view straight away. Otherwise it is
        // downloaded with flag 0, an empty session id and forwarding off.
        if (!TextUtil.isEmpty(favorite.getLocalPath()) && new File(favorite.getLocalPath()).exists()) {
            if (mView != null) {
                mView.onOpenFileFavorite(favorite);
            }
        } else {
            downLoadFileFavorite(activity, favorite, 0, "", false);
        }
    }


    /**
     * 下载文件
     */
    private void downLoadFileFavorite(final Activity activity, final Favorite favorite, final int flag, final String sessionId, final boolean isForward) {
        // An empty download path stops the download. Without the write-storage permission the
        // method asks for it with request code 16; with the permission it shows a toast. In both
        // cases the view receives null through the callback that matches flag: 0 for opening, 1
        // for message building.
        String defDownloadPath = FavoriteManager.getDownloadPath(favorite.getType(), favorite.getFileName());
        if (TextUtil.isEmpty(defDownloadPath)) {
            if (!EasyPermissionsEx.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissionsEx.requestPermissions(activity, activity.getString(R.string.rationaleSDCard), 16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                ToastUtil.showMessage(R.string.ytx_path_to_file);
            }
            if (mView != null) {
                if (flag == 0) {
                    mView.onOpenFileFavorite(null);
                } else if (flag == 1) {
                    mView.onFavoriteMessagePrepared(null);
                }
            }
            return;
        }

        String remoteUrl = "";
        // Type "3" downloads its thumbnail URL instead of the main URL.
        if (favorite.getType().equals("3")) {
            remoteUrl = favorite.getUrlThum();
        } else {
            remoteUrl = favorite.getUrl();
        }
        // Type "3" with no thumbnail URL, while building a message, saves the app's launcher icon
        // at the target path instead of downloading anything. That saved path is stored, and
        // building starts over with it.
        if (TextUtils.isEmpty(remoteUrl) && favorite.getType().equals("3") && flag == 1) {
            Bitmap drawable = BitmapFactory.decodeResource(activity.getResources(), DemoUtils.getLauncherIcon(activity));
            String url = BitmapUtil.saveBitmapToLocalSDCard(drawable, defDownloadPath);
            favorite.setLocalPath(url);
            DBFavoriteTools.getInstance().insert(favorite, true);
            buildMessageFromFavorite(activity, favorite, sessionId, isForward);
            return;
        }
        // The download goes through a FILE message with the favorite's sender as its from field.
        // The local target is worked out again with the same arguments that gave defDownloadPath.
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.FILE);
        message.setFrom(favorite.getFromAccount());
        ECFileMessageBody body = new ECFileMessageBody();
        body.setRemoteUrl(remoteUrl);
        body.setLocalUrl(FavoriteManager.getDownloadPath(favorite.getType(), favorite.getFileName()));
        message.setBody(body);

        ECChatManager manager = ECDevice.getECChatManager();
        // Without a chat manager no download starts, and the view receives no callback.
        if (manager != null) {
            manager.downloadMediaMessage(message, new ECChatManager.OnDownloadMessageListener() {

                @Override
                public void onProgress(String msgId, int total, int progress) {

                }

                @Override
                public void onDownloadMessageComplete(ECError error, ECMessage message) {
                    ECFileMessageBody messageBody = (ECFileMessageBody) message.getBody();
                    // Any code other than 200 counts as failure. For type "3" the launcher icon is
                    // written to the target path and processing continues as if it succeeded.
                    // Other types show a toast and end with the null callback that matches
                    // flag.
                    if (error.errorCode != 200) {
                        if (!favorite.getType().equals("3")) {
                            ToastUtil.showMessage(R.string.ytx_favorite_file_download_fail);
                            if (mView != null) {
                                if (flag == 1) {
                                    mView.onFavoriteMessagePrepared(null);
                                } else {
                                    mView.onOpenFileFavorite(null);
                                }
                            }
                            return;
                        } else {
                            Bitmap drawable = BitmapFactory.decodeResource(activity.getResources(), DemoUtils.getLauncherIcon(activity));
                            BitmapUtil.saveBitmapToLocalSDCard(drawable, messageBody.getLocalUrl());
                        }
                    }
                    // Both a successful download and the type "3" fallback reach this point. The
                    // local path is stored and inserted. Flag 0 then opens the file through the
                    // view, and flag 1 starts message building again, which now checks the new
                    // path.
                    favorite.setLocalPath(messageBody.getLocalUrl());
                    DBFavoriteTools.getInstance().insert(favorite, true);
                    if (flag == 0 && mView != null) {
                        mView.onOpenFileFavorite(favorite);
                    } else if (flag == 1) {
                        buildMessageFromFavorite(activity, favorite, sessionId, isForward);
                    }
                }
            });
        }
    }
}
