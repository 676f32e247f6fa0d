/*
 * Shows stored meeting notifications in a list, one row per database row. notifyChange closes any
 * previous cursor, fetches a fresh one from DBMeetingNewsTools, keeps it only if it has rows,
 * reports emptiness to the optional listener, then refreshes the list. getCount, getItem and
 * getView all read that shared cursor, and getView compares neighbouring rows' notify times to
 * decide where a date line appears. Rows appear only after notifyChange has run, since the cursor
 * starts null.
 */
package com.yuntongxun.plugin.meeting.news.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DateStyle;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.meeting.news.R;
import com.yuntongxun.plugin.meeting.news.dao.DBMeetingNewsTools;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNews;
import com.yuntongxun.plugin.meeting.news.dao.bean.MeetingNewsDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会议通知消息列表适配器
 */
public class MeetingNewsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * This cursor is owned by the adapter and closed on the next notifyChange. It stays null when
     * the last query returned no rows, which makes getCount return 0.
     */
    private Cursor mCursor;

    /**
     * This listener is optional and only notifyChange calls it, so it must be set before that call
     * to hear about the first result.
     */
    private OnEmptyMeetingNewsListener emptyMeetingNewsListener;

    public MeetingNewsListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The old cursor is closed before it is replaced so that it is not leaked.
     */
    public void notifyChange() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        List<Cursor> mCursors = new ArrayList<>();

        Cursor conversationCursor = DBMeetingNewsTools.getInstance().getMeetingNewsCursor();
        // An empty cursor is closed at once and not kept, so an empty result leaves mCursor null
        // rather than holding an open zero-row cursor.
        if (conversationCursor != null && conversationCursor.getCount() > 0) {
            mCursors.add(conversationCursor);
        } else if (conversationCursor != null) {
            conversationCursor.close();
        }

        if (mCursors.size() > 0) {
            // Wraps the collected cursors in a MergeCursor; here the list holds at most one, the
            // notification cursor.
            this.mCursor = new MergeCursor(mCursors.toArray(new Cursor[mCursors.size()]));
            if (emptyMeetingNewsListener != null) {
                emptyMeetingNewsListener.onEmptyMeetingNews(false);
            }
        } else {
            if (emptyMeetingNewsListener != null) {
                emptyMeetingNewsListener.onEmptyMeetingNews(true);
            }
        }

        notifyDataSetChanged();
    }

    public int getCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    /**
     * Row ids are list positions, not the database Id column.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moves the shared cursor to the position and copies each column, found by its MeetingNewsDao
     * column name, into a new MeetingNews. Returns null if the cursor cannot move there. Callers
     * therefore get a detached snapshot, not a live row.
     */
    public Object getItem(int position) {
        MeetingNews conversation = null;
        if (mCursor.moveToPosition(position)) {
            conversation = new MeetingNews();
            conversation.setId(mCursor.getLong(mCursor.getColumnIndex(MeetingNewsDao.Properties.Id.columnName)));
            conversation.setConfId(mCursor.getString(mCursor.getColumnIndex(MeetingNewsDao.Properties.ConfId.columnName)));
            conversation.setConfName(mCursor.getString(mCursor.getColumnIndex(MeetingNewsDao.Properties.ConfName.columnName)));
            conversation.setConfTime(mCursor.getString(mCursor.getColumnIndex(MeetingNewsDao.Properties.ConfTime.columnName)));
            conversation.setConfIssue(mCursor.getString(mCursor.getColumnIndex(MeetingNewsDao.Properties.confIssue.columnName)));
            conversation.setType(mCursor.getInt(mCursor.getColumnIndex(MeetingNewsDao.Properties.Type.columnName)));
            conversation.setNotifyTime(mCursor.getString(mCursor.getColumnIndex(MeetingNewsDao.Properties.NotifyTime.columnName)));
            conversation.setIsRead(mCursor.getInt(mCursor.getColumnIndex(MeetingNewsDao.Properties.IsRead.columnName)));
        }
        return conversation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the holder stored in a recycled row's tag. Otherwise it inflates a new row and
        // caches its child views.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.layout_meeting_news_item, null);
            holder = new ViewHolder();
            holder.notifyDateTv = (TextView) convertView.findViewById(R.id.notifyDateTv);
            holder.notifyTimeTv = (TextView) convertView.findViewById(R.id.notifyTimeTv);
            holder.notifyNameTv = (TextView) convertView.findViewById(R.id.notifyNameTv);
            holder.meetingNotifyIcon = (ImageView) convertView.findViewById(R.id.meetingNotifyIcon);
            holder.unReadIcon = (ImageView) convertView.findViewById(R.id.unReadIcon);
            holder.meetingNotifyTitleTv = (TextView) convertView.findViewById(R.id.meetingNotifyTitleTv);
            holder.meetingTitleTv = (TextView) convertView.findViewById(R.id.meetingTitleTv);
            holder.meetingTimeTv = (TextView) convertView.findViewById(R.id.meetingTimeTv);
            convertView.setTag(holder);
        }

        MeetingNews meetingNews = (MeetingNews) getItem(position);
        if (meetingNews != null) {
            boolean showDate = false;
            // The date line shows on the first row and on any later row whose notify time is at
            // least 180000 ms (three minutes) earlier than the row above. For example, above
            // 10:05:00 and this row 10:01:30 give 210000 ms, so the date shows. This row at
            // 10:03:00 gives 120000 ms, so the date is hidden, as it is when the difference is
            // negative.
            if (position == 0) {
                showDate = true;
            } else {
                long currentNotifyTimeMillis = getNotifyTimeMillis((((MeetingNews) getItem(position - 1)).getNotifyTime()));
                long notifyTimeMillis = getNotifyTimeMillis(meetingNews.getNotifyTime());
                long diffTimeMillis = currentNotifyTimeMillis - notifyTimeMillis;
                if (diffTimeMillis >= (60 * 1000 * 3)) {
                    showDate = true;
                }
            }

            holder.notifyDateTv.setText(getNotifyDate(meetingNews.getNotifyTime()));
            holder.notifyDateTv.setVisibility(showDate ? View.VISIBLE : View.GONE);

            holder.notifyTimeTv.setText(getNotifyTime(meetingNews.getNotifyTime()));
            holder.meetingTitleTv.setText(meetingNews.getConfName());
            // A row is unread when IsRead is 0. INVISIBLE rather than GONE keeps the icon's space
            // in the layout.
            holder.unReadIcon.setVisibility(meetingNews.getIsRead() == 0 ? View.VISIBLE : View.INVISIBLE);

            // The type picks the icon and heading. Type 0 also wraps the conference time in the
            // new-start-time sentence, while types 1, 2 and 3 show it as stored. Any other type
            // sets none of these three views.
            switch (meetingNews.getType()) {
                case 0:
                    holder.meetingNotifyIcon.setImageResource(R.drawable.meeting_notify_time_icon);
                    holder.meetingNotifyTitleTv.setText(context.getString(R.string.ytx_conference_notification_time_changed));
                    holder.meetingTimeTv.setText(context.getString(R.string.ytx_new_conference_start_time, meetingNews.getConfTime()));
                    break;
                case 1:
                    holder.meetingNotifyIcon.setImageResource(R.drawable.meeting_notify_issue_icon);
                    holder.meetingNotifyTitleTv.setText(context.getString(R.string.ytx_conference_notification_issue_changed));
                    holder.meetingTimeTv.setText(meetingNews.getConfTime());
                    break;
                case 2:
                    holder.meetingNotifyIcon.setImageResource(R.drawable.meeting_notify_cancel_icon);
                    holder.meetingNotifyTitleTv.setText(context.getString(R.string.ytx_conference_notification_cancel));
                    holder.meetingTimeTv.setText(meetingNews.getConfTime());
                    break;
                case 3:
                    holder.meetingNotifyIcon.setImageResource(R.drawable.meeting_notify_system_icon);
                    holder.meetingNotifyTitleTv.setText(context.getString(R.string.ytx_conference_notification_new));
                    holder.meetingTimeTv.setText(meetingNews.getConfTime());
                    break;
            }

        }

        return convertView;
    }

    /**
     * Parses a notify time in the year-month-day hour-minute-second style into epoch milliseconds
     * for the three-minute gap test.
     */
    private long getNotifyTimeMillis(String notifyTime) {
        Date notifyDate = DateUtil.StringToDate(notifyTime, DateStyle.YYYY_MM_DD_HH_MM_SS);
        return notifyDate.getTime();
    }

    /**
     * Reformats the stored notify time to the date-only style for the date line.
     */
    private String getNotifyDate(String notifyTime) {
        Date notifyDate = DateUtil.StringToDate(notifyTime, DateStyle.YYYY_MM_DD_HH_MM_SS);
        return DateUtil.DateToString(notifyDate, DateStyle.YYYY_MM_DD_EN);
    }

    /**
     * Reformats the stored notify time to hours and minutes for the row's time label.
     */
    private String getNotifyTime(String notifyTime) {
        Date notifyDate = DateUtil.StringToDate(notifyTime, DateStyle.YYYY_MM_DD_HH_MM_SS);
        return DateUtil.DateToString(notifyDate, DateStyle.HH_MM);
    }

    /**
     * Caches a row's child views in its tag so that findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder {
        // 接收的会议信息（日期、Title、通知时间描述）
        private TextView notifyDateTv;

        private TextView notifyTimeTv;

        private TextView notifyNameTv;

        private ImageView meetingNotifyIcon;

        private ImageView unReadIcon;

        private TextView meetingNotifyTitleTv;

        private TextView meetingTitleTv;

        private TextView meetingTimeTv;
    }

    /**
     * Replaces any earlier listener. Passing null stops the callbacks, since notifyChange checks
     * for null.
     */
    public void setEmptyMeetingNewsListener(OnEmptyMeetingNewsListener emptyMeetingNewsListener) {
        this.emptyMeetingNewsListener = emptyMeetingNewsListener;
    }

    /**
     * Called after each notifyChange with true when the query found no notifications and false
     * otherwise.
     */
    public interface OnEmptyMeetingNewsListener {
        void onEmptyMeetingNews(boolean isNews);
    }
}
