/*
 * Confirms joining a group after its QR code is scanned. The scanned text is split into a group id
 * and a code, and the screen shows the group's stored name, falling back to the id. When the group
 * is not stored locally, its name is fetched from the cloud. A tap hands the code and id to the
 * plugin's QR listener behind a progress dialog, and callBack later closes both.
 */
package com.yuntongxun.plugin.im.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.group.GroupQRUI;

/**
 * 扫群二维码后确认加群（extra "result" 为扫出的内容）
 */
public class ConfirmJoinGroupActivity extends ECSuperActivity implements View.OnClickListener {

    private String mGroupId;
    private String mCode;

    @Override
    public int getLayoutId() {
        return R.layout.ytx_confirm_join_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.ytx_confirm_join_group);
        String result = getIntent().getStringExtra("result");
        mGroupId = GroupQRUI.getGroupId(result);
        mCode = GroupQRUI.getCode(result);
        final TextView name = (TextView) findViewById(R.id.confirm_group_name_tv);
        ECGroup group = DBECGroupTools.getInstance().getECGroup(mGroupId);
        // Until a name is known, the raw group id stands in as the title.
        name.setText(group != null ? group.getName() : mGroupId);
        // a group I'm not in is known only to the cloud
        ECGroupManager manager = ECDevice.getECGroupManager();
        if (group == null && manager != null && mGroupId != null) {
            manager.getGroupDetail(mGroupId, new ECGroupManager.OnGetGroupDetailListener() {
                @Override
                public void onGetGroupDetailComplete(ECError error, ECGroup group) {
                    // The name is only replaced on error code 200 with a group returned, and not
                    // once the screen is finishing.
                    if (error.errorCode == 200 && group != null && !isFinishing()) {
                        name.setText(group.getName());
                    }
                }
            });
        }
        findViewById(R.id.confirm_join_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a registered QR listener the tap does nothing and no dialog is shown.
        if (IMPluginManager.getManager().onQRCodeListener != null) {
            showPostingDialog();
            IMPluginManager.getManager().onQRCodeListener.onQRCodeListener(this, mCode, mGroupId);
        }
    }

    /**
     * 加群请求有了回应
     */
    public void callBack() {
        // Dismisses the dialog opened in onClick and leaves the screen.
        dismissDialog();
        finish();
    }
}
