/*
 * Shows the conference theme and its list of topics on a page whose top margin is pushed below the
 * status bar. `onActivityCreated` runs `initView`, which finds the views and binds a
 * `ConfIssueListAdapter` to the shared `issueList`. A successful `onJoinMeeting` then fills the
 * theme text from `ConferenceService` and refills that same list before notifying the adapter. If
 * `onJoinMeeting` arrives before `initView` has run, `confThemeTv` is still null and nothing is
 * shown.
 */
package com.yuntongxun.plugin.fullconf.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.view.adapter.ConfIssueListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConfInfoFragment extends AbstractConferenceFragment {

    private LinearLayout baseView;
    private TextView confThemeTv;
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter in `initView`, so later updates change its contents in place rather
     * than assigning a new list; the adapter keeps reading this same object.
     */
    private List<String> issueList = new ArrayList<String>();
    private ConfIssueListAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conf_info;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        baseView = (LinearLayout) findViewById(R.id.yh_conf_issue);
        // Grows the existing top margin by the status bar height, e.g. a 10px margin with a 24px
        // bar becomes 34px; `requestLayout` makes the new margin take effect.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) baseView.getLayoutParams();
        int statusBarH = SystemBarHelper.getStatusBarHeight(getContext());
        linearParams.setMargins(linearParams.leftMargin, linearParams.topMargin + statusBarH, linearParams.rightMargin, linearParams.bottomMargin);
        baseView.requestLayout();

        confThemeTv = (TextView) findViewById(R.id.conf_theme);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ConfIssueListAdapter(getActivity(), R.layout.conf_issue_item,issueList);
        recyclerView.setAdapter(mAdapter);

    }


    @Override
    public void onJoinMeeting(boolean success) {
        if(success){
            TextView topicTv = confThemeTv;
            // A null view means `initView` has not run yet, so the theme and topics from this join
            // are dropped, not kept for later.
            if (topicTv != null) {
                topicTv.setText(ConferenceService.getInstance().confName);
                // This local shadows the field; a null topic list from the service leaves the
                // topics already shown unchanged.
                List<String> issueList = ConferenceService.getInstance().getTopicList();
                if(issueList != null){
                    this.issueList.clear();
                    this.issueList.addAll(issueList);
                    mAdapter.notifyDataSetChanged();
                }

            }

        }
        return;
    }

    @Override
    public BasePresenter getPresenter() {
        // This page uses no presenter.
        return null;
    }

    @Override
    public void onConferenceEvent(int event, String desc, ECAccountInfo... params) {
    }

    @Override
    public void onFragmentVisibility(boolean visibility) {

    }

    @Override
    public void onFragmentScrolled(boolean isScroll) {

    }
}
