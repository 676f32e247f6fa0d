/*
 * Shows the moments feed in a RecyclerView built from three nested adapters: a multi-type adapter
 * with picture, link and short-video delegates, a header adapter for the cover, and a load-more
 * wrapper around both. On create it asks the presenter for cached moments and then for a refresh.
 * Presenter callbacks replace or extend the shared moments list, and the loading and ended flags
 * gate paging. Row events in iMomentView go to the presenter or MomentManager. Broadcasts about
 * new, praised, commented or deleted moments, and pushed circle messages, update the list or the
 * cover's unread count.
 */
package com.yuntongxun.plugin.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.adapter.moment.MomentHeadAdapter;
import com.yuntongxun.plugin.circle.adapter.moment.MomentPictureDelegate;
import com.yuntongxun.plugin.circle.adapter.moment.MomentSightDelegate;
import com.yuntongxun.plugin.circle.adapter.moment.MomentUrlDelegate;
import com.yuntongxun.plugin.circle.dao.DBMomentMessageTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.CirclePushHelper;
import com.yuntongxun.plugin.circle.helper.MomentActionDialogHelper;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.prsenter.MomentPresenter;
import com.yuntongxun.plugin.circle.prsenter.view.IMomentsView;
import com.yuntongxun.plugin.circle.view.CircleCoverView;
import com.yuntongxun.plugin.circle.view.CommentInputFragmentDialog;
import com.yuntongxun.plugin.circle.view.popup.MomentPopup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The moments feed: everyone's moments, newest first, under the cover (one's own name and the
 * count of unread notices); each can be praised, commented on, opened, or deleted when one's own.
 */
public class MomentListActivity extends SuperPresenterActivity<IMomentsView, MomentPresenter> implements IMomentsView {

    /**
     * Broadcast actions this screen listens for; handleReceiver reads the extras each one carries.
     */
    private static final String ACTION_NEW = "com.yuntongxun.laidian.intent.ACTION_NEW_CIRCLE_NEWS";
    private static final String ACTION_PRAISE = "com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE";
    private static final String ACTION_COMMENT = "com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT";
    private static final String ACTION_DELETE = "com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS";

    /**
     * The adapter holds this list by reference, so changing it and then notifying mLoadMoreAdapter
     * redraws the feed.
     */
    private final List<Moment> moments = new ArrayList<Moment>();
    private MomentHeadAdapter mHeadAdapter;
    private LoadMoreWrapper<Moment> mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;
    /**
     * True while a page request is out; it blocks another load-more request until a presenter
     * callback clears it.
     */
    private boolean loading;
    /**
     * Set once the presenter reports no more pages; only a refresh clears it again.
     */
    private boolean ended;
    private MomentPopup momentPopup;
    /**
     * The comment being replied to, or null for a top-level comment. It is read when the comment
     * dialog completes, so it must be set before the dialog opens.
     */
    private Comment currentComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.moment_title);
        setActionMenuItem(0, getString(R.string.moment_post_new), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MomentManager.postNewDelegate(MomentListActivity.this);
                return true;
            }
        });
        MultiItemTypeAdapter<Moment> adapter = new MultiItemTypeAdapter<Moment>(this, moments, false);
        // iMomentView is a field initializer, so it already exists when onCreate hands it to each
        // delegate.
        adapter.addItemViewDelegate(new MomentPictureDelegate(this, iMomentView));
        adapter.addItemViewDelegate(new MomentUrlDelegate(this, iMomentView));
        adapter.addItemViewDelegate(new MomentSightDelegate(this, iMomentView));
        mHeadAdapter = new MomentHeadAdapter(this, adapter, new CircleCoverView.OnOpenPushMessageListener() {
            @Override
            public void openPushMessage() {
                MomentManager.startMomentMessageActivity(MomentListActivity.this, 0);
            }
        });
        mHeadAdapter.refreshClientInfo();
        mLoadMoreView = new LoadMoreView(this);
        mLoadMoreView.setEmptyTip(getString(R.string.moment_no_more));
        // The load-more wrapper wraps the header adapter, so its item positions are offset by the
        // header rows; reload has to account for this.
        mLoadMoreAdapter = new LoadMoreWrapper<Moment>(mHeadAdapter);
        mLoadMoreAdapter.setLoadMoreView(mLoadMoreView);
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pages only when nothing is in flight, more pages may exist, and some moments are
                // already shown; with an empty list it waits for the first load instead.
                if (!loading && !ended && !moments.isEmpty()) {
                    loading = true;
                    mPresenter.loadMoments();
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mLoadMoreAdapter);
        // The popup's size is given in dp (165 by 40) and converted to pixels for this screen's
        // density.
        momentPopup = new MomentPopup(this, DensityUtil.dip2px(this, 165), DensityUtil.dip2px(this, 40));
        momentPopup.setItemOnClickListener(new MomentPopup.OnItemOnClickListener() {
            @Override
            public void OnPraiseAction(Moment moment, int position) {
                mPresenter.praiseAction(moment);
            }

            @Override
            public void OnCommentAction(Moment moment, int position) {
                // A comment started from the popup is top-level, so any earlier reply target is
                // dropped.
                currentComment = null;
                showCommentInput(moment, "");
            }
        });
        refreshMessageCount();
        // Marks a load in flight so that reaching the bottom can't request a page before the first
        // results arrive.
        loading = true;
        // Requests cached moments first and then a refresh; whichever list comes back through
        // onLoadMomentsDefault or onRefreshMomentsComplete replaces what is shown.
        mPresenter.loadMomentsFromDB(10, "", MomentPresenter.TYPE_DEFAULT);
        mPresenter.refreshMoments();
    }

    private void refreshMessageCount() {
        List<MomentMessage> unread = DBMomentMessageTools.getInstance().queryMessages(true);
        // Passes the unread count and the first unread message, or null when there are none, to
        // the cover.
        mHeadAdapter.refreshMomentMessage(unread.size(), unread.isEmpty() ? null : unread.get(0));
    }

    /**
     * Replaces the list unless append is set. For example, a refresh of 10 clears the list and
     * shows 10; a following page of 10 makes 20.
     */
    private void showList(List<Moment> list, boolean append) {
        if (!append) {
            moments.clear();
        }
        moments.addAll(list);
        // The footer shows no-more once ended is set, and loading otherwise.
        mLoadMoreView.switchMode(ended ? LoadMoreView.MODE_NO_MORE : LoadMoreView.MODE_LOADING);
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    /** Reads a moment's praises and comments again and redraws its row. */
    private void reload(Moment moment) {
        // Scans every shown moment, so a moment that appears twice is refreshed in each place.
        for (int i = 0; i < moments.size(); i++) {
            Moment shown = moments.get(i);
            // Matches by id alone, so a bare Moment that holds only an id, as handleReceiver
            // builds, is enough.
            if (shown.getId().equals(moment.getId())) {
                // Clears both flags before asking the presenter to query praises and comments
                // again for just this moment.
                shown.setHasPraise(false);
                shown.setHasComment(false);
                mPresenter.queryAllPraiseAndComment(Collections.singletonList(shown));
                // Header rows come first in the adapter: with one header, moment 0 is item 1. The
                // string is passed as a payload so the rebind can tell this change apart.
                mLoadMoreAdapter.notifyItemChanged(i + mHeadAdapter.getHeadersCount(), "praiseAndComment");
            }
        }
    }

    private void showCommentInput(final Moment moment, String hint) {
        final CommentInputFragmentDialog dialog = new CommentInputFragmentDialog(this);
        dialog.setHintContent(hint);
        dialog.setOnEditTextListener(new CommentInputFragmentDialog.OnEditTextListener() {
            @Override
            public void onComplete(CharSequence content) {
                String text = content.toString();
                // Text that is empty after trimming is refused with a tip, and the dialog stays
                // open.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.showMessage(R.string.tip_empty_comment);
                    return;
                }
                // The limit counts the untrimmed text: 500 characters pass, 501 are refused.
                if (text.length() > 500) {
                    ToastUtil.showMessage(R.string.tip_limit_comment);
                    return;
                }
                // currentComment is read at send time, so whatever was set before the dialog
                // opened decides whether this becomes a reply.
                mPresenter.commentAction(moment, currentComment, text);
                // Closes only after the comment has been handed to the presenter; the refused
                // cases above keep it open for editing.
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "comment");
    }

    /**
     * Builds an action menu whose item ids start at 1 and follow the order of items: {copy,
     * delete} gives copy id 1 and delete id 2.
     */
    private void showMenu(final int[] items, ActionMenu.OnActionMenuItemSelectedListener listener) {
        RXContentMenuHelper helper = new RXContentMenuHelper(this);
        helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                for (int i = 0; i < items.length; i++) {
                    menu.add(i + 1, items[i]);
                }
            }
        });
        helper.setOnActionMenuItemSelectedListener(listener);
        helper.show();
    }

    private void favorite(final Moment moment, final int kind, final int position) {
        new MomentActionDialogHelper(this).showActionDialog(kind, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
            @Override
            public void OnActionMenuSelected(int action) {
                // Dialog action 1 copies the moment's text whatever the kind. Any other action
                // favorites by kind: 1 as content, 4 as a link, 5 as the picture at position, and
                // any other value as a short video.
                if (action == 1) {
                    ClipboardUtils.copyFromEdit(MomentListActivity.this, getString(R.string.app_pic), moment.getContent());
                } else if (kind == 1) {
                    MomentManager.favoriteContent(MomentListActivity.this, moment);
                } else if (kind == 4) {
                    MomentManager.favoriteUrl(MomentListActivity.this, moment);
                } else if (kind == 5) {
                    MomentManager.favoriteMomentPicture(MomentListActivity.this, moment, position);
                } else {
                    MomentManager.favoriteMomentSight(MomentListActivity.this, moment);
                }
            }
        });
    }

    /**
     * Receives row events from all three delegates and routes them to the presenter, MomentManager
     * or a dialog.
     */
    private final IMomentView iMomentView = new IMomentView() {
        @Override
        public void onDel(final Moment moment, final int position) {
            // Deletion waits for confirmation; the cancel button does nothing.
            new RXAlertDialog.Builder(MomentListActivity.this).setTitle(R.string.app_tip).setMessage(R.string.confirm_delete)
                    .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list isn't changed here; onDeleteMomentComplete removes the
                            // moment.
                            mPresenter.delMoment(moment, position);
                        }
                    }).setNegativeButton(R.string.app_cancel, null).create().show();
        }

        @Override
        public void onPop(View view, Moment moment, int position) {
            momentPopup.show(view, moment, position);
        }

        @Override
        public void onAvatarOrNameClick(Moment moment) {
            MomentManager.startPosActivity(MomentListActivity.this, moment.getSender(), moment.getUserName());
        }

        @Override
        public void onPraiseNameClick(Moment moment, Praise praise) {
            MomentManager.startPosActivity(MomentListActivity.this, praise.getAccount(), praise.getUserName());
        }

        @Override
        public void onCommentClick(final Moment moment, final Comment comment, int position) {
            // Tapping one's own comment opens the copy/delete menu instead of a reply box.
            if (AppMgr.getUserId().equals(comment.getAccount())) {
                onCommentLongClick(moment, comment, position);
                return;
            }
            // Set before the dialog opens, so the text sent becomes a reply to this comment.
            currentComment = comment;
            // The hint names the comment's author by user name, or by account when the name is
            // empty.
            showCommentInput(moment, getString(R.string.reply_comment,
                    TextUtils.isEmpty(comment.getUserName()) ? comment.getAccount() : comment.getUserName()));
        }

        @Override
        public void onCommentLongClick(final Moment moment, final Comment comment, int position) {
            boolean own = AppMgr.getUserId().equals(comment.getAccount());
            // Own comments get copy and delete; other people's get copy only.
            showMenu(own ? new int[]{R.string.app_copy, R.string.app_delete} : new int[]{R.string.app_copy},
                    new ActionMenu.OnActionMenuItemSelectedListener() {
                        @Override
                        public void OnActionMenuSelected(MenuItem item, int index) {
                            // Id 1 is always copy because showMenu numbers items from 1. Any other
                            // id can only be delete, which is offered just for one's own comments.
                            if (item.getItemId() == 1) {
                                ClipboardUtils.copyFromEdit(MomentListActivity.this, getString(R.string.app_pic), comment.getContent());
                            } else {
                                mPresenter.delCommentAction(moment, comment);
                            }
                        }
                    });
        }

        @Override
        public void onCommentNameClick(Moment moment, Comment comment) {
            MomentManager.startPosActivity(MomentListActivity.this, comment.getAccount(), comment.getUserName());
        }

        @Override
        public void onCommentReplyNameClick(Moment moment, Comment comment) {
            // Opens the profile of the person the comment replied to, not of its author.
            MomentManager.startPosActivity(MomentListActivity.this, comment.getAccepterAccount(), comment.getAccepterUserName());
        }

        @Override
        public void onContentLongClick(Moment moment) {
            // Only the picture kind uses the position, so 0 is passed here.
            favorite(moment, 1, 0);
        }

        @Override
        public void onUrlClick(Moment moment) {
            MomentManager.startUrl(MomentListActivity.this, moment);
        }

        @Override
        public void onUrlLongClick(Moment moment) {
            // Kind 4 favorites the moment as a link unless the copy action is chosen.
            favorite(moment, 4, 0);
        }

        @Override
        public void onImageClick(View view, Moment moment, int position) {
            MomentManager.viewMomentPicture(view, MomentListActivity.this, moment, position);
        }

        @Override
        public void onImageLongClick(Moment moment, int position) {
            // The tapped picture's position is passed through so that exact picture is favorited.
            favorite(moment, 5, position);
        }

        @Override
        public void onSightLongClick(Moment moment) {
            // Any kind other than 1, 4 and 5 favorites a short video; 6 is used here.
            favorite(moment, 6, 0);
        }

        @Override
        public void onCollapsibleTextViewSpreadClick(int position) {
        }
    };

    @Override
    public MomentPresenter getPresenter() {
        // Returns a new presenter each time it is called.
        return new MomentPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_moment_details;
    }

    @Override
    public void onLoadMomentsDefault(List<Moment> ms) {
        // Replaces the list but leaves the loading and ended flags as they are.
        showList(ms, false);
    }

    @Override
    public void onRefreshMomentsComplete(List<Moment> ms) {
        // A refresh restarts paging, so load-more works again even after an earlier end.
        loading = false;
        ended = false;
        // true marks a refresh; the page-load path passes false for the same call.
        mPresenter.doSaveRequestRecord(true, ms);
        showList(ms, false);
    }

    @Override
    public void onLoadMomentsComplete(List<Moment> ms) {
        loading = false;
        mPresenter.doSaveRequestRecord(false, ms);
        // Appends the page after the moments already shown.
        showList(ms, true);
    }

    @Override
    public void onLoadEnd() {
        loading = false;
        // Stops further load-more requests until the next refresh clears ended.
        ended = true;
        mLoadMoreView.switchMode(LoadMoreView.MODE_NO_MORE);
    }

    @Override
    public void onLoadComplete() {
        // Handled the same as reaching the end: no further pages are requested.
        onLoadEnd();
    }

    @Override
    public void onPraise(Moment moment, boolean praise) {
        // The moment is looked up by id and its praises are queried again, rather than patched
        // from the praise flag.
        reload(moment);
    }

    @Override
    public void onComment(Moment moment) {
        reload(moment);
    }

    @Override
    public void onDeleteMomentComplete(Moment moment, int position) {
        // Removes by the Moment object, so the position argument plays no part, which lets
        // handleReceiver pass 0.
        moments.remove(moment);
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    protected String[] getReceiverAction() {
        // CirclePushHelper.ACTION_RECEIVE_CIRCLE_MESSAGE reaches the last branch of handleReceiver
        // and only refreshes the unread count.
        return new String[]{ACTION_NEW, ACTION_PRAISE, ACTION_COMMENT, ACTION_DELETE, CirclePushHelper.ACTION_RECEIVE_CIRCLE_MESSAGE};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NEW.equals(action)) {
            // A newly posted moment goes to the top, since the feed is newest first; a missing
            // extra is ignored.
            Moment moment = (Moment) intent.getSerializableExtra("PUBLISH_MOMENT");
            if (moment != null) {
                moments.add(0, moment);
                mLoadMoreAdapter.notifyDataSetChanged();
            }
        } else if (ACTION_PRAISE.equals(action) || ACTION_COMMENT.equals(action)) {
            Moment moment = new Moment();
            // Praise and comment broadcasts carry the id as a string under "version"; a stub
            // holding just that id is enough for reload. A non-numeric string makes Long.valueOf
            // throw.
            moment.setId(Long.valueOf(intent.getStringExtra("version")));
            reload(moment);
        } else if (ACTION_DELETE.equals(action)) {
            // Delete broadcasts carry the id as a long under the same key, read as 0 when absent.
            long id = intent.getLongExtra("version", 0);
            // Iterates over a copy because onDeleteMomentComplete removes from moments, which
            // would break iteration over the list itself.
            for (Moment moment : new ArrayList<Moment>(moments)) {
                if (moment.getId() == id) {
                    onDeleteMomentComplete(moment, 0);
                }
            }
        } else {
            // The only other registered action, the pushed circle message, just refreshes the
            // unread count on the cover.
            refreshMessageCount();
        }
    }
}
