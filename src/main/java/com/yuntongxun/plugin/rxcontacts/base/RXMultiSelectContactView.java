/*
 * Compound bar inflated from its own layout: a horizontal strip of chip images, one per selected
 * account, followed by a search field. Each chip carries its account as its view tag. That tag is
 * how duplicates are detected, how chips are found for removal, and how getFixedUsers reads the
 * selection back. After every edit, the whole search text goes to the search listener. Chip taps
 * go to the deselect listener's avatar callback. When an avatar listener is set, it loads each
 * chip's image instead of the default photo helper.
 */
package com.yuntongxun.plugin.rxcontacts.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXPhotoGlideHelper;

import java.util.ArrayList;

/**
 * The picker's bar: a chip (avatar) per chosen contact, then the search field. Tapping a chip
 * tells the listener its avatar was clicked.
 */
public class RXMultiSelectContactView extends LinearLayout {

    public interface OnSearchTextChangeListener {
        void onSearchTextChange(String searchContent);
    }

    public interface OnContactDeselectListener {
        void onContactDeselect(String account);

        void onContactAvatarClicked(String account);
    }

    public interface OnContactLoadAvatarListener {
        void onContactLoadAvatar(String account, ImageView view);
    }

    public interface OnSearchTextFocusChangeListener {
        void onSearchTextFocusChange(boolean focus);
    }

    /**
     * The watcher added in the constructor fires for any change made through this field, including
     * clearText, which sends an empty string to the listener.
     */
    public EditText mEditText;
    private final LinearLayout mChips;
    private final HorizontalScrollView mScrollView;
    private OnSearchTextChangeListener mSearchListener;
    private OnContactDeselectListener mDeselectListener;
    private OnContactLoadAvatarListener mAvatarListener;

    public RXMultiSelectContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rx_multi_select_contact_view, this, true);
        mChips = (LinearLayout) findViewById(R.id.rx_select_chips);
        mScrollView = (HorizontalScrollView) findViewById(R.id.rx_select_chips_scroll);
        mEditText = (EditText) findViewById(R.id.rx_select_search_et);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the full text, not the changed part; edits made before a listener is set
                // reach no one.
                if (mSearchListener != null) {
                    mSearchListener.onSearchTextChange(s.toString());
                }
            }
        });
    }

    public void setOnSearchTextChangeListener(OnSearchTextChangeListener listener) {
        mSearchListener = listener;
    }

    public void setOnContactDeselectListener(OnContactDeselectListener listener) {
        mDeselectListener = listener;
    }

    public void setOnContactLoadAvatarListener(OnContactLoadAvatarListener listener) {
        mAvatarListener = listener;
    }

    /** Adds the chip of an account unless it shows already. */
    public void bindFixUserView(final String account, boolean animate) {
        // findViewWithTag compares tags with equals, so adding the same account string twice
        // leaves a single chip; a null account adds nothing.
        if (account == null || mChips.findViewWithTag(account) != null) {
            return;
        }
        // Inflated with attachToRoot false so it takes the strip's layout params, and it is added
        // only after its tag, listener and image are set.
        ImageView chip = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.rx_select_chip, mChips, false);
        chip.setTag(account);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeselectListener != null) {
                    // Tapping does not remove the chip; removal is left to the listener.
                    mDeselectListener.onContactAvatarClicked(account);
                }
            }
        });
        // A custom avatar loader fully replaces the default photo helper for this chip.
        if (mAvatarListener != null) {
            mAvatarListener.onContactLoadAvatar(account, chip);
        } else {
            RXPhotoGlideHelper.display(getContext(), account, chip);
        }
        mChips.addView(chip);
        // Posted so the scroll runs after the new chip is laid out; scrolling immediately could
        // stop short of it.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(FOCUS_RIGHT);
            }
        });
    }

    /** Adds the chip, or removes it when it shows. */
    public void addOrRemoveFixedUser(String account) {
        if (mChips.findViewWithTag(account) != null) {
            removeFixUserNoAnimation(account);
        } else {
            bindFixUserView(account, true);
        }
    }

    public void removeFixUserNoAnimation(String account) {
        // A null account is skipped before the lookup, and an account with no chip is a no-op.
        View chip = account == null ? null : mChips.findViewWithTag(account);
        if (chip != null) {
            mChips.removeView(chip);
        }
    }

    /** The accounts of the chips, in their order. */
    public ArrayList<String> getFixedUsers() {
        ArrayList<String> accounts = new ArrayList<>();
        // Child order is insertion order, because chips are only ever appended by addView.
        for (int i = 0; i < mChips.getChildCount(); i++) {
            accounts.add((String) mChips.getChildAt(i).getTag());
        }
        return accounts;
    }

    public void removeAllUsers() {
        // Removes the chips only; the search text and the listeners stay.
        mChips.removeAllViews();
    }

    public void clearText() {
        mEditText.setText("");
    }

    public String getSearchContent() {
        return mEditText.getText().toString();
    }
}
