/*
 * Switches the main activity between a welcome view, while no session is active, and a tabbed main
 * screen, while one is. onCreate fills two parallel lists of tab page classes and titles, then
 * checks a full-exit preference before building either view. onNewIntent repeats that check,
 * recreates the activity on font or language changes, and rebuilds the view when the session no
 * longer matches what is shown. ctrlViewTab adds pages lazily under tags made by tagOf, hides the
 * others, and keeps mCurrentTab and the tab bar's checked states in step. A non-null mWelcomeView
 * marks the welcome state and blocks tab switching.
 */
package com.yuntongxun.rongxin.lite.ui;

import android.content.Context;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.RongXinFragment;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.pcenter.PCenterFragment;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.OnEnterpriseAttachListener;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment.EnterpriseTabFragment;
import com.yuntongxun.plugin.workattendance.helper.AttenDanceHelper;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.work.pro.WorkIndexFragment;
import com.yuntongxun.rongxin.lite.impl.AttendanceImpl;
import com.yuntongxun.rongxin.lite.ui.tools.PlusSubMenuHelper;
import com.yuntongxun.rongxin.lite.ui.search.SearchUI;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen, and where every sign-out and "back home" lands. Signed out, it shows the
 * welcome view; signed in, the tab pages under a bar of {@link MainTabView}s.
 */
public class LauncherUI extends AbsRongXinActivity implements OnEnterpriseAttachListener {

    private static final String TAG = LogUtil.getLogUtilsTag(LauncherUI.class);

    private WelcomeView mWelcomeView;
    /**
     * One view per tab, at the same index as its page in mTabPages; it is empty while the welcome
     * view shows.
     */
    private final List<MainTabView> mTabViews = new ArrayList<>();
    /**
     * Parallel to mTabTitles; a page's index here is its tab number and the suffix of its fragment
     * tag.
     */
    private final List<Class<? extends UITabFragment>> mTabPages = new ArrayList<>();
    private final List<String> mTabTitles = new ArrayList<>();
    /**
     * -1 means no tab is shown yet, so the first ctrlViewTab(0) takes the switching path rather
     * than the re-tap path.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the font size chosen in the settings
        ResourceHelper.initTextScaleValue(this);
        // The order of adds fixes the tab numbers: 0 messages, 1 contacts, 2 work, 3 me.
        // setUnreadCount finds a tab by its class, so each class is added once.
        mTabPages.add(ConversationListFragment.class);
        mTabTitles.add(getString(R.string.main_tab_message));
        mTabPages.add(EnterpriseTabFragment.class);
        mTabTitles.add(getString(R.string.main_tab_contact));
        mTabPages.add(WorkIndexFragment.class);
        mTabTitles.add(getString(R.string.main_tab_work));
        mTabPages.add(PCenterFragment.class);
        mTabTitles.add(getString(R.string.main_tab_me));
        // Returning here sets no content view, because the activity is already finishing.
        if (exitIfAsked()) {
            return;
        }
        initView();
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls, such as the one in onCreate after a recreate, then see this
        // intent.
        setIntent(intent);
        if (exitIfAsked()) {
            return;
        }
        // recreate runs onCreate again with the new resources; the return stops work on the
        // instance that is going away.
        if (intent.getBooleanExtra("changedFontSize", false) || intent.getBooleanExtra("changedLanguage", false)) {
            recreate();
            return;
        }
        // A sign-out or a sign-in comes back here with the session changed.
        if (AppMgr.isActive() == (mWelcomeView != null)) {
            // Reached when the shown view no longer matches the session: signed in while the
            // welcome view shows, or signed out while the tabs show. When the two agree, the view
            // is kept.
            initView();
        }
        handleExtras(intent);
    }

    /**
     * An attendance notice opens the attendance page; a meeting reminder's notification names
     * the conference whose detail to show.
     */
    private void handleExtras(Intent intent) {
        // The extra is removed once it is acted on, so handling the same intent again does not
        // reopen the page. While signed out, the extra is left in place.
        if (intent.getBooleanExtra("spped_atten_dance_notice", false) && AppMgr.isActive()) {
            intent.removeExtra("spped_atten_dance_notice");
            RXPluginHelper.startAttendance(this, AttendanceImpl.getInstance().getAttenDanceAppUrl());
        }
        // The conference id is consumed the same way: only while signed in, and removed after use.
        String confId = intent.getStringExtra("newConfDetailActivity_conference_id");
        if (confId != null && AppMgr.isActive()) {
            intent.removeExtra("newConfDetailActivity_conference_id");
            ConfMeetingMgr.getManager().enterConfDetail(this, confId);
        }
    }

    /**
     * Settings' exit sets SETTINGS_FULLY_EXIT before it comes back here: the app then closes.
     */
    private boolean exitIfAsked() {
        // The flag defaults to false, so a normal launch continues.
        if (!AppMgr.getSharePreference().getBoolean(ECPreferenceSettings.SETTINGS_FULLY_EXIT.getId(), false)) {
            return false;
        }
        // Clearing the flag before finishing keeps the next launch from closing at once.
        AppMgr.savePreference(ECPreferenceSettings.SETTINGS_FULLY_EXIT, false);
        finish();
        return true;
    }

    private void initView() {
        if (!AppMgr.isActive()) {
            showWelcome();
        } else {
            showMain();
        }
    }

    private void showWelcome() {
        LogUtil.d(TAG, "not signed in, show the welcome view");
        // Removing the old pages makes a later showMain create fresh pages, because ctrlViewTab
        // instantiates a page whenever its tag is not found.
        removeTabPages();
        mWelcomeView = new WelcomeSelectView(this);
        setContentView(mWelcomeView);
        // Called after setContentView, once the view is attached, as WelcomeView expects.
        mWelcomeView.onInitialized();
    }

    private void showMain() {
        // Clearing this ends the welcome state: ctrlViewTab accepts tabs again, and onResume and
        // onPause stop forwarding.
        mWelcomeView = null;
        // A session kept from an earlier run connects here.
        if (!SDKCoreHelper.isConnected()) {
            SDKCoreHelper.init(this);
        }
        setContentView(R.layout.launcher_main);
        findViewById(R.id.launcher_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(v);
            }
        });
        findViewById(R.id.launcher_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PlusSubMenuHelper(LauncherUI.this).tryShow();
            }
        });
        // The chat's panels by the signed-in user's rights, the calls' records and the lists'
        // clicks.
        RXPluginHelper helper = new RXPluginHelper(this);
        helper.init();
        helper.initVoIP();
        helper.initCallLogClick();
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.launcher_tab_bar);
        // setContentView gave a new, empty tab bar, so the old tab views and current tab no longer
        // apply.
        mTabViews.clear();
        mCurrentTab = -1;
        for (int i = 0; i < mTabPages.size(); i++) {
            MainTabView tabView = new MainTabView(this, null);
            tabView.setTitle(mTabTitles.get(i));
            final int tab = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ctrlViewTab(tab);
                }
            });
            // Width 0 with weight 1 makes the four tabs share the bar equally.
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mTabViews.add(tabView);
        }
        // Opens the message tab; with mCurrentTab at -1 this is a real switch.
        ctrlViewTab(0);
    }

    /**
     * SearchUI moves its bar from where the tapped one is; a found contact opens a chat.
     */
    private void startSearch(View searchBar) {
        int[] location = new int[2];
        searchBar.getLocationOnScreen(location);
        Intent intent = new Intent(this, SearchUI.class);
        // Screen bounds of the tapped bar. Example: a bar at (0, 120) that is 1080 by 96 gives
        // Rect(0, 120, 1080, 216).
        intent.setSourceBounds(new Rect(location[0], location[1], location[0] + searchBar.getWidth(), location[1] + searchBar.getHeight()));
        intent.putExtra("FROM", 1);
        startActivity(intent);
        // Turns off the default activity animation, so only SearchUI's own movement is seen.
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the page of the given tab. Tapping the tab that shows tells its page.
     */
    public void ctrlViewTab(int tab) {
        // An out-of-range tab, such as 4 with four tabs, or any call while the welcome view shows,
        // does nothing.
        if (tab < 0 || tab >= mTabPages.size() || mWelcomeView != null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // Re-tapping the shown tab only notifies its page; nothing is hidden or shown.
        if (tab == mCurrentTab) {
            Fragment current = manager.findFragmentByTag(tagOf(tab));
            if (current instanceof UITabFragment) {
                ((UITabFragment) current).onTabFragmentClick();
            }
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // Walks every tab. The target page is added on its first visit or shown again later. Other
        // visible pages are hidden and told to release their UI. Each tab view's checked state is
        // set on the way.
        for (int i = 0; i < mTabPages.size(); i++) {
            Fragment page = manager.findFragmentByTag(tagOf(i));
            if (i == tab) {
                if (page == null) {
                    page = Fragment.instantiate(this, mTabPages.get(i).getName());
                    transaction.add(R.id.launcher_container, page, tagOf(i));
                } else {
                    transaction.show(page);
                }
            } else if (page != null && !page.isHidden()) {
                transaction.hide(page);
                if (page instanceof UITabFragment) {
                    ((UITabFragment) page).onReleaseTabUI();
                }
            }
            mTabViews.get(i).setChecked(i == tab);
        }
        // Allows the commit even after the state is saved, instead of throwing; the change may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
        mCurrentTab = tab;
        // As a pager does: each page is told whether it is the one shown (the work page loads then).
        manager.executePendingTransactions();
        for (int i = 0; i < mTabPages.size(); i++) {
            Fragment page = manager.findFragmentByTag(tagOf(i));
            if (page != null) {
                page.setUserVisibleHint(i == tab);
            }
        }
    }

    /** The unread badge of the tab that shows this page. */
    public void setUnreadCount(Class<? extends UITabFragment> page, int count) {
        // indexOf gives -1 for a class that is not a tab page. The size check also covers the
        // welcome state, where mTabViews is empty.
        int tab = mTabPages.indexOf(page);
        if (tab >= 0 && tab < mTabViews.size()) {
            mTabViews.get(tab).setUnreadCounts(count);
        }
    }

    private void removeTabPages() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mTabPages.size(); i++) {
            Fragment page = manager.findFragmentByTag(tagOf(i));
            if (page != null) {
                transaction.remove(page);
            }
        }
        transaction.commitAllowingStateLoss();
        mTabViews.clear();
        mCurrentTab = -1;
    }

    /**
     * Tab 2 gives "launcher_tab_2"; every lookup of a page by tab number goes through this tag.
     */
    private static String tagOf(int tab) {
        return "launcher_tab_" + tab;
    }

    private static final String ACTION_SPEED_ATTENDANCE = "com.egfbank.imhengxin_spped_atten_dance";
    private static final String ACTION_APP_UPDATE = "com.yuntongxun.action.intent.app_update";

    @Override
    protected String[] getReceiverAction() {
        return new String[]{ACTION_SPEED_ATTENDANCE, ACTION_APP_UPDATE};
    }

    /**
     * The personal centre's long press on feedback: a quick clock-in where the user is. A forced
     * update leaves no way to use the old version: the app closes.
     */
    @Override
    protected void onHandleReceiver(Context context, Intent intent) {
        // The quick clock-in only acts while signed in. An update broadcast closes the screen only
        // when its forced flag is true.
        if (ACTION_SPEED_ATTENDANCE.equals(intent.getAction()) && AppMgr.isActive()) {
            AttenDanceHelper.getInstance().setLocationRequest(this, true);
        } else if (ACTION_APP_UPDATE.equals(intent.getAction()) && intent.getBooleanExtra("com.egfbank.imhengxin_UPDATER_FORCED", false)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the welcome view needs lifecycle calls forwarded; the tab pages get theirs from the
        // fragment manager.
        if (mWelcomeView != null) {
            mWelcomeView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWelcomeView != null) {
            mWelcomeView.onPause();
        }
    }

    /** The page shown has the keys first (the contacts tab goes up a department on back). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With mCurrentTab at -1 the tag is "launcher_tab_-1", which matches no page, so the key
        // goes straight to super.
        Fragment page = getSupportFragmentManager().findFragmentByTag(tagOf(mCurrentTab));
        if (page instanceof RongXinFragment && ((RongXinFragment) page).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // The contacts tab's organisation tree browses here; it chooses nothing.

    @Override
    public boolean isSelectMode() {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isFiltrateMobile() {
        return false;
    }

    @Override
    public boolean isAlwaysSelect(String account) {
        return false;
    }

    @Override
    public boolean isAlreadySelect(String account) {
        return false;
    }

    @Override
    public boolean onEmployeeClick(RXEmployee employee) {
        return false;
    }

    @Override
    public void onScrolling(boolean isTop) {
    }

    @Override
    public void onScrollStateChanged() {
        // Scrolling or clearing the contacts search hides the keyboard.
        hideSoftKeyboard();
    }

    @Override
    public void clearSearch() {
        hideSoftKeyboard();
    }

    @Override
    public void onSearchEnd(String keywords, int count) {
    }

    @Override
    public void onDepartmentSelected(int id) {
    }
}
