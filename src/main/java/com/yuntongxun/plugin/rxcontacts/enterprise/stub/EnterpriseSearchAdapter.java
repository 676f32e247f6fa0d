/*
 * Adapts employee search results for a list. The results come either from a database cursor
 * (query) or from an in-memory list (setData/addData), and the cursor takes priority whenever both
 * exist. Each row shows the avatar, the name and department with the first keyword match coloured,
 * the post, and a checkbox whose visibility and state come from OnEnterpriseAttachListener. query
 * closes the previous cursor, reports the new count through OnSearchCallBack and refreshes the
 * list. onDestroy releases the cursor and drops the inflater and context, so no rows can be built
 * afterwards.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.List;

public class EnterpriseSearchAdapter extends BaseAdapter {
    private static final String TAG = LogUtil.getLogUtilsTag(EnterpriseSearchAdapter.class);
    private LayoutInflater mInflater;
    private Context mContext;
    private List<RXEmployee> mData;
    /**
     * Owned by the adapter: it is closed on each re-query and in onDestroy. While non-null it
     * overrides mData in getCount and getItem.
     */
    private Cursor mCursor;
    OnSearchCallBack mCallback;
    /**
     * Last search text, used by setHighLight to colour matches in names and department names.
     */
    private String mKeywords;
    OnEnterpriseAttachListener mAttachListener;

    public interface OnSearchCallBack {
        void onSearchEnd(String keywords, int count);
    }

    public EnterpriseSearchAdapter(Context context, OnEnterpriseAttachListener attachListener) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAttachListener = attachListener;
    }

    public void setOnSearchCallBack(OnSearchCallBack callBack) {
        mCallback = callBack;
    }

    /**
     * The old cursor is closed before being replaced so it does not leak. The callback fires only
     * when a cursor came back and a callback is set.
     */
    public void query(String keywords) {
        mKeywords = keywords;
        if (null != mCursor) {
            mCursor.close();
        }
        mCursor = DBRXEmployeeTools.getInstance().queryCursor(mKeywords, false, false);
        if (null != mCursor && null != mCallback) {
            mCallback.onSearchEnd(keywords, getCount());
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty result keeps the previous list, though the keywords still change. No refresh
     * is triggered, so the caller must call notifyDataSetChanged.
     */
    public void setData(String keywords, List<RXEmployee> result) {
        mKeywords = keywords;
        if (null != result && !result.isEmpty()) {
            mData = result;
        }
    }

    /**
     * Appends only after setData has supplied a list, and it modifies that same list object.
     */
    public void addData(List<RXEmployee> list) {
        if (null != mData && null != list && !list.isEmpty()) {
            mData.addAll(list);
        }
    }

    /**
     * Cursor row count first, then list size, else 0.
     */
    @Override
    public int getCount() {
        if (null != mCursor) {
            return mCursor.getCount();
        } else if (null != mData) {
            return mData.size();
        }
        return 0;
    }

    public void onDestroy() {
        if (null != mCursor) {
            mCursor.close();
            mCursor = null;
        }
        if (null != mData) {
            mData = null;
        }
        mInflater = null;
        mContext = null;
    }

    /**
     * For the cursor, each call builds a new RXEmployee from the row and reads the department name
     * from the department-name column of that row. If the cursor cannot move to the position, it
     * falls back to mData.
     */
    @Override
    public Object getItem(int position) {
        if (null != mCursor && mCursor.moveToPosition(position)) {
            RXEmployee employee = new RXEmployee();
            employee.setCursor(mCursor, 0);
            employee.setDepartmentName(mCursor.getString(mCursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName)));
            return employee;
        } else if (null != mData) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if it carries a holder tag. Otherwise a fresh row is
        // inflated and tagged.
        if (null != convertView && null != convertView.getTag()) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.ytx_employee_list_item, parent, false);
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.ytx_employee_root);
            holder.mAvatar = (ImageView) convertView.findViewById(R.id.ytx_avatar_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.ytx_name_tv);
            holder.post = (TextView)convertView.findViewById(R.id.ytx_post);
            holder.account = (TextView) convertView.findViewById(R.id.ytx_account);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ytx_select_cb);
            convertView.setTag(holder);
        }

        RXEmployee item = (RXEmployee) getItem(position);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        if (null != item) {
            RXPhotoGlideHelper.display(mContext, item, holder.mAvatar);
            holder.name_tv.setText(setHighLight(item.getUnm()));
            String name = item.getDepartmentName();
            // A missing department name becomes "" so that setHighLight receives a string.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            holder.account.setText(setHighLight(name));
            // The post is shown as " | " plus the post only when it is non-empty.
            holder.post.setText(!TextUtil.isEmpty(item.getUp()) ? " | " + item.getUp() : "");
            if (mAttachListener != null) {

                boolean isCheckShow = false;
                // The checkbox is keyed by mobile number when isFiltrateMobile is true, otherwise
                // by account. It is visible only in select mode. An always-selected account is
                // checked and disabled, and any other account mirrors isAlreadySelect and stays
                // enabled. Outside multi-select the checkbox is hidden.
                if (mAttachListener.isMultiSelect()) {
                    //模式切换
                    String account = null;
                    if (mAttachListener.isFiltrateMobile()) {
                        account = item.getMtel();
                    } else {
                        account = item.getAccount();
                    }

                    if (mAttachListener.isSelectMode()) {
                        //多选
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }  else {
                        //单选
                        holder.checkBox.setVisibility(View.GONE);
                    }

                    isCheckShow = mAttachListener.isAlwaysSelect(account);
                    if (isCheckShow) {
                        holder.checkBox.setChecked(true);
                        holder.checkBox.setEnabled(false);
                    } else {
                        boolean alreadySelect = mAttachListener.isAlreadySelect(account);
                        holder.checkBox.setChecked(alreadySelect);
                        holder.checkBox.setEnabled(true);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Colours only the first occurrence of the keywords. For example, name "Zhang Wei" with
     * keywords "Wei" gives index 6 and a span over 6..9. With no keywords, or no match, plain text
     * is returned.
     */
    private SpannableStringBuilder setHighLight(final String name) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(name);
        if (mKeywords == null) {
            return ssb;
        }

        if (!name.contains(mKeywords)) {
            return ssb;
        }

        int indexof = name.indexOf(mKeywords);
        int keyLen = mKeywords.length();
        ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ytx_color)), indexof, indexof + keyLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView name_tv;
        ImageView mAvatar;
        TextView post;
        TextView account;
        CheckBox checkBox;
        View rootView;
    }

}
