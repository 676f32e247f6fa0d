/*
 * Hooks through which the host app supplies contact display and member picking: the adapters call
 * onPhoneBindView to fill the avatar, name and optional permission views for a number, and
 * onAddPhoneMeetingMemberClick returns the chosen members.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.phonemeeting.bean.Phone;

import java.util.List;

public interface IPhoneMeetingCallBack {

    void onPhoneBindView(String account, ImageView mAvatar, TextView unick, TextView permission);

    /**
     * 前往添加会议成员的callBack
     *
     * @param activity    当前context 的acitvity实例
     * @param maxMembers  会议成员最大数
     * @param currMembers 当前选中的会议成员
     */
    List<Phone> onAddPhoneMeetingMemberClick(Activity activity, int maxMembers, List<Phone> currMembers);
}
