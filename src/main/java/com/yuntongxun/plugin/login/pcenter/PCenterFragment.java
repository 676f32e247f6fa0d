/*
 * Shows the signed-in user's profile card and a list of setting entries on a tab, and opens a
 * screen for each entry. Once the views are bound, the cached client info is shown at once. The
 * account's details are then fetched from the server, copied into that same object, saved to the
 * database and shown again. Two broadcasts and a return from the account-info screen also re-run
 * showUserInfo on the held clientInfo. initViews must run before setUpdateStatus and showUserInfo,
 * because both write to the views it looks up.
 */
package com.yuntongxun.plugin.login.pcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.login.passwordlock.PasswordLockActivity;
import com.yuntongxun.plugin.login.updateapp.SystemConfigPrefs;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

public class PCenterFragment extends UITabFragment {

    private ImageView avatar;
    private TextView nameTv;
    private TextView positionTv;
    private TextView signatureTv;
    private SettingItem postItem;
    private RelativeLayout enterIcon;
    private RelativeLayout clientInfoLayout;
    private SettingItem feedBackItem;
    private SettingItem aboutUsItem;
    private SettingItem commonSettingItem;
    private SettingItem favoriteItem;
    private SettingItem passwordLockItem;

    /**
     * Loaded once in onActivityCreated and changed in place by the server refresh. While it is
     * null, both showing and refreshing return without doing anything.
     */
    private RXClientInfo clientInfo;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // The about entry shows the badge the version check leaves.
        setUpdateStatus();
        // Read before showUserInfo and refreshEmployeeInfo, since both of them use this field.
        clientInfo = UserManager.getClientInfo(false);
        showUserInfo();
        refreshEmployeeInfo();
        // Either action is handled in handleReceiver, which closes any dialog and redraws the
        // profile.
        registerReceiver(new String[]{
                CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS,
                "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO"
        });
    }

    private void initViews() {
        initStatusBarHeight();
        avatar = (ImageView) findViewById(R.id.ytx_avatar_iv);
        nameTv = (TextView) findViewById(R.id.ytx_name_tv);
        positionTv = (TextView) findViewById(R.id.ytx_position_tv);
        signatureTv = (TextView) findViewById(R.id.ytx_signature_tv);
        commonSettingItem = (SettingItem) findViewById(R.id.common_setting);
        commonSettingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingCommonActivity.class));
            }
        });
        postItem = (SettingItem) findViewById(R.id.photo);
        postItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no user listener is registered, the tap does nothing.
                if(UserManager.getUserListener() != null) {
                    UserManager.getUserListener().onPhotoClicked(getActivity());
                }
            }
        });
        // The colleagues' moments, beside one's own.
        final View momentListItem = findViewById(R.id.moment_list);
        momentListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is named by a string rather than a class reference; if no such
                // activity is installed, startActivity throws ActivityNotFoundException.
                startActivity(new Intent().setClassName(getActivity(), "com.yuntongxun.plugin.circle.MomentListActivity"));
            }
        });
        favoriteItem = (SettingItem) findViewById(R.id.favorite);
        favoriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getUserListener() != null) {
                    UserManager.getUserListener().onFavoriteClicked(getActivity());
                }
            }
        });
        aboutUsItem = (SettingItem) findViewById(R.id.about_us);
        aboutUsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingAboutUsActivity.class));
            }
        });
        feedBackItem = (SettingItem) findViewById(R.id.feedback);
        feedBackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingFeedBackActivity.class));
            }
        });

        feedBackItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The action string is sent as it stands. Returning false leaves the long press
                // unconsumed, so lifting the finger can still run the click listener and open
                // feedback.
                RongXinApplicationContext.sendBroadcast("com.egfbank.imhengxin_spped_atten_dance");
                return false;
            }
        });
        clientInfoLayout = (RelativeLayout) findViewById(R.id.person_info_layout);
        clientInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingAccountInfoActivity.class);
                // onActivityResult matches request code 1 and redraws the profile for any result
                // code. The enter icon below uses the same code.
                startActivityForResult(intent, 1);
            }
        });
        enterIcon = (RelativeLayout) findViewById(R.id.ytx_enter_iv);
        enterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingAccountInfoActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        passwordLockItem = (SettingItem) findViewById(R.id.password_lock);
        passwordLockItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PasswordLockActivity.class));
            }
        });

        // When the circle feature is off, both the photo entry and the moments entry are hidden.
        if (!AuthTagHelper.getInstance().isSupportCircle()) {
            postItem.setVisibility(View.GONE);
            momentListItem.setVisibility(View.GONE);
        }
    }

    private void initStatusBarHeight() {
        int statusBarHeight = SystemBarHelper.getStatusBarHeight(getActivity());
        View statusBarLayout = findViewById(R.id.status_bar_view);
        // The cast requires the spacer's parent to be a LinearLayout. Any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarLayout.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置升级状态
     */
    private void setUpdateStatus() {
        // When version_update is true, the update badge shows with accessory type -1. Otherwise
        // the badge is hidden with ACCESSORY_TYPE_ARROW.
        SystemConfigPrefs prefs = SystemConfigPrefs.getSystemConfigPrefs();
        boolean newer = prefs.getBoolean("version_update", false);
        if (newer) {
            aboutUsItem.setNewUpdateVisibility(true);
            aboutUsItem.setAccessoryType(-1);

        } else {
            aboutUsItem.setNewUpdateVisibility(false);
            aboutUsItem.setAccessoryType(SettingItem.ACCESSORY_TYPE_ARROW);
        }
    }

    /**
     * Public, and called again after the server refresh, after either broadcast and after the
     * account screen returns. It reads only clientInfo, so it shows whatever that object holds at
     * the moment of the call.
     */
    public void showUserInfo() {

        if (clientInfo == null) {
            return;
        }

        // An empty user name falls back to the phone number.
        String name = !TextUtils.isEmpty(clientInfo.getUsername()) ? clientInfo.getUsername() : clientInfo.getPhonenum();
        nameTv.setText(name);
        String position = TextUtil.isEmpty(clientInfo.getDuty()) ? "" : clientInfo.getDuty();
        String depart = TextUtil.isEmpty(clientInfo.getDepart_name()) ? "" : clientInfo.getDepart_name();
        // Duty "Manager" with department "Sales" gives "Manager | Sales". If only one is set it
        // appears alone, and if neither is set the text is empty.
        if (!TextUtil.isEmpty(position) && !TextUtil.isEmpty(depart)) {
            positionTv.setText(position + " | " + depart);
        } else {
            positionTv.setText(position + depart);
        }
        // An empty signature shows RXConfig.DEFAULT_SIGNATURE instead.
        String signature = TextUtil.isEmpty(clientInfo.getSignature()) ? RXConfig.DEFAULT_SIGNATURE : clientInfo.getSignature();
        signatureTv.setText(signature);

        // A sex of "1" picks the woman icon and any other non-empty value picks the male icon.
        // getResources needs the fragment to be attached, hence the isAdded check.
        if (!TextUtils.isEmpty(clientInfo.getSex()) && isAdded()) {
            String sex = clientInfo.getSex();
            int resId = "1".equals(sex) ? R.drawable.woman_icon : R.drawable.male_icon;
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameTv.setCompoundDrawables(null, null, drawable, null);
        }
        // The avatar code below needs the activity. The server callback can arrive after the
        // fragment is detached, so the method stops here in that case.
        if (!isAdded()) {
            return;
        }
        // A photo is loaded only when both its URL and its md5 are present. Otherwise a drawable
        // is built from the name and account, with an 18 dp argument.
        if (!BackwardSupportUtil.isNullOrNil(clientInfo.getPhotourl())
                && !BackwardSupportUtil.isNullOrNil(clientInfo.getPhotomd5())) {
            GlideHelper.display(getActivity(), clientInfo.getPhotourl(), clientInfo.getPhotomd5(), name, clientInfo.getAccount(), avatar);
        } else {
            avatar.setImageDrawable(GlideHelper.getDefaultDrawable(name, clientInfo.getAccount(), BackwardSupportUtil.fromDPToPix(getActivity(), 18)));
        }
    }

    /**
     * 从服务器加载个人资料数据
     */
    private void refreshEmployeeInfo() {
        if (clientInfo == null) {
            return;
        }
        // Requests the profile for the cached account; the callback runs later, once the response
        // has arrived.
        UserRequestUtils.loadUserInfo(clientInfo.getAccount(), new SimpleCallBack<VoipUserInfoList>() {
            @Override
            public void onGetResult(ResponseHead responseHead, VoipUserInfoList voipUserInfoList) {
                // The update below runs only when the status code is "000000" and the list has at
                // least one entry. Any other response leaves clientInfo unchanged.
                if (!"000000".equals(responseHead.getStatusCode()) || voipUserInfoList == null
                        || voipUserInfoList.getVoipinfo() == null
                        || voipUserInfoList.getVoipinfo().size() <= 0) {
                }else{
                    // Only the first entry of the list is used.
                    RXVoipUserInfo serverUser = voipUserInfoList.getVoipinfo().get(0);
                    // If the returned account differs from the cached one, the method returns
                    // before updating, saving or redrawing.
                    if (!clientInfo.getAccount().equals(serverUser.getAccount())) {
                        return;
                    }
                    clientInfo.setPhonenum(serverUser.getMobileNum());
                    clientInfo.setSignature(serverUser.getSignature());
                    clientInfo.setDuty(serverUser.getDuty());
                    clientInfo.setUsername(serverUser.getUsername());
                    clientInfo.setDepart_name(serverUser.getDepart_name());
                    // The server's urlmd5 value is stored as the photo md5; showUserInfo needs it
                    // together with the URL before it loads a photo.
                    clientInfo.setPhotomd5(serverUser.getUrlmd5());
                    clientInfo.setPhotourl(serverUser.getPhotourl());
                    clientInfo.setSex(serverUser.getSex());
                    // Saves the changed object so the cache matches the server.
                    DBRXClientInfoTools.getInstance().update(clientInfo);
                }
                // Also runs for a failed or empty response, which redraws the cached info
                // unchanged.
                showUserInfo();
            }
        });
    }

    @Override
    public void onReleaseTabUI() {

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_pcenter;
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Both actions re-show the current clientInfo; nothing here reloads it from storage.
        if (CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS.equals(intent.getAction())
                || "com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO".equals(intent.getAction())
                ) {
            dismissDialog();
            showUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the account-info entry and the enter icon; resultCode and data
        // are not checked.
        if (requestCode == 1) {
            showUserInfo();
        }
    }

    @Override
    public void onTabFragmentClick() {
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is returned for this tab.
        return null;
    }
}
