/*
 * Builds and shows the full-screen confirmation popup used when forwarding a message to a contact
 * or a group. showRetransmits inflates the confirm layout, wraps it in a RongXinPopup and wires
 * the buttons. It fills in the title, an optional time line, the target name, an optional member
 * count and the button text, then shows the popup centred over the activity's decor view. Each
 * button dismisses the popup and turns off its focus and touch, and the listener learns which one
 * was pressed through the boolean flag.
 */
package com.yuntongxun.rongxin.lite.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactUtils;
import com.yuntongxun.rongxin.lite.R;

public class RongxinWindowUtils {

    public static final String TAG = "RongXin.RongxinWindowUtils";

    /**
     * Returns the popup, or null when the title is empty; in that case nothing is shown.
     * toConversation is the target id, and avatarUseName is the fallback display text; for ids
     * starting with g it is the text finally shown.
     */
    public static RongXinPopup showRetransmits(Activity activity, final String toConversation, String title, String avatarUseName, String time, String countName, final String btnName, final OnRongXinWindowListener listener) {
        View view = inflateView(activity, R.layout.confim_dialog_item);
        final RongXinPopup rongxinWindow = createRongxinWindow(view);
        // Wires both buttons; further down, the first button's handler is replaced by one that
        // reports btnName.
        setOnClickListener(view, listener, rongxinWindow);

        if (TextUtil.isEmpty(title)) {
            LogUtil.e(TAG, "showDialogItem fail,title or  message is empty");
            return null;
        }
        setTextById(view, R.id.confirm_dialog_title_tv,
                title, false, 0);
        showExMessage(time, view);
        TextView messageTv = (TextView) view.findViewById(R.id.confirm_dialog_message_tv);
        // The id is shown first, and the group branch below may overwrite this text.
        String avatarStr = toConversation;
        if (!TextUtil.isEmpty(avatarStr)) {
            messageTv.setText(avatarStr);
        } else {
            messageTv.setText(avatarUseName);
        }

        // The count line is hidden when countName is empty; the group caller passes text such as
        // "(5)".
        setTextById(view, R.id.confirm_dialog_count_tv, countName, true, View.GONE);
        Button button1 = (Button) view.findViewById(R.id.confirm_dialog_btn1);
        if (!TextUtil.isEmpty(btnName)) {
            button1.setText(btnName);
        }
        // Group ids start with "g"
        if(toConversation.toLowerCase().startsWith("g")){
            messageTv.setText(avatarUseName);
            ImageView imageView = (ImageView) view.findViewById(R.id.confirm_dialog_thumb_iv);
            // The group portrait is loaded from the group id, not from the display name.
            RongXinPortraitureUtils.initRongxinPortraiture(activity, imageView, avatarStr);
        } else {
            TextView countText = (TextView)view.findViewById(R.id.confirm_dialog_count_tv);
            ImageView imageView = (ImageView)view.findViewById(R.id.confirm_dialog_thumb_iv);
            // For contact targets, the name, count and avatar views are handed to ContactUtils
            // together with the contact id.
            ContactUtils.initContactViews(messageTv, countText, imageView, toConversation);
        }

        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Reports confirm with the button's label and its view id, then dismisses the
                    // popup and turns off its focus and touch.
                    listener.onRongXinWindowClick(true, btnName, R.id.confirm_dialog_btn1);
                }
                rongxinWindow.dismiss();
                rongxinWindow.setFocusable(false);
                rongxinWindow.setTouchable(false);
            }
        });
        
		showDialog(activity, rongxinWindow);
        return rongxinWindow;
    }

    private static void showExMessage(String time, View view) {
        TextView msgTv = (TextView) view.findViewById(R.id.tv_msg);
        if(TextUtil.isEmpty(time)){
            msgTv.setVisibility(View.GONE);
        }else{
            msgTv.setVisibility(View.VISIBLE);
            msgTv.setText( time);
        }
    }

    /**
     * Does nothing for a null or finishing activity; any exception from showing the popup is
     * logged, not thrown.
     */
    private static void showDialog(Activity activity, RongXinPopup rongxinWindow) {
        try{
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Input-method mode NEEDED with ADJUST_RESIZE lets a keyboard open with the popup and
            // resize it instead of covering it. Focusable is needed for key events such as back to
            // reach the content.
            rongxinWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			rongxinWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            rongxinWindow.setFocusable(true);
            rongxinWindow.setTouchable(true);
            rongxinWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }catch (Exception e){
            LogUtil.e(TAG , "show dialog fail: " + e.getMessage());
        }
    }
    /*公用*/

    private static RongXinPopup createRongxinWindow(View view) {
        // The popup fills the screen in both directions.
        return new RongXinPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The text is set even when it is empty. vis is applied only when isHide is true and the text
     * is empty, so this method never makes a hidden view visible again.
     */
    private static void setTextById(View view, int id, String txt, boolean isHide,
                                    int vis) {
        TextView text = (TextView) view.findViewById(id);
        if (text != null) {
            text.setText(txt);
            if (isHide && TextUtil.isEmpty(txt)) {
                text.setVisibility(vis);
            }
        }
    }

    /**
     * Inflated with no parent, so the root's own layout_ attributes are not turned into
     * LayoutParams.
     */
    private static View inflateView(Context context, int resId) {
        LayoutInflater infService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return infService.inflate(resId, null);
    }


    private static void setOnClickListener(View view, final OnRongXinWindowListener listener, final RongXinPopup rongxinWindow) {
        view.findViewById(R.id.confirm_dialog_btn1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onRongXinWindowClick(true, null, 0);
                }
                rongxinWindow.dismiss();
                rongxinWindow.setFocusable(false);
                rongxinWindow.setTouchable(false);
            }
        });

        // The second button is optional in the layout; when present, it reports false with no data
        // and id 0.
        Button btn2 = (Button) view.findViewById(R.id.confirm_dialog_btn2);
        if(btn2 != null) {
            btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onRongXinWindowClick(false, null, 0);
                    }
                    rongxinWindow.dismiss();
                    rongxinWindow.setFocusable(false);
                    rongxinWindow.setTouchable(false);
                }
            });
        }
    }

    /**
     * which is true for the confirm button and false for the other one; data is btnName or null,
     * and id is the button's view id or 0.
     */
    public interface OnRongXinWindowListener {
        public abstract void onRongXinWindowClick(boolean which, String data, int id);
    }
}
