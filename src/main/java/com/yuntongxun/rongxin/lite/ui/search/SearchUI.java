/*
 * Shows a search screen whose search bar slides from the tapped view's screen position up under
 * the status bar, and slides back before the activity finishes. An editor action runs the local
 * search for contacts, groups and chat history. When `RXConfig.BIG_ADDRESS_BOOK` is set, it also
 * runs an online contact search. Results reach the list through `showResult`, which reads the
 * group and history lists that the local search stored in fields. Taps on result rows open a chat,
 * a contact detail, a history location or a further-search screen. Back presses run the exit
 * animation, debounced to one per second.
 */
package com.yuntongxun.rongxin.lite.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;
import com.yuntongxun.rongxin.lite.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchUI extends AbsRongXinActivity {

    /**
     * Length in milliseconds of both the enter and the exit animation.
     */
    public static final int DURATION = 300;
    private View searchLayout;
    private View clearBtn;
    private EditText searchEt;
    private View cancelBtn;
    private Rect mRect;
    /**
     * Distance from the bottom of the status bar to the top of the source bounds. It is used as
     * the bar's top margin and as its negative translation, so the bar starts where the user
     * tapped and ends right under the status bar.
     */
    private int translationY;
    private View divideLineView;
    private View bottomLayout;
    private RecyclerView recyclerView;
    private TextView mEmptyView;
    private SearchResultAdapter mAdapter;
    /**
     * Taken from the "FROM" extra, default 2. On a contact tap, 1 opens a single chat and 2 opens
     * the contact detail; any other value does nothing.
     */
    private int type = 2;
    private static final AccelerateDecelerateInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    /**
     * Time of the last accepted back press, for the 1000 ms debounce in onBackPressed.
     */
    private long lastClickTime = 0;
    /**
     * Last searched text, used for the empty-view highlight, for the adapter, and as the keyword
     * extra for follow-up screens.
     */
    private String keyword;
    /**
     * Filled by the local search callback. showResult reads the group and history lists, and the
     * online failure path shows this contact list.
     */
    private List<SearchResultEntry> contactEntryList = new ArrayList<>();
    private List<SearchResultEntry> groupEntryList = new ArrayList<>();
    private List<SearchResultEntry> chatHistoryEntryList = new ArrayList<>();
    private BigEnterpriseMode mBigEnterpriseMode;
    /**
     * Load-more flag copied from the latest online search response.
     */
    private boolean mCanLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ui);

        // The intent must carry source bounds, since their top sets translationY. With top 300 px
        // and a 72 px status bar, translationY is 228. If the status bar dimension is missing, the
        // height is -1 and translationY becomes top + 1.
        mRect = getIntent().getSourceBounds();
        type = getIntent().getIntExtra("FROM", 2);
        translationY = mRect.top - getStatusBarHeight();

        initView();
        runEnterAnim();
    }

    private void initView() {
        searchLayout = findViewById(R.id.search_layout);

        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEt.setText("");
            }
        });

        searchEt = (EditText) findViewById(R.id.input_search_et);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search runs for an IME action without a KeyEvent, or once on key down.
                    // Returning false leaves the default editor handling in place.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Closes any loading dialog still open from an earlier online search
                        // before a new search starts.
                        dismissDialog();
                        clearBtn.setVisibility(TextUtils.isEmpty(v.getText().toString()) ? View.GONE : View.VISIBLE);
                        // doSearch runs first so that keyword and the local lists are set before
                        // the online response or its failure calls showResult.
                        doSearch(v.getText().toString());
                        onlineSearch(v.getText().toString());
                    }
                }
                return false;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        divideLineView = findViewById(R.id.divider_line);
        bottomLayout = findViewById(R.id.bottom_layout);

        mEmptyView = (TextView) findViewById(R.id.ytx_empty_tv);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new SearchResultAdapter(this);
        mAdapter.setCallBack(new SearchResultAdapter.CallBack() {
            @Override
            public void onContact(SearchResultEntry contactEntry) {

                // A chat is allowed when the level rule for this contact's level permits it or the
                // contact is among the recent conversations. Otherwise a toast is shown and
                // nothing opens.
                Boolean isLv = RXContactHelper.getInstance().isContainLv(DemoUtils.getLvKey(AppMgr.getMyLevel(), contactEntry.getPersonLevel() , "chat"),
                        contactEntry.getPersonLevel() + "&&" + AppMgr.getLoginedAccount(), contactEntry.getId());
                Boolean isContainRecent = EnterpriseManager.getEnterpriseCallBack().getRecentConversation().contains(contactEntry.getId());
                if (!isLv && !isContainRecent) {
                    ToastUtil.showMessage(R.string.no_chat_lv);
                    return;
                }
                if (type == 1) {
                    IMPluginManager.getManager().startSingChat(SearchUI.this, contactEntry.getId());
                } else if (type == 2) {
                    // The id "~ytxfa" is replaced by the logged-in user's id before the employee
                    // lookup. If no employee is found, the tap does nothing.
                    String employeeId = "~ytxfa".equals(contactEntry.getId()) ? AppMgr.getUserId() : contactEntry.getId();
                    RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(employeeId);
                    if (employee != null) {
                        EnterpriseManager.doViewContactDetail(SearchUI.this, employee);
                    }
                }
            }

            @Override
            public void onGroup(SearchResultEntry groupEntry) {
                IMPluginManager.getManager().startSingChat(SearchUI.this, groupEntry.getId());
            }

            @Override
            public void onChatHistory(SearchResultEntry chatHistoryEntry) {
                // A count of 1 jumps straight to the single matching message. A count above 1
                // opens the per-session result list with the current keyword. A count of 0 or less
                // does nothing.
                if (chatHistoryEntry.getCount() == 1) {
                    SearchManager.locateChatHistory(SearchUI.this, chatHistoryEntry.getId(), chatHistoryEntry.getName(), chatHistoryEntry.getMsgId());

                } else if (chatHistoryEntry.getCount() > 1)

                {
                    Intent intent = new Intent(SearchUI.this, ChatHistorySearchResultActivity.class);
                    intent.putExtra("sessionId", chatHistoryEntry.getId());
                    intent.putExtra("keyword", keyword);
                    startActivity(intent);
                }
            }

            @Override
            public void onMore(SearchResultEntry.Type type) {
                Intent intent = new Intent(SearchUI.this, FurtherSearchUI.class);
                intent.putExtra("type", type);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling of the list hides the keyboard and drops focus from the search
                // field.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    hideSoftKeyboard();
                    searchEt.clearFocus();
                }
            }
        });
    }

    private void doSearch(String keyword) {
        this.keyword = keyword;
        // An empty keyword clears the adapter with null lists and hides the empty view without
        // searching, so no "no result" message appears.
        if (TextUtils.isEmpty(keyword)) {
            mAdapter.notifyDataChanged(keyword, null, null, null);
            mEmptyView.setVisibility(View.GONE);
            return;
        }

        // The local lists show at once unless the online search brings the contacts.
        SearchManager.search(keyword, new SearchManager.OnSearchListener() {
            @Override
            public void onSearchComplete(List<SearchResultEntry> mContacts, List<SearchResultEntry> mGroups, List<SearchResultEntry> mChatHistories) {

                // Stored in fields so showResult can include groups and histories, and so a failed
                // online search can still show the local contacts.
                contactEntryList = mContacts;
                groupEntryList = mGroups;
                chatHistoryEntryList = mChatHistories;
                // With the big address book, contacts come from onlineSearch, which calls
                // showResult itself. Showing here would briefly display the local contacts first.
                if (!RXConfig.BIG_ADDRESS_BOOK) {
                    showResult(mContacts);
                }
            }
        });
    }

    private void onlineSearch(String key) {
        if (!RXConfig.BIG_ADDRESS_BOOK || key.isEmpty()) {
            return;
        }
        // Created on first use and reused for later searches.
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }
        if (key != null) {
            showPostingDialog(R.string.ytx_loading);
        }
        mBigEnterpriseMode.searchFriend(key, new BigEnterpriseMode.OnSearchResponseListener() {
            @Override
            public void onSuccess(String keyword, List<RXEmployee> rxEmployee, boolean canLoadMore) {

                // This local list hides the field of the same name, so the field keeps the local
                // results. Each employee is copied into a CONTACT entry with the account as id and
                // the phone number as description.
                List<SearchResultEntry> contactEntryList = new CopyOnWriteArrayList<>();
                mCanLoadMore = canLoadMore;
                dismissDialog();
                for (int i = 0; i < rxEmployee.size(); i++) {
                    SearchResultEntry contactEntry = new SearchResultEntry();
                    contactEntry.setId(rxEmployee.get(i).getAccount());
                    contactEntry.setName(rxEmployee.get(i).getUnm());
                    contactEntry.setDescription(rxEmployee.get(i).getTel());
                    contactEntry.setPhotoUrl(rxEmployee.get(i).getUrl());
                    contactEntry.setPhotoUrlMd5(rxEmployee.get(i).getMd5());
                    contactEntry.setDepartmentName(rxEmployee.get(i).getDepartmentName());
                    contactEntry.setUp(rxEmployee.get(i).getUp());
                    contactEntry.setType(SearchResultEntry.Type.CONTACT);
                    contactEntry.setPersonLevel(rxEmployee.get(i).getPersonLevel());
                    contactEntryList.add(contactEntry);
                }


                showResult(contactEntryList);
            }

            @Override
            public void onFailure() {
                dismissDialog();
                // Falls back to the contacts from the local search, shown together with the stored
                // groups and histories.
                showResult(contactEntryList);
            }
        });
    }

    /**
     * The parameter hides the field of the same name. Contacts must be non-null, while null group
     * or history lists count as empty. The empty view appears only when all three lists are empty.
     * The adapter is updated in every case.
     */
    private void showResult(List<SearchResultEntry> contactEntryList) {
        if (contactEntryList.size() <= 0 && (groupEntryList == null || groupEntryList.size() <= 0) && (chatHistoryEntryList == null || chatHistoryEntryList.size() <= 0)) {
            recyclerView.setVisibility(View.GONE);
            String startTxt = getString(R.string.ytx_no_result_start);
            String endTxt = getString(R.string.ytx_no_result_end);
            SpannableString ss = new SpannableString(startTxt + SearchUI.this.keyword + endTxt);
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.ytx_color));
            // Colors only the keyword. For example, a start text of length 5 and the keyword "abc"
            // give a span from 5 to 8.
            ss.setSpan(fcs, startTxt.length(), (startTxt + SearchUI.this.keyword).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEmptyView.setText(ss);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataChanged(SearchUI.this.keyword, contactEntryList, groupEntryList, chatHistoryEntryList);
    }

    @SuppressLint("NewApi")
    private void runEnterAnim() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
        layoutParams.setMargins(0, translationY, 0, 0);
        searchLayout.setLayoutParams(layoutParams);
        searchLayout.animate()
                .setInterpolator(DEFAULT_INTERPOLATOR)
                .setDuration(DURATION)
                .translationX(0)
                .translationY(-translationY)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        StatusBarCompat.setStatusBarColor(SearchUI.this, getResources().getColor(R.color.ytx_search_bar_color));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
                        layoutParams.setMargins(0, translationY, 0, -translationY);
                        searchLayout.setLayoutParams(layoutParams);

                        divideLineView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        toggleSoftInput();
                    }
                })
                .start();
    }

    /**
     * Animating the translation back to 0 returns the bar to its source position, since
     * onBackPressed has already reset the bottom margin. Finishing with
     * overridePendingTransition(0, 0) turns off the window animation, so the slide is the only
     * visible exit.
     */
    private void runExitAnim() {
        searchLayout.animate()
                .setInterpolator(DEFAULT_INTERPOLATOR)
                .setDuration(DURATION)
                .translationX(0)
                .translationY(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        hideSoftKeyboard();
                        SearchUI.this.finish();
                        SearchUI.this.overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    private int getStatusBarHeight() {
        // Reads the platform's status bar dimension by name, and returns -1 when the lookup finds
        // no resource.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return -1;
    }

    private void toggleSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View view = getCurrentFocus();
            // The keyboard is toggled only when a focused view is attached to a window. After the
            // enter animation, this opens the keyboard for the search field.
            if (view != null && view.getWindowToken() != null) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View view = getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Ignored while the activity is finishing, so the exit animation cannot start twice after
        // it ends.
        if (isFinishing()) {
            return;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A press within 1000 ms of the last accepted one is dropped, which keeps repeated presses
        // from restarting the exit animation.
        if (currentTime - lastClickTime > 1000) {
            divideLineView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            // The bottom margin goes back to 0 because the views below are now hidden, and the bar
            // keeps its top margin for the slide back.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
            layoutParams.setMargins(0, translationY, 0, 0);
            searchLayout.setLayoutParams(layoutParams);

            runExitAnim();
            lastClickTime = currentTime;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the language setting before being attached, so this
        // activity's resources use the chosen language.
        newBase = LanguageSettingUtil.attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }
}
