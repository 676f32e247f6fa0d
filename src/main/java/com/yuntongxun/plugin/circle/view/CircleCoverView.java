/*
 * Header view for the moments timeline. It inflates a layout with the user's avatar, name and
 * signature plus a new-message strip, and offers refresh methods that fill these either from the
 * logged-in client record or from a contact looked up by account. The new-message strip stays
 * hidden until refreshMomentMessage is called with a positive count, and a tap on it goes to the
 * OnOpenPushMessageListener if one was given. The widgets are public fields, so callers can also
 * change them directly.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

public class CircleCoverView extends LinearLayout {
    private Context mContext;

    /**
     * Set by the two type constructors only after initView has already run, so initView and its
     * refreshMomentMessage(0, null) call never see it.
     */
    private int type = 0;

    private OnOpenPushMessageListener onOpenPushMessageListener;

    public ImageView avatar;
    public TextView nameTv;
    public TextView signatureTv;
    public View pushMessageLayout;
    public ImageView pushAvatar;
    public TextView pushMessageCount;


    public CircleCoverView(Context context, int type) {
        this(context, null);
        this.type = type;
    }

    public CircleCoverView(Context context, int type, OnOpenPushMessageListener onOpenPushMessageListener) {
        this(context, null);
        this.type = type;
        this.onOpenPushMessageListener = onOpenPushMessageListener;
    }

    /**
     * Both short constructors end in the three-argument one, which passes -1 as defStyleAttr and
     * builds the layout.
     */
    public CircleCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot set to true puts the layout's children inside this
        // LinearLayout, so the findViewById calls below search them.
        LayoutInflater.from(mContext).inflate(R.layout.ytx_moment_header_layout, this, true);

        avatar = (ImageView) findViewById(R.id.ytx_moment_photo);
        nameTv = (TextView) findViewById(R.id.ytx_profile_name);

        pushMessageLayout = findViewById(R.id.ytx_moment_msg_ll);
        pushAvatar = (ImageView) findViewById(R.id.ytx_msg_photo);
        pushMessageCount = (TextView) findViewById(R.id.ytx_msg_tips);

        signatureTv = (TextView) findViewById(R.id.ytx_signature_tv);

        // The listener field is read at click time, not here, so the listener still works even
        // though the constructor sets it after initView.
        pushMessageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onOpenPushMessageListener != null) {
                    onOpenPushMessageListener.openPushMessage();
                }
            }
        });
        // Starts with the message strip hidden.
        refreshMomentMessage(0, null);
    }


    /**
     * A count of zero or less hides the strip and ignores momentMessage. A positive count requires
     * a non-null momentMessage; it fills in the count text and the sender's avatar, and sends an
     * ACTION_PUSH_CIRCLE_NEWS broadcast on every such call.
     */
    public void refreshMomentMessage(int count, MomentMessage momentMessage) {
        if (count <= 0) {
            pushMessageLayout.setVisibility(GONE);
        } else {
            pushMessageLayout.setVisibility(VISIBLE);
            pushMessageCount.setText(mContext.getString(R.string.ytx_new_moment_message, count));

            RXPhotoGlideHelper.display(mContext, momentMessage.getPhotoUrl(), momentMessage.getPhotoMD5(),
                    momentMessage.getUserName(), momentMessage.getAccount(), pushAvatar);

            RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_PUSH_CIRCLE_NEWS");

        }
    }


    /**
     * 刷新当前登录用户的信息
     */
    public void refreshClientInfo() {
        // Uses the cached client record (argument false); with no record, the header is left
        // unchanged.
        final RXClientInfo client = UserManager.getClientInfo(false);
        if (client != null) {
            nameTv.setText(client.getUsername());

            // A missing URL or MD5 falls back to a drawable generated from the name and account at
            // 36dp, so Glide is used only when both are present.
            if (BackwardSupportUtil.isNullOrNil(client.getPhotourl())
                    || BackwardSupportUtil.isNullOrNil(client.getPhotomd5())) {
                avatar.setImageDrawable(GlideHelper.getDefaultDrawable(BackwardSupportUtil.nullAsNil(client.getUsername()),
                        client.getAccount(), BackwardSupportUtil.fromDPToPix(mContext, 36)));
            } else {
                // getUrl strips a trailing "_thum" so the full-size photo is requested.
                RXPhotoGlideHelper.display(mContext, getUrl(client.getPhotourl()), client.getPhotomd5(),
                        client.getUsername(), client.getAccount(), avatar);
            }

            // Tapping your own avatar opens the moments list for the current plugin user.
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MomentManager.startPosActivity(mContext, AppMgr.getUserId(), AppMgr.getPluginUser().getUserName());
                }
            });
        }
    }

    public void refreshUserInfo(String loginAccount) {
        // Looks the contact up by account or by mobile number; if none is found, the header keeps
        // whatever it showed before.
        final RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(loginAccount);
        if (employee != null) {
            nameTv.setText(employee.getUnm());
            if (BackwardSupportUtil.isNullOrNil(employee.getUrl())
                    || BackwardSupportUtil.isNullOrNil(employee.getMd5())) {
                // Unlike refreshClientInfo, the name for the fallback avatar is read back from
                // nameTv, which was just set from getUnm.
                avatar.setImageDrawable(GlideHelper.getDefaultDrawable(BackwardSupportUtil.nullAsNil(nameTv.getText().toString()),
                        employee.getAccount(), BackwardSupportUtil.fromDPToPix(mContext, 36)));
            } else {
                RXPhotoGlideHelper.display(mContext, employee.getUrl(), employee.getMd5(), nameTv.getText().toString(), employee.getAccount(), avatar);
            }

            String sign;
            // An empty signature falls back to RXConfig.DEFAULT_SIGNATURE, and the view is hidden
            // only when that default is empty too.
            if (TextUtils.isEmpty(employee.getSign())) {
                sign = RXConfig.DEFAULT_SIGNATURE;
            } else {
                sign = employee.getSign();
            }
            signatureTv.setVisibility(TextUtil.isEmpty(sign) ? View.GONE : View.VISIBLE);
            signatureTv.setText(sign);

            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnterpriseManager.doViewContactDetail(mContext, employee);
                }
            });
        }
    }

    /**
     * Returns null for a null or empty url; otherwise it drops a trailing five-character "_thum",
     * so "a/p.jpg_thum" becomes "a/p.jpg" while "a/p.jpg" is returned unchanged.
     */
    private String getUrl(String url) {
        if (BackwardSupportUtil.isNullOrNil(url)) {
            return null;
        }
        return url.endsWith("_thum") ? url.substring(0, (url.length() - 5)) : url;
    }

    public interface OnOpenPushMessageListener {
        void openPushMessage();
    }
}
