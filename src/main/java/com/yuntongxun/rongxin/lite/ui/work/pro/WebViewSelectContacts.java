/*
 * Contact picker built on HFContactSelectUI and opened with a FLAG_SELECT_TYPE int extra. onCreate
 * records that type and forces the enterprise-entrance list attribute before the parent sets up
 * the screen. When the user confirms, handle may, for type 1, turn the chosen accounts into Video
 * entries and set them as the activity result, then defer to the parent's handling.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.HFContactSelectUI;
import com.yuntongxun.plugin.rxcontacts.SelectFlag;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.videomeeting.conf.Video;

import java.util.ArrayList;
import java.util.List;

public class WebViewSelectContacts extends HFContactSelectUI {

    public static final String FLAG_SELECT_TYPE = "flag_select_type";
    private static final String TAG = ".WebViewSelectContacts";
    // 1: the selection is also returned as a list of video members
    private int seletcType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate; it defaults to 0 when the extra is absent.
        seletcType = getIntent().getIntExtra(FLAG_SELECT_TYPE, 0);
        // Written into the intent before super.onCreate so the value is already there when the
        // parent runs.
        getIntent().putExtra("list_attr",SelectFlag.TYPE_SELECT_ENTERPRISE_ENTRANCE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean handle(Context context, List<String> selected) {
        // A null or empty selection returns true without reaching the parent's handle.
        if (selected != null && selected.size() > 0) {
            String[] selects = new String[selected.size()];
            for (int i = 0; i < selected.size(); i++) {
                if (!BackwardSupportUtil.isNullOrNil(selected.get(i))) {
                    if (!selected.get(i).toUpperCase().startsWith("G")) {
                        selects[i] = selected.get(i);
                    }
                }
            }
            if (seletcType == 1) {
                ArrayList<Video> data = new ArrayList<>();

                // Each account is looked up in the employee database, and unknown accounts are
                // skipped, so data can be shorter than selected. Example: three accounts with one
                // unknown give two Video entries.
                for (int j = 0; j < selected.size(); j++) {
                    Video video = new Video();
                    RXEmployee employee = DBRXEmployeeTools.getInstance().innerQueryEmployeeByAccount(selected.get(j));
                    if (employee == null) {
                        continue;
                    }
                    video.setAccount(employee.getAccount());
                    video.setUrl(employee.getUrl());
                    video.setUsername(employee.getUnm());
                    video.setUserid(employee.getUid());
                    video.setPhoneNum(employee.getMtel());
                    video.setOutCall(false);
                    data.add(video);
                }
                // The result (code 39, extra "extra_selected_contact_h") is set only when at least
                // one employee was found; the parent handle runs in either case.
                if (data.size() != 0) {
                    Intent mIntent = new Intent();
                    mIntent.putParcelableArrayListExtra("extra_selected_contact_h", data);
                    setResult(39, mIntent);

                }

            }
            return super.handle(context, selected);
        }
        return true;
    }
}
