/*
 * Builds a title bar with a navigation button, a title and a row of action items, and sends every
 * click through one listener. Each clickable view carries its Action as its view tag, and onClick
 * reads the tag back to call performAction with the clicked view.
 */
package com.yuntongxun.plugin.videomeeting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressWarnings("all")
public class LDActionBar extends RelativeLayout implements View.OnClickListener {


    /**
     * getText may return null to leave an item without label text, getDrawable supplies the item's
     * background or icon, and performAction receives the view that was clicked.
     */
    public interface Action {

        public String getText();

        public Drawable getDrawable();

        public void performAction(View view);

    }

    /**
     * Finishes the given activity when clicked; with a null activity it offers no drawable.
     */
    public static class BackAction implements Action {

        Activity mActivity = null;

        public BackAction(Activity activity) {
            mActivity = activity;
        }

        @Override
        public Drawable getDrawable() {
            if (mActivity == null) {
                return null;
            }
            return mActivity.getResources().getDrawable(R.drawable.ld_action_back);
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public void performAction(View view) {
            mActivity.finish();
        }
    }

    /**
     * onClick also accepts this type as a view tag and calls its performAction the same way.
     */
    public interface TextAction {

        public String getText();

        public void performAction(View view);
    }


    private ImageButton mActionNav;

    private TextView mTitleView;

    private TextView mLabelView;

    private LinearLayout mActionsView;

    public LDActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LDActionBar(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LDActionBar(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflating with this view as the root attaches the layout as children, which is why
     * findViewById on this view reaches them.
     */
    private void initView() {
        inflate(getContext(), R.layout.ld_action_bar, this);
        mActionNav = (ImageButton)findViewById(R.id.action_navi);
        mTitleView = (TextView)findViewById(R.id.action_title);
        mActionsView = (LinearLayout)findViewById(R.id.actionbar_actions);
    }

    public void addAction(Action action) {
        // Appends at the end because the index equals the current child count; for example, two
        // items give index 2.
        addAction(action, mActionsView.getChildCount());
    }

    /**
     * index must lie between 0 and the child count, or be -1 for the end; ViewGroup.addView
     * rejects other values.
     */
    public void addAction(Action action, int index) {
        mActionsView.addView(inflateAction(action), index);
    }

    /**
     * The view is added as given, with no tag or click listener, so onClick handles it only if the
     * caller sets both.
     */
    public void addActionView(View view) {
        int count = mActionsView.getChildCount();
        mActionsView.addView(view, count);
    }

    public void removeAllActions() {
        mActionsView.removeAllViews();
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * action must be non-null because its drawable is read at once; storing it as the tag is what
     * lets onClick find it.
     */
    public void setNavAction(Action action) {
        mActionNav.setOnClickListener(this);
        mActionNav.setTag(action);
        mActionNav.setImageDrawable(action.getDrawable());
        mActionNav.setVisibility(View.VISIBLE);
    }

    /**
     * mLabelView is reassigned on every call, so it always points at the label of the most
     * recently inflated item.
     */
    private View inflateAction(final Action action) {
        View view = inflate(getContext(), R.layout.ld_actionbar_item, null);
        mLabelView = (TextView)view.findViewById(R.id.actionbar_item);
        // 按钮背景
        mLabelView.setBackgroundDrawable(action.getDrawable());

        // Text, size and colour are applied only for non-null text; a null text, as BackAction
        // returns, leaves an icon-only item.
        if(action.getText() != null) {
            mLabelView.setText(action.getText());
            mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.HintTextSize));
            mLabelView.setTextColor(getResources().getColorStateList(R.color.ld_title_bar_btn_color));
        }

        // Tag and listener go on the inflated root, so a click anywhere on the item reaches
        // onClick.
        view.setTag(action);
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Tags of neither type, including null, are ignored.
        if(tag instanceof Action) {
            Action action = (Action)tag;
            action.performAction(view);
        }else if(tag instanceof TextAction){
            TextAction textAction = (TextAction)tag;
            textAction.performAction(view);

        }
    }
}
