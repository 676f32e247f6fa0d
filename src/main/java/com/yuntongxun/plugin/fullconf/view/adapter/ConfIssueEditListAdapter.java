/*
 * Backs a ListView where meeting issues are typed, confirmed and deleted. Each IssueItem is either
 * complete (read-only text) or incomplete (editable). The incomplete row's draft lives in
 * tempContent rather than in the view, because ListView recycles row views. notifyChange toggles
 * edit mode, which decides whether delete or confirm icons show. It also adds a blank item or
 * drops empty ones. The confirm and delete clicks report through OnMoreIssueListener whether
 * another issue may be added. getData returns the confirmed texts and prunes everything else from
 * the adapter's list.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.CCPEditText;
import com.yuntongxun.plugin.fullconf.bean.IssueItem;

import java.util.ArrayList;
import java.util.List;

public class ConfIssueEditListAdapter extends BaseAdapter {

    private List<IssueItem> data = new ArrayList<>();

    private Context context;

    /**
     * Edit mode flag read by getView; set only through notifyChange.
     */
    private boolean edit = false;

    private OnMoreIssueListener moreIssueListener;

    /**
     * Draft text of the incomplete row. It is written by the text watcher and cleared on confirm
     * and whenever edit mode is entered.
     */
    private String tempContent = "";

    public ConfIssueEditListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // The tag holds the ViewHolder; a view without one is inflated fresh.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.layout_conf_issue_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.confIssueEt = (CCPEditText) convertView.findViewById(R.id.confIssueEt);
            // The 22-character cap matches the length check in the confirm click.
            mViewHolder.confIssueEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
            mViewHolder.deleteIssueIcon = (ImageView) convertView.findViewById(R.id.deleteIssueIcon);
            mViewHolder.confirmIssueIcon = (ImageView) convertView.findViewById(R.id.confirmIssueIcon);
            mViewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final IssueItem item = (IssueItem) getItem(position);
        if (item == null) {
            return convertView;
        }

        final ViewHolder finalMViewHolder = mViewHolder;
        mViewHolder.indexTv.setText((position + 1) + "");

        // The watcher from the previous bind is stored in the edit text's tag and must be removed
        // before setText. Otherwise setText on a recycled row would fire it and copy another
        // item's text into tempContent.
        if (mViewHolder.confIssueEt.getTag() instanceof TextWatcher) {
            mViewHolder.confIssueEt.removeTextChangedListener((TextWatcher) finalMViewHolder.confIssueEt.getTag());
        }

        if (item.isComplete()) {
            mViewHolder.confIssueEt.setText(item.getContent());
            mViewHolder.confIssueEt.setEnabled(false);
        } else {
            // Restores the draft after recycling, since the view itself does not keep it.
            mViewHolder.confIssueEt.setText(tempContent);
            mViewHolder.confIssueEt.requestFocus();
            mViewHolder.confIssueEt.setEnabled(true);
        }

        final ViewHolder mViewHolder1 = mViewHolder;
        TextWatcher textWatcher = new TextWatcher() {
            private boolean isEdit = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void afterTextChanged(Editable s) {
                // Only an incomplete item's edits feed the shared draft; complete items are
                // disabled anyway.
                if (!item.isComplete()) {
                    tempContent = s.toString();
                }
                // The confirm icon image switches between the non-empty and empty states.
                if (s.length() > 0) {
                    mViewHolder1.confirmIssueIcon.setImageResource(R.drawable.confirm_issue_disable_icon);
                } else {
                    mViewHolder1.confirmIssueIcon.setImageResource(R.drawable.confirm_issue_nodisable_icon);
                }
            }
        };

        mViewHolder.confIssueEt.addTextChangedListener(textWatcher);
        // Saved in the tag so the next getView on this view can detach it.
        mViewHolder.confIssueEt.setTag(textWatcher);

        // In edit mode a complete row offers delete and the incomplete row offers confirm. The
        // index label is hidden in both modes.
        if (edit) {
            if (item.isComplete()) {
                mViewHolder.deleteIssueIcon.setVisibility(View.VISIBLE);
                mViewHolder.confirmIssueIcon.setVisibility(View.GONE);
            } else {
                mViewHolder.deleteIssueIcon.setVisibility(View.GONE);
                mViewHolder.confirmIssueIcon.setVisibility(View.VISIBLE);
            }
            mViewHolder.indexTv.setVisibility(View.GONE);
        } else {
            mViewHolder.deleteIssueIcon.setVisibility(View.GONE);
            mViewHolder.confirmIssueIcon.setVisibility(View.GONE);
            mViewHolder.indexTv.setVisibility(View.GONE);
        }

        mViewHolder1.confirmIssueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = finalMViewHolder.confIssueEt.getText().toString();

                // Empty or over-length text is ignored, so the item stays incomplete.
                if (TextUtil.isEmpty(txt)) {
                    return;
                }

                if (txt.length() > 22) {
                    return;
                }

                item.setContent(txt);
                item.setComplete(true);
                // Stays in edit mode; a blank item is added only if the list is empty. The
                // listener then gets false, so adding stays blocked until this refresh settles.
                notifyChange(true, true);
                tempContent = "";
                if (ConfIssueEditListAdapter.this.moreIssueListener != null) {
                    ConfIssueEditListAdapter.this.moreIssueListener.onMoreIssue(false);
                }
                notifyDataSetChanged();
            }
        });


        mViewHolder.deleteIssueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by equality. The listener is told adding is allowed exactly when check()
                // finds no incomplete item left.
                data.remove(item);
                notifyDataSetChanged();
                if (ConfIssueEditListAdapter.this.moreIssueListener != null) {
                    ConfIssueEditListAdapter.this.moreIssueListener.onMoreIssue(!ConfIssueEditListAdapter.this.check());
                }
            }
        });

        return convertView;
    }


    /**
     * Shorthand that never seeds a blank item when entering edit mode.
     */
    public void notifyChange(boolean edit) {
        notifyChange(edit, false);
    }

    /**
     * Entering edit mode with isConfirm on an empty list seeds one blank item. Leaving edit mode
     * drops items whose content is empty; the i-- keeps the index on the element that shifted into
     * slot i.
     */
    public void notifyChange(boolean edit, boolean isConfirm) {
        this.edit = edit;
        if (edit) {
            if (data.size() < 1 && isConfirm) {
                data.add(new IssueItem());
            }
            tempContent = "";
        } else {
            for (int i = 0; i < data.size(); i++) {
                IssueItem item = data.get(i);
                if (TextUtil.isEmpty(item.getContent())) {
                    data.remove(i--);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the caller's items into the adapter's own list, replacing the old contents.
     */
    public void setData(List<IssueItem> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }

        if (this.data != null) {
            this.data.clear();
        }

        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns true if any item is still unconfirmed; false for an empty list.
     */
    public boolean check() {
        for (IssueItem str : data) {
            if (!str.isComplete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the content of items that are complete and non-empty. It removes all others from
     * the backing list without calling notifyDataSetChanged, so the ListView is not refreshed by
     * this call.
     */
    public List<String> getData() {
        List<String> issues = new ArrayList<>();
        for (int i = 0; i < this.data.size(); i++) {
            IssueItem item = this.data.get(i);
            if (!TextUtil.isEmpty(item.getContent()) && item.isComplete()) {
                issues.add(item.getContent());
            } else {
                this.data.remove(i--);
            }
        }
        return issues;
    }

    static class ViewHolder {
        CCPEditText confIssueEt;
        ImageView deleteIssueIcon;
        ImageView confirmIssueIcon;
        TextView indexTv;
    }


    public void setMoreIssueListener(OnMoreIssueListener listener) {
        this.moreIssueListener = listener;
    }

    public interface OnMoreIssueListener {
        void onMoreIssue(boolean enableAdd);
    }
}
