/*
 * Searches saved favorites as the user types and shows the matches in a list. A tap either opens
 * the favorite or, in forwarding mode, turns it into a message for a given session. onCreate reads
 * the type filter, the mode, the target session and the file-transfer flag from intent extras,
 * then initView wires the search box, buttons and list. Each text change runs search, which
 * refills the shared favoriteList that the adapter renders. Presenter callbacks close the progress
 * dialog and finish opening or forwarding, and a delete broadcast drops the matching item from the
 * list.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.adapter.FavoriteBaseAdapter;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.FavoritePresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSearchActivity extends SuperPresenterActivity<IFavoriteView, FavoritePresenter> implements IFavoriteView {

    private View clearBtn;
    private EditText searchEt;
    private View cancelBtn;
    private TextView emptyTv;

    private TextView searchTypeTv;
    /**
     * Filter passed to every search; empty hides the type label, "3" labels it as links and any
     * other value labels it as files.
     */
    private String favoriteType;

    private FavoriteBaseAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Shared with the adapter, so it is only changed in place and never reassigned; item clicks
     * index into it by adapter position.
     */
    private List<Favorite> favoriteList = new ArrayList<>();
    private String sessionId;
    private boolean isFileTransfer;
    /**
     * Mode from the "extra_type" extra: 0 opens the tapped favorite, 1 forwards it to sessionId,
     * and any other value makes a tap do nothing.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteType = getIntent().getStringExtra("favoriteType");
        type = getIntent().getIntExtra("extra_type", 0);
        sessionId = getIntent().getStringExtra("extra_session_id");
        isFileTransfer = getIntent().getBooleanExtra("extra_is_file_transfer", false);

        initView();

    }

    private void initView() {

        searchTypeTv = (TextView) findViewById(R.id.search_type_tv);

        if (TextUtils.isEmpty(favoriteType)) {
            searchTypeTv.setVisibility(View.GONE);
        } else {
            searchTypeTv.setVisibility(View.VISIBLE);

            searchTypeTv.setText(("3".equals(favoriteType) ? "链接" : "文件"));

        }

        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, so search runs its empty branch and
                // hides both the list and the empty label.
                searchEt.setText("");
            }
        });
        emptyTv = (TextView) findViewById(R.id.empty_tv);

        searchEt = (EditText) findViewById(R.id.input_search_et);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke on the UI thread, so each character triggers a fresh
                // query.
                search(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new FavoriteBaseAdapter(this, favoriteList);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter renders favoriteList itself, so the clicked position indexes the
                // same element.
                Favorite favorite = favoriteList.get(position);
                startClickFavorite(view, favorite);

            }
        });

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling hides the keyboard and drops focus so it does not cover the
                // results.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    hideSoftKeyboard();
                    searchEt.clearFocus();
                }
            }
        });

        searchEt.requestFocus();

        // The 200 ms delay lets the window attach first; without a focused view that has a window
        // token, toggleSoftInput returns without opening the keyboard.
        searchEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput();
            }
        }, 200);

    }

    /**
     * Empty text clears the list and hides both views, so no "no results" label shows before
     * anything is typed. Otherwise the results replace the list; a null or empty result shows the
     * empty label instead.
     */
    private void search(CharSequence s) {
        if (TextUtils.isEmpty(s)) {

            favoriteList.clear();
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.GONE);
            return;
        }

        String content = s.toString();

        List<Favorite> result = DBFavoriteTools.getInstance().searchFavorite(content, favoriteType, 20);

        if (result != null && result.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
            favoriteList.clear();
            favoriteList.addAll(result);
            mAdapter.notifyDataSetChanged();
        } else {
            favoriteList.clear();
            mAdapter.notifyDataSetChanged();

            mRecyclerView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With type 0, link favorites ("3") open their URL, file favorites ("7") go to the presenter
     * with a progress dialog, and every other type opens FavoriteDetailActivity. With type 1 the
     * presenter builds a message. Presenter results come back through onOpenFileFavorite or
     * onFavoriteMessagePrepared, which close the dialog.
     */
    private void startClickFavorite(View view, Favorite favorite) {
        if (type == 0) {
            if ("3".equals(favorite.getType())) {

                FavoriteManager.startUrl(this, favorite.getUrl(), favorite.getUrlTitle());

            } else if ("7".equals(favorite.getType())) {

                showPostingDialog();

                mPresenter.openFileFavorite(this, favorite);
            } else {
                Intent intent = new Intent(this, FavoriteDetailActivity.class);
                intent.putExtra("extra_favorite", favorite);
                startActivity(intent);
            }
        } else if (type == 1) {

            showPostingDialog();
            mPresenter.buildMessageFromFavorite(getActivity(), favorite, sessionId, isFileTransfer);
        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite_search;
    }

    @Override
    public FavoritePresenter getPresenter() {
        return new FavoritePresenter(this);
    }

    @Override
    public void onLoadFavorite(List<Favorite> favoriteList) {

    }

    @Override
    public void onRefreshFavorite(List<Favorite> favoriteList) {

    }

    @Override
    public void onDeleteFavorite(Favorite favorite, int position) {
        // position must be a valid index into favoriteList, or remove throws.
        this.favoriteList.remove(position);
            mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onOpenFileFavorite(Favorite favorite) {
        dismissDialog();
        if (favorite != null) {
            FavoriteManager.doViewFilePreviewIntent((AbsRongXinActivity) getActivity(), favorite);
        }

    }

    /**
     * Type 1 forwards to the single session given at launch; type 0 hands the message to the
     * multi-target forward.
     */
    @Override
    public void onFavoriteMessagePrepared(ECMessage message) {
        dismissDialog();
        if (message != null) {

            if (type == 1) {
                FavoriteManager.forwardFavoriteToSingle(getActivity(), message, sessionId, isFileTransfer);

            } else if (type == 0) {
                FavoriteManager.forwardFavoriteToMulti(getActivity(), message);
            }

        }

    }

    @Override
    protected String[] getReceiverAction() {
        // Only this action is delivered to handleReceiver.
        return new String[]{"action_delete_favorite"};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);

        String action = intent.getAction();

        if ("action_delete_favorite".equals(action)) {
            Favorite favorite = (Favorite) intent.getSerializableExtra("favorite");
            if (favorite == null) {
                return;
            }
            // Removes the first element equal to the broadcast favorite; if none matches, the list
            // stays as it is.
            favoriteList.remove(favorite);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        this.finish();
        // Zero animation ids turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Toggles rather than forces the keyboard, so it opens it only if it is closed. It returns
     * early when there is no focused view or that view has no window token yet.
     */
    private void toggleSoftInput() {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != inputManager) {
            View currentFocus = getCurrentFocus();
            if (currentFocus == null || currentFocus.getWindowToken() == null) {
                return;        // 都为空表示已经关闭或者没有打开
            }
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
