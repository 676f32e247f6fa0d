/*
 * Wires the contacts tab once its activity exists. onActivityCreated reuses or adds the child
 * EnterpriseHierarchyFragment and routes the trimmed search text to it. It hooks one click
 * listener to the six list rows and shows the official-account count. It then registers for two
 * broadcasts and, last, asks for the enterprise download. handleReceiver and onKeyDown both go to
 * the child fragment, so they rely on onActivityCreated having set it.
 */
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
import android.widget.TextView;

import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.dial.ui.DialActiivty;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.common.IEnterpriseCallBack;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseChartActivity;

/**
 * The main screen's contacts tab: a search field, the rows of the app's lists (the organisation
 * chart, my groups, special focus, the official accounts followed, the file helper, the fixed
 * contacts), then the organisation tree. Showing it asks for the address book to be downloaded,
 * as the organisation screen does, and the tree is read again when the download has come. Its
 * dial-pad button opens the dial pad with the call log.
 */
public class EnterpriseTabFragment extends UITabFragment {

    /**
     * Action of the broadcast after which the official-account count is shown again.
     */
    private static final String ACTION_OFFICIAL_ACCOUNT_INIT = "com.yuntongxun.laidian.intent.ACTION_OFFICIAL_ACCOUNT_INIT";

    private EnterpriseHierarchyFragment mHierarchyFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a re-creation the child fragment manager may already hold the hierarchy fragment.
        // It is looked up first, and a new one is added only when none is found, which keeps two
        // copies out of the container.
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
                // Trimmed, so spaces alone search with an empty string.
                mHierarchyFragment.onSearchTextChange(s.toString().trim());
            }
        });
        findViewById(R.id.rx_contacts_dial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DialActiivty.class));
            }
        });
        View.OnClickListener rows = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is fetched again on each click instead of being kept, and each
                // row's method is handed the host activity.
                IEnterpriseCallBack callBack = EnterpriseManager.getEnterpriseCallBack();
                int id = v.getId();
                if (id == R.id.rx_contacts_chart) {
                    startActivity(new Intent(getActivity(), EnterpriseChartActivity.class));
                } else if (id == R.id.rx_contacts_groups) {
                    callBack.onMyGroupClicked(getActivity());
                } else if (id == R.id.rx_contacts_special_focus) {
                    callBack.onEnterSpecialFocusActivity(getActivity());
                } else if (id == R.id.rx_contacts_official) {
                    callBack.onOfficialClicked(getActivity());
                } else if (id == R.id.rx_contacts_file_transfer) {
                    callBack.onTransferFile(getActivity());
                } else if (id == R.id.rx_contacts_fixed) {
                    callBack.onEnterFixedContactActivity(getActivity());
                }
            }
        };
        // All six rows share the listener above, which tells them apart by view id; a row added to
        // the layout needs both an entry here and a branch there.
        for (int id : new int[]{R.id.rx_contacts_chart, R.id.rx_contacts_groups, R.id.rx_contacts_special_focus,
                R.id.rx_contacts_official, R.id.rx_contacts_file_transfer, R.id.rx_contacts_fixed}) {
            findViewById(id).setOnClickListener(rows);
        }
        showOfficialAccountCount();
        // Registration comes before the download request, so a success broadcast sent in reply can
        // reach handleReceiver.
        registerReceiver(new String[]{CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS, ACTION_OFFICIAL_ACCOUNT_INIT});
        Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise");
        intent.setData(Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true"));
        // setPackage limits the request to receivers inside this app's own package.
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    /** The official accounts followed, counted on their row. */
    private void showOfficialAccountCount() {
        ((TextView) findViewById(R.id.rx_contacts_official_count)).setText(String.valueOf(EnterpriseManager.getEnterpriseCallBack().getOfficialAccountCount()));
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // The official-account broadcast only refreshes its count. The other registered action, a
        // finished enterprise download, has the tree read again.
        if (ACTION_OFFICIAL_ACCOUNT_INIT.equals(intent.getAction())) {
            showOfficialAccountCount();
            return;
        }
        mHierarchyFragment.notifyChange();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the hierarchy fragment, whose return value tells the host whether the
        // key was consumed.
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
