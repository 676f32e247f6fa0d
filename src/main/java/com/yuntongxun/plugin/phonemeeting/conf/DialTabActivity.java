/*
 * Collects a phone number from an on-screen dial pad and returns it to the calling activity as the
 * "phone" extra under MeetingEvent.RESULTCODE. The pad reports each edit through onSearch, which
 * stores the text in keyword and echoes it into the large number view. The dial button then checks
 * keyword against the members PhoneMeetingService already holds and against the user's meeting
 * size before finishing. onPause empties the pad and switches it to model 1; onResume switches it
 * back to model 0 only if digits remain.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.phonemeeting.PHFragmentActivity;
import com.yuntongxun.plugin.phonemeeting.R;
import com.yuntongxun.plugin.phonemeeting.conf.widget.InputPadView;

public class DialTabActivity extends PHFragmentActivity implements
        InputPadView.OnDialPadViewSearchListener, View.OnClickListener {

    private InputPadView mDialpadView;
    private ImageButton bt_dial;
    private ImageView iv_back;
    private TextView edit_tab_number;
    private TextView textView_number;
    /**
     * Latest pad text from onSearch; it stays null until the first edit, and the dial button
     * treats null as no number.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so the pad is looked up and the listener registered only once per instance.
        if (mDialpadView == null) {
            mDialpadView = (InputPadView) findViewById(R.id.dialpad_view);
            mDialpadView.setOnDialPadViewSearchListener(this);
        }
        iv_back = (ImageView) findViewById(R.id.btn_left);
        iv_back.setOnClickListener(this);
        bt_dial = (ImageButton) findViewById(R.id.dialButton);
        bt_dial.setOnClickListener(this);
        textView_number = (TextView) findViewById(R.id.text_tab_number);
        edit_tab_number = (TextView) findViewById(R.id.edit_tab_number);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dial_tab;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDialpadView.onResume();
        String struct = mDialpadView.getEditText().getText().toString().trim();
        if (!TextUtils.isEmpty(struct)) {
            mDialpadView.setModel(0);
        } else {
            mDialpadView.clearDigitsEdit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mDialpadView.clearDigitsEdit();
        mDialpadView.onPause();
        mDialpadView.setModel(1);
    }

    @Override
    public void onSearch(CharSequence chars) {
        // Hides the placeholder number label and shows the entered-number view in its place.
        textView_number.setVisibility(View.GONE);
        edit_tab_number.setVisibility(View.VISIBLE);
        keyword = chars.toString();
        edit_tab_number.setTextColor(Color.DKGRAY);
        edit_tab_number.setTextSize(48);
        edit_tab_number.setText(keyword);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.dialButton) {
            if (null == keyword) {
                ToastUtil.showMessage("输入手机号不能为空");
                return;
            }
            // A single character gets the same empty-number message, so "5" is rejected and only
            // two or more characters go on to the member checks.
            if (keyword.isEmpty() || keyword.length() <= 1) {
                ToastUtil.showMessage("输入手机号不能为空");
                return;
            } else {
                if (PhoneMeetingService.opinionMember(keyword)) {
                    ToastUtil.showMessage("成员已经邀请");
                    return;
                }
                // The meeting counts as full when the member list is already as large as the
                // user's allowed meeting size, e.g. 5 members with a limit of 5 blocks a sixth.
                if (PhoneMeetingService.getMembers().size() >= AppMgr.getPluginUser().getPhoneMeetingNum()) {
                    ToastUtil.showMessage("会议人员已经满员");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("phone", keyword);
                // The caller reads the number back from the "phone" extra when this result code
                // arrives.
                setResult(MeetingEvent.RESULTCODE, intent);
                finish();
            }
        }
    }
}
