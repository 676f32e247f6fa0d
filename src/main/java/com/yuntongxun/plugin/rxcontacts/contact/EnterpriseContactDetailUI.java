/*
 * Shows the detail screen for one contact, who is either an enterprise employee or a phone
 * contact, and sends chat, call, SMS and video actions to the EnterpriseManager callback. onCreate
 * sizes the status bar, binds views and listeners, then refreshEmployeeInfo reads the launch
 * extras. For an employee it first fetches the user from the server and stores the result in the
 * local database. Only then does initData run, which branches to initEnterpriseContact or
 * initPhoneContactData. The permission and relation flags computed there are shared state that the
 * click listeners read later. Phone calls pass through a CALL_PHONE permission check, and that
 * check is retried from onRequestPermissionsResult using the number and name saved in fields.
 */
package com.yuntongxun.plugin.rxcontacts.contact;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.common.view.InfoSettingItem;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContact;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendHelper;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendsValidationActivity;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the friend-deletion listener so that a successful delete, started from the friend
 * button, rebuilds the screen through onDelFriend.
 */
public class EnterpriseContactDetailUI extends SuperPresenterActivity implements FriendHelper.OnDelFriendListener {

    /**
     * Starts as the "employee" launch extra, then is replaced by the server-merged copy, then by
     * the database row read in initEnterpriseContact. It stays null for a phone contact, so
     * listeners that use it only work on the employee path.
     */
    private RXEmployee employee;
    private ImageView avatar;
    private TextView nameTv;
    private TextView signatureTv;
    private TextView positionTv;
    private View capabilities;
    private TextView phoneCapability;
    private TextView smsCapability;
    private TextView friendCapability;
    private TextView videoCapability;
    private InfoSettingItem mobileView;
    private InfoSettingItem departmentView;
    private InfoSettingItem emailView;
    private InfoSettingItem affiliationView;
    private TextView specialFocusTv;
    private Button operateFriendBtn;
    /**
     * When true, phone, SMS and video clicks stop with a toast asking to add the user as a friend
     * first. It is recomputed only when the employee has a non-null level, and otherwise keeps its
     * earlier value, which is false on the first run.
     */
    private boolean isCanChat;
    /**
     * Comes from the "chat" permission-level lookup. When false, the friend and video actions are
     * disabled and, unless a recent conversation exists, the chat button is hidden.
     */
    private boolean canChatLv;
    /**
     * Comes from the "viewData" permission-level lookup. When false, mobile and email are shown as
     * "******", and phone and SMS are disabled, as they also are when canChatLv is false.
     */
    private boolean canDataLv;
    /**
     * True when the account is in the callback's recent-conversation list; it keeps the chat
     * button visible even when canChatLv is false.
     */
    private boolean isRecentConversation;
    private boolean isFriend = false;
    /**
     * Set from userStatus "4"; initEnterpriseContact shows a toast and finishes the activity when
     * it is set, and the capability listener also refuses actions.
     */
    private boolean isFreeze;
    /**
     * Set from userStatus "3", with the same finish-and-refuse handling as isFreeze but a
     * different toast.
     */
    private boolean isDeparture;

    private LinearLayout tipPhoneContact;
    /**
     * Read from the "isEmployee" extra, which defaults to true when absent; it chooses between the
     * two data paths and between the two branches of the phone and SMS handling.
     */
    private boolean isEmployee;
    /**
     * The "mobilecontact" extra; only the phone-contact path and the non-employee click branches
     * read it.
     */
    private MobileUser ecContacts;
    private boolean isSpecialFocus;

    private LinearLayout activity_enterprise;
    /**
     * Created lazily and shared by openCopyMenu and initContentMenu. Each call replaces both menu
     * listeners before show, so the menu always reflects the latest caller.
     */
    private RXContentMenuHelper mContentMenuHelper;


    /**
     * initView must run before refreshEmployeeInfo, because both data paths write into the views
     * it looks up and override some of the listeners it installs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveBar();
        initView();
        refreshEmployeeInfo();
    }

    /**
     * Binds every view field and installs the default listeners. The shared
     * capabilityClickListener goes on four views, and disableCapability later removes it from
     * those the permission flags forbid.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        this.avatar = (ImageView) findViewById(R.id.avatar_iv);
        this.nameTv = (TextView) findViewById(R.id.nameTv);
        this.specialFocusTv = (TextView) findViewById(R.id.specialFocusTv);
        this.signatureTv = (TextView) findViewById(R.id.signatureTv);
        this.positionTv = (TextView) findViewById(R.id.positionTv);
        this.capabilities = findViewById(R.id.capabilities);
        this.phoneCapability = (TextView) findViewById(R.id.phoneCapability);
        this.smsCapability = (TextView) findViewById(R.id.smsCapability);
        this.friendCapability = (TextView) findViewById(R.id.friendCapability);
        this.videoCapability = (TextView) findViewById(R.id.videoCapability);
        this.mobileView = (InfoSettingItem) findViewById(R.id.mobileView);
        this.affiliationView = (InfoSettingItem) findViewById(R.id.affiliationView);
        this.departmentView = (InfoSettingItem) findViewById(R.id.departmentView);
        this.emailView = (InfoSettingItem) findViewById(R.id.emailView);
        operateFriendBtn = (Button) findViewById(R.id.operateFriendBtn);
        operateFriendBtn.setOnClickListener(capabilityClickListener);
        videoCapability.setOnClickListener(capabilityClickListener);
        phoneCapability.setOnClickListener(capabilityClickListener);
        smsCapability.setOnClickListener(capabilityClickListener);

        findViewById(R.id.iv_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Passes isEmployee together with both employee and ecContacts; which of the two is
        // non-null depends on how the screen was launched.
        findViewById(R.id.tv_call_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EnterpriseManager.getEnterpriseCallBack() != null){
                    EnterpriseManager.getEnterpriseCallBack().callRecord(EnterpriseContactDetailUI.this, isEmployee, employee ,ecContacts);
                }
            }
        });

        // Toggles special focus on the server; the local flag, the star and the database change
        // only after a response with status "000000".
        specialFocusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 特别关注 添加or删除
                showPostingDialog();
                // Sends "1" when the contact is currently focused and "0" when it is not. The flag
                // is flipped only after the reply, so a failed request leaves the star unchanged.
                EnterpriseRequestUtils.addOrDeleteSF(isSpecialFocus ? "1" : "0", employee.getAccount() ,new SimpleCallBack() {

                    @Override
                    public void onGetResult(ResponseHead head, Object o) {
                        // The posting dialog is dismissed for every response, successful or not.
                        dismissDialog();
                        if("000000".equals(head.getStatusCode())){
                            isSpecialFocus = !isSpecialFocus;
                            setSpecialFocus();
                            if (isSpecialFocus) {
                                DBSpecialFocusContactTools.getInstance().insert(new RXSpecialFocusContact(employee.getAccount()));
                            } else {

                                DBSpecialFocusContactTools.getInstance().deleteSingleSpecialFocusContacts(employee.getAccount());
                            }

                            // 发出特别关注通知
                            sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_SPECIAL_FOCUS_CONTACT_INIT"));
                        }


                    }

                });
            }
        });

        findViewById(R.id.avatar_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Phone contacts have no employee, so tapping their avatar does nothing.
                if (employee == null) {
                    return;
                }
                ImageView imageView = (ImageView) view;
                String avatar = employee.getUrl();
                // Strips the five-character "_thum" suffix to preview the full image; for example,
                // "p/a.jpg_thum" has length 12, and substring(0, 7) gives "p/a.jpg".
                if(!TextUtil.isEmpty(avatar) && avatar.endsWith("_thum")) {
                    avatar = avatar.substring(0, avatar.length() - 5);
                }
                ArrayList<PictureInfo> list = new ArrayList<>();
                // Builds a one-picture preview list with the same URL used twice, which is why
                // extra_position is 0.
                PictureInfo picInfo = new PictureInfo(avatar, avatar, 0, employee.getAccount(), employee.getUnm());
                list.add(picInfo);

                Intent intent = new Intent(EnterpriseContactDetailUI.this, ViewPictureActivity.class);
                intent.putExtra("extra_type", 1);
                intent.putParcelableArrayListExtra("extra_selected_pictures", list);
                intent.putExtra("extra_position", 0);
                ImagePreViewMgr.startPreViewAnimationActivity(
                        EnterpriseContactDetailUI.this, view, intent);

            }
        });


        friendCapability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否添加好友 删除好友
                if (isFriend) {
                    //弹出二次确认对话框
                    RXAlertDialog rxAlertDialog = RXDialogMgr.showDialog(getActivity(), getString(R.string.app_tip), getString(R.string.str_friend_remove_tips, employee.getUnm())
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showPostingDialog();
                                    FriendHelper.getInstance().delFriend(EnterpriseContactDetailUI.this,
                                            employee.getAccount(), EnterpriseContactDetailUI.this);
                                }
                            }, null);
                    // showDialog can return null, so show is called only on a non-null dialog.
                    if (rxAlertDialog != null) {
                        rxAlertDialog.show();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), FriendsValidationActivity.class);
                    intent.putExtra("extra_account", employee.getAccount());
                    startActivity(intent);

                }
            }
        });
        this.tipPhoneContact = (LinearLayout) findViewById(R.id.tip_phone_contact);
        activity_enterprise = (LinearLayout) findViewById(R.id.activity_enterprise);

        // The watermark background is applied only when WaterMarkUtils returns one; otherwise the
        // layout keeps its own background.
        WaterMark waterMark = WaterMarkUtils.getHighWaterMark(this, getResources().getColor(R.color.water_mark_low_bg), getResources().getColor(R.color.water_mark_low_content),
            (int) getResources().getDimension(R.dimen.size_big), (int) getResources().getDimension(R.dimen.watermark_hor_padding),
            (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        if(waterMark != null) {
            activity_enterprise.setBackground(waterMark.getBitmapDrawable());
        }

    }

    /**
     * Makes the status bar immersive and resizes the placeholder view to the status bar height, so
     * that the header starts below the bar.
     */
    private void immersiveBar() {
        SystemBarHelper.setStatusBarDarkMode(getWindow(), false);
        SystemBarHelper.immersiveStatusBar(this, 0);
        // 沉浸式
        View contentView = findViewById(R.id.ytx_status_bar_view);
        LinearLayout.LayoutParams decorViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SystemBarHelper.getStatusBarHeight(contentView.getContext()));
        contentView.setLayoutParams(decorViewParam);
        contentView.requestLayout();
    }

    /**
     * Called from refreshEmployeeInfo, either directly or after the server reply, and again after
     * a friend is deleted, so both branches must tolerate being run more than once.
     */
    private void initData() {
        if (!isEmployee) {
            initPhoneContactData();
        } else {
            initEnterpriseContact();
        }
    }


    /**
     * Fills the screen for an employee and computes the flags that the click listeners read;
     * controlLv runs last so its rules override the visibility set earlier.
     */
    private void initEnterpriseContact() {
        tipPhoneContact.setVisibility(View.GONE);
        // Rereads the row by account; this picks up the copy refreshEmployeeInfo just inserted,
        // and the activity finishes if no row exists.
        employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(employee.getAccount());
        if (employee == null) {
            finish();
            return;
        }


        //判断是否冻结或离职
        isFreeze = employee.getUserStatus() != null && employee.getUserStatus().equals("4");
        isDeparture = employee.getUserStatus() != null && employee.getUserStatus().equals("3");

        if (isFreeze) {
            ToastUtil.showMessage(R.string.chatting_already_isFreeze);
            this.finish();
            return;
        }
        if (isDeparture) {
            ToastUtil.showMessage(R.string.chatting_already_departure);
            this.finish();
            return;
        }


        // 查找权限列表，是否有当前用户
        // 根据权限列表动态控制可见视频、拨打电话、聊天
        canChatLv = RXContactHelper.getInstance().isContainLv(
                DemoUtils.getLvKey(AppMgr.getMyLevel(),
                        employee.getPersonLevel(), "chat"),
                employee.getPersonLevel() + "&&" +
                        AppMgr.getLoginedAccount(), employee.getAccount());
        canDataLv = RXContactHelper.getInstance().isContainLv(
                DemoUtils.getLvKey(AppMgr.getMyLevel(),
                        employee.getPersonLevel(), "viewData"),
                employee.getPersonLevel() + "&&" +
                        AppMgr.getLoginedAccount(), employee.getAccount());
        isRecentConversation = EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(employee.getAccount());
        isFriend = DBRXFriendTools.getInstance().isFriendExit(employee.getAccount());
        isSpecialFocus = DBSpecialFocusContactTools.getInstance().
                isSpecialFocusByPhoneNum(employee.getAccount());

        // A non-null level must be a decimal integer string, since parseInt throws otherwise.
        // Example: level "10", not an outer user and not a friend gives true, so call and video
        // show the add-friend toast; a friend always gives false.
        if (employee.getLevel() != null) {
            // 非好友时，按用户级别与是否外部用户判断是否需先添加好友
            if (employee != null && Integer.parseInt(employee.getLevel()) == 10 && !AppMgr.isOuter() && !isFriend) {
                isCanChat = true;
            } else if (employee != null && Integer.parseInt(employee.getLevel()) != 10
                    && AppMgr.isOuter() && !isFriend) {
                isCanChat = true;
            } else {
                isCanChat = false;
            }
        }
        // 初始化用户数据
        nameTv.setText(TextUtils.isEmpty(employee.getUnm()) ? ""
                + employee.getMtel() : employee.getUnm());

        // Without both a URL and an md5 the avatar is a generated default built from the name and
        // account; otherwise RXPhotoGlideHelper loads it using the md5.
        if (BackwardSupportUtil.isNullOrNil(employee.getUrl())|| BackwardSupportUtil.isNullOrNil(employee.getMd5())) {
            avatar.setImageDrawable(GlideHelper.getDefaultDrawable(BackwardSupportUtil.nullAsNil(nameTv.getText().toString()), employee.getAccount(), BackwardSupportUtil.fromDPToPix(this, 24)));
        } else {
            RXPhotoGlideHelper.display(this, employee.getUrl(), employee.getMd5(), nameTv.getText().toString(), employee.getAccount(), avatar);
        }
        signatureTv.setText(TextUtils.isEmpty(employee.getSign()) ? RXConfig.DEFAULT_SIGNATURE : employee.getSign());
        // Sex "1" selects the woman icon, and any other value, including null, selects the male
        // icon. setCompoundDrawables uses the drawable's bounds as given, so setBounds must come
        // first.
        Drawable drawable = getResources().getDrawable("1".equals(employee.getSex()) ? R.drawable.woman_icon : R.drawable.male_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameTv.setCompoundDrawables(null, null, drawable, null);
        setSpecialFocus();

        // Without viewData permission the number is masked with a fixed "******".
        mobileView.setCheckText(canDataLv ? employee.getMtel() : "******");

        mobileView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                openCopyMenu(employee.getMtel());
                return true;
            }
        });
        emailView.setCheckText(canDataLv ? (TextUtil.isEmpty(employee.getMail()) ? "" : employee.getMail()) : "******");
        emailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(employee.getMail());
                return true;
            }
        });
        // Department and affiliation copy whatever text their item currently displays.
        departmentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(departmentView.getCheckTextView().getText().toString());
                return true;
            }
        });

        affiliationView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openCopyMenu(affiliationView.getCheckTextView().getText().toString());
                return true;
            }
        });

        emailView.setVisibility(View.VISIBLE);

        // The video label falls back to voice-only text when video calls are not supported.
        videoCapability.setText(getString(!AuthTagHelper.getInstance().isSupportVideoCall() ?
                R.string.ytx_voice : R.string.ytx_voice_video));

        departmentView.setCheckText(employee.getDepartmentName());
        // 联系方式
        RXDepartment rxDepartment = DBRXDepartmentTools.getInstance().queryDepartment(employee.getUdid());
        if (employee.getLevel() != null || !TextUtil.isEmpty(employee.getUdid())) {
            mobileView.setVisibility(View.VISIBLE);
            if (rxDepartment != null) {
                setPosition(rxDepartment);
            }
        }
        // Viewing someone else shows the star, chat button and action row. Viewing yourself hides
        // the action row and the star, though controlLv then hides the chat button too.
        if (!AppMgr.getUserId().equals(employee.getAccount())) {
            specialFocusTv.setVisibility(View.VISIBLE);
            operateFriendBtn.setVisibility(View.VISIBLE);
            capabilities.setVisibility(View.VISIBLE);
        } else {
            capabilities.setVisibility(View.GONE);
            //自己显示手机、部门、邮箱，不显示特别关注
            mobileView.setVisibility(View.VISIBLE);
            departmentView.setVisibility(View.VISIBLE);
            emailView.setVisibility(View.VISIBLE);
            specialFocusTv.setVisibility(View.GONE);
            operateFriendBtn.setVisibility(View.VISIBLE);
        }
        controlLv();
    }

    /**
     * Hides the chat button when there is neither chat permission nor a recent conversation, or
     * when viewing yourself. For example, canChatLv false with a recent conversation keeps the
     * button visible.
     */
    private void controlLv() {
        operateFriendBtn.setVisibility(((!canChatLv && !isRecentConversation) || AppMgr.getUserId().equals(employee.getAccount())) ? View.GONE : View.VISIBLE);
        disableCapability();
    }

    /**
     * Only ever disables views. Nothing here restores a listener, so a later rerun of initData
     * cannot re-enable a view it turned off.
     */
    private void disableCapability() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_call_disabled);
        // Phone and SMS need both the chat and viewData permissions; missing either one greys them
        // out and removes their click handling.
        if (!canChatLv || !canDataLv) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            phoneCapability.setCompoundDrawables(null, drawable, null, null);
            phoneCapability.setOnClickListener(null);
            phoneCapability.setEnabled(false);
        }

        if (!canChatLv || !canDataLv) {
            Drawable drawable2 = getResources().getDrawable(R.drawable.icon_sms_disabled);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            smsCapability.setCompoundDrawables(null, drawable2, null, null);
            smsCapability.setOnClickListener(null);
            smsCapability.setEnabled(false);
        }

        if (!canChatLv) {
            Drawable drawable3 = getResources().getDrawable(R.drawable.contact_detaile_add_disabled);
            drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
            friendCapability.setCompoundDrawables(null, drawable3, null, null);
            friendCapability.setOnClickListener(null);
            friendCapability.setEnabled(false);
        } else {
            friendCapability.setText(getString(
                    isFriend ? R.string.main_del_contact : R.string.add_friend));
            Drawable drawable3 = getResources().getDrawable(
                    isFriend ? R.drawable.contact_detaile_delete : R.drawable.contact_detaile_add);
            drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
            friendCapability.setCompoundDrawables(null, drawable3, null, null);
        }
        // Kept separate because the phone-contact path also calls it. On that path canChatLv is
        // never set, so it stays false and video is always disabled.
        disableInnerCapability();

    }

    private void disableInnerCapability() {
        if (!canChatLv) {
            Drawable drawable4 = getResources().getDrawable(R.drawable.icon_voicevideo_disabled);
            drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
            videoCapability.setCompoundDrawables(null, drawable4, null, null);
            videoCapability.setOnClickListener(null);
            videoCapability.setEnabled(false);
        }
    }

    /**
     * Renders the star from isSpecialFocus. In the unfocused state a phone contact's star is
     * hidden entirely, while an employee's shows the follow style.
     */
    private void setSpecialFocus() {
        if (isSpecialFocus) {
            specialFocusTv.setText(getString(R.string.ytx_has_follow));
            specialFocusTv.setTextColor(getResources().getColor(R.color.special_color));
            Drawable drawable = getResources().getDrawable(R.drawable.ytx_hollow_small_on_btn);
            setCompoundDrawables(drawable, specialFocusTv);
        } else {
            if (!isEmployee) {
                specialFocusTv.setVisibility(View.GONE);
            }
            specialFocusTv.setText(getString(R.string.ytx_follow));
            specialFocusTv.setTextColor(getResources().getColor(R.color.white));
            Drawable drawable = getResources().getDrawable(R.drawable.ytx_hollow_small_btn);
            setCompoundDrawables(drawable, specialFocusTv);
        }
    }

    /**
     * Puts the drawable on the left side at its intrinsic size, after setting the bounds that
     * setCompoundDrawables requires.
     */
    private void setCompoundDrawables(Drawable drawable, TextView tv) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Joins the duty and the department name with " | " only when both are non-empty. For example,
     * "Engineer" and "R&D" give "Engineer | R&D"; with one part empty only the other part shows,
     * and with both empty the text is blank.
     */
    private void setPosition(RXDepartment rxDepartment) {
        String duty = TextUtil.isEmpty(employee.getUp()) ? "" : employee.getUp();
        String dnm = TextUtil.isEmpty(rxDepartment.getDnm()) ? "" : rxDepartment.getDnm();
        if (!TextUtil.isEmpty(duty) && !TextUtil.isEmpty(dnm)) {
            positionTv.setText(duty + " | " + dnm);
        } else {
            positionTv.setText(duty + dnm);
        }
    }

    /**
     * Without the contact extra there is nothing to show, so the activity finishes.
     */
    private void initPhoneContactData() {
        if (ecContacts == null) {
            finish();
            return;
        }
        tipPhoneContact.setVisibility(View.VISIBLE);
        String name = TextUtils.isEmpty(ecContacts.getUnm()) ? ""
                + ecContacts.getAccount() : ecContacts.getUnm();
        nameTv.setText(name);
        signatureTv.setText("");
        positionTv.setText("");
        nameTv.setCompoundDrawables(null, null, null, null);
        avatar.setImageDrawable(GlideHelper.getDefaultDrawable(name, ecContacts.getAccount(), BackwardSupportUtil.fromDPToPix(this, 24)));

        // 手机联系人不显示星标
        specialFocusTv.setVisibility(View.GONE);
        // Every pass writes the title and both listeners of the same mobileView. For a list [A,
        // B], B alone decides the title, the call target and the copied number.
        List<String> phones = ecContacts.getPhoneList();
        if (phones != null && phones.size() > 0) {
            for (final String phone : phones) {
                // 根据号码类型显示手机或座机，点击可拨打
                mobileView.setTitleText(!CheckUtil.isMobileNO(phone) ?
                        R.string.str_landline : R.string.str_mobile);

                mobileView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String name = "";
                        if (!isEmployee) {
                            name = TextUtil.isEmpty(ecContacts.getUnm()) ? ecContacts.getAccount() : ecContacts.getUnm();
                        } else {
                            name = TextUtil.isEmpty(employee.getUnm()) ? "" + employee.getMtel() : employee.getUnm();
                        }

                        if (EnterpriseManager.getEnterpriseCallBack() != null) {
                            EnterpriseManager.getEnterpriseCallBack().onPhoneClick(getActivity(), isEmployee, phone, name);
                        }
                    }
                });

                mobileView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        openCopyMenu(phone);
                        return true;
                    }
                });
            }

        }
        // Disables video; email, department and affiliation are hidden because a phone contact has
        // no such data.
        disableInnerCapability();
        affiliationView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);
        departmentView.setVisibility(View.GONE);
    }

    /**
     * Shows a single copy item; choosing it copies the given text, whichever position is reported,
     * and shows a confirmation toast.
     */
    private void openCopyMenu(final String phone) {
        if (mContentMenuHelper == null) {
            mContentMenuHelper = new RXContentMenuHelper(this);
        }
        mContentMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                menu.add(0, R.string.app_copy);
            }
        });
        mContentMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int pos) {
                ClipboardUtils.copyFromEdit(EnterpriseContactDetailUI.this, getString(R.string.str_landline), phone);
                ToastUtil.showMessage(R.string.app_copy_ok);
            }
        });
        mContentMenuHelper.show();
    }

    /**
     * Returns false only when there is no phone contact, which lets the caller fall back to
     * getTel. Otherwise it lists each number with its index as item id, and the selected position
     * picks the number to call or text, depending on isCall.
     */
    private boolean initContentMenu( final boolean isCall) {
        if (ecContacts == null) {
            return false;
        }
        if (mContentMenuHelper == null) {
            mContentMenuHelper = new RXContentMenuHelper(getActivity());
        }

        mContentMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                for (int i = 0; i < ecContacts.getPhoneList().size(); i++) {
                    menu.add(i, ecContacts.getPhoneList().get(i));
                }
            }
        });

        mContentMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu
                .OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int pos) {
                if(EnterpriseManager.getEnterpriseCallBack() != null){
                    if (isCall) {
                        EnterpriseManager.getEnterpriseCallBack().onPhoneClick(getActivity(),isEmployee,ecContacts.getPhoneList().get(pos), ecContacts.getUnm());
                    } else {
                        EnterpriseManager.getEnterpriseCallBack().onSmsClick(getActivity(),ecContacts.getPhoneList().get(pos));
                    }
                }

            }
        });
        mContentMenuHelper.show();
        return true;
    }

    /**
     * Reads the launch extras and starts a server lookup for the employee. An employee's screen
     * is filled from that lookup's callback; a phone contact's (no "employee" extra) at once.
     */
    private void refreshEmployeeInfo() {

        // Missing extras default to an employee, and employee and ecContacts may each be null.
        isEmployee = getIntent().getBooleanExtra("isEmployee", true);
        employee = getIntent().getParcelableExtra("employee");
        ecContacts = getIntent().getParcelableExtra("mobilecontact");


        // A phone contact (no employee extra) is filled at once; an employee's screen waits for
        // the asynchronous lookup below.
        if (employee == null) {
            initData();
            return;
        }

        UserRequestUtils.loadUserInfo(
                employee.getAccount(), new SimpleCallBack<VoipUserInfoList>() {
                    @Override
                    public void onGetResult(ResponseHead head, VoipUserInfoList voipUserInfoList) {
                        // A non-"000000" status, an empty list or a different account returns
                        // before initData, so the screen is not filled.
                        if (!"000000".equals(head.getStatusCode()))
                            return;

                        if (voipUserInfoList == null || voipUserInfoList.getVoipinfo() == null ||
                                voipUserInfoList.getVoipinfo().size() <= 0) {
                            return;
                        }
                        RXVoipUserInfo rxVoipUserInfo = voipUserInfoList.getVoipinfo().get(0);
                        if (!employee.getAccount().equals(rxVoipUserInfo.getAccount())) {
                            return;
                        }

                        // Merges the server data into the existing employee and stores it; this
                        // must happen before initData, which rereads the row from the database.
                        employee = rxVoipUserInfo.toEmployee(employee);
                        DBRXEmployeeTools.getInstance().insert(employee);

                        // Stores a department row keyed by the numeric udid so that setPosition
                        // can later find it; Long.parseLong requires a udid made of digits.
                        if (!TextUtil.isEmpty(employee.getUdid())) {
                            RXDepartment department = new RXDepartment();
                            department.setDid(Long.parseLong(employee.getUdid()));
                            department.setDnm(employee.getDepartmentName());
                            DBRXDepartmentTools.getInstance().insert(department);
                        }


                        initData();

                    }
                });
    }

    /**
     * Supplies the layout that the superclass inflates for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_enterprise_contact_detail;
    }

    /**
     * This screen uses no presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Closes the posting dialog and rebuilds the screen, which rereads isFriend and the other
     * flags from the database.
     */
    @Override
    public void onDelFriend() {
        dismissDialog();
        initData();
    }

    @Override
    public void onDelFailed() {

    }

    /**
     * No action bar; the iv_nav view handles back navigation.
     */
    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * Shared by the chat button and the phone, SMS and video actions. Frozen or departed employees
     * are refused first, then the view id selects the action.
     */
    private View.OnClickListener capabilityClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (isEmployee && isFreeze) {
                ToastUtil.showMessage("此用户已经被冻结");
                return;
            }

            if (isEmployee && isDeparture) {
                ToastUtil.showMessage("此用户已经离职");
                return;
            }

            int id = v.getId();
            // The chat button opens an IM conversation through the callback using the employee's
            // account and name.
            if (id == R.id.operateFriendBtn) {
                // 进入聊天
                if (EnterpriseManager.getEnterpriseCallBack() != null) {
                    EnterpriseManager.getEnterpriseCallBack().onIMClick(getActivity(),
                            employee.getAccount(), employee.getUnm());
                }
            } else if (id == R.id.phoneCapability || id == R.id.smsCapability) {
                String phoneNum;
                String call_phoneName;

                // A phone contact with numbers gets a menu to pick one from, and the method
                // returns after showing it; getTel is used only when initContentMenu returns
                // false.
                if (!isEmployee) {
                    if (initContentMenu(R.id.phoneCapability == v.getId()))
                        return;
                    phoneNum = ecContacts.getTel();
                    call_phoneName = TextUtil.isEmpty(ecContacts.getUnm()) ? ecContacts.getAccount() : ecContacts.getUnm();

                } else {
                    // An employee without a mobile number gets no response, and isCanChat blocks
                    // both call and SMS with a toast.
                    phoneNum = employee.getMtel();
                    call_phoneName = TextUtil.isEmpty(employee.getUnm()) ? employee.getMtel() : employee.getUnm();
                    if (TextUtils.isEmpty(phoneNum)) return;
                    if (isCanChat) {
                        ToastUtil.showMessage("请添加好友后重新尝试");
                        return;
                    }
                }
                if (R.id.phoneCapability == v.getId()) {
                    if (EnterpriseManager.getEnterpriseCallBack() != null) {
                        // Stores the number and name in fields because, if permission must be
                        // requested, the retry in onRequestPermissionsResult has no other way to
                        // reach them.
                        call_phoneNum = phoneNum;
                        EnterpriseContactDetailUI.this.call_phoneName = call_phoneName;

                        handleSystemCall();
                    }
                } else if (R.id.smsCapability == v.getId()) {
                    if (EnterpriseManager.getEnterpriseCallBack() != null) {
                        EnterpriseManager.getEnterpriseCallBack().onSmsClick(getActivity(), phoneNum);
                    }
                }
            } else if (id == R.id.videoCapability) {
                if (isCanChat) {
                    ToastUtil.showMessage("请添加好友后重新尝试");
                    return;
                }
                if (EnterpriseManager.getEnterpriseCallBack() != null) {
                    EnterpriseManager.getEnterpriseCallBack().onVideoClick(getActivity(), employee.getAccount(), employee.getUnm());
                }
            }

        }
    };


    /**
     * Subscribes to the friend-list change action so that the friend button can follow changes
     * made elsewhere.
     */
    @Override
    protected String[] getReceiverAction() {
        return new String[]{
            "com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT"
        };
    }
    /**
     * Rereads friendship from the database and updates only the friend action's text and icon; the
     * other flags keep their values.
     */
    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT".equals(intent.getAction()) && employee != null){
            isFriend = DBRXFriendTools.getInstance().isFriendExit(employee.getAccount());
            friendCapability.setText(
                    getString(isFriend?R.string.main_del_contact:R.string.add_friend));
            Drawable drawable = getResources().getDrawable(
                    isFriend ?R.drawable.contact_detaile_delete:R.drawable.contact_detaile_add);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            friendCapability.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Links the CALL_PHONE request made in handleSystemCall to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 32;

    private String call_phoneNum;
    private String call_phoneName;

    /**
     * Places the call with the saved number and name when CALL_PHONE is already granted; otherwise
     * it requests the permission and waits for the result callback.
     */
    private void handleSystemCall() {
        String[] permission = new String[]{
            "android.permission.CALL_PHONE"
        };
        if (EasyPermissionsEx.hasPermissions(this, "android.permission.CALL_PHONE")) {
            EnterpriseManager.getEnterpriseCallBack().onPhoneClick(getActivity(), isEmployee, call_phoneNum, call_phoneName);

        } else {
            EasyPermissionsEx.requestPermissions(this,
                getString(R.string.rationalePhoneState), REQUEST_CODE_CALL_PHONE, permission);
        }
    }

    /**
     * Retries the call only when the first result for this request code was granted; a denial ends
     * the attempt silently.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_CALL_PHONE && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            handleSystemCall();
        }
    }

}
