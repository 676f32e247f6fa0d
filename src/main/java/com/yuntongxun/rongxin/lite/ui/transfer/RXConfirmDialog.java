/*
 * Fills an RXAlertDialog that confirms forwarding content to one or more recipients. The nested
 * Builder wraps an RXAlertDialog.Builder. setRetransmit passes the recipient data to the first
 * static build, which sets the title, the contact header, the member grid or recipient list, and
 * the avatar loaders. setPreview, setPreviewImage and setInputEnable add the content preview and
 * the message hint. setOnConfirmListener then creates the dialog and passes it to the second
 * static build, which attaches the send and cancel buttons and routes both to a single
 * OnButtonClickListener.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ArrayLists;
import com.yuntongxun.rongxin.lite.R;

import java.util.List;

public class RXConfirmDialog {

    /**
     * Accepts either a comma-separated String or a List of account strings. Null or any other type
     * leaves the builder untouched. For example, "a,b" becomes a two-entry list and takes the
     * multi-recipient branch, while "a" takes the single-recipient branch.
     */
    static void build(final Context context, RXAlertDialog.Builder builder, Object obj) {
        if (obj == null) {
            return;
        }
        List<String> usernameList = null;
        if (obj instanceof String) {
            usernameList = BackwardSupportUtil.stringsToList(((String) obj).split(","));
        } else if (obj instanceof List<?>) {
            usernameList = (List<String>) obj;
        }

        if (usernameList == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (usernameList.size() == 1) {
            builder.setTitle(R.string.ytx_retransmit_to);

            // A single entry for which isPeerChat is true is handled as a group id. Its ECGroup
            // and member voip ids are read from the local database and shown in an expandable
            // grid.
            if (BackwardSupportUtil.isPeerChat(usernameList.get(0))) {
                String poupWindow = "";
                ECGroup group = DBECGroupTools.getInstance().getECGroup((usernameList.get(0)));
                if (group != null) {
                    // The member-count suffix is added only when the group is found in the local
                    // database.
                    poupWindow = context.getString(R.string.ytx_count, group.getCount());
                }

                final List<String> voipIds = DBRXGroupMemberTools.getInstance().queryVoipIds((usernameList.get(0)));
                final List<String> accounts = usernameList;
                // This list is the same object later given to the grid adapter. It stays empty
                // until the header is unfolded.
                final List<String> memberName = new ArrayLists<>();

                String groupName;
                int textSize = BackwardSupportUtil.fromDPToPix(context, 20);

                if (group == null) {
                    // the group id is shown in front of the text instead
                    groupName = "";
                } else {
                    groupName = group.getName();
                }

                SpannableString sp = BackwardSupportUtil.getText(context, groupName + poupWindow, textSize);
                View view = LayoutInflater.from(context).inflate(R.layout.ytx_retransmit_group_member_layout, null);

                GridView gridView = (GridView) view.findViewById(R.id.ytx_grid_view);


                // When the group is known, the label is its name plus the count. Otherwise it is
                // the raw group id followed by an empty-name span, so the chosen target is still
                // visible.
                builder.setContact(usernameList.get(0), sb.append(group != null ? "" : usernameList.get(0)).append(sp).toString(), true, new RXAlertDialog.OnExtendUnfoldListener() {
                    @Override
                    public void onExtendUnfold() {
                        if (voipIds == null) {
                            return;
                        }

                        // resolve member names lazily, only once
                        if (memberName.size() == 0) {
                            // Names are looked up per voip id and added to the list the adapter
                            // already holds. Nothing is added when accounts.get(0) is null or
                            // empty.
                            if (!BackwardSupportUtil.isNullOrNil(accounts.get(0))) {
                                for (String account : voipIds) {
                                    memberName.add(RXContactHelper.getInstance().getUserName(account));
                                }
                            }
                        }

                    }
                });
                GroupMemberTransmitAdapter adapter = new GroupMemberTransmitAdapter(context, voipIds, memberName);
                gridView.setAdapter(adapter);

                gridView.setSelector(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
                if (voipIds != null) {
                    // With up to 16 member ids the grid only gets bottom padding. With 17 or more
                    // its height is fixed at YuntxDialogMaxHeight and it is padded on both sides.
                    // A null id list gets neither.
                    if (voipIds.size() <= 16) {
                        gridView.setPadding(0, 0, 0, ResourceHelper.getDimensionPixelSize(context, R.dimen.BasicTextSize));
                    } else {
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceHelper.getDimensionPixelSize(context, R.dimen.YuntxDialogMaxHeight));
                        gridView.setLayoutParams(ll);

                        int padding = ResourceHelper.getDimensionPixelSize(context, R.dimen.LargerPadding);
                        gridView.setPadding(padding, 0, padding, 0);
                    }
                }
                // Header avatars are resolved through RongXinPortraitureUtils using the value the
                // dialog passes as url.
                builder.mAlertParams.mLoadListener = new RXAlertDialog.OnImageLoadListener() {
                    @Override
                    public void onLoad(String url, ImageView view) {
                        RongXinPortraitureUtils.initRongxinPortraiture(context, view, url);
                    }
                };
                builder.mAlertParams.customView = view;
            } else {

                // For a single non-group recipient, a missing RXEmployee is replaced by a
                // placeholder that holds only the account, so setContact still receives an
                // account. The name stays unset unless the account is "~ytxfa", which gets the
                // transfer_file_name string.
                RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(usernameList.get(0));
                if (employee == null) {
                    employee = new RXEmployee();
                    employee.setAccount(usernameList.get(0));

                    if (employee.getAccount().equals("~ytxfa")) {

                        employee.setUnm(context.getString(R.string.transfer_file_name));
                    }
                }

                builder.setContact(employee.getAccount(), employee.getUnm(), false, null);

                builder.mAlertParams.mLoadListener = new RXAlertDialog.OnImageLoadListener() {
                    @Override
                    public void onLoad(String url, ImageView view) {
                        // The "~ytxfa" account gets the bundled transfer file icon instead of a
                        // photo lookup.
                        if (url.equals("~ytxfa")) {
                            view.setImageResource(R.drawable.transfer_file_icon);
                        } else {
                            RXPhotoGlideHelper.display(context, url, view);
                        }
                    }
                };
            }
        } else {
            // Any size other than 1, including an empty list, takes this branch. Each avatar is
            // chosen per account: a group portrait, the transfer file icon, or a contact photo.
            builder.mAlertParams.mList = usernameList;
            builder.mAlertParams.mLoadListener = new RXAlertDialog.OnImageLoadListener() {

                @Override
                public void onLoad(String account, ImageView view) {
                    if (BackwardSupportUtil.isPeerChat(account)) {
                        RongXinPortraitureUtils.initRongxinPortraiture(context, view, account);
                    } else {
                        if (account.equals("~ytxfa")) {
                            view.setImageResource(R.drawable.transfer_file_icon);
                        } else {
                            RXPhotoGlideHelper.display(context, account, view);
                        }
                    }
                }
            };
            builder.setTitle(R.string.ytx_retransmit_multi_to);
        }
    }

    /**
     * Chained setters configure mBuilder. setPositiveText has to be called before
     * setOnConfirmListener, because that call reads mPositiveText when it attaches the buttons.
     */
    public static class Builder {

        private String mPositiveText;
        Context mContext;
        public final RXAlertDialog.Builder mBuilder;
        public RXAlertDialog mAlertDialog;

        public Builder(Context context) {


            mContext = context;
            mPositiveText = null;

            // 创建一个普通样式的dialog
            mBuilder = new RXAlertDialog.Builder(mContext);
            mBuilder.setCancelable(false);
            mBuilder.setOnCancelBackKey(false);
            //设置中间文本绑定事件
            mBuilder.mAlertParams.onBindTextListener = new RXAlertDialog.OnBindTextListener() {
                @Override
                public CharSequence onBindText(CharSequence text, float textSize) {
                    return null;
                }
            };
        }

        /**
         * The preview summary is added only for a non-empty path and is rendered at a 14dp text
         * size.
         */
        public Builder setPreview(String path) {

            int textSize = BackwardSupportUtil.fromDPToPix(mContext, 14);
            if (!BackwardSupportUtil.isNullOrNil(path)) {
                SpannableString sp = BackwardSupportUtil.getText(mContext, path, textSize);
                mBuilder.setSummary(sp);
            }
            return this;
        }

        public Builder setRetransmit(Object obj) {

            RXConfirmDialog.build(mContext, mBuilder, obj);
            // Reference style is switched on here and switched off by setPreviewImage, so
            // whichever of the two is called last decides it.
            mBuilder.setReferenceStyle(true);
            return this;
        }

        /**
         * Enabling input sets the ytx_leave_message_to hint. Disabling it clears the hint with
         * null.
         */
        public Builder setInputEnable(boolean enable) {
            if (enable) {
                mBuilder.setHint(mContext.getString(R.string.ytx_leave_message_to));
            } else {
                mBuilder.setHint(null);
            }
            return this;
        }

        public Builder setPositiveText(int resid) {
            mPositiveText = mContext.getResources().getString(resid);
            return this;
        }

        /**
         * The bitmap is recycled when the dialog is dismissed, so callers must not draw or reuse
         * it afterwards.
         */
        public Builder setPreviewImage(final Bitmap bitmap, boolean isLookGif ,int mGifLength) {

            mBuilder.setMedia(bitmap,isLookGif ,mGifLength);

            mBuilder.setReferenceStyle(false);
            mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            });
            return this;
        }


        /**
         * Creates the RXAlertDialog from mBuilder and keeps it in mAlertDialog. The same listener
         * receives both positive and negative clicks and tells them apart by the boolean argument.
         */
        public Builder setOnConfirmListener(final OnButtonClickListener listener) {

            mAlertDialog = mBuilder.create();
            RXConfirmDialog.build(mContext, mAlertDialog, mPositiveText, null, listener, listener);
            return this;
        }


        public Builder setPreviewClickListener(RXAlertDialog.OnSubViewClickListener mSubViewClickListener) {
            mBuilder.mAlertParams.mSubViewClickListener = mSubViewClickListener;
            return this;

        }

    }


    /**
     * Null or empty button texts fall back to app_send and app_cancel. A positive click reports
     * true with the dialog's entered text and getLength value. A negative click reports false,
     * null and 0. A null listener makes its button do nothing beyond RXAlertDialog's own handling.
     */
    static void build(final Context context, final RXAlertDialog alert, String positiveText, String navText,
                      final OnButtonClickListener posClick, final OnButtonClickListener navClick) {
        positiveText = BackwardSupportUtil.isNullOrNil(positiveText) ? context.getString(R.string.app_send) : positiveText;
        navText = BackwardSupportUtil.isNullOrNil(navText) ? context.getString(R.string.app_cancel) : navText;
        alert.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (posClick != null) {
                    posClick.onClick(true, alert.getText(), alert.getLength());
                }
            }
        }, true);
        alert.setNegativeButton(navText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (navClick != null) {
                    navClick.onClick(false, null, 0);
                }
            }
        }, true);
    }

    /**
     * gifLength carries alert.getLength() on confirm and is always 0 on cancel.
     */
    public interface OnButtonClickListener {

        void onClick(boolean positive, String text, int gifLength);
    }


}
