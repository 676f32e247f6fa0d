/*
 * Renders system notice rows in the chat list. buildChatView inflates a plain layout and tags it
 * with a SystemViewHolder, and buildChattingData fills that holder's text view, passing the text
 * through setHighLight so invited-member names found in the message's user data become colored,
 * clickable spans. For group notices that record removed members, it reads the latest stored
 * message of the session. If the current user is among those removed, it shows one dialog, and
 * confirming that dialog strips the removal marker from the stored message and closes the chat
 * screen. The dialog field persists across binds of this row instance, so the dialog is created at
 * most once.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.model.NoticeResponse;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.SystemViewHolder;
import com.yuntongxun.plugin.okhttp.common.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息体构造器
 */
public class ChattingSystemRow extends BaseChattingRow {

    public ChattingSystemRow(int mRowType) {
        super(mRowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage message) {
        // No menu items are added, so system notices get no copy, forward or other long-press
        // actions.
        return false;
    }

    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is reused only when it carries a holder of this row type. A missing tag
        // or a holder of another type leads to a fresh inflate, because the data binding casts the
        // tag to SystemViewHolder.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != this.mRowType) {
            convertView = inflater.inflate(R.layout.ytx_chatting_item_system, null);
            SystemViewHolder systemViewHolder = new SystemViewHolder(this.mRowType);
            systemViewHolder.setChattingTime((TextView) convertView.findViewById(R.id.chatting_time_tv));
            systemViewHolder.mSystemView = (TextView) convertView.findViewById(R.id.chatting_content_itv);
            convertView.setTag(systemViewHolder);
        }

        return convertView;
    }

    @Override
    public int getChatViewType() {
        // The ordinal of CHATTING_SYSTEM is the view type used to match recycled views in
        // buildChatView.
        return ChattingRowType.CHATTING_SYSTEM.ordinal();
    }

    @Override
    public void buildChattingData(final MessagePageAble context, BaseHolder mHolder, RXMessage txMessage, int position) {
        final SystemViewHolder systemViewHolder = (SystemViewHolder) mHolder;
        if (txMessage != null) {
            // The body is cast to a text body with no check, so a system message is expected to
            // carry text.
            final ECTextMessageBody textMessageBody = (ECTextMessageBody) txMessage.getBody();
            if (!TextUtils.isEmpty(txMessage.getUserData()) && UserData.build(txMessage.getUserData()).containsKey("GroupNotice") && UserData.build(txMessage.getUserData()).containsKey("GroupInviteMember")) {
                IMPluginManager.getManager().queryEmployeeByAccount(AppMgr.getUserId());
            }
            // Any session id containing the letter g takes this branch, and the stored notice text
            // is highlighted as it is.
            if (txMessage.getSessionId().contains("g")) {
                // LinkMovementMethod is needed so that the ClickableSpans added by setHighLight
                // receive taps.
                systemViewHolder.mSystemView.setMovementMethod(LinkMovementMethod.getInstance());
                systemViewHolder.mSystemView.setText(setHighLight(systemViewHolder.mSystemView.getContext(), textMessageBody.getMessage(), txMessage));
                systemViewHolder.mSystemView.invalidate();
            } else if (textMessageBody.getMessage().contains("我通过了你的好友验证请求")) {
                systemViewHolder.mSystemView.setMovementMethod(LinkMovementMethod.getInstance());
                String value = "";
                // When the current user is the sender, the peer is looked up by the recipient
                // account. An empty name falls back to the generic string, and a name such as "Li"
                // is formatted into person_add_other.
                if (txMessage.getForm().equals(AppMgr.getUserId())) {
                    final RXEmployee rxEmployee = IMPluginManager.getManager().queryEmployeeByAccount(txMessage.getTo());
                    if (TextUtil.isEmpty(rxEmployee.getUnm())) {
                        value = context.getCurrentActivity().getString(R.string.person_add_friend);
                    } else {
                        value = context.getCurrentActivity().getString(R.string.person_add_other, rxEmployee.getUnm());
                    }
                } else {
                    // A notice sent by the other side always shows the generic string.
                    value = context.getCurrentActivity().getString(R.string.person_add_friend);

                }
                systemViewHolder.mSystemView.setText(setHighLight(systemViewHolder.mSystemView.getContext(), value, txMessage));
                systemViewHolder.mSystemView.invalidate();
            } else {
                systemViewHolder.mSystemView.setMovementMethod(LinkMovementMethod.getInstance());
                systemViewHolder.mSystemView.setText(setHighLight(systemViewHolder.mSystemView.getContext(), textMessageBody.getMessage(), txMessage));
                systemViewHolder.mSystemView.invalidate();
            }
            // Invite notices, which hold both GroupNotice and GroupInviteMember, end here and skip
            // the removal check below.
            if (!TextUtils.isEmpty(txMessage.getUserData()) && UserData.build(txMessage.getUserData()).containsKey("GroupNotice") && UserData.build(txMessage.getUserData()).containsKey("GroupInviteMember")) {
                return;
            }
            if (!TextUtils.isEmpty(txMessage.getUserData()) && UserData.build(txMessage.getUserData()).containsKey("GroupNotice")) {
                // The removal check reads the latest stored message of this sid, not the message
                // being bound. It continues only while that latest message still carries
                // GROUP_REMOVE_MEMBER.
                final RXMessage rxMessage = DBECMessageTools.getInstance().getLastECMessageForSid(txMessage.getSid());
                if (!UserData.build(rxMessage.getUserData()).containsKey("GROUP_REMOVE_MEMBER")) {
                    return;
                }
                if (!TextUtils.isEmpty(rxMessage.getUserData()) && UserData.build(rxMessage.getUserData()).containsKey("GroupNotice") && UserData.build(rxMessage.getUserData()).containsKey("GROUP_REMOVE_MEMBER")) {
                    // A remark of "0" on that latest message suppresses the dialog.
                    if ("0".equals(rxMessage.getRemark())) {
                        return;
                    }
                    try {
                        // The removed-member list comes from the bound message's user data. It is
                        // parsed as a JSON array of objects, and each object's "account" field is
                        // compared with the current user id.
                        if (!TextUtils.isEmpty(UserData.build(txMessage.getUserData()).getValueByKey("GROUP_REMOVE_MEMBER"))) {
                            final JSONArray arr = new JSONArray(UserData.build(txMessage.getUserData()).getValueByKey("GROUP_REMOVE_MEMBER"));

                            // Every entry of the removed-member array is compared with the
                            // current user.
                            boolean removedSelf = false;
                            // The loop ends at the first match. For example, with accounts [a, me,
                            // b], it stops after index 1. A malformed entry throws a
                            // JSONException, which is caught below, so no dialog appears.
                            for (int i = 0; i < arr.length() && !removedSelf; i++) {
                                removedSelf = arr.getJSONObject(i).optString("account").equals(AppMgr.getUserId());
                            }
                            if (removedSelf) {
                                // A non-null dialog means this row instance has already created
                                // one, so no second dialog is shown.
                                if (dialog != null) {
                                    return;
                                }
                                dialog = RXDialogMgr.showDialog(context.getCurrentActivity(), context.getCurrentActivity().getString(R.string.app_tip),
                                        context.getCurrentActivity().getString(R.string.person_out_of_group), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming removes GROUP_REMOVE_MEMBER from the
                                                // latest stored message and saves it, so later binds
                                                // stop at the marker check above. Only then is the
                                                // chat activity finished.
                                                rxMessage.setUserData(UserData.build(rxMessage.getUserData()).removeUserData("GROUP_REMOVE_MEMBER").create());
                                                DBECMessageTools.getInstance().update(rxMessage);
                                                context.getCurrentActivity().finish();
                                            }
                                        }, null);
                                // showDialog may return null, in which case nothing is shown and
                                // the field stays null.
                                if (dialog != null) {
                                    dialog.show();
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
    }

    //更新系统消息
    private void updataInviteMembersMsg(RXMessage txMessage, ECTextMessageBody textMessageBody) {
        // The UserData object from getInstance is loaded with this message's user data before the
        // key is read. The GroupInviteMember value is split on "、": the first entry is the inviter
        // and the rest are invitees.
        UserData mUserData = UserData.getInstance();
        mUserData.setUserData(txMessage.getUserData());
        String fullNameList = mUserData.getValueByKey("GroupInviteMember");
        String[] inviteMembers = fullNameList.split("、");//存储所有入群成员信息
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < inviteMembers.length; i++) {
            if (i == 0) {
                // The inviter becomes "你" when it is the current user, and a resolved nickname
                // otherwise. For example, "me、u1、u2" yields "你 邀请 N1、N2 加入群聊", where N1 and N2 are
                // the nicknames.
                if (inviteMembers[0].equals(AppMgr.getUserId())) {
                    stringBuffer.append("你");
                } else {
                    stringBuffer.append(IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), inviteMembers[0]));
                }
                stringBuffer.append(" 邀请 ");
            } else {
                final String nickName = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), inviteMembers[i]);
                // The separator is appended after every invitee except the last.
                stringBuffer.append(nickName + ((i != inviteMembers.length - 1) ? "、" : ""));
            }
        }
        stringBuffer.append(" 加入群聊");
        textMessageBody.setMessage(stringBuffer.toString());
        // The user data is cleared and rebuilt with only GroupNotice (the session id) and readInfo
        // (the current user). GroupInviteMember is therefore dropped before the message is saved.
        txMessage.setUserData("");
        txMessage.setUserData(UserData.build(txMessage.getUserData()).appendUserData("GroupNotice", txMessage.getSessionId()).appendUserData("readInfo", AppMgr.getUserId()).create());
        DBECMessageTools.getInstance().update(txMessage);

    }

    /**
     * Returns the text as a spannable. When the user data holds GroupInviteMemberList, each parsed
     * entry's name gets a colored, non-underlined clickable span that hands its account to the
     * avatar click handler. Highlighting stops at the first name not found in the text, so names
     * after it stay plain.
     */
    private SpannableStringBuilder setHighLight(final Context context, String text, RXMessage message) {
        String key = "";
        UserData mUserData = UserData.getInstance();
        mUserData.setUserData(message.getUserData());
        final SpannableStringBuilder highlighted = new SpannableStringBuilder();
        highlighted.clearSpans();
        highlighted.append(text);
        final List<NoticeResponse> noticeResponseList;
        if (!mUserData.mUserDataMap.isEmpty()) {
            if (mUserData.containsKey("GroupInviteMemberList")) {
                key = "GroupInviteMemberList";
                noticeResponseList = JsonUtil.parseJsonToList(mUserData.getResultJson(message.getUserData(), key), NoticeResponse.class);
                for (int i = 0; i < noticeResponseList.size(); i++) {
                    final String nickName = noticeResponseList.get(i).getName();
                    final String account = noticeResponseList.get(i).getAccount();
                    if (text.contains(nickName)) {
                        IMPluginHelper.initNickName(context, account);
                        // Only the first occurrence of a name is spanned. For "A 邀请 B 加入群聊" with
                        // the name "B", start is 5 and end is 6.
                        final int start = text.indexOf(nickName);
                        final int end = start + nickName.length();
                        highlighted.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                IMPluginHelper.initAvatarClickListener(context, account);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        highlighted.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ytx_color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        return highlighted;
                    }
                }
            }
        }

        return highlighted;
    }

    /**
     * Holds the removed-from-group dialog. Nothing in this class resets it, so a row instance
     * shows that dialog at most once.
     */
    private RXAlertDialog dialog;

}
