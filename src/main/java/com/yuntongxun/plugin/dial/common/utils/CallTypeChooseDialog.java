/*
 * Shows a dialog where the user picks how to call one number: callback, direct, free VoIP or an
 * ordinary phone call. The constructor inflates the layout and disables the callback and direct
 * options according to AuthTagHelper flags. It disables the free option when the number matches no
 * employee account. One shared click listener forwards the chosen option to the registered
 * OnSelectCallTypeListener and then dismisses the dialog. The view is built in the constructor but
 * only attached in onCreate, so the listener can be set any time before show().
 */
package com.yuntongxun.plugin.dial.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

/**
 * 拨打电话对话框
 */

public class CallTypeChooseDialog extends Dialog {

    /**
     * Kept so the constructor's context, not the dialog's own, is handed to every
     * OnSelectCallTypeListener callback.
     */
    private Context context;
    private TextView backCall, directCall, freeCall, commonCall, chooseCallType;
    private OnSelectCallTypeListener onSelectCallTypeListener;
    private View mRootView;
    /**
     * Flipped on each tap of the choose-call-type label, so the first tap makes the explanation
     * panel visible and the second hides it.
     */
    private boolean isExpand = false;
    private LinearLayout ll_introduce;

    /**
     * args must hold at least three values, read as phone number, SIP account and display name;
     * fewer throw ArrayIndexOutOfBoundsException.
     */
    public CallTypeChooseDialog(@NonNull Context context, String... args) {
        super(context, R.style.ccpalertdialog);
        this.context = context;
        mRootView = View.inflate(context, R.layout.layout_call_type, null);

        backCall = (TextView) mRootView.findViewById(R.id.back_call);
        directCall = (TextView) mRootView.findViewById(R.id.direct_call);
        freeCall = (TextView) mRootView.findViewById(R.id.free_call);
        commonCall = (TextView) mRootView.findViewById(R.id.common_call);
        chooseCallType = (TextView) mRootView.findViewById(R.id.choosecalltype);
        ll_introduce = (LinearLayout) mRootView.findViewById(R.id.ll_introduce);

        boolean supportDirectCall = AuthTagHelper.getInstance().isSupportDirectCall();
        boolean supportBackCall = AuthTagHelper.getInstance().isSupportBackCall();

        // An unsupported option keeps its place in the layout but shows no text, ignores clicks
        // and loses its explanation line.
        if (!supportDirectCall) {
            directCall.setText("");
            directCall.setEnabled(false);
            mRootView.findViewById(R.id.introduce_direct_call).setVisibility(View.GONE);
        }

        if (!supportBackCall) {
            backCall.setText("");
            backCall.setEnabled(false);
            mRootView.findViewById(R.id.introduce_back_call).setVisibility(View.GONE);
        }

        String phoneNumber = args[0];
        // free (VoIP) calls are only possible for known employees
        if (DBRXEmployeeTools.getInstance().queryEmployeeByAccount(phoneNumber) == null) {
            freeCall.setEnabled(false);
        }

        // One listener serves all four buttons and tells them apart by view id, so it carries the
        // phone, SIP and name for every branch.
        CallTypeChooseDialog.OnCallTypeChooseListener onCallTypeChooseListener = new CallTypeChooseDialog.OnCallTypeChooseListener(args[0], args[1], args[2]);
        backCall.setOnClickListener(onCallTypeChooseListener);
        directCall.setOnClickListener(onCallTypeChooseListener);
        freeCall.setOnClickListener(onCallTypeChooseListener);
        commonCall.setOnClickListener(onCallTypeChooseListener);
        chooseCallType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                ll_introduce.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }
        });

        ((TextView) mRootView.findViewById(R.id.introduce_back_call)).setText(Html.fromHtml(context.getString(R.string.str_introduce_back_call)));
        ((TextView) mRootView.findViewById(R.id.introduce_free_call)).setText(Html.fromHtml(context.getString(R.string.str_introduce_free_call)));
        ((TextView) mRootView.findViewById(R.id.introduce_direct_call)).setText(Html.fromHtml(context.getString(R.string.str_introduce_direct_call)));
        ((TextView) mRootView.findViewById(R.id.introduce_common_call)).setText(Html.fromHtml(context.getString(R.string.str_introduce_common_call)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the view prepared in the constructor, so the enabled states and click listeners
        // set there are what the user sees.
        setContentView(mRootView);
    }

    private class OnCallTypeChooseListener implements View.OnClickListener {

        private String phoneNum;
        private String sip;
        private String name;

        public OnCallTypeChooseListener(String phoneNum, String sip, String name) {
            this.phoneNum = phoneNum;
            this.sip = sip;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            // Each branch notifies the callback only when one is registered, but always dismisses,
            // so with no listener a tap just closes the dialog.
            int id = v.getId();
            if (id == R.id.back_call) {
                if (onSelectCallTypeListener != null) {
                    onSelectCallTypeListener.onBackCall(context, phoneNum, name);
                }
                dismiss();
            } else if (id == R.id.direct_call) {
                if (onSelectCallTypeListener != null) {
                    onSelectCallTypeListener.onDirectCall(context, phoneNum, name);
                }
                dismiss();
            } else if (id == R.id.free_call) {
                if (onSelectCallTypeListener != null) {
                    // An empty or null SIP account falls back to the phone number; for example sip
                    // "" and phone "8001" pass "8001" as both sip and phoneNum, with clientNum
                    // always null.
                    onSelectCallTypeListener.onVOIPCall(context, TextUtils.isEmpty(sip) ? phoneNum : sip, phoneNum, name, null);
                }
                dismiss();
            } else if (id == R.id.common_call) {
                if (onSelectCallTypeListener != null) {
                    onSelectCallTypeListener.onCommonCall(context, phoneNum);
                }
                dismiss();
            }
        }
    }

    /**
     * Whatever flag is passed, a touch outside the window is then set to cancel the dialog.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * May be left null or replaced at any time; the value in place when a button is tapped is the
     * one called.
     */
    public void setOnSelectCallTypeListener(OnSelectCallTypeListener onSelectCallTypeListener) {
        this.onSelectCallTypeListener = onSelectCallTypeListener;
    }

    /**
     * Callbacks for the four options; onVOIPCall receives the SIP account first and the plain
     * phone number second.
     */
    public interface OnSelectCallTypeListener {
        void onBackCall(Context context, String phoneNum, String name);

        void onDirectCall(Context context, String phoneNum, String name);

        void onVOIPCall(Context context, String sip, String phoneNum, String name, String clientNum);

        void onCommonCall(Context context, String phoneNum);
    }

}
