/*
 * Searches the text messages of one conversation for a keyword and lists the matches. Both the
 * "sessionId" and "keyword" extras must be non-empty, or the screen closes at once. Every edit to
 * the search box stores the new text as the keyword and asks the adapter to requery. The adapter
 * reports back through onSearchEnd, which switches between the result list and an empty-state
 * message. Tapping a result opens the chat at that message via SearchManager. The conversation
 * title is worked out once in init from the session id.
 */
package com.yuntongxun.rongxin.lite.ui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.rongxin.lite.R;

public class ChatHistorySearchResultActivity extends SuperPresenterActivity {


    private View exitBtn;
    private View clearBtn;
    private View cancelBtn;
    private EditText searchEt;
    private String sessionId;
    /**
     * Current search text. It starts as the "keyword" extra and is overwritten by doSearch on each
     * edit.
     */
    private String keyword;
    private RecyclerView recyclerView;
    /**
     * Conversation title, set in init and passed along when jumping to a message.
     */
    private String sessionName;
    private TextView conversationNameTv;
    private ChatHistorySearchResultAdapter mAdapter;
    private TextView mEmptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("sessionId");
        keyword = getIntent().getStringExtra("keyword");

        // Without both values there is nothing to search, so the screen closes without building
        // any views.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(keyword)) {
            initView();
            init();
        } else {
            finish();
        }

    }

    private void initView() {
        exitBtn = findViewById(R.id.exit_btn);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which runs an empty search and hides this
                // button.
                searchEt.setText("");
            }
        });

        searchEt = (EditText) findViewById(R.id.input_search_et);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // Each edit runs a new query at once, with no delay or batching.
                doSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        conversationNameTv = (TextView) findViewById(R.id.conversation_name_tv);
        mEmptyView = (TextView) findViewById(R.id.ytx_empty_tv);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ChatHistorySearchResultAdapter(this);
        mAdapter.setCallBack(new ChatHistorySearchResultAdapter.CallBack() {
            @Override
            public void onChatHistory(RXMessage message) {
                // Opens the conversation at the tapped message, using the title worked out in
                // init.
                SearchManager.locateChatHistory(ChatHistorySearchResultActivity.this, sessionId, sessionName, message.getMsgId());
            }

            @Override
            public void onSearchEnd(boolean noResult) {
                // An empty keyword hides the empty-state text but leaves the list's visibility as
                // it was; the adapter has no rows in that case.
                if (TextUtils.isEmpty(keyword)) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    if (noResult) {
                        recyclerView.setVisibility(View.GONE);

                        String start = getString(R.string.ytx_no_result_start);
                        String end = getString(R.string.ytx_no_result_end);
                        // Only the keyword is coloured. The span runs from the end of the start
                        // text to the end of the keyword: with a start text of length 5 and
                        // keyword "abc", characters 5 to 8 are coloured.
                        SpannableString span = new SpannableString(start + keyword + end);
                        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ytx_color)), start.length(), (start + keyword).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText(span);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    }
                }

            }
        });
        recyclerView.setAdapter(mAdapter);

        // The watcher is already attached, so setting the initial keyword fires the first search
        // here, before init has set sessionName.
        searchEt.setText(keyword);
    }

    private void init() {
        // Ids starting with "g" are groups, falling back to the raw id when the group is not
        // stored. "~ytxfa" gets the file-transfer title, and any other id is treated as a contact
        // account.
        if (sessionId.startsWith("g")) {
            RXGroup group = DBECGroupTools.getInstance().getECGroup(sessionId);
            sessionName = group == null ? sessionId : group.getName();
        } else if ("~ytxfa".equals(sessionId)) {
            sessionName = getString(R.string.transfer_file_name);
        } else {
            sessionName = RXContactHelper.getInstance().getUserName(sessionId);
        }
        conversationNameTv.setText(sessionName);
    }

    private void doSearch(String key) {
        this.keyword = key;
        mAdapter.notifyDataChanged(sessionId, keyword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter's cursor and drops its context. The null check covers a screen that
        // finished in onCreate without creating the adapter.
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_record_search_result;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used by this screen.
        return null;
    }
}
