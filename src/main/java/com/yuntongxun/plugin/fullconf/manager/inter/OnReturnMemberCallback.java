/*
 * Passed into onGetPhoneMember as the way back for the picked list.
 */
package com.yuntongxun.plugin.fullconf.manager.inter;

import com.yuntongxun.plugin.fullconf.bean.ConfMember;

import java.util.List;

/**
 * 返回选好的成员
 */
public interface OnReturnMemberCallback {
    void returnMembers(List<ConfMember> members);
}
