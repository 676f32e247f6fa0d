/*
 * Lists contacts for the dial screen, either all of them or those matching a search, and
 * highlights the searched text within each shown number. setData accepts a mix of RXEmployee
 * entries and MobileUser phone-book entries. It copies MobileUser data into the fields getView
 * reads, drops entries it cannot show, and keeps the search string for setHighLight. getView binds
 * name and number, and the row arrow passes the contact's account, or its mtel when the account is
 * empty, to the hosting context's ViewContacListener.
 */
package com.yuntongxun.plugin.dial.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.dial.ui.DialTabFragment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;

import java.util.List;

/**
 * 显示联系人列表以及 搜索下来匹配的列表
 */
public class ContactSeachAdapter extends ArrayAdapter<RXEmployee> {
    /**
     * Used to look up the highlight color.
     */
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Set only when the constructing context implements the listener; otherwise arrow clicks do
     * nothing.
     */
    DialTabFragment.ViewContacListener mViewContacListener;
    /**
     * While this is null, numbers are shown without highlighting.
     */
    private String searchContent;
    public ContactSeachAdapter(Context context) {
        super(context, 0);
        if (context instanceof DialTabFragment.ViewContacListener) {
            mViewContacListener = (DialTabFragment.ViewContacListener) context;
        }
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
    }

    /**
     * clear() runs with notifications off and the list is told of it once, and each add()
     * notifies. searchContent is stored last and read by setHighLight during getView.
     */
    public void setData(List<RXEmployee> contactsModels,String searchContent) {
        setNotifyOnChange(false);
        clear();
        setNotifyOnChange(true);
        notifyDataSetChanged();
        if (contactsModels != null) {
            for (RXEmployee contactsModel : contactsModels) {
                // Phone-book entries are copied into the employee fields that getView reads: mtel
                // takes the account, and tel takes the first phone number.
                if (contactsModel instanceof MobileUser) {
                    MobileUser mobileUser = (MobileUser) contactsModel;
                    if (mobileUser != null && mobileUser.getAccount() != null) {
                        List<String> phoenList = mobileUser.getPhoneList();
                        if (phoenList != null && phoenList.size() > 0) {
                            String phone = phoenList.get(0);
                            // The first phone number is copied into tel only when there is no
                            // search text; during a search tel keeps the value the entry already
                            // carried.
                            if (phone != null && TextUtils.isEmpty(searchContent)) {
                                mobileUser.setTel(phone);
                            }

                        }
                        mobileUser.setMtel(mobileUser.getAccount());
                        mobileUser.setUnm(mobileUser.getUnm());
                        mobileUser.setSex("0");
                        this.add(mobileUser);
                    }else {
                        // A MobileUser without an account is skipped, and later entries are still
                        // added.
                        continue;
                    }
                }else {
                    // Other entries are kept only when their name (unm) is non-empty.
                    if(!TextUtil.isEmpty(contactsModel.getUnm())){
                        this.add(contactsModel);
                    }
                }
            }
        }
        this.searchContent = searchContent;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view without a holder tag is inflated anew.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.list_item_dial_search, parent, false);
            holder = new ViewHolder();
            holder.mCallName = (TextView) convertView.findViewById(R.id.tvName);
            holder.mPyNameTv = (TextView) convertView.findViewById(R.id.tvPinyin);
            holder.mCallPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.mCallArrow = (TextView) convertView.findViewById(R.id.ivArrow);
            holder.mLoacation = (TextView) convertView.findViewById(R.id.tv_localtion);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RXEmployee contactsModel = getItem(position);
        if (contactsModel == null) {
            return convertView;
        }
        holder.mCallName.setText(contactsModel.getUnm());
        // The number shown is tel when it is non-empty, otherwise mtel converted with
        // String.valueOf.
        String phone = TextUtils.isEmpty(contactsModel.getTel()) ? String.valueOf(contactsModel.getMtel()) : contactsModel.getTel();
        phone = TextUtils.isEmpty(contactsModel.getTel()) ? phone : contactsModel.getTel();
        holder.mCallPhone.setText(setHighLight(phone));
        // Cleared on every bind, since this adapter has no location to show and the view may be
        // recycled.
        holder.mLoacation.setText("");
        holder.mCallArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is checked again at click time because setData may have replaced
                // the data since the row was bound.
                if (position >= getCount()) {
                    return ;
                }
                RXEmployee contactsModel = getItem(position);
                if (contactsModel == null) {
                    return ;
                }
                if (mViewContacListener != null) {
                    // An empty account falls back to mtel, converted with String.valueOf.
                    String account = TextUtils.isEmpty(contactsModel.getAccount()) ? String.valueOf(contactsModel.getMtel()) : contactsModel.getAccount();
                    mViewContacListener.doViewContactDetail(getContext(), account);
                }
            }
        });

        return convertView;
    }

    private SpannableStringBuilder setHighLight(String string) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(string);
        // A null search string returns the number without styling. Otherwise only the first
        // occurrence is colored: for "12345" with search "34", indexOf gives 2 and end is 4, so
        // "34" is colored.
        if (searchContent == null) {
            return spannableStringBuilder;
        }
        if (!string.contains(searchContent)) {
            return spannableStringBuilder;
        }
        int start = string.indexOf(searchContent);
        int end = start + searchContent.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.ytx_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Child views found once at inflation and reused through the row tag.
     */
    class ViewHolder {
        TextView mCallName;
        TextView mPyNameTv;
        TextView mLoacation;
        TextView mCallPhone;
        TextView mCallArrow;
    }
}
