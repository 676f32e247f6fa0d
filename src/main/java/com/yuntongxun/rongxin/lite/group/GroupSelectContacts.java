/*
 * A contact picker built on HFContactSelectUI; the "flag_group_type" extra decides what happens to
 * the confirmed selection. Type 0 creates a group chat asynchronously and opens it. Type 1 hands
 * the members to ChattingImpl.setResult. Type 2 configures WbssManagerUtil, then has
 * CustomWbssManager invite the members and create a room. Type 3 opens InterPhoneChatActivity with
 * the members. onCreate rewrites the intent extras the base picker is given before the base is
 * created. Only type 0 returns false from handle; every other path returns the base handle's
 * result.
 */
package com.yuntongxun.rongxin.lite.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnCreateGroupStateListener;
import com.yuntongxun.plugin.rxcontacts.HFContactSelectUI;
import com.yuntongxun.plugin.rxcontacts.SelectFlag;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.impl.ChattingImpl;
import com.yuntongxun.rongxin.lite.ui.interphone.InterPhoneChatActivity;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.custom.NoneWbssActivity;
import com.yuntongxun.wbss.utils.WbssConfiguration;
import com.yuntongxun.wbss.utils.WbssManagerUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 群聊 选择联系人
 */
public class GroupSelectContacts extends HFContactSelectUI {

    private static final String TAG = ".GroupSelectContacts";
    /**
     * Stays 0 when the extra is absent, so a plain launch takes the group-chat path.
     */
    private int groupType = 0;

    public static final String FLAG_GROUP_TYPE ="flag_group_type";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        groupType = getIntent().getIntExtra(GroupSelectContacts.FLAG_GROUP_TYPE,0);
        // 关闭"开始聊天"按钮
        int attr = SelectFlag.remove(SelectFlag.TYPE_START_CHAT, 2);
        getIntent().putExtra("list_attr", attr);
        if(groupType==2){
            // 此处最大数为 max_limit_num - 1
            int maxLit = getIntent().getIntExtra("max_limit_num", 0);
            // A missing or zero limit is left unchanged. For example, 10 becomes 9.
            if (maxLit > 0) {
                getIntent().putExtra("max_limit_num", --maxLit);
            }
        }
        // The base activity is created only after the extras above are rewritten.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean handle(Context context, List<String> contacts) {
        // A null or empty selection ends here with true, and no group type is acted on.
        if (contacts==null||contacts.size() <= 0) {
            return true;
        }
        // The array keeps the length of contacts. Entries that are null, empty or start with
        // "g"/"G" stay null, so ["u1","G22"] becomes ["u1", null].
        String[] members = new String[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            if(!BackwardSupportUtil.isNullOrNil(contacts.get(i)) && !contacts.get(i).toUpperCase().startsWith("G")) {
                members[i] = contacts.get(i);
            }
        }
        if(groupType == 0) {
            // The new group is created asynchronously. The listener shows a dialog on start and,
            // on success or failure, dismisses it and leaves the picker.
            IMPluginManager.getManager().startGroupChat(this, Arrays.asList(members), new OnCreateGroupStateListener() {
                @Override
                public void onStart() {
                    showPostingDialog();
                }

                @Override
                public void onCompleted(String groupId) {
                    dismissDialog();
                    // Opens the chat for the new groupId before closing this picker.
                    IMPluginManager.getManager().startSingChat(GroupSelectContacts.this, groupId);
                    goBack();
                }

                @Override
                public void onFailed(int i) {
                    ToastUtil.showMessage(getString(R.string.ytx_start_group_chat_failed));
                    dismissDialog();
                    goBack();
                }
            });
            // Returns immediately without calling the base handle; navigation happens later in the
            // listener callbacks.
            return false;

        }else if(groupType == 1) {
            ChattingImpl.setResult(members);

        }else if(groupType == 2) {
            WbssConfiguration configuration = new WbssConfiguration.Builder(RongXinApplicationContext.getContext())
                    .userId(AppMgr.getUserId())
                    .serverUrl(CustomWbssManager.getServerAddress())
                    .appKey(RXConfig.WBSS_APP_ID)
                    .appPsd(CustomWbssManager.getInstance().getPassword())
                    .timeOut(15)
                    .docBackgroundColor(Color.WHITE)
                    .toClass(NoneWbssActivity.class)
                    .build();
            // The Wbss SDK is initialised with the built configuration before members are added
            // and the room is created.
            WbssManagerUtil.getInstance().init(configuration);
            CustomWbssManager.getInstance().addInviteWbssMember(members);
            CustomWbssManager.getInstance().createWbssRoom();
        }else if(groupType == 3) {
            Intent intent = new Intent(this,InterPhoneChatActivity.class);
            // The members array, including any null slots, is passed under the
            // "com.yuntongxun.Meeting.meetingMembers" extra.
            intent.putExtra("com.yuntongxun.Meeting.meetingMembers",members);
            startActivity(intent);

        }

        // Reached for types 1, 2, 3 and any unrecognised type, which do no work of their own.
        return super.handle(context, contacts);
    }
}
