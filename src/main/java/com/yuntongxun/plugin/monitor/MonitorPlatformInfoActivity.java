package com.yuntongxun.plugin.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SettingItem;

public class MonitorPlatformInfoActivity extends ECSuperActivity implements View.OnClickListener {
    private ImageView avatar;
    private SettingItem mMonitorHistory;
    private TextView mOperateTv;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setActionBarTitle(R.string.str_monitor_message);
        initView();

    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_monitor_platform_info;
    }

    private void initView(){
        avatar = (ImageView) findViewById(R.id.avatar);
        mMonitorHistory = (SettingItem) findViewById(R.id.monitor_look_history);
        mOperateTv = (TextView) findViewById(R.id.operateTv);

        mOperateTv.setOnClickListener(this);
        mMonitorHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left || id == R.id.operateTv) {
            finish();
        } else if (id == R.id.monitor_look_history) {
            startActivity(new Intent(MonitorPlatformInfoActivity.this,MonitorPlatformListHistoryActivity.class));
        }
    }
}
