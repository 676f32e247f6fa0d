/*
 * Callbacks that row delegates invoke with the moment, and where needed the position, of the
 * tapped part. The delegates check for a null IMomentView before calling, so a screen may leave it
 * unset.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.view.View;

import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.Praise;

/** What a moment's row (or the detail's head) asks its screen to do on a tap. */
public interface IMomentView {

    void onDel(Moment moment, int position);

    void onPop(View view, Moment moment, int position);

    void onAvatarOrNameClick(Moment moment);

    void onPraiseNameClick(Moment moment, Praise praise);

    void onCommentClick(Moment moment, Comment comment, int position);

    void onCommentLongClick(Moment moment, Comment comment, int position);

    void onCommentNameClick(Moment moment, Comment comment);

    void onCommentReplyNameClick(Moment moment, Comment comment);

    void onContentLongClick(Moment moment);

    void onUrlClick(Moment moment);

    void onUrlLongClick(Moment moment);

    /**
     * In MomentPictureDelegate, position is the tapped picture's index within the moment's grid,
     * not the row's position.
     */
    void onImageClick(View view, Moment moment, int position);

    void onImageLongClick(Moment moment, int position);

    void onSightLongClick(Moment moment);

    /**
     * Only the row's position is passed, so the screen must look the moment up from its own list.
     */
    void onCollapsibleTextViewSpreadClick(int position);
}
