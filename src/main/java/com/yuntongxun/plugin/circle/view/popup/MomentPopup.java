/*
 * A focusable popup offering praise and comment for one moment at a time. show records the moment
 * and its list position, sets the praise label and places the popup. Each button dismisses the
 * popup and then hands that recorded moment and position to the listener. The praise label shows
 * the cancel text when the moment is already praised.
 */
package com.yuntongxun.plugin.circle.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Moment;

/** The praise / comment bar that opens beside a moment's action button. */
public class MomentPopup extends PopupWindow {

    private final TextView mPraiseTv;
    private Moment mMoment;
    private int mPosition;
    private OnItemOnClickListener mListener;

    public MomentPopup(Activity context, int width, int height) {
        // The last argument makes the popup focusable, so it takes key and touch focus while open.
        super(LayoutInflater.from(context).inflate(R.layout.layout_moment_popup, null), width, height, true);
        // A background, even a transparent one, lets the outside-touch setting dismiss the popup
        // when the user touches elsewhere.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        mPraiseTv = (TextView) getContentView().findViewById(R.id.popup_praise_tv);
        mPraiseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the popup is gone before the listener runs.
                dismiss();
                if (mListener != null) {
                    mListener.OnPraiseAction(mMoment, mPosition);
                }
            }
        });
        getContentView().findViewById(R.id.popup_comment_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.OnCommentAction(mMoment, mPosition);
                }
            }
        });
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mListener = listener;
    }

    /** Opens to the left of the anchor, offering to praise or to take back one's praise. */
    public void show(View anchor, Moment moment, int position) {
        mMoment = moment;
        mPosition = position;
        mPraiseTv.setText(moment.isPraise() ? R.string.app_cancel : R.string.moment_praise);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x puts the popup's right edge at the anchor's left edge; y centers it on the anchor: a
        // 120 px popup beside a 40 px anchor at screen y 500 gets y = 500 - (120 - 40) / 2 = 460.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getWidth(),
                location[1] - (getHeight() - anchor.getHeight()) / 2);
    }

    public interface OnItemOnClickListener {
        void OnPraiseAction(Moment moment, int position);

        void OnCommentAction(Moment moment, int position);
    }
}
