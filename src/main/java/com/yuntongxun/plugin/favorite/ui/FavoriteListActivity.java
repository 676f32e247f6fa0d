/*
 * Lists favourites in one of two layouts chosen by "extra_media". The first is a list with a
 * header row and a load-more footer, fed through FavoritePresenter's callbacks. The second is a
 * media grid read from the database once. Taps and long presses map adapter positions back into
 * the single favoriteList, and every callback edits that list before redrawing through
 * notifyChanged. A deletion is broadcast as "action_delete_favorite", and handleReceiver drops a
 * matching item whenever that broadcast arrives.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.adapter.FavoriteBaseAdapter;
import com.yuntongxun.plugin.favorite.adapter.FavoriteHeadAdapter;
import com.yuntongxun.plugin.favorite.adapter.FavoriteLoadMoreAdapter;
import com.yuntongxun.plugin.favorite.adapter.MediaListAdapter;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.FavoritePresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteView;
import com.yuntongxun.plugin.favorite.view.FavoriteHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites: synced from the server, newest first, a page at a time. "extra_type" 0 opens
 * a tapped favourite, 1 sends it into "extra_session_id"; "extra_media" shows the pictures and
 * videos as a grid.
 */
public class FavoriteListActivity extends SuperPresenterActivity<IFavoriteView, FavoritePresenter> implements IFavoriteView {

    /**
     * The single list behind every adapter. Each change to it is followed by a notify call so the
     * rows are redrawn.
     */
    private final List<Favorite> favoriteList = new ArrayList<>();
    /**
     * Holds the grid adapter in media mode and the plain list adapter otherwise. notifyChanged
     * falls back to it.
     */
    private RecyclerView.Adapter mInnerAdapter;
    /**
     * Wraps the header adapter and adds the footer. It stays null in media mode, which has no
     * paging.
     */
    private FavoriteLoadMoreAdapter mLoadMoreAdapter;
    /**
     * Only the value 1 is tested: it sends a tapped favourite, and any other value opens it.
     */
    private int type;
    private String sessionId;
    private boolean isFileTransfer;
    private boolean media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("extra_type", 0);
        sessionId = getIntent().getStringExtra("extra_session_id");
        isFileTransfer = getIntent().getBooleanExtra("extra_is_file_transfer", false);
        media = getIntent().getBooleanExtra("extra_media", false);
        setActionBarTitle(media ? R.string.ytx_favorite_media : R.string.app_favorite);
        setActionMenuItem(0, getString(R.string.ytx_favorite_search), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startSearch("");
                return true;
            }
        });
        initView();
        // Media mode loads once from the database and starts no presenter load or sync.
        if (media) {
            favoriteList.addAll(DBFavoriteTools.getInstance().queryFavoriteMedia(-1, null));
            mInnerAdapter.notifyDataSetChanged();
        } else {
            // The local load starts before the sync request, so stored favourites can show while
            // the server answers.
            mPresenter.loadFavoriteFromDB(FavoritePresenter.TYPE_REFRESH);
            mPresenter.getFavorites(FavoritePresenter.TYPE_REFRESH);
        }
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        MultiItemTypeAdapter.OnItemClickListener clickListener = new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                onFavoriteClick(favoriteList.get(index(position)));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The index is worked out before the dialog opens and captured for its confirm
                // button. The dialog has no cancel listener, so cancelling does nothing.
                final int index = index(position);
                RXDialogMgr.showDialog(FavoriteListActivity.this, R.string.app_tip, R.string.ytx_favorite_delete_tip,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.deleteFavorite(favoriteList.get(index), index);
                            }
                        }, null);
                return true;
            }
        };
        if (media) {
            MediaListAdapter adapter = new MediaListAdapter(this, R.layout.layout_favorite_media_item, favoriteList);
            adapter.setOnItemClickListener(clickListener);
            mInnerAdapter = adapter;
            // Four columns with no header row, which is why index leaves media positions
            // unchanged.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            recyclerView.setAdapter(adapter);
            return;
        }
        FavoriteBaseAdapter adapter = new FavoriteBaseAdapter(this, favoriteList);
        adapter.setOnItemClickListener(clickListener);
        mInnerAdapter = adapter;
        FavoriteHeadAdapter headAdapter = new FavoriteHeadAdapter(this, adapter);
        headAdapter.setOnFavoriteTypeSelected(new FavoriteHeadView.OnFavoriteTypeSelectedListener() {
            @Override
            public void onFavoriteFile() {
                startSearch("7");
            }

            @Override
            public void onFavoriteMedia() {
                Intent intent = new Intent(FavoriteListActivity.this, FavoriteListActivity.class);
                // The copied extras keep extra_type and the session, so a tap in the grid still
                // sends when this screen was opened for sending.
                intent.putExtras(getIntent());
                intent.putExtra("extra_media", true);
                startActivity(intent);
            }

            @Override
            public void onFavoriteLink() {
                startSearch("3");
            }
        });
        // The wrapping order is base list, then header row, then the load-more footer outermost;
        // the footer is the adapter set on the view.
        mLoadMoreAdapter = new FavoriteLoadMoreAdapter(this, headAdapter);
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Nothing is read once the footer is in MODE_NO_MORE, so reaching the end after
                // the last page does nothing.
                if (mLoadMoreAdapter.getLoadMode() == LoadMoreView.MODE_LOADING) {
                    // The presenter gets the rows shown so far before the next page is read.
                    mPresenter.saveLastFavoriteTime(favoriteList);
                    mPresenter.loadFavoriteFromDB(FavoritePresenter.TYPE_LOAD);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mLoadMoreAdapter);
    }

    /** The favourite at an adapter position: the list has the header row first. */
    private int index(int position) {
        // In the grid, position 3 is favoriteList index 3. In the list, position 3 is index 2,
        // because position 0 is the header.
        return media ? position : position - 1;
    }

    private void startSearch(String favoriteType) {
        Intent intent = new Intent(this, FavoriteSearchActivity.class);
        // The search screen receives all of this screen's extras plus the type filter: "" for
        // none, "7" from the file entry and "3" from the link entry.
        intent.putExtras(getIntent());
        intent.putExtra("favoriteType", favoriteType);
        startActivity(intent);
    }

    private void onFavoriteClick(Favorite favorite) {
        // Sending takes priority over opening. With type 1, every kind of favourite is built into
        // a message, and the dialog stays up until onFavoriteMessagePrepared.
        if (type == 1) {
            showPostingDialog();
            mPresenter.buildMessageFromFavorite(this, favorite, sessionId, isFileTransfer);
        } else if ("3".equals(favorite.getType())) {
            // Links go to FavoriteManager.startUrl with their url and title and never reach the
            // detail page.
            FavoriteManager.startUrl(this, favorite.getUrl(), favorite.getUrlTitle());
        } else if ("7".equals(favorite.getType())) {
            showPostingDialog();
            mPresenter.openFileFavorite(this, favorite);
        } else {
            // Every remaining type goes to FavoriteDetailActivity, which reads the same
            // "extra_favorite" key.
            Intent intent = new Intent(this, FavoriteDetailActivity.class);
            intent.putExtra("extra_favorite", favorite);
            startActivity(intent);
        }
    }

    private void notifyChanged() {
        // Uses the outermost adapter so the header and footer rows are redrawn too. Media mode has
        // no wrapper, so it falls back to the inner adapter.
        if (mLoadMoreAdapter != null) {
            mLoadMoreAdapter.notifyDataSetChanged();
        } else {
            mInnerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite_list;
    }

    @Override
    public FavoritePresenter getPresenter() {
        return new FavoritePresenter(this);
    }

    @Override
    public void onRefreshFavorite(List<Favorite> favorites) {
        // A refresh replaces what was listed rather than adding to it.
        favoriteList.clear();
        favoriteList.addAll(favorites);
        // A full page keeps the footer loading. If limit were 20, then 20 rows keep MODE_LOADING
        // and 19 rows switch to MODE_NO_MORE.
        mLoadMoreAdapter.switchMode(favorites.size() < FavoritePresenter.limit ? LoadMoreView.MODE_NO_MORE : LoadMoreView.MODE_LOADING);
        notifyChanged();
        // 合并消息的记录文件不随同步而来，下载后其行才列出记录
        mPresenter.downLoadMultiMessageFile(this, favorites);
    }

    @Override
    public void onLoadFavorite(List<Favorite> favorites) {
        favoriteList.addAll(favorites);
        // A short page ends paging. A full page leaves the mode as it was, since nothing here
        // switches back to MODE_LOADING.
        if (favorites.size() < FavoritePresenter.limit) {
            mLoadMoreAdapter.switchMode(LoadMoreView.MODE_NO_MORE);
        }
        notifyChanged();
    }

    @Override
    public void onDeleteFavorite(Favorite favorite, int position) {
        // Removal goes by Favorite.equals, not by position. The broadcast lets other screens
        // listening for this action drop the same favourite.
        favoriteList.remove(favorite);
        notifyChanged();
        Intent intent = new Intent("action_delete_favorite");
        intent.putExtra("favorite", favorite);
        sendBroadcast(intent);
    }

    @Override
    public void onOpenFileFavorite(Favorite favorite) {
        dismissDialog();
        // The dialog closes either way; a null favourite opens nothing.
        if (favorite != null) {
            FavoriteManager.doViewFilePreviewIntent(this, favorite);
        }
    }

    @Override
    public void onFavoriteMessagePrepared(ECMessage message) {
        dismissDialog();
        // A null message only closes the dialog and sends nothing.
        if (message != null) {
            FavoriteManager.forwardFavoriteToSingle(this, message, sessionId, isFileTransfer);
        }
    }

    @Override
    protected String[] getReceiverAction() {
        return new String[]{"action_delete_favorite"};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        Favorite favorite = (Favorite) intent.getSerializableExtra("favorite");
        // remove returns false when no equal favourite is listed, for example one this screen
        // already removed itself, and then nothing is redrawn.
        if (favorite != null && favoriteList.remove(favorite)) {
            notifyChanged();
        }
    }
}
