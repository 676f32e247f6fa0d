package com.yuntongxun.plugin.im.manager;

import android.content.Context;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.common.utils.TextUtil;

/**
 * Names and avatars for the IM screens, asked of the app's bind listener; without one the
 * account itself is the name.
 */
public class IMPluginHelper {

    private static OnIMBindViewListener listener() {
        return IMPluginManager.getManager().onImBindViewListener;
    }

    public static String initNickName(Context context, String userId) {
        String name = listener() == null ? null : listener().onBindNickName(context, userId);
        return TextUtil.isEmpty(name) ? userId : name;
    }

    /** The member's card name in the group, else the nickname. */
    public static String initGroupDisplayName(Context context, String groupId, String userId) {
        String name = listener() == null ? null : listener().onBindGroupDisplayName(context, groupId, userId);
        return TextUtil.isEmpty(name) ? initNickName(context, userId) : name;
    }

    public static String getHeadUrlbyId(Context context, String userId) {
        return listener() == null ? null : listener().onBindAvatarByUrl(context, userId);
    }

    public static void initAvatarClickListener(Context context, String account) {
        if (listener() != null) {
            listener().OnAvatarClickListener(context, account);
        }
    }

    public static void initAvatarBindCallBack(Context context, ImageView avatar, String userId) {
        if (listener() != null) {
            listener().onBindAvatarView(context, avatar, userId);
        }
    }
}
