/*
 * Shows the current conference members and removes the one the user taps. Active members are
 * removed through PhoneMeetingService.doRemoveMember while a progress dialog shows. For them, the
 * list changes only when the service reports back through the registered IRemoveMember listener
 * with a success or failure event. USUAL and UN_ACCEPT members are dropped locally at once. The
 * activity's result is set to RESULT_OK up front, whatever the user does.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.phonemeeting.LDProgress;
import com.yuntongxun.plugin.phonemeeting.R;
import com.yuntongxun.plugin.phonemeeting.bean.PhoneMeetingMember;

import java.util.List;

public class NPhoneDeleteActivity extends ECSuperActivity {

    private ListView phone_lv;
    private TextView phone_tv_num;
    private LDProgress mProgress;
    private NPhoneAdapter adapter;
    /**
     * The same object the adapter holds, so removing from it and calling notifyDataSetChanged
     * updates the rows.
     */
    private List<PhoneMeetingMember> list;
    /**
     * The member tapped last, set by the click handler.
     */
    private PhoneMeetingMember member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setActionBarTitle("已选成员");

        phone_tv_num = (TextView) findViewById(R.id.phone_tv_num);
        phone_lv = (ListView) findViewById(R.id.phone_lv);
        list = PhoneMeetingService.getPhoneMeetingMembers();
        phone_tv_num.setText("已选" + list.size() + "人");
        adapter = new NPhoneAdapter(this, list);
        phone_lv.setAdapter(adapter);
        // The listener removes the member the server reports removed (data is its number).
        PhoneMeetingService.setIRemoveMemberListener(new PhoneMeetingService.IRemoveMember() {
            @Override
            public void onDoRemoveData(int event, String data) {
                if (event ==  MeetingEvent.VAR_REMOVE_MEMBER) {

                    // Breaking right after the removal ends the for-each before its iterator
                    // advances again, which avoids a ConcurrentModificationException.
                    for (PhoneMeetingMember m : list) {
                        if (m != null && m.getNumber() != null && m.getNumber().equals(data)) {
                            list.remove(m);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    dismissLoadingDialog();
                }else if (event == MeetingEvent.VAR_REMOVE_FAIl){
                    dismissLoadingDialog();
                    ToastUtil.showMessage("移除失敗"+data);
                }
                // The count label is refreshed after any event, including ones that removed
                // nothing.
                phone_tv_num.setText("已选" + list.size() + "人");
            }
        });
        phone_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                member = list.get(position);
                // Active members need the server to drop them; their row stays until the success
                // event arrives.
                if (member.active()) {

                    showLoadingDialog(getString(R.string.loading_press), true);
                    //移除会议成员
                    PhoneMeetingService.doRemoveMember(member, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE);
                } else if (member.type == PhoneMeetingMember.Type.UN_ACCEPT || member.type == PhoneMeetingMember.Type.USUAL) {
                    list.remove(member);
                    // Also removed from getMembers(), the list DialTabActivity checks against the
                    // meeting size limit.
                    PhoneMeetingService.getMembers().remove(member);
                    adapter.notifyDataSetChanged();
                    phone_tv_num.setText("已选" + list.size() + "人");
                }
            }
        });
        // Set before any removal, so leaving the screen by any route reports RESULT_OK with an
        // empty intent.
        setResultData();
    }

    private void setResultData() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nphone_delete;
    }

    /**
     * Creates a new dialog on each call; cancel controls whether a touch outside dismisses it.
     */
    public void showLoadingDialog(String label, boolean cancel) {
        mProgress = new LDProgress(this, R.string.loading_press);
        mProgress.setPressText(label);
        mProgress.setCanceledOnTouchOutside(cancel);
        mProgress.show();
    }

    /**
     * Does nothing when no dialog is showing; setting mProgress to null makes a second call a
     * no-op.
     */
    public void dismissLoadingDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
