/*
 * Hosts one conversation. For each incoming intent it sets the action bar title, adds a group QR
 * menu item for group sessions, and replaces the container with a new ChattingFragment built from
 * that intent's extras. onCreate and onNewIntent both go through showChatting, so a reused
 * activity switches to the conversation named in the newest intent.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.group.GroupQRUI;

/**
 * 聊天窗口：标题为联系人或群名称，内容由 {@link ChattingFragment} 显示
 */
public class ChattingActivity extends ECSuperActivity {

    private ChattingFragment mChattingFragment;

    @Override
    public int getLayoutId() {
        return R.layout.ytx_chatting_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showChatting(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the conversation now being shown.
        setIntent(intent);
        showChatting(intent);
    }

    private void showChatting(Intent intent) {
        // The title is chosen in this order: the file-transfer label when that flag is set, else
        // the contact name, else the raw recipients id when the name is empty.
        String title = intent.getStringExtra(ChattingFragment.CONTACT_USER);
        if (intent.getBooleanExtra(ChattingFragment.FILE_TRANSFER, false)) {
            title = getString(R.string.ytx_chatting_file_transfer);
        }
        final String recipients = intent.getStringExtra(ChattingFragment.RECIPIENTS);
        setActionBarTitle(TextUtils.isEmpty(title) ? recipients : title);
        // The QR item is added only for sessions that BackwardSupportUtil.isPeerChat accepts,
        // which ChattingFragment treats as group chats. The item opens GroupQRUI for this id.
        if (BackwardSupportUtil.isPeerChat(recipients)) {
            setActionMenuItem(1, getString(R.string.ytx_group_qr_title), new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    startActivity(new Intent(ChattingActivity.this, GroupQRUI.class).putExtra(GroupQRUI.EXTRA_GROUP_ID, recipients));
                    return true;
                }
            });
        }
        mChattingFragment = new ChattingFragment();
        // The whole extras bundle is passed on, so the fragment reads the same recipients,
        // contact_user and is_file_transfer keys.
        mChattingFragment.setArguments(intent.getExtras());
        // commitNow replaces any earlier chat fragment synchronously, so the new one is attached
        // before this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.ytx_chatting_container, mChattingFragment).commitNow();
    }
}
