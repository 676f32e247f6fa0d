/*
 * Handles long presses on call-log rows in a ListView by opening a context menu with delete,
 * add-or-view contact and call actions. onItemLongClick ignores header rows, creates an
 * RXContentMenuHelper on first use and registers two callbacks with it: one builds the menu for
 * the pressed row, the other runs the chosen action. Both callbacks read the row's RXVoipCall from
 * the ListView's own adapter by the menu-info position. Deleting goes through a confirmation
 * dialog, removes the stored calls for that number and asks the DialPresenter to reload the log.
 * Viewing and calling go to the context when it implements ViewContacListener.
 */
package com.yuntongxun.plugin.dial.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.dial.R;
import com.yuntongxun.plugin.dial.common.base.InputPadView;
import com.yuntongxun.plugin.dial.presentercore.presenter.DialPresenter;
import com.yuntongxun.plugin.dial.ui.DialTabFragment;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactLogic;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileUser;
import com.yuntongxun.plugin.voip.dao.DBRXVoipCallTools;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCallDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * AdapterView的列表项长按监听器，弹出菜单以删除拨号记录、添加或查看联系人、呼叫
 *
 */
public class DialItemLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * Used for the menu helper, dialogs, strings and the insert-contact action.
     */
    Context mContext;
    /**
     * Null unless the context implements the listener; in that case the view and call items do
     * nothing.
     */
    DialTabFragment.ViewContacListener mViewContacListener;
    /**
     * Created on the first long press and reused for later ones.
     */
    private RXContentMenuHelper mMenuHelper;
    /**
     * May be null; a delete then still removes the records, but the log is not reloaded.
     */
    DialPresenter mDialPresenter;
    public DialItemLongClickListener(Context context, DialPresenter presenter) {
        this.mContext = context;
        if (context instanceof DialTabFragment.ViewContacListener) {
            mViewContacListener = (DialTabFragment.ViewContacListener) context;
        }
        mDialPresenter = presenter;

    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, View view, int position, long id) {
        // The AdapterView must be a ListView, since it is cast here to count header rows.
        // Returning true for a header consumes the press without showing a menu.
        if (position < ((ListView)adapterView).getHeaderViewsCount()) {
            LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "on long click header view");
            return  true;
        }

        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(mContext);
        }

        // Building the menu and handling a selection are separate callbacks; each casts the menu
        // info again and repeats the header and adapter checks.
        mMenuHelper.registerForContextMenu(view, position, id, new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfoIn) {
                AdapterView.AdapterContextMenuInfo contextMenuInfo = null;
                try {
                    // If the menu info is of another type, the cast fails, the error is logged and
                    // no items are added.
                    contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfoIn;
                }catch (ClassCastException e) {
                    LogUtil.e("bad menuInfoIn--->", e.getMessage());
                    return ;
                }

                ListView listView = (ListView)adapterView;
                int headerViewNums = listView.getHeaderViewsCount();
                if (contextMenuInfo.position < headerViewNums) {
                    return;
                }
                // contextMenuInfo.position counts header rows, and the adapter returned by the
                // ListView already accounts for them in its lookup.
                int position = contextMenuInfo.position;
                Adapter adapter = listView.getAdapter();
                if (adapter == null) {
                    return;
                }

                // A null item builds no menu.
                if (adapter.getItem(position)== null) {
                    return ;
                }

                RXVoipCall callsListItem = (RXVoipCall) adapter.getItem(position);
                // Contact presence decides the second item: with no cached phone-book entry and no
                // known name, Add contact is offered; otherwise View contact.
                MobileUser user = ContactLogic.getCacheContact(callsListItem.getPhoneNumber());
                String name = RXContactHelper.getInstance().getUserName(callsListItem.getPhoneNumber());
                // Each item uses its string resource id as item id and the row position as group
                // id, so the selection callback can tell the actions apart by getItemId.
                menu.add(contextMenuInfo.position, R.string.menu_item_del_record, 0, R.string.menu_item_del_record);
                if (null == user  && BackwardSupportUtil.isNullOrNil(name)) {
                    menu.add(contextMenuInfo.position, R.string.menu_item_add_contact, 0, R.string.menu_item_add_contact);
                }else {
                    menu.add(contextMenuInfo.position, R.string.menu_item_view_contact, 0, R.string.menu_item_view_contact);
                }
                menu.add(contextMenuInfo.position, R.string.menu_item_call, 0, R.string.menu_item_call);
            }
        }, new ActionMenu.OnActionMenuItemSelectedListener() {

            @Override
            public void OnActionMenuSelected(MenuItem item, int actionPosition) {
                AdapterView.AdapterContextMenuInfo contextMenuInfo = null;
                try {
                contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                }catch (ClassCastException e) {
                    LogUtil.e("bad menuInfoIn--->", e.getMessage());
                    return ;
                }

                ListView listView = (ListView)adapterView;
                int headerViewCount = listView.getHeaderViewsCount();
                // Same header guard as when the menu was built.
                if (contextMenuInfo.position < headerViewCount) {
                    return;
                }

                int position = contextMenuInfo.position;
                Adapter adapter = listView.getAdapter();
                if (adapter == null) {
                    return;
                }

                // The row's call is fetched again from the adapter at selection time.
                final RXVoipCall callsListItem = (RXVoipCall) adapter.getItem(position);
                if (item.getItemId() == R.string.menu_item_del_record) {

                    // The display name looked up by phone number fills the confirmation message.
                    String MobileUser = DBRXEmployeeTools.getInstance().getDisplayNameByAccount(callsListItem.getPhoneNumber());
                    String content = mContext.getString(R.string.dial_dialog_deleSingleCall_boday, MobileUser);
                    RXAlertDialog dialEntry = RXDialogMgr.showDialog(mContext, null, content, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Deletion matches on phone number, so every stored call with that
                                // number is removed, not only the pressed row: three calls from
                                // one number all go at once.
                                WhereCondition phoneWhere = RXVoipCallDao.Properties.PhoneNumber.eq(callsListItem.getPhoneNumber());
                                List<RXVoipCall> allDevices = DBRXVoipCallTools.getInstance().query(phoneWhere);
                                if (allDevices != null && allDevices.size() > 0) {
                                    DBRXVoipCallTools.getInstance().delete(allDevices);
                                    // After deleting, the presenter is asked for the full call log
                                    // again so the list reflects the removal.
                                    if (mDialPresenter != null) {
                                        mDialPresenter.getCallAllLog();
                                    }

                                }

                            } catch (Exception e) {
                                // Any exception from the query, the delete or the reload is
                                // printed and goes no further.
                                e.printStackTrace();
                            }
                        }
                    }, null);
                    // The dialog is shown only when RXDialogMgr returned one.
                    if ( dialEntry != null) {
                        dialEntry.show();
                    }
                }else if (item.getItemId() == R.string.menu_item_add_contact) {
                    // Add contact passes the number to InputPadView's insert action.
                    InputPadView.doInsertContactAction(mContext, callsListItem.getPhoneNumber());
                }else if (item.getItemId() == R.string.menu_item_view_contact) {
                    if (mViewContacListener != null) {
                        mViewContacListener.doViewContactDetail(mContext, callsListItem.getPhoneNumber());
                    }
                }else if (item.getItemId() == R.string.menu_item_call) {
                    if (mViewContacListener != null) {
                        // Calling passes both the number and the full call record to the listener.
                        mViewContacListener.clickCallLogItem(callsListItem.getPhoneNumber(), callsListItem);
                    }
                }
            }
        });

        // The long press is always consumed, so no item click follows it.
        return true;
    }
}
