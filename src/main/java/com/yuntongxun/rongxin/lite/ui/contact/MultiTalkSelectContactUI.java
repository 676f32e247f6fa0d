/*
 * MultiTalkSelectContactUI lists the members of the group given by multi_group_id, read through a
 * DBRXGroupMemberTools cursor, and lets the user check up to multi_count_limit of them. The
 * current user and any account in extra_has_selected are shown checked but disabled, and taps on
 * them are ignored. MultiSelectAdapter owns the selection list, and the item click listener
 * toggles entries in it and then refreshes the confirm label. Confirming calls goBack(true), which
 * returns the chosen accounts as a String array, while the back key cancels the screen.
 */
package com.yuntongxun.rongxin.lite.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.AbsAdapter;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.SearchView;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.rongxin.lite.R;

import java.util.ArrayList;
import java.util.List;

public class MultiTalkSelectContactUI extends ECSuperActivity {
    private MultiSelectAdapter mAdapter;
    private ListView mListView;
    /**
     * Stays at -1 when the extra is absent, and updateTopBarViewCount then keeps the confirm
     * button disabled.
     */
    private int mMaxCount = -1;
    private String mGroupId;

    private SearchView mSearchView;

    private String mPanelName;
    /**
     * 该面板类型下返回结果不包含当前用户
     */
    private static final String INTEROPERABILITY_TYPE = "hengxin_vidyo";
    /**
     * onCreate replaces this list with the extra_has_selected extra, which can be null, so both
     * readers check for null first.
     */
    private ArrayList<String> hasSelectedContacts = new ArrayList<>();

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (null == mAdapter) {
                return;
            }
            ECGroupMember contactItem = (ECGroupMember) mAdapter.getItem(position);
            if (null == contactItem) {
                return;
            }
            // Only accounts other than the current user that are not in hasSelectedContacts can be
            // toggled, the same rule getView uses to enable the checkbox.
            if (!AppMgr.getUserId().equals(contactItem.getVoipAccount()) && (hasSelectedContacts == null || hasSelectedContacts.size() <= 0 ||
                    !hasSelectedContacts.contains(contactItem.getVoipAccount()))) {
                // addOrRemove enforces the limit, so a refused add still redraws the list and
                // label unchanged.
                mAdapter.addOrRemove(contactItem.getVoipAccount(), mMaxCount);
                mAdapter.notifyDataSetChanged();
                updateTopBarViewCount();
            }
        }
    };

    /**
     * With 2 chosen and a limit of 5 the label reads "OK(2/5)". The button is enabled even with
     * nothing chosen, because goBack reports an empty choice as cancelled.
     */
    private void updateTopBarViewCount() {
        if (mMaxCount <= 0) {
            setSingleActionMenuItemEnabled(0, false);
            return;
        }
        setSingleActionMenuItemEnabled(0, true);
        setActionMenuText(0, getString(R.string.app_ok) + "(" + mAdapter.getContacts().size() + "/" + mMaxCount + ")");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("multi_group_id");
        mPanelName = intent.getStringExtra("panel_event_name");
        mMaxCount = intent.getIntExtra("multi_count_limit", -1);
        // Can be null when the caller sends no list.
        hasSelectedContacts = intent.getStringArrayListExtra("extra_has_selected");

        setActionBarTitle(R.string.app_title_multi_talk_select_contact);
        setActionMenuItem(0, getString(R.string.app_ok), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                goBack(true);
                return false;
            }
        });
        // Starts disabled, and updateTopBarViewCount below enables it once the limit is known to
        // be positive.
        setSingleActionMenuItemEnabled(0, false);
        initView();
        // Must run after initView, because it reads mAdapter's selection size.
        updateTopBarViewCount();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.chatroom_member_lv);
        mListView.setOnItemClickListener(onItemClickListener);

        // The adapter loads its cursor through initCursor, which queries every member of mGroupId.
        mAdapter = new MultiSelectAdapter(this, new ECGroupMember(), mGroupId);
        mListView.setAdapter(mAdapter);


        mSearchView = (SearchView) findViewById(R.id.search_ll);
        mSearchView.setOnSearchTextChangeListener(new SearchView.OnSearchTextChangeListener() {
            @Override
            public void onSearchTextChange(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always cancels, discarding any selection.
            goBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack(boolean isSet) {
        if (isSet) {
            if (mAdapter == null) {
                return;
            }
            List<String> contacts = mAdapter.getContacts();
            // An empty selection is reported as RESULT_CANCELED, the same as cancelling.
            if (contacts == null || contacts.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                Intent intent = new Intent();
                // The current user is put first. contacts is the adapter's own list, so this
                // changes mAdapter's selection too.
                if (!contacts.contains(AppMgr.getUserId())) {
                    contacts.add(0, AppMgr.getUserId());
                }

                // For the INTEROPERABILITY_TYPE panel the user is removed again, so with user "a"
                // and choice [b, c] the result is [b, c] instead of [a, b, c].
                if (INTEROPERABILITY_TYPE.equals(mPanelName) && contacts.contains(AppMgr.getUserId())) {
                    contacts.remove(AppMgr.getUserId());
                }

                String[] array = contacts.toArray(new String[]{});
                intent.putExtra("Select_Contact", array);
                intent.putExtra("panel_event_name", mPanelName);
                setResult(RESULT_OK, intent);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.multi_talk_select_contact_ui;
    }

    public class MultiSelectAdapter extends AbsAdapter<ECGroupMember> {
        /**
         * Chosen accounts, kept in the order they were picked.
         */
        private List<String> mContacts = new ArrayList<String>();

        private String mGroupId;

        MultiSelectAdapter(Context ctx, ECGroupMember item, String groupId) {
            super(ctx, item);
            this.mGroupId = groupId;
        }

        protected void notifyChange() {
            notifyChange("", false);
        }

        /**
         * Unlike the other two overloads, this one filters the group's members by the given
         * keyword.
         */
        public void notifyChange(String keywork) {
            setCursor(DBRXGroupMemberTools.getInstance().querySubAll(mGroupId, keywork, -1));
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyChange(String keywork, boolean isSubGroupId) {
            // The keyword and flag are not used, and every member of mGroupId is loaded.
            setCursor(DBRXGroupMemberTools.getInstance().querySubAll(mGroupId, -1));
            super.notifyDataSetChanged();
        }

        /**
         * 选择的联系人
         */
        public List<String> getContacts() {
            return mContacts;
        }

        /**
         * Removing always succeeds. With maxCount 3 and three already chosen, a fourth add shows a
         * toast and is dropped, and a maxCount of zero or less refuses every add.
         */
        public void addOrRemove(String child, int maxCount) {
            if (mContacts.contains(child)) {
                mContacts.remove(child);
            } else {
                if (mContacts.size() >= maxCount) {
                    ToastUtil.showMessage("选择人数超过限制");
                    return;
                }
                mContacts.add(child);
            }
        }

        @Override
        protected void initCursor() {
            notifyChange();
        }

        /**
         * Cursor column 0 is used as both the account and the display name, and belong is set to
         * this adapter's group.
         */
        @Override
        protected ECGroupMember getItem(ECGroupMember item, Cursor cursor) {
            ECGroupMember contactItem = new ECGroupMember();
            contactItem.setBelong(mGroupId);
            contactItem.setVoipAccount(cursor.getString(0));
            contactItem.setDisplayName(cursor.getString(0));
            return contactItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A view with no holder tag is inflated again, so the cast below only sees views built
            // here.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(mContext, R.layout.ytx_multi_select_contact_item, null);
                holder = new ViewHolder();
                holder.mAvatar = (ImageView) convertView.findViewById(R.id.content);
                holder.name_tv = (EmojiconTextView) convertView.findViewById(R.id.item_nick);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_contact);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ECGroupMember contactItem = (ECGroupMember) getItem(position);
            if (contactItem == null) {
                return convertView;
            }

            holder.mAvatar.setImageResource(R.drawable.ytx_personal_center_head_portrait);
            // Rows that cannot be toggled show a checked, disabled box, and other rows reflect
            // whether mContacts holds the account.
            if (!AppMgr.getUserId().equals(contactItem.getVoipAccount()) && (hasSelectedContacts == null || hasSelectedContacts.size() <= 0 ||
                    !hasSelectedContacts.contains(contactItem.getVoipAccount()))) {
                holder.mCheckBox.setChecked(mContacts.contains(contactItem.getVoipAccount()));
                holder.mCheckBox.setEnabled(true);
            } else {
                holder.mCheckBox.setEnabled(false);
                holder.mCheckBox.setChecked(true);
            }
            // When the display name is empty, the account is used for both the avatar and the
            // nickname.
            IMPluginHelper.initAvatarBindCallBack(mContext, holder.mAvatar, TextUtils.isEmpty(contactItem.getDisplayName()) ? contactItem.getVoipAccount() : contactItem.getDisplayName());
            holder.name_tv.setText(IMPluginHelper.initNickName(mContext, TextUtils.isEmpty(contactItem.getDisplayName()) ? contactItem.getVoipAccount() : contactItem.getDisplayName()));

            return convertView;
        }

        class ViewHolder {
            ImageView mAvatar;
            EmojiconTextView name_tv;
            CheckBox mCheckBox;
        }
    }
}
