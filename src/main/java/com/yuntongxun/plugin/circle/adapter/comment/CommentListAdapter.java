/*
 * Builds one text row per comment and adds the rows directly into a bound CommentListView, instead
 * of acting as an Android adapter. Each row joins the sender name, an optional reply label and
 * receiver name, and the content. The names are clickable spans wired to that list view's
 * listeners. bindListView must be called before notifyDataSetChanged, which throws otherwise,
 * because the span and click code reads listeners from the list view. Every notifyDataSetChanged
 * removes all rows and inflates them again.
 */
package com.yuntongxun.plugin.circle.adapter.comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.view.CircleMovementMethod;
import com.yuntongxun.plugin.circle.view.CircleTextClickable;
import com.yuntongxun.plugin.circle.view.CommentListView;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter {

	private static final String TAG = "RongXin.CommentListAdapter";

	private Context mContext;
	/**
	 * Held by reference, so edits to the caller's list show only after the next
	 * notifyDataSetChanged.
	 */
	private List<Comment> mData;
	private CommentListView mListView;

	public CommentListAdapter(Context c) {
		mContext = c;
		mData = new ArrayList<Comment>();
	}
	
	public CommentListAdapter(Context c, List<Comment> data) {
		mContext = c;
		setData(data);
	}

	public void bindListView(CommentListView listView) {
		if (listView == null) {
			throw new IllegalArgumentException(
					"CommentListView is null....");
		}
		mListView = listView;
	}

	public void setData(List<Comment> data) {
		// A null argument becomes an empty list, so the row-building loop can call size and get
		// without a null check.
		mData = (data == null) ? new ArrayList<Comment>() : data;
	}

	public List<Comment> getData() {
		return mData;
	}

	
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}


	public Comment getItem(int position) {
		if (mData == null) {
			return null;
		}
		// Only the upper bound is checked here; a negative position falls through to List.get.
		if (position >= mData.size()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return mData.get(position);
	}

	private View getView(final int position) {
		LogUtil.d(TAG, "getView position " + position);
		// A new view is inflated for each row; no views are reused across rebuilds.
		View convertView = View.inflate(mContext, R.layout.layout_comment_item, null);
		final CCPTextView commentTv = (CCPTextView) convertView.findViewById(R.id.commentTv);
		final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color);
		
		final Comment comment = mData.get(position);
		String accepterName = "";
		
		// When the comment carries no user name, a nickname is looked up from the sender's
		// account.
		String senderName = TextUtils.isEmpty(comment.getUserName()) ?
				IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), comment.getAccount()) : comment.getUserName();

		// The literal text "null" in the receiver account is treated the same as no receiver, so
		// the row reads as a plain comment.
		if(!TextUtils.isEmpty(comment.getAccepterAccount()) &&
				!comment.getAccepterAccount().equals("null")){
			accepterName = TextUtils.isEmpty(comment.getAccepterUserName()) ?
					IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), comment.getAccepterAccount()) : comment.getAccepterUserName();

		}
		// For example, sender A replying to B with hi gives A, the reply string, B, then ": hi";
		// without a receiver the row is "A: hi".
		final SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(setClickableSpan(senderName, position));
		if (!TextUtils.isEmpty(accepterName)) {
			builder.append(mContext.getString(R.string.reply));
			builder.append(setReplyClickableSpan(accepterName, position));
		}
		builder.append(": ");

		builder.append(comment.getContent());
		
		commentTv.setText(builder);
		commentTv.setMovementMethod(circleMovementMethod);

		commentTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// The comment callback fires only when circleMovementMethod.isPassToTv() is true and a
			// listener is set.
			if (circleMovementMethod.isPassToTv() && mListView.getCommentClickListener() != null) {
				mListView.getCommentClickListener().onCommentClick(position);
			}
			}
		});
		commentTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (circleMovementMethod.isPassToTv() && mListView.getCommentLongClickListener() != null) {
					 mListView.getCommentLongClickListener().onCommentLongClick(position);
					 circleMovementMethod.doActionUp(builder, commentTv);
					 return true;
				}
				// Returning true above consumes the long press so no plain click follows it;
				// returning false here leaves normal click handling in place.
				return false;
			}
		});
		
		return convertView;
	}
	
	//点击评论者名字的回调
	@NonNull
	private SpannableString setClickableSpan(String name, int position) {
		SpannableString styledSpan = new SpannableString(name);
		// The listener is read from the list view when the row is built, so a listener set later
		// takes effect only after the next rebuild. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
		// after the name outside the span.
		styledSpan.setSpan(new CircleTextClickable(mListView.getCommentNameClickListener(), position), 0, styledSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styledSpan;
	}

	//点击被回复者名字的回调
	private SpannableString setReplyClickableSpan(String name, int position) {
		SpannableString replyStyledSpan = new SpannableString(name);
		replyStyledSpan.setSpan(new CircleTextClickable(mListView.getReplyCommentNameClickListener(), position), 0, replyStyledSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return replyStyledSpan;

	}
	
	public void notifyDataSetChanged() {
		
		if (mListView == null) {
			throw new NullPointerException("listview is null, please bindListView first...");
		}
		// Old rows are cleared first, so an empty list leaves the view empty instead of showing
		// stale rows.
		mListView.removeAllViews();
		if (mData == null || mData.size() == 0) {
			return;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mData.size(); i ++) {
			View v = getView(i);
			if (v == null) {
				throw new NullPointerException("listview item layout is null, please check getView()...");
			}
			// Inserting at index i keeps the row order equal to the data order.
			mListView.addView(v, i, params);
		}
	}
}
