/*
 * Shows one post in detail, with its praise list and its comments in a RecyclerView, and drives
 * likes, comments, replies and deletion through MomentDetailPresenter. onCreate reads the moment
 * id, shows any cached copy from the local database at once, and always asks the presenter for a
 * fresh copy. The result arrives in onMomentRefreshComplete, which creates the adapter if the
 * cache was empty, or in onMomentNotExist, which closes the screen. The shared commentList backs
 * the comment adapter and is refilled by refreshMoment. Broadcasts about praise, comments or
 * deletion are applied only when their "version" extra matches this moment's id.
 */
package com.yuntongxun.plugin.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.yuntongxun.plugin.circle.adapter.detail.MomentDetailBaseAdapter;
import com.yuntongxun.plugin.circle.adapter.detail.MomentDetailHeadAdapter;
import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.MomentActionDialogHelper;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.prsenter.MomentDetailPresenter;
import com.yuntongxun.plugin.circle.prsenter.view.IMomentDetailView;
import com.yuntongxun.plugin.circle.view.CommentInputFragmentDialog;
import com.yuntongxun.plugin.circle.view.keybodyview.SoftKeyboardSizeWatchLayout;
import com.yuntongxun.plugin.circle.view.popup.MomentPopup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailsActivity extends SuperPresenterActivity<IMomentDetailView, MomentDetailPresenter> implements IMomentDetailView {
    private MomentDetailHeadAdapter mAdapter;
    /**
     * The same list instance is given to MomentDetailBaseAdapter, so refreshMoment clears and
     * refills it in place; assigning a new list here would leave the adapter showing stale data.
     */
    private List<Comment> commentList = new ArrayList<Comment>();
    /**
     * Reply target for the next comment sent; null means a top-level comment. onCommentClick sets
     * it, and the popup's comment action clears it.
     */
    private Comment currentComment;
    private long momentId;
    private Post post;
    private MomentPopup momentPopup;
    private RXContentMenuHelper mSubMenuHelper;
    private CommentInputFragmentDialog mInputFragmentDialog;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Is -1 when the intent carries no id; the presenter call below still receives that value.
        this.momentId = getIntent().getLongExtra("extra_moment_id", -1);
        this.post = DBPostTools.getInstance().queryPostById(momentId);
        initView();

        // With a cached post the page is filled at once; without one a progress dialog stays up
        // until a presenter callback dismisses it.
        if (post != null) {
            mPresenter.loadMomentPraiseAndComment(post);
            mAdapter.refreshPraiseList(post);
            refreshMoment();
        } else {
            showPostingDialog();
        }
        // Runs in both branches, so the cached copy is always replaced by the presenter's result.
        mPresenter.getMoment(momentId);
    }

    private void initView() {
        setActionBarTitle(R.string.str_my_post_detail);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Without a cached post, mAdapter stays null until onMomentRefreshComplete, and onPraise
        // and refreshMoment rely on it being set by then.
        if (post != null) {
            mAdapter = new MomentDetailHeadAdapter(this, new MomentDetailBaseAdapter(this, R.layout.layout_comment_plus_item, commentList, iMomentView), post, iMomentView);
            mRecyclerView.setAdapter(mAdapter);
        }
        initMomentPop();
    }

    private void initMomentPop() {
        // The popup measures 165 by 40 dp, converted to pixels for the current screen.
        momentPopup = new MomentPopup(getActivity(), DensityUtil.dip2px(getActivity(), 165), DensityUtil.dip2px(getActivity(), 40));
        momentPopup.setItemOnClickListener(new MomentPopup.OnItemOnClickListener() {

            @Override
            public void OnPraiseAction(Moment moment, int position) {
                mPresenter.praiseAction(moment);
            }

            @Override
            public void OnCommentAction(Moment moment, int position) {
                // Clearing the reply target stops a new comment from being sent as a reply to a
                // comment clicked earlier.
                currentComment = null;
                showDialog(position, "");
            }
        });
    }

    /**
     * One callback set shared by both adapters; it routes taps and long presses on the post, its
     * praises and its comments to menus, dialogs or navigation.
     */
    private IMomentView iMomentView = new IMomentView() {
        @Override
        public void onDel(final Moment moment, final int position) {
            RXAlertDialog alertDialog = new RXAlertDialog.Builder(MomentDetailsActivity.this)
                    .setTitle(R.string.app_tip).setMessage(R.string.confirm_delete)
                    .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.delMoment(moment, position);
                        }
                    })
                    .setNegativeButton(R.string.app_cancel, null)
                    .create();
            RXDialogMgr.putDialog(MomentDetailsActivity.this, alertDialog);
            alertDialog.show();
        }

        @Override
        public void onPop(View view, Moment moment, int position) {
            momentPopup.show(view, moment, position);
        }

        @Override
        public void onAvatarOrNameClick(final Moment moment) {

        }

        @Override
        public void onPraiseNameClick(Moment moment, Praise reply) {
            MomentManager.startPosActivity(MomentDetailsActivity.this, reply.getAccount(), reply.getUserName());
        }

        @Override
        public void onCommentClick(final Moment moment, final Comment replyComment, final int position) {
            // Tapping one of your own comments offers copy and delete; tapping anyone else's opens
            // the reply input, with a hint naming that comment's author.
            if (AppMgr.getUserId().equals(replyComment.getAccount())) {
                // The delete action acts on the activity's post, not on the moment argument.
                showActionMenu(new int[]{R.string.app_copy, R.string.app_delete}, new CommentActionMenuListener(MomentDetailsActivity.this, post, replyComment));
            } else {
                currentComment = replyComment;
                // Falls back to the account when the user name is empty.
                String name = TextUtils.isEmpty(replyComment.getUserName()) ? replyComment.getAccount() : replyComment.getUserName();
                showDialog(position, getString(R.string.reply_comment, name));
            }
        }

        @Override
        public void onCommentLongClick(Moment moment, Comment replyComment, int position) {
            if (AppMgr.getUserId().equals(replyComment.getAccount())) {
                showActionMenu(new int[]{R.string.app_copy, R.string.app_delete}, new CommentActionMenuListener(MomentDetailsActivity.this, post, replyComment));
            } else {
                // Other users' comments only offer copy, which gets menu id 1.
                showActionMenu(new int[]{R.string.app_copy}, new CommentActionMenuListener(MomentDetailsActivity.this, post, replyComment));
            }
        }

        @Override
        public void onCommentNameClick(final Moment moment, final Comment replyComment) {
            MomentManager.startPosActivity(MomentDetailsActivity.this.getActivity(), replyComment.getAccount(), replyComment.getUserName());
        }

        @Override
        public void onCommentReplyNameClick(Moment moment, Comment replyComment) {
            // Opens the profile of the user being replied to, not the comment's author.
            MomentManager.startPosActivity(MomentDetailsActivity.this.getActivity(), replyComment.getAccepterAccount(), replyComment.getAccepterUserName());
        }

        @Override
        public void onContentLongClick(final Moment moment) {
            MomentActionDialogHelper dialogHelper = new MomentActionDialogHelper(MomentDetailsActivity.this.getActivity());
            // 1: 文本
            dialogHelper.showActionDialog(1, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                @Override
                public void OnActionMenuSelected(int action) {
                    // 3: 收藏, 1: 复制
                    if (action == 3) {
                        // Favorites and copy both use the activity's post rather than the
                        // callback's moment.
                        MomentManager.favoriteContent(MomentDetailsActivity.this.getActivity(), post);
                    } else if (action == 1) {
                        ClipboardUtils.copyFromEdit(MomentDetailsActivity.this.getActivity(), MomentDetailsActivity.this.getString(R.string.app_pic), post.getContent());
                    }
                }
            });
        }

        @Override
        public void onUrlClick(Moment moment) {
            MomentManager.startUrl(MomentDetailsActivity.this.getActivity(), moment);
        }

        @Override
        public void onUrlLongClick(final Moment moment) {
            MomentActionDialogHelper dialogHelper = new MomentActionDialogHelper(MomentDetailsActivity.this);
            // 4: 链接
            dialogHelper.showActionDialog(4, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                @Override
                public void OnActionMenuSelected(int action) {
                    // Only action 3 is handled; every other action selected from this dialog is
                    // ignored.
                    if (action == 3) {
                        MomentManager.favoriteUrl(MomentDetailsActivity.this.getActivity(), moment);
                    }
                }
            });
        }

        @Override
        public void onImageClick(View view, Moment moment, int position) {
            MomentManager.viewMomentPicture(view, MomentDetailsActivity.this, moment, position);
        }

        @Override
        public void onImageLongClick(final Moment moment, final int position) {
            MomentActionDialogHelper dialogHelper = new MomentActionDialogHelper(MomentDetailsActivity.this.getActivity());
            // 5: 图片
            dialogHelper.showActionDialog(5, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                @Override
                public void OnActionMenuSelected(int action) {
                    if (action == 3) {
                        MomentManager.favoriteMomentPicture(MomentDetailsActivity.this.getActivity(), moment, position);
                    }
                }
            });
        }

        @Override
        public void onSightLongClick(final Moment moment) {
            MomentActionDialogHelper dialogHelper = new MomentActionDialogHelper(MomentDetailsActivity.this.getActivity());
            // 6: 小视频
            dialogHelper.showActionDialog(6, new MomentActionDialogHelper.OnActionMenuSelectedListener() {
                @Override
                public void OnActionMenuSelected(int action) {
                    if (action == 3) {
                        MomentManager.favoriteMomentSight(MomentDetailsActivity.this.getActivity(), moment);
                    }
                }
            });
        }

        @Override
        public void onCollapsibleTextViewSpreadClick(int position) {

        }
    };

    /**
     * Item ids come from showActionMenu's 1-based numbering, so the menu arrays must keep copy
     * first and delete second to match the cases below.
     */
    private class CommentActionMenuListener implements ActionMenu.OnActionMenuItemSelectedListener {
        private Moment moment;
        private Context context;
        private Comment comment;

        public CommentActionMenuListener(Context context, Moment moment, Comment comment) {
            this.context = context;
            this.moment = moment;
            this.comment = comment;
        }

        public void OnActionMenuSelected(MenuItem v, int id) {
            // Switches on the item's own id; the id parameter is not used.
            switch (v.getItemId()) {
                case 1: // 复制
                    ClipboardUtils.copyFromEdit(context, context.getString(R.string.app_pic), comment.getContent());
                    break;
                case 2: // 删除
                    mPresenter.delCommentAction(moment, comment);
                    break;

            }
        }
    }

    @Override
    public MomentDetailPresenter getPresenter() {
        // Returns a new presenter on every call.
        return new MomentDetailPresenter();
    }

    @Override
    protected String[] getReceiverAction() {
        // The three actions that handleReceiver distinguishes below.
        return new String[]{"com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE",
                "com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT",
                "com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS"};
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_moment_details;
    }

    /**
     * 处理赞过回调
     */
    @Override
    public void onPraise(Moment moment, boolean isPraise) {
        // Praises are re-read from the database, keyed by the moment id as a string, so the flags
        // are set from stored data. hasPraise means at least one praise exists, while isPraise
        // comes from the caller.
        List<Praise> praiseList = DBPraiseTools.getInstance().queryPraise("" + moment.getId());
        moment.setPraiseList(praiseList);
        moment.setHasPraise(praiseList.size() > 0);
        moment.setPraise(isPraise);
        // The cast requires the moment to be a Post; every call shown here passes the activity's
        // post.
        mAdapter.refreshPraiseList((Post) moment);
    }

    /**
     * 处理评论过回调
     */
    @Override
    public void onComment(Moment moment) {
        // Despite its name, this list holds the moment's comments.
        List<Comment> praiseList = DBCommentTools.getInstance().queryComment("" + moment.getId());
        // With comments present, the list is attached and the view scrolls to adapter position
        // count - 1; with 3 comments, for example, that is position 2.
        if (null != praiseList && praiseList.size() > 0) {
            moment.setHasComment(praiseList.size() > 0);
            moment.setCommentList(praiseList);
            refreshMoment();
            if (praiseList.size() >= 1) {
                mRecyclerView.smoothScrollToPosition(praiseList.size() - 1);
            }
        } else {
            // With no comments, the field is reloaded from the database, but the flag is set on
            // the moment argument, and refreshMoment then reads the reloaded post.
            post = DBPostTools.getInstance().queryPostById(momentId);
            moment.setHasComment(praiseList != null && praiseList.size() > 0);
            refreshMoment();
        }

    }

    /**
     * 删除朋友圈完成回调
     *
     * @param moment 被删除的朋友圈
     */
    @Override
    public void onDeleteMomentComplete(Moment moment, int position) {
        finish();
    }

    @Override
    public void onMomentRefreshComplete(Post post) {
        dismissDialog();
        // The fresh post replaces the field. The adapter is created only once, and the praise
        // refresh and comment refresh below update it.
        this.post = post;
        if (mAdapter == null) {
            mAdapter = new MomentDetailHeadAdapter(this, new MomentDetailBaseAdapter(this, R.layout.layout_comment_plus_item, commentList, iMomentView), this.post, iMomentView);
            mRecyclerView.setAdapter(mAdapter);
        }
        // Loads praises and comments for the fresh post before both are pushed to the adapter.
        mPresenter.loadMomentPraiseAndComment(this.post);
        mAdapter.refreshPraiseList(this.post);
        refreshMoment();
    }

    @Override
    public void onMomentNotExist() {
        dismissDialog();
        ToastUtil.showMessage(R.string.load_moment_detail_failed);
        finish();
    }

    /**
     * Copies the post's comments into the shared list; a null or empty list leaves it empty. Needs
     * both post and mAdapter to be non-null.
     */
    private void refreshMoment() {
        commentList.clear();
        if (post.getCommentList() != null && post.getCommentList().size() > 0) {
            commentList.addAll(post.getCommentList());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);

        if ("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE".equals(intent.getAction())) {
            String version = intent.getStringExtra("version");
            // The extra carries the moment id as text, e.g. momentId 42 matches "42". Broadcasts
            // are ignored until a post is loaded.
            if (post != null && !TextUtils.isEmpty(version) && version.equals("" + momentId)) {
                this.onPraise(post, post.isPraise());
            }
        } else if ("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT".equals(intent.getAction())) {
            String version = intent.getStringExtra("version");
            if (post != null && !TextUtils.isEmpty(version) && version.equals("" + momentId)) {
                this.onComment(post);
            }
        } else if ("com.yuntongxun.laidian.intent.ACTION_DELETE_CIRCLE_NEWS".equals(intent.getAction())) {
            // For deletion the same key is read as a long, defaulting to 0 when absent.
            long deleteId = intent.getLongExtra("version", 0);
            if (deleteId == this.momentId) {
                finish();
            }
        }

    }

    /**
     * true sets ADJUST_NOTHING, so the window does not resize while the comment input is shown;
     * false restores ADJUST_RESIZE.
     */
    public void switchSoftInputMode(boolean tag) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (tag) {
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        getWindow().setAttributes(lp);
    }

    private void showDialog(final int position, String comment) {
        // Acts as a toggle: if the input is already visible, this call only closes it and opens
        // nothing new.
        if (mInputFragmentDialog != null) {
            if (mInputFragmentDialog.isVisible()) {
                mInputFragmentDialog.dismiss();
                mInputFragmentDialog = null;
                return;
            }

        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A new dialog is built on each opening, with the hint and listeners below.
        mInputFragmentDialog = new CommentInputFragmentDialog(getActivity());
        switchSoftInputMode(true);
        mInputFragmentDialog.setHintContent(comment);
        mInputFragmentDialog.setOnEditTextListener(new CommentInputFragmentDialog.OnEditTextListener() {
            public void onComplete(CharSequence content) {
                String text = content.toString();
                // Whitespace-only text and text over 500 characters are rejected with a toast, and
                // the dialog stays open so the text can be edited.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.showMessage(R.string.tip_empty_comment);
                    return;
                }
                if (text.length() > 500) {
                    ToastUtil.showMessage(R.string.tip_limit_comment);
                    return;
                }

                // Sends the comment as a reply when currentComment is set, or as a top-level
                // comment when it is null.
                mPresenter.commentAction(post, currentComment, text);
                if (mInputFragmentDialog != null) {
                    if (mInputFragmentDialog.isVisible()) {
                        mInputFragmentDialog.dismiss();
                        mInputFragmentDialog = null;
                    }
                }
            }
        });
        mInputFragmentDialog.setOnSoftKeyboardSizeWatchLayout(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int keyboardHeight) {
                // Position -1 means there is no row to align with the keyboard.
                if (position != -1) {
                    // The first call brings the row into the layout. The second puts the top of
                    // the next row at the recycler height minus the keyboard height, so the
                    // replied-to row ends just above the keyboard: with a height of 1600 px and a
                    // 700 px keyboard, row position + 1 starts 900 px from the top.
                    mRecyclerView.scrollToPosition(position);
                    // 将被回复的条目移到软键盘上方
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position + 1, mRecyclerView.getHeight() - keyboardHeight);
                }
            }

            @Override
            public void OnSoftClose() {
            }
        });

        mInputFragmentDialog.show(supportFragmentManager, "custom");
    }

    /**
     * 显示操作菜单，菜单项 id 从 1 开始依次编号
     *
     * @param resIdArray 菜单项文字资源
     * @param listener   菜单项选中回调
     */
    private void showActionMenu(final int[] resIdArray, ActionMenu.OnActionMenuItemSelectedListener listener) {
        // The helper is created once and reused; both listeners are replaced on every call, so
        // each menu acts on its own comment.
        if (mSubMenuHelper == null) {
            mSubMenuHelper = new RXContentMenuHelper(getActivity());
        }

        mSubMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                for (int index = 0; index < resIdArray.length; ++index) {
                    // Ids start at 1, so the first entry is id 1 and the second is id 2, matching
                    // the cases in CommentActionMenuListener.
                    menu.add(index + 1, resIdArray[index]);
                }
            }
        });
        mSubMenuHelper.setOnActionMenuItemSelectedListener(listener);
        mSubMenuHelper.show();
    }

}
