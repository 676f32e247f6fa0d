/*
 * Flattens up to three result lists into one row list, mRows. The Java type of each row object
 * tells its view type: entries are SearchResultEntry, section titles are a bare Type, and "more"
 * rows are a Type wrapped in an array. notifyDataChanged counts the non-null lists to decide
 * whether sections are cut. Binding highlights the keyword, picks the description by entry type,
 * loads the avatar and sends clicks to the CallBack.
 */
package com.yuntongxun.rongxin.lite.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.rongxin.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results by section: contacts, groups, chat history. With several sections each
 * shows its first {@link #SECTION_LIMIT} rows and a "more" row; a single section shows all.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by the host. Clicks do nothing while no callback is set.
     */
    public interface CallBack {
        void onContact(SearchResultEntry contactEntry);

        void onGroup(SearchResultEntry groupEntry);

        void onChatHistory(SearchResultEntry chatHistoryEntry);

        void onMore(SearchResultEntry.Type type);
    }

    /**
     * The most rows a section shows when more than one section is present.
     */
    private static final int SECTION_LIMIT = 3;
    /**
     * Titles and "more" rows use the same text layout but different view types.
     */
    private static final int VIEW_TITLE = 0;
    private static final int VIEW_ENTRY = 1;
    private static final int VIEW_MORE = 2;

    private final Context mContext;
    private CallBack mCallBack;
    private String mKeyword;
    /** Each row: a section title (Type), an entry, or a "more" row (Type in a one-element array). */
    private final List<Object> mRows = new ArrayList<>();

    public SearchResultAdapter(Context context) {
        mContext = context;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void notifyDataChanged(String keyword, List<SearchResultEntry> contacts, List<SearchResultEntry> groups, List<SearchResultEntry> histories) {
        mKeyword = keyword;
        mRows.clear();
        // Empty lists still count. Example: 5 contacts, an empty group list and null histories
        // give 2 sections. The contacts then show a title, 3 rows and a "more" row, and the empty
        // groups add nothing.
        int sections = (contacts != null ? 1 : 0) + (groups != null ? 1 : 0) + (histories != null ? 1 : 0);
        addSection(SearchResultEntry.Type.CONTACT, contacts, sections > 1);
        addSection(SearchResultEntry.Type.GROUP, groups, sections > 1);
        addSection(SearchResultEntry.Type.CHAT_HISTORY, histories, sections > 1);
        notifyDataSetChanged();
    }

    private void addSection(SearchResultEntry.Type type, List<SearchResultEntry> entries, boolean limited) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        mRows.add(type);
        // Example: 2 entries with limiting on show both, and no "more" row is added.
        int shown = limited ? Math.min(SECTION_LIMIT, entries.size()) : entries.size();
        mRows.addAll(entries.subList(0, shown));
        if (shown < entries.size()) {
            // The array wrapper keeps this row apart from the title, which is the bare Type.
            mRows.add(new SearchResultEntry.Type[]{type});
        }
    }


    @Override
    public int getItemViewType(int position) {
        Object row = mRows.get(position);
        if (row instanceof SearchResultEntry) {
            return VIEW_ENTRY;
        }
        // Anything that is neither an entry nor a bare Type is a wrapped Type, that is, a "more"
        // row.
        return row instanceof SearchResultEntry.Type ? VIEW_TITLE : VIEW_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ENTRY) {
            return new EntryHolder(LayoutInflater.from(mContext).inflate(R.layout.ytx_layout_chat_history_result_item, parent, false));
        }
        // TextHolder casts the root view to TextView, so this layout's root must be one.
        return new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.ytx_search_result_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = mRows.get(position);
        if (row instanceof SearchResultEntry) {
            final SearchResultEntry entry = (SearchResultEntry) row;
            EntryHolder entryHolder = (EntryHolder) holder;
            entryHolder.nameTv.setText(highLight(entry.getName()));
            String description = entry.getDescription();
            // A history entry with more than one match shows its count instead of the text. A
            // contact with a department shows that instead of the phone number.
            if (entry.getType() == SearchResultEntry.Type.CHAT_HISTORY && entry.getCount() > 1) {
                description = mContext.getString(R.string.ytx_search_chat_count, entry.getCount());
            } else if (entry.getType() == SearchResultEntry.Type.CONTACT && entry.getDepartmentName() != null) {
                description = entry.getDepartmentName();
            }
            entryHolder.descriptionTv.setText(highLight(description));
            if (entry.getType() == SearchResultEntry.Type.CONTACT) {
                // Contacts load their photo by url and md5; groups and histories load by id.
                RXPhotoGlideHelper.display(mContext, entry.getPhotoUrl(), entry.getPhotoUrlMd5(), entry.getName(), entry.getId(), entryHolder.avatar);
            } else {
                RXPhotoGlideHelper.display(mContext, entry.getId(), entryHolder.avatar);
            }
            // The listener is set on every bind, because recycled holders carry the previous row's
            // listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack == null) {
                        return;
                    }
                    // Every type other than contact or group, including chat history, goes to
                    // onChatHistory.
                    if (entry.getType() == SearchResultEntry.Type.CONTACT) {
                        mCallBack.onContact(entry);
                    } else if (entry.getType() == SearchResultEntry.Type.GROUP) {
                        mCallBack.onGroup(entry);
                    } else {
                        mCallBack.onChatHistory(entry);
                    }
                }
            });
        } else if (row instanceof SearchResultEntry.Type) {
            ((TextHolder) holder).textView.setText(titleOf((SearchResultEntry.Type) row));
            holder.itemView.setOnClickListener(null);
        } else {
            final SearchResultEntry.Type type = ((SearchResultEntry.Type[]) row)[0];
            ((TextHolder) holder).textView.setText(mContext.getString(R.string.ytx_search_more, mContext.getString(titleOf(type))));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onMore(type);
                    }
                }
            });
        }
    }

    private static int titleOf(SearchResultEntry.Type type) {
        if (type == SearchResultEntry.Type.CONTACT) {
            return R.string.ytx_search_contact;
        }
        // Any type other than contact or group gets the chat-history title.
        return type == SearchResultEntry.Type.GROUP ? R.string.ytx_search_group : R.string.ytx_search_chat_history;
    }

    /**
     * Only the first match is colored, and the search is case-sensitive. Example: keyword "an" in
     * "Nan Tan" colors characters 1 to 3. A null text gives an empty string, and a null or empty
     * keyword gives no color.
     */
    private CharSequence highLight(String text) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        int index = mKeyword == null || mKeyword.isEmpty() ? -1 : text.indexOf(mKeyword);
        if (index >= 0) {
            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ytx_color)), index, index + mKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nameTv;
        final TextView descriptionTv;

        EntryHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            descriptionTv = (TextView) itemView.findViewById(R.id.description_tv);
        }
    }

    /**
     * Used for both titles and "more" rows; the whole item view is the text.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
