/*
 * A settings row that inflates a layout holding a title, a switch and a divider, then styles them
 * from the attributes given on its XML tag. The two-argument constructor does the inflation and
 * attribute reading once. Public setters later restyle the title, the divider and the row
 * background, and the checked-state methods forward to the switch. Switch styling (thumb, tint and
 * track colors) is applied only from XML. An attribute left unset is skipped, so the switch keeps
 * its own look.
 */
package com.yuntongxun.plugin.fullconf.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.yuntongxun.plugin.R;

public class ConfSettingItem extends RelativeLayout {
    private String titleText;
    private TextView textView;
    private SwitchButton switchButton;
    private View divider;
    private RelativeLayout rootView;
    /**
     * This constructor inflates nothing, so textView, switchButton, divider and rootView stay
     * null; the checked-state methods below guard against a null switch for this case.
     */
    public ConfSettingItem(Context context) {
        super(context);
    }

    public ConfSettingItem(Context context, AttributeSet attributeset){
        super(context,attributeset);
        initView(context,attributeset);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children are added under this RelativeLayout and
        // the findViewById calls below can find them.
        layoutInflater.inflate(R.layout.item_conf_setting,this,true);
        textView = (TextView)findViewById(R.id.conf_setting_text);
        switchButton= (SwitchButton)findViewById(R.id.conf_setting_switch);
        divider = (View)findViewById(R.id.conf_item_divider);
        rootView=(RelativeLayout) findViewById(R.id.conf_setting_rootview);
        // The setters below run only after the views are looked up, because each one writes into
        // one of those views.
        TypedArray typedArray=context.obtainStyledAttributes(attributeSet,R.styleable.conf_setting_info);
        setTitleText(typedArray.getString(R.styleable.conf_setting_info_item_titleText_conf));
        // The divider shows by default; only an explicit false hides it.
        isShowDivider(typedArray.getBoolean(R.styleable.conf_setting_info_item_show_divider_conf,true));
        setThumbDrawable(typedArray.getDrawable(R.styleable.conf_setting_info_item_thumb_drawable));
        // -1 is the marker that setTintColor treats as unset, so an XML tint of 0xFFFFFFFF, which
        // equals -1 as an int, is skipped as well.
        setTintColor(typedArray.getColor(R.styleable.conf_setting_info_item_tint_color,-1));
        setBackColor(typedArray.getColorStateList(R.styleable.conf_setting_info_item_back_color));
        // 最后一定要调用recycle()方法
        // 因为TypedArray在系统中是一个可以被重用的资源，如果我们不回收，会影响别的地方使用
        typedArray.recycle();
    }
    public void setDividerColor(int color){
        divider.setBackgroundColor(color);
    }
    private void setBackColor(ColorStateList color){
        if(color==null)
            return;
        switchButton.setBackColor(color);
    }

    private void setTintColor(int color){
        if(color==-1)//默认没有设置
            return;
        switchButton.setTintColor(color);
    }

    private void setThumbDrawable(Drawable drawable){
        if(drawable==null)
            return;
        switchButton.setThumbDrawable(drawable);
    }

    /**
     * This only hides the divider; passing true does not make a hidden divider visible again.
     */
    private void isShowDivider(boolean isShow){
        if(!isShow)
           divider.setVisibility(GONE);
    }

    /**
     * The raw value, null included, is kept in titleText, while the TextView gets an empty string
     * for null.
     */
    public void setTitleText(String text){
        titleText=text;
        if(text==null) {
            textView.setText("");
            return;
        }
        textView.setText(titleText);
    }
    public void setSettingBackground(int color){
        rootView.setBackgroundColor(color);
    }
    public void setTextColor(int color){
        textView.setTextColor(color);
    }
    /**
     * Replaces any listener previously set on the switch.
     */
    public void setDoggleChangeListener(CompoundButton.OnCheckedChangeListener listener){
        switchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * Reports false when the switch was never inflated, as with the one-argument constructor.
     */
    public boolean isChecked(){
        if(switchButton==null) return false;
        return switchButton.isChecked();
    }

    public void setCheck(boolean isChecked){
        if(switchButton==null) return;
        switchButton.setChecked(isChecked);
    }
    public void toggle(){
        if(switchButton==null)return;
        switchButton.toggle();
    }
    @Override
    public void setOnClickListener(OnClickListener onClickListener){
        super.setOnClickListener(onClickListener);
    }
}
