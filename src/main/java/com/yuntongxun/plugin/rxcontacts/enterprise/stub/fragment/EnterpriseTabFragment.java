package com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.dial.ui.DialActiivty;
import com.yuntongxun.plugin.rxcontacts.R;

/**
 * The main screen's contacts tab: a search field over the organisation tree. Showing it asks for
 * the address book to be downloaded, as the organisation screen does, and the tree is read again
 * when the download has come. Its dial-pad button opens the dial pad with the call log.
 */
public class EnterpriseTabFragment extends UITabFragment {

    private EnterpriseHierarchyFragment mHierarchyFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHierarchyFragment = (EnterpriseHierarchyFragment) getChildFragmentManager().findFragmentById(R.id.rx_contacts_tab_container);
        if (mHierarchyFragment == null) {
            mHierarchyFragment = EnterpriseHierarchyFragment.newInstance(0);
            getChildFragmentManager().beginTransaction().add(R.id.rx_contacts_tab_container, mHierarchyFragment).commit();
        }
        ((EditText) findViewById(R.id.rx_contacts_search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mHierarchyFragment.onSearchTextChange(s.toString().trim());
            }
        });
        findViewById(R.id.rx_contacts_dial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DialActiivty.class));
            }
        });
        registerReceiver(new String[]{CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS});
        Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise");
        intent.setData(Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true"));
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        mHierarchyFragment.notifyChange();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mHierarchyFragment.onKeyDown(keyCode, event);
    }

    @Override
    public void onTabFragmentClick() {
    }

    @Override
    public void onReleaseTabUI() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.rx_contacts_tab;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
