/*
 * Shows details of one mini app, looked up from the local mini-app table by the account passed in
 * the launching intent. It offers two actions: closing the screen, or opening that account's
 * message history. onCreate reads the extras before calling initView, which depends on appAccount
 * already being set.
 */
package com.yuntongxun.plugin.workstore.ui.miniapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.workstore.R;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;
import com.yuntongxun.plugin.workstore.model.MiniApp;

public class MiniAppInfoActivity extends ECSuperActivity implements View.OnClickListener {

    private String appName;
    private ImageView avatar;
    private String appAccount;
    private SettingItem mMonitorHistory;
    private TextView  mOperateTv;
    private TextView appNameTv;
    private TextView detailTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The title and labels come from the stored MiniApp record, not from this extra.
        appName = intent.getStringExtra("appname");
        appAccount = intent.getStringExtra("appaccount");
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_mimiapp_info;
    }

    private void initView() {
        avatar = (ImageView) findViewById(R.id.avatar);
        mMonitorHistory = ((SettingItem)findViewById(R.id.monitor_look_history));
        mOperateTv = ((TextView)findViewById(R.id.operateTv));
        appNameTv = ((TextView)findViewById(R.id.txt_app_name));
        detailTv = (TextView) findViewById(R.id.txt_detail);
        mOperateTv.setOnClickListener(this);
        mMonitorHistory.setOnClickListener(this);

        // When no record is found for appAccount, the activity closes without filling any view.
        MiniApp miniApp = DBMiniAppTools.getInstance().getMiniApp(appAccount);
        if ( miniApp == null) {
            finish();
            return;
        }

        GlideHelper.display(this, miniApp.getAppLogo(), "", miniApp.getAppName(), appAccount, avatar );
        appNameTv.setText(miniApp.getAppName());
        // The action button label is a fixed prefix followed by the app name.
        mOperateTv.setText("进入" + miniApp.getAppName());
        detailTv.setText(miniApp.getAppDes());
        setActionBarTitle(miniApp.getAppName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // resource ids are not constant in a library module, so no switch here
        if (id == R.id.btn_left || id == R.id.operateTv) {
            // Both the back control and the enter-app button just close this screen.
            finish();
        } else if (id == R.id.monitor_look_history) {
            // The account is passed on under the same "appaccount" key this activity read from its
            // own intent.
            Intent intent = new Intent(getActivity(), MiniAppListHistoryActivity.class);
            intent.putExtra("appaccount", appAccount);
            startActivity(intent);
        }
    }
}
