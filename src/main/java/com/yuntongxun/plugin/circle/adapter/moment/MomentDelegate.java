/*
 * Binds one Moment to a recycled feed row in three passes: the header (avatar, name, department,
 * time, delete and pop icons), then the collapsible body text, then the praise and comment lists.
 * Most taps and long-presses are forwarded to the IMomentView callback, but only when one was
 * given. Subclasses supply the layout id and view type and add their own media part after convert.
 * setPraiseAndComment is protected so a partial refresh can redraw just that area. The collapse
 * state of each body text lives in MomentManager's shared map, keyed by moment id, so it survives
 * row recycling.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.adapter.comment.CommentListAdapter;
import com.yuntongxun.plugin.circle.adapter.praise.PraiseListAdapter;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.view.ClickableTextView;
import com.yuntongxun.plugin.circle.view.CollapsibleTextView;
import com.yuntongxun.plugin.circle.view.CommentListView;
import com.yuntongxun.plugin.circle.view.ISpanClick;
import com.yuntongxun.plugin.circle.view.PraiseListView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;

import java.util.List;

public abstract class MomentDelegate implements ItemViewDelegate<Moment> {

    /**
     * Used for string resources, Glide and starting screens from the row's click handlers.
     */
    protected Activity context;
    /**
     * May be null; every handler that uses it checks first, so a null callback silently drops
     * those clicks.
     */
    protected IMomentView iMomentView;

    public MomentDelegate(Activity context, IMomentView iMomentView) {
        this.context = context;
        this.iMomentView = iMomentView;
    }

    @Override
    public void convert(ViewHolder holder, final Moment moment, final int position) {
        // Header first, then body text, then praise and comments; subclasses call this before
        // binding their own media views.
        setCommon(holder, moment, position);
        setMomentContent(holder, moment, position);
        setPraiseAndComment(holder, moment, position);
    }

    /**
     * Visibility rules: with neither praise nor comment the whole container is hidden. With only
     * one of them, the container shows and the setter for the other hides its own list. For
     * example, praise only gives a visible container, a visible praise list, a hidden comment list
     * and a hidden divider.
     */
    protected void setPraiseAndComment(final ViewHolder holder, final Moment moment, final int position) {
        final PraiseListView mPraiseListView = (PraiseListView) holder.getView(R.id.praiseListView);
        final CommentListView mCommentListView = (CommentListView) holder.getView(R.id.commentListView);
        final LinearLayout mPraiseAndCommentLayout = (LinearLayout) holder.getView(R.id.commentAndPraiseLayout);
        final View mDividerLine = holder.getView(R.id.dividerLine);

        boolean isHasPraise = moment.isHasPraise();
        boolean isHasComment = moment.isHasComment();

        if (!isHasPraise && !isHasComment) {
            mPraiseListView.setVisibility(View.GONE);
            mCommentListView.setVisibility(View.GONE);
            mPraiseAndCommentLayout.setVisibility(View.GONE);
        } else {
            mPraiseAndCommentLayout.setVisibility(View.VISIBLE);
            setPraise(mPraiseListView, holder, moment);
            setComment(mCommentListView, holder, moment, position);
        }

        // The divider separates the two lists, so it shows only when both exist.
        mDividerLine.setVisibility(isHasComment && isHasPraise ? View.VISIBLE : View.GONE);

    }

    /**
     * The listeners capture this bind's commentList and row position, so clicks map back to the
     * moment that was bound, not to whatever the recycled row shows later.
     */
    private void setComment(CommentListView mCommentListView, final ViewHolder holder, final Moment moment, final int position) {
        final List<Comment> commentList = moment.getCommentList();
        if (moment.isHasComment()) {
            mCommentListView.setCommentClickListener(new CommentListView.OnCommentClickListener() {
                @Override
                public void onCommentClick(int commentPosition) {
                    if (iMomentView != null) {
                        // commentPosition indexes the same list handed to the adapter below, so
                        // the reported index and the list entry line up.
                        final Comment comment = commentList.get(commentPosition);
                        iMomentView.onCommentClick(moment, comment, position);
                    }
                }
            });
            mCommentListView.setCommentLongClickListener(new CommentListView.OnCommentLongClickListener() {
                @Override
                public void onCommentLongClick(int commentPosition) {
                    if (iMomentView != null) {
                        final Comment comment = commentList.get(commentPosition);
                        iMomentView.onCommentLongClick(moment, comment, position);
                    }
                }
            });

            mCommentListView.setReplyCommentNameClickListener(new ISpanClick() {
                @Override
                public void onClick(int commentPosition) {
                    if (iMomentView != null) {
                        final Comment comment = commentList.get(commentPosition);
                        iMomentView.onCommentReplyNameClick(moment, comment);
                    }
                }
            });

            mCommentListView.setCommentNameClickListener(new ISpanClick() {
                @Override
                public void onClick(int commentPosition) {
                    if (iMomentView != null) {
                        final Comment comment = commentList.get(commentPosition);
                        iMomentView.onCommentNameClick(moment, comment);
                    }
                }
            });

            // A fresh adapter is built on every bind, so no comment data from the row's previous
            // moment is carried over.
            CommentListAdapter mCommentListAdapter = new CommentListAdapter(context);
            mCommentListView.setAdapter(mCommentListAdapter);
            mCommentListAdapter.setData(commentList);
            mCommentListAdapter.notifyDataSetChanged();
            mCommentListView.setVisibility(View.VISIBLE);
        } else {
            mCommentListView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors setComment: the name-click listener indexes the captured praise list, and a new
     * adapter is filled and shown only when the moment has praise.
     */
    private void setPraise(PraiseListView mPraiseListView, ViewHolder holder, final Moment moment) {
        if (moment.isHasPraise()) {
            final List<Praise> praiseList = moment.getPraiseList();
            mPraiseListView.setSpanClickListener(new ISpanClick() {
                @Override
                public void onClick(int position) {
                    if (iMomentView != null) {
                        final Praise praise = praiseList.get(position);
                        iMomentView.onPraiseNameClick(moment, praise);
                    }
                }
            });
            PraiseListAdapter mPraiseListAdapter = new PraiseListAdapter();
            mPraiseListView.setAdapter(mPraiseListAdapter);
            mPraiseListAdapter.setData(praiseList);
            mPraiseListAdapter.notifyDataSetChanged();

            mPraiseListView.setVisibility(View.VISIBLE);
        } else {
            mPraiseListView.setVisibility(View.GONE);
        }
    }

    private void setMomentContent(ViewHolder holder, final Moment moment, final int position) {

        final CollapsibleTextView shareContent = (CollapsibleTextView) holder.getView(R.id.shareContent);

        // Empty content still resets the reused view's text, passing 0 as the state, before hiding
        // it. Otherwise the previous moment's text would remain inside the hidden view.
        if (TextUtils.isEmpty(moment.getContent())) {
            shareContent.setDesc("", shareContent, 0);
            shareContent.setVisibility(View.GONE);
        } else {
            shareContent.setVisibility(View.VISIBLE);
            // A stored state is reused. The first time a moment id is seen, 2 is both applied and
            // recorded, so later binds take the stored branch.
            if (MomentManager.getInstance().getMomentSpreadStateMap().containsKey(moment.getId())) {
                shareContent.setDesc(moment.getContent(), shareContent, MomentManager.getInstance().getMomentSpreadStateMap().get(moment.getId()));
            } else {
                shareContent.setDesc(moment.getContent(), shareContent, 2);
                MomentManager.getInstance().getMomentSpreadStateMap().put(moment.getId(), 2);
            }
        }

        shareContent.setOnCollapsibleTextLongClickListener(new CollapsibleTextView.OnCollapsibleTextLongClickListener() {
            @Override
            public void onLongClickCollapsibleText() {
                if (iMomentView != null) {
                    iMomentView.onContentLongClick(moment);
                }
            }
        });

        // Writes every state change back to the shared map, so scrolling away and back restores
        // the same state through the lookup above.
        shareContent.setOnCollapsibleStateUpdateListener(new CollapsibleTextView.OnCollapsibleStateUpdateListener() {
            @Override
            public void updateCollapsibleState(int state) {
                MomentManager.getInstance().getMomentSpreadStateMap().put(moment.getId(), state);
            }
        });

        shareContent.setOnCollapsibleTextViewSpreadListener(new CollapsibleTextView.OnCollapsibleTextViewSpreadListener() {
            @Override
            public void onCollapsibleTextViewSpreadClick(int state) {
                //展开
                if (state == 2) {
                    if (iMomentView != null) {
                        iMomentView.onCollapsibleTextViewSpreadClick(position);
                    }
                }
            }
        });

    }

    /**
     * Fills the header views and wires the avatar, delete and pop icons to IMomentView; the name
     * tap is handled here directly.
     */
    private void setCommon(ViewHolder holder, final Moment moment, final int position) {
        // find views by id
        ImageView avatar = (ImageView) holder.getView(R.id.avatar);
        TextView specialFocusTv = (TextView) holder.getView(R.id.specialFocusTv);
        ClickableTextView nameTv = (ClickableTextView) holder.getView(R.id.nameTv);
        TextView departmentTv = (TextView) holder.getView(R.id.departmentTv);
        TextView shareTimeTv = (TextView) holder.getView(R.id.shareTime);
        ClickableTextView delTv = (ClickableTextView) holder.getView(R.id.del_icon);
        View popIcon = holder.getView(R.id.popup_icon);


        RXPhotoGlideHelper.display(context, moment.getPhotoUrl(), moment.getPhotoMD5(), moment.getUserName(), moment.getSender(), avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMomentView != null) {
                    iMomentView.onAvatarOrNameClick(moment);
                }
            }
        });

        // Looks up the sender in the special-focus table; the label text is always set, and only
        // its visibility depends on the result.
        boolean isSpecialFocus = DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum(moment.getSender());
        specialFocusTv.setText(Html.fromHtml(context.getString(R.string.app_special_focus, "")));
        specialFocusTv.setVisibility(isSpecialFocus ? View.VISIBLE : View.GONE);

        // Name fallback chain: the moment's user name, then the nick name resolved from the sender
        // by the IM helper, then the raw sender. For example, with an empty user name and an empty
        // nick name, nameTv shows the sender string.
        String userName = "";
        if (!TextUtil.isEmpty(moment.getUserName())) {
            userName = moment.getUserName();
        } else {
            userName = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), moment.getSender());
        }

        nameTv.setClickableText(TextUtil.isEmpty(userName) ? moment.getSender() : userName);

        nameTv.setOnTextViewClickListener(new ClickableTextView.OnTextViewClickListener() {
            @Override
            public void OnClick() {
                // This tap bypasses iMomentView and opens the screen directly, passing the
                // moment's own user name rather than the fallback resolved above.
                MomentManager.startPosActivity(context, moment.getSender(), moment.getUserName());
            }
        });
        nameTv.setVisibility(View.VISIBLE);

        String department = "";
        if (!TextUtil.isEmpty(moment.getDepartmentName())) {
            department = moment.getDepartmentName();
        }
        departmentTv.setText(department);

        // ctime must hold a decimal long of the kind DateUtil.getCircleTime expects;
        // Long.parseLong throws on anything else.
        final String shareTime = DateUtil.getCircleTime(context, Long.parseLong(moment.getCtime()), false);
        shareTimeTv.setText(shareTime);

        // The delete text shows only when the logged-in user sent the moment. The listener is
        // attached either way, but a hidden view cannot be tapped.
        if (AppMgr.getUserId().equals(moment.getSender())) {
            delTv.setClickableText(context.getString(R.string.app_delete));
            delTv.setVisibility(View.VISIBLE);
        } else {
            delTv.setVisibility(View.GONE);
        }
        delTv.setOnTextViewClickListener(new ClickableTextView.OnTextViewClickListener() {
            @Override
            public void OnClick() {
                if (iMomentView != null) {
                    iMomentView.onDel(moment, position);
                }
            }
        });

        // The clicked view is passed along with the moment so the callback knows which icon was
        // pressed.
        popIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMomentView != null) {
                    iMomentView.onPop(v, moment, position);
                }
            }
        });
    }
}
