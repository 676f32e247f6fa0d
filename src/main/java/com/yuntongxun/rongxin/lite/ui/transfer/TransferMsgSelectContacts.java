/*
 * Contact picker used to choose where a message is forwarded. It turns on the parent's
 * multi-select return mode. When contacts are picked, it confirms the first one through a
 * RongxinWindowUtils popup. A group returned to onActivityResult with request code 2 is confirmed
 * the same way. On confirm, the chosen account or group id goes to ChattingImpl.setResult and the
 * picker finishes.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.HFContactSelectUI;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.impl.ChattingImpl;

import java.util.List;

public class TransferMsgSelectContacts extends HFContactSelectUI {

   public static final String TAG = "RongXin.TransferMsgSelectContacts";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the parent can read it during its own setup.
        getIntent().putExtra("multi_select_is_ret", true);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean handle(final Context context, List<String> contact) {

        // A null list returns true without showing anything.
        if (contact == null) {
            return true;
        }

        // Only the first picked id is used as the forwarding target.
        final String id = contact.get(0);
        final RXEmployee mRXEmployee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(id);
        String avatarUseName = "";
        if(mRXEmployee != null) {
            avatarUseName = mRXEmployee.getAccount();
        }
        // Needs a known employee with a non-empty account; otherwise it logs an error and returns
        // true without showing a popup.
        if (TextUtil.isEmpty(id ) || TextUtil.isEmpty(avatarUseName)) {
            LogUtil.e(TAG, "avatarUseName is null or nil show dialog fail ");
            return true;
        }
        final String finalAvatarUseName = avatarUseName;
        // The id serves as both the conversation and the fallback name, and no time or count is
        // shown.
        RongxinWindowUtils.showRetransmits(TransferMsgSelectContacts.this, id, getString(R.string.retransmit_to_conv_comfirm2), id, null, null,getString(R.string.picker_commit), new RongxinWindowUtils.OnRongXinWindowListener() {

                    @Override
                    public void onRongXinWindowClick(boolean which, String data, int id) {
                        if (which) {
                            ChattingImpl.setResult(finalAvatarUseName);
                            finish();
                        }
                    }
        });

        // The popup is already showing when the parent's handling runs.
        return super.handle(context, contact);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 carries an ECGroup under "com.yuntongxun.rongxin_groups". A missing
        // intent, a missing group or an empty group id shows nothing.
        if(requestCode == 2) {
            if (data == null) {
                return;
            }
            final ECGroup group = data.getParcelableExtra("com.yuntongxun.rongxin_groups");
            if (group != null && !TextUtil.isEmpty(group.getGroupId())) {
                // The member count is shown in brackets; for example, a count of 5 shows "(5)".
                RongxinWindowUtils.showRetransmits(TransferMsgSelectContacts.this, group.getGroupId(), getString(R.string.retransmit_to_conv_comfirm2), group.getName(), null, "(" + group.getCount() + ")", getString(R.string.picker_commit), new RongxinWindowUtils.OnRongXinWindowListener() {

                    @Override
                    public void onRongXinWindowClick(boolean which, String data, int id) {
                        if (which) {
                            ChattingImpl.setResult(group.getGroupId());
                            finish();
                        }
                    }
                } );
            }
        }
    }
}
