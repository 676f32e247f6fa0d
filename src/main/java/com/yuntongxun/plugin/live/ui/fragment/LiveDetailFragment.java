/*
 * Shows the name and description of a Channel passed in the fragment arguments under
 * "extra_channel". When no channel is present, both text views keep whatever the layout gives
 * them.
 */
package com.yuntongxun.plugin.live.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.model.Channel;

public class LiveDetailFragment extends CCPFragment {

    private TextView mTitleView;
    private TextView mDescView;
    private Channel mChannel;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        mChannel = (Channel) arguments.getParcelable("extra_channel");
        mTitleView = (TextView) findViewById(R.id.ytx_tv_live_title);
        mDescView = (TextView) findViewById(R.id.ytx_tv_live_desc);

        if (mChannel != null) {
            // Each text goes through BackwardSupportUtil.nullAsNil before reaching setText, rather
            // than passing the channel's getter value directly.
            mTitleView.setText(BackwardSupportUtil.nullAsNil(mChannel.getName()));
            mDescView.setText(BackwardSupportUtil.nullAsNil(mChannel.getDescription()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_live_fragment_info;
    }


    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
