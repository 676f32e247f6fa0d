/*
 * Along with the RETURN_TYPE and the callback, the host receives the current member list and an
 * integer meeting type.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

import android.content.Context;

import com.yuntongxun.plugin.fullconf.bean.ConfMember;

import java.util.List;

/**
 * 由宿主打开成员选择, 选好的成员经 callback 返回
 */
public interface OnGetMemberListener {
    void onGetPhoneMember(Context context, RETURN_TYPE type, OnReturnMemberCallback callback, List<ConfMember> members, int meetingType);
}
