/*
 * Lets the user type one phone number and hands it back as a single conference member to be dialed
 * out. onCreate sets up the text field as a phone-number input capped at 20 characters, then
 * builds the toolbar. The toolbar's confirm button reads the field, rejects empty input, wraps the
 * text in a ConfMember and passes it to the return-members callback held by ConfMeetingImpl, then
 * closes the activity.
 */
package com.yuntongxun.rongxin.lite.ui.meeting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;

import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.impl.ConfMeetingImpl;

import java.util.ArrayList;

/**
 * 添加以电话本方式参会人员入会
 */

public class InvitePhoneActivity extends RongXinCompatActivity {

    /**
     * Assigned in onCreate and read later by the confirm-button listener, so it is already set by
     * the time a click can reach the listener.
     */
    private EditText mSayHiEdit = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSayHiEdit = (EditText) findViewById(R.id.say_hi_content);
        // The length filter stops input past 20 characters, and the phone input type brings up a
        // dialing keypad.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        mSayHiEdit.setFilters(filters);
        mSayHiEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        initToolBar();
    }

    private void initToolBar() {
        Toolbar toolBar = getToolBar();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        toolBar.setBackgroundColor(getResources().getColor(R.color.white));
        setActionBarTitle(R.string.ytx_Phone_dial);
        setActionMenuItem(0, getString(R.string.app_ok), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                hideSoftKeyboard();
                String text = mSayHiEdit.getText().toString();
                // On empty input a toast is shown and true is returned, which consumes the click
                // but leaves the activity open for another try.
                if (TextUtil.isEmpty(text)){
                    ToastUtil.showMessage(R.string.ytx_invite_phone_empty);
                    return true;
                }
                ArrayList<ConfMember> list = new ArrayList<ConfMember>();
                ConfMember member = new ConfMember();
                // The typed text serves as both account and phone number, and the out-call flag
                // marks the member to be called on that number.
                member.setAccount(text);
                member.setPhoneNum(text);
                member.setOutCall(true);
                list.add(member);
                // The list always holds exactly this one member, and it is delivered before finish
                // closes the screen.
                ConfMeetingImpl.getInstance().getOnReturnMemberCallback().returnMembers(list);
                finish();
                return true;
            }
        }, ActionMenuItem.ActionType.BUTTON);
    }

    @Override
    public int getLayoutId() {
        return R.layout.invite_by_phone_call;
    }
}
