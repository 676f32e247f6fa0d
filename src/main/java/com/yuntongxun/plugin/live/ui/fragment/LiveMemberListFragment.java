/*
 * Lists the members of the live chat room tied to the Channel passed under "extra_channel", using
 * the SDK's live chat-room manager. The views and an empty-list adapter are set up first. A single
 * query is then sent, and its callback either shows the empty placeholder or hands the results to
 * the adapter. Nothing is queried when the SDK manager is unavailable or the channel has no room
 * id.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECLiveChatRoomManager;
import com.yuntongxun.ecsdk.ECLiveChatRoomMember;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECLiveSearchMembersConditionBuilder;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.model.Channel;
import com.yuntongxun.plugin.live.ui.adapter.LiveMemberAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveMemberListFragment extends CCPFragment {


    private View mEmptyLayout;
    private RecyclerView mRecyclerView;
    private List<ECLiveChatRoomMember> mMemberList;
    private LiveMemberAdapter mMemberAdapter;
    private ECLiveChatRoomManager mChatRoomManager;

    private String mRoomId = null;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run before initMemberAdapter, since the adapter is attached to
        // mRecyclerView, which initViews looks up.
        initViews();
        initMemberAdapter();

        mChatRoomManager = ECDevice.getECLiveChatRoomManager();
        Bundle arguments = getArguments();
        Channel channel = (Channel) arguments.getParcelable("extra_channel");
        if (channel != null) {
            mRoomId = channel.getRoomId();
        }
        // On this early return the list stays empty, and the empty layout keeps the visibility set
        // in the layout file.
        if (mChatRoomManager == null || TextUtil.isEmpty(mRoomId)) {
            return;
        }

        // The query is built from the room id, an empty string, the ECRole_CREATE role and 10.
        ECLiveSearchMembersConditionBuilder builder = new ECLiveSearchMembersConditionBuilder(mRoomId, "", ECLiveEnums.ECRole.ECRole_CREATE, 10);
        mChatRoomManager.queryLiveChatRoomMembers(builder, new ECLiveCallBack.OnQueryLiveChatRoomMembersListener() {
            @Override
            public void onQueryResult(ECError ecError, ArrayList<ECLiveChatRoomMember> arrayList) {
                // Only error code 200 updates the screen. Any other code leaves the list and
                // placeholder as they were.
                if (ecError.errorCode == 200) {
                    // An empty result shows the placeholder and leaves the adapter's data
                    // untouched.
                    if (arrayList.isEmpty()) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    mEmptyLayout.setVisibility(View.GONE);
                    // 修改显示的数据
                    mMemberAdapter.updateData(arrayList);
                }
            }
        });

    }

    private void initViews() {
        mEmptyLayout = findViewById(R.id.empty_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initMemberAdapter() {
        // The adapter starts on an empty list. Rows only appear after a successful query passes
        // its results to updateData.
        mMemberList = new ArrayList<ECLiveChatRoomMember>();
        mMemberAdapter = new LiveMemberAdapter(getContext(), mMemberList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMemberAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_fragment_member;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
