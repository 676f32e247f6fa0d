/*
 * Lets the user write a note and send it as a friend request to the account passed in the starting
 * Intent. The send menu item calls send, which shows a posting dialog and hands the account and
 * the note to FriendHelper. The listener closes the dialog, shows the outcome and finishes the
 * screen only on success, so after a failure the note stays in place to be sent again.
 */
package com.yuntongxun.plugin.rxcontacts.myfriend;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.rxcontacts.R;

/**
 * Sends a friend request, with a note, to the colleague of extra "extra_account".
 */
public class FriendsValidationActivity extends SuperPresenterActivity {

    /**
     * Holds the note; it is read once per send, so edits made after sending go with the next try.
     */
    private EditText mNoteEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.add_friend);
        mNoteEt = (EditText) findViewById(R.id.friend_validation_et);
        setActionMenuItem(0, getString(R.string.app_send), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                send();
                // True marks the click as handled.
                return true;
            }
        });
    }

    private void send() {
        showPostingDialog();
        // A missing extra reaches addFriend as null, and an empty note as "".
        FriendHelper.getInstance().addFriend(getIntent().getStringExtra("extra_account"), mNoteEt.getText().toString(),
                new FriendHelper.OnFriendResultListener() {
                    @Override
                    public void onResult(boolean success, String message) {
                        dismissDialog();
                        ToastUtil.showMessage(success ? getString(R.string.friend_request_sent) : message);
                        if (success) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.rx_friends_validation;
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter; the request goes through FriendHelper alone.
        return null;
    }
}
