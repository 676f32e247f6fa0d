package com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment;

import com.yuntongxun.plugin.common.ui.RongXinFragment;
import com.yuntongxun.plugin.rxcontacts.R;

/**
 * The organisation screen's search page; the hierarchy's own search shows the results.
 */
public class SearchContactFragment extends RongXinFragment {

    @Override
    public int getLayoutId() {
        return R.layout.empty;
    }
}
