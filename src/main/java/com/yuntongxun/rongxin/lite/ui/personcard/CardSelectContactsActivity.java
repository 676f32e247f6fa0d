/*
 * Contact picker for choosing one contact or official account to send as a card to the
 * conversation in the "recipients" extra. The parent picker is set up for card sending in
 * single-select mode, with the service entrance shown and the group entrance hidden. A selection,
 * whether from handle or from onActivityResult, becomes a confirmation dialog. Confirming builds
 * and sends the card through CardDataPrepareHelper and then goes back. The receiver id decides
 * whether the dialog title shows a group name or a contact name.
 */
package com.yuntongxun.rongxin.lite.ui.personcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.officialaccount.dao.DBOfficialAccountTools;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;
import com.yuntongxun.plugin.rxcontacts.HFContactSelectUI;
import com.yuntongxun.plugin.rxcontacts.SelectFlag;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.transfer.RongxinWindowUtils;

import java.util.List;

public class CardSelectContactsActivity extends HFContactSelectUI {
    /**
     * Conversation id that receives the card, read from the "recipients" extra. A value starting
     * with "g" in either case is treated as a group.
     */
    private String receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list type goes into the intent before super.onCreate so the parent picker can read
        // it during its own setup.
        getIntent().putExtra("list_attr", SelectFlag.TYPE_SEND_CARD);
        super.onCreate(savedInstanceState);
        receiver = getIntent().getStringExtra("recipients");
        isCanCelLimit = getIntent().getBooleanExtra("is_cancel_limit", false);
    }

    @Override
    protected boolean isMultiSelectAction() {
        return false;
    }

    @Override
    protected boolean showGroupEntrance() {
        return false;
    }


    @Override
    protected boolean showServiceEntrance() {
        return true;
    }

    /**
     * 选择完成执行动作
     *
     * @return <code>true</code> 继续执行父类动作 <code>false</code> 不执行父类动作
     */
    @Override
    protected boolean handle(Context context, List<String> returnList) {
        // Only the first selected id is used. An id found among stored official accounts becomes
        // an official-account card with that account's name and photo; any other id is treated as
        // an employee account. Returning false stops the parent from running its own finishing
        // action.
        if (returnList != null && returnList.size() > 0) {
            String uid = returnList.get(0);
            OfficialAccount acc = DBOfficialAccountTools.getInstance().getOfficialAccountByPnId(uid);
            if (acc != null) {
                showChooseDialog(acc.getPnId(), acc.getPnName(), acc.getPnPhotoUrl());
            } else {
                showChooseDialog(returnList.get(0), null, null);
            }
            return false;
        }
        // A null or empty selection falls through to the parent behaviour.
        return super.handle(context, returnList);
    }

    /**
     * Builds the preview text shown in the dialog, which also becomes the message body. With
     * pn_name set it is the official-account label plus the name; otherwise it is the contact-card
     * label plus the employee's name, or nothing after the label if the name is unset. For an
     * employee account not found locally the method returns without a dialog, so no card is sent.
     */
    private void showChooseDialog(final String id, final String pn_name, final String pn_photourl) {
        StringBuilder exMessage = new StringBuilder();
        if(!TextUtils.isEmpty(pn_name)){
            exMessage.append(getString(R.string.app_official_account_card) + pn_name);
        } else {
            RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(id);
            if (employee == null) {
                return;
            }
            exMessage.append(getString(R.string.app_contact_card));

            String unm = employee.getUnm()!=null?employee.getUnm():"";
            exMessage.append(unm);
        }
        // A group receiver shows its stored group name, left empty if the group is not stored; any
        // other receiver shows the contact's display name.
        boolean group = receiver.toLowerCase().startsWith("g");
        ECGroup ecGroup = DBECGroupTools.getInstance().getECGroup(receiver);
        String groupName = "";
        if(group){
            if(ecGroup != null){
                groupName = ecGroup.getName();
            }
        } else {
            groupName = DBRXEmployeeTools.getInstance().getDisplayNameByAccount(receiver);
        }
        final StringBuilder finalExMessage = exMessage;
        RongxinWindowUtils.showRetransmits(this, receiver, getString(R.string.retransmit_to_conv_comfirm2), groupName, exMessage.toString(), null,
                getString(R.string.picker_commit), new RongxinWindowUtils.OnRongXinWindowListener() {

                    @Override
                    public void onRongXinWindowClick(boolean result, String message, int obj) {
                        // Only a positive confirmation sends. The pn_name branch picks the
                        // matching overload, so the person path looks the employee up again when
                        // it builds the JSON.
                        if (result) {
                            if (TextUtils.isEmpty(pn_name)) {
                                CardDataPrepareHelper.getInstance().sendPersonCardMsg(receiver, finalExMessage.toString(), id);
                            } else {
                                CardDataPrepareHelper.getInstance().sendPersonCardMsg(receiver, finalExMessage.toString(), id, pn_name, pn_photourl);
                            }
                            goBack();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without an intent are ignored.
        if (data != null) {
            // result of the official account picker
            if (requestCode == 10000) {
                // The extras carry the chosen account's id, name and photo, which go straight into
                // the same dialog flow.
                showChooseDialog(data.getStringExtra("pn_id"), data.getStringExtra("pn_name"), data.getStringExtra("pn_photourl"));
            }
        }
    }

}
