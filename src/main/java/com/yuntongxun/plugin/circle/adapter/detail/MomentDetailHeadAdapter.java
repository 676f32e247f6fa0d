/*
 * Wraps a comment adapter with a single header view built from the post and IMomentView.
 * refreshPraiseList hands a newer post to that same header.
 */
package com.yuntongxun.plugin.circle.adapter.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.view.MomentDetailHeadView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

public class MomentDetailHeadAdapter extends HeaderAndFooterWrapper<Comment> {

    private MomentDetailHeadView headView;

    public MomentDetailHeadAdapter(Context context, RecyclerView.Adapter adapter, Post post, IMomentView iMomentView) {
        super(adapter);

        // The header is kept in a field so refreshPraiseList can update it in place without
        // rebuilding the wrapper.
        headView = new MomentDetailHeadView(context, post, iMomentView);

        addHeaderView(headView);
    }

    public void refreshPraiseList(Post post) {
        headView.refresh(post);
    }
}
