/*
 * Panel that shows and edits the meeting's issue list. It switches between a collapsed layout
 * holding the edit entry and an expanded list backed by ConfIssueEditListAdapter. setMode toggles
 * the two layouts and calls the adapter's notifyChange with each mode's flags. Save returns to the
 * default mode and passes the adapter's text list to onSaveIssueList. initData sets visibility
 * from whether content exists and whether the user is admin, and loads the items. The adapter
 * reports whether another issue may be added, which shows or hides the add button and triggers
 * onIssueCountChange.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.fullconf.bean.IssueItem;
import com.yuntongxun.plugin.fullconf.view.adapter.ConfIssueEditListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议记录（议题）编辑框
 */

public class IssuesEditorView extends LinearLayout {

    /**
     * The only values setMode acts on; any other value changes nothing.
     */
    private final static int MODE_DEFAULT = 1;
    private final static int MODE_EDIT = 2;


    private OnEditIssueListener editIssueListener;

    private Context mContext;

    private View firstIssueLayout;
    private ImageView startEditIcon;

    private View secondIssueLayout;
    private TextView editChange;
    private TextView showEdit;
    private TextView saveIcon;
    private TextView addMoreIssueIcon;

    private ListView mListView;
    private ConfIssueEditListAdapter mAdapter;

    public IssuesEditorView(Context context) {
        super(context);
        this.mContext = context;
        // mContext is assigned before init because init inflates the layout and reads strings with
        // it.
        init();
    }

    public IssuesEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public IssuesEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_edit_issue, this, true);
        firstIssueLayout = findViewById(R.id.firstIssueLayout);
        startEditIcon = findViewById(R.id.start_edit_conf_issue_icon);
        secondIssueLayout = findViewById(R.id.secondIssueLayout);
        editChange = findViewById(R.id.start_edit_conf_issue);
        showEdit = findViewById(R.id.show_edit_conf);
        saveIcon = findViewById(R.id.save_conf_issue_icon);
        addMoreIssueIcon = findViewById(R.id.addMoreIssueIcon);
        mListView = findViewById(R.id.ytx_list);
        mAdapter = new ConfIssueEditListAdapter(mContext);
        mAdapter.setMoreIssueListener(new ConfIssueEditListAdapter.OnMoreIssueListener() {
            @Override
            public void onMoreIssue(boolean enableAdd) {
                // The add button only mirrors the adapter's enableAdd flag; every report is also
                // forwarded as a count change.
                addMoreIssueIcon.setVisibility(enableAdd ? View.VISIBLE : View.GONE);
                if(editIssueListener != null) {
                    editIssueListener.onIssueCountChange();
                }
            }
        });
        mListView.setAdapter(mAdapter);


        startEditIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(MODE_EDIT);
            }
        });

        saveIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(MODE_DEFAULT);
                // After a save, editChange is shown and startEditIcon hidden, so later edits go
                // through editChange, which also calls notifyChange(true) after switching mode.
                editChange.setVisibility(VISIBLE);
                startEditIcon.setVisibility(GONE);
                List<String> listContent = mAdapter.getData();
                if (editIssueListener != null) {
                    editIssueListener.onSaveIssueList(listContent);
                }
            }
        });

        addMoreIssueIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.notifyChange(true, true);
                // Hidden at once after adding; it reappears only when the adapter next reports
                // enableAdd as true.
                addMoreIssueIcon.setVisibility(View.GONE);
            }
        });

        editChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(MODE_EDIT);
                mAdapter.notifyChange(true);
            }
        });

        // The view always starts in the default mode.
        setMode(MODE_DEFAULT);
    }

    public void hideEdit() {
        firstIssueLayout.setVisibility(GONE);
    }

    public void showEdit() {
        firstIssueLayout.setVisibility(VISIBLE);
    }

    private void setMode(int mode) {
        if (mode == MODE_DEFAULT) {
            firstIssueLayout.setVisibility(VISIBLE);
            secondIssueLayout.setVisibility(GONE);
            showEdit.setText(mContext.getString(R.string.ytx_conference_issue));
            addMoreIssueIcon.setVisibility(GONE);
            mAdapter.notifyChange(false);
        }else if(mode == MODE_EDIT) {
            firstIssueLayout.setVisibility(GONE);
            secondIssueLayout.setVisibility(VISIBLE);
            mAdapter.notifyChange(true, true);
        }
    }

    public void initData(List<String> contentList, boolean isAdmin) {
        // nullMark is true for a null or empty list. Cases: empty and non-admin hides the whole
        // view; empty and admin shows only the first layout; content and admin shows the first
        // layout; content and non-admin shows the list with the save button hidden. initData never
        // sets this view back to VISIBLE, so a view hidden here stays hidden.
        boolean nullMark = !(contentList != null && contentList.size() > 0);
        if (nullMark && !isAdmin) {
            setVisibility(GONE);
            return;
        }
        if (nullMark) {
            firstIssueLayout.setVisibility(isAdmin ? VISIBLE : GONE);
            secondIssueLayout.setVisibility(GONE);
        } else {
            if (isAdmin) {
                firstIssueLayout.setVisibility(VISIBLE);
                secondIssueLayout.setVisibility(GONE);
            } else {
                firstIssueLayout.setVisibility(GONE);
                secondIssueLayout.setVisibility(VISIBLE);
                saveIcon.setVisibility(GONE);
            }
            if(contentList != null || contentList.size() > 0) {
                List<IssueItem> itemList = new ArrayList<>();
                for(String content : contentList) {
                    IssueItem item = new IssueItem();
                    item.setContent(content);
                    // Every loaded item is marked complete, and the adapter's previous data is
                    // replaced with the new list.
                    item.setComplete(true);
                    itemList.add(item);
                }
                mAdapter.setData(itemList);
            }

        }
    }


    public void setEditIssueListener(OnEditIssueListener listener) {
        this.editIssueListener = listener;
    }


    public interface OnEditIssueListener {
        void onIssueCountChange();

        void onSaveIssueList(List<String> contentList);
    }
}
