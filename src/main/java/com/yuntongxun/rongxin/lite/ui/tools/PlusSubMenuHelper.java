/*
 * Builds the entries of a "plus" popup menu and sends each tap to a launcher in RXPluginHelper.
 * The constructor fills three parallel lists in a fixed order: title string resources, icon
 * drawables and numeric menu ids. It skips any entry whose AuthTagHelper check or RXConfig flag is
 * off. The base class reads getCount for the size and onBuildSubMenu for each position. It then
 * hands the tapped SubMenu to onMenuClick, which dispatches on the entry's id rather than its
 * position.
 */
package com.yuntongxun.rongxin.lite.ui.tools;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.menu.SubMenu;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.base.AbsSubMenuHelper;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.RXPluginHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PlusSubMenuHelper extends AbsSubMenuHelper {

    private Context ctx;

    /**
     * The three lists are parallel, so index i in each describes the same entry. An entry must be
     * appended to all three together, or onBuildSubMenu will pair a title with the wrong icon or
     * id.
     */
    private List<Integer> title = new ArrayList<Integer>();
    private List<Integer> icon = new ArrayList<Integer>();
    private List<Integer> menuId = new ArrayList<Integer>();

    public PlusSubMenuHelper(AbsRongXinActivity ctx) {
        super(ctx);
        this.ctx = ctx;
        // The lists are filled once per helper instance, so a later change in the feature checks
        // has no effect until a new helper is built.
        init();
    }

    /**
     * The order of the add calls sets the display order, while the ids stay fixed. For example,
     * with group creation unsupported, position 0 holds id 2 (add contact), not id 1.
     */
    private void init() {
        if (AuthTagHelper.getInstance().isSupportCreatGroup()) {
            title.add(R.string.main_plus_chat);
            icon.add(R.drawable.icon_groupchat);
            menuId.add(1);
        }

        // The add-contact entry has no condition, so getCount is never below 1.
        title.add(R.string.main_add_contact);
        icon.add(R.drawable.icon_addfriend);
        menuId.add(2);

        if (RXConfig.SCAN_CODE_GROUP) {
            title.add(R.string.ytx_scan);
            icon.add(R.drawable.icon_scan);
            menuId.add(3);
        }

        if (AuthTagHelper.getInstance().isSupportVideoMeeting()) {
            title.add(R.string.main_plus_videoroom);
            icon.add(R.drawable.icon_videoconference);
            menuId.add(4);
        }

        // The voice-meeting entry needs both the config flag and the AuthTagHelper check to be
        // true.
        if (RXConfig.VOICE_MEETING && AuthTagHelper.getInstance().isSupportVoiceMeeting()) {
            title.add(R.string.main_plus_chatroom);
            icon.add(R.drawable.icon_conferencecall);
            menuId.add(5);
        }

        if (AuthTagHelper.getInstance().isSupportPhoneMeeting()) {
            title.add(R.string.main_plug_phone_meeting);
            // The phone-meeting entry reuses the voice-meeting icon and differs only in its title
            // and id.
            icon.add(R.drawable.icon_conferencecall);
            menuId.add(6);
        }

        if(RXConfig.SHOW_INTER_PHONE){
            //对讲
            title.add(R.string.ytx_intercom_title);
            icon.add(R.drawable.ytx_plus_share_menu_icon_selector);
            menuId.add(8);
        }
    }



    @Override
    public int getCount() {
        return title != null ? title.size() : 0;
    }

    @Override
    public SubMenu onBuildSubMenu(Context ctx, int position) {
        // Resolves the title resource to text with the supplied context. position must lie in [0,
        // getCount()), or the list lookups throw IndexOutOfBoundsException.
        return new SubMenu(menuId.get(position),icon.get(position),ctx.getString(title.get(position)),null);
    }

    @Override
    public void onMenuClick(Context ctx, SubMenu subMenu) {
        // Dispatching on the stored id keeps taps correct when earlier entries were skipped. An id
        // with no matching case does nothing.
        switch (subMenu.getMenuId()) {
            case 1: {
                RXPluginHelper.startGroupSelectContacts(ctx);
            }
            break;
            case 2:
                RXPluginHelper.startFriend(ctx);
                break;
            case 3:
                RXPluginHelper.startZXing(ctx);
                break;
            case 4: {
                RXPluginHelper.startVideoMeetingContacts(ctx);
            }
            break;
            case 5: {
                RXPluginHelper.startVoiceMeetingContacts(ctx);
            }
            break;
            case 6: {
                RXPluginHelper.startPhoneMeetingContacts(ctx);
            }
            break;

            case 7: {
                RXPluginHelper.startShareUrl(ctx);
            }
            break;
            case 8: {
                RXPluginHelper.startIntercom(ctx);
            }
            break;

        }
    }
}
