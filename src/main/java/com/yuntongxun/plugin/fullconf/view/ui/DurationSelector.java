/*
 * Bottom dialog for picking a meeting length as hours from 0 to maxHour and minutes in 15-minute
 * steps; confirm passes the pair to OnConfirmResultListener. The dialog and its views are built
 * once in the constructor, and every show() refills both pickers and resets the choice to 0 h 30
 * min. Picking an hour rebuilds the minute list through changeMinute, so 0 h never allows 0
 * minutes and maxHour allows only 0. The choice is kept in selectHour and selectMinute, which the
 * confirm button reads.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.fullconf.helper.TimePickerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:会议持续时间Dialog</p>
 */

public class DurationSelector {

    private Dialog selectorDialog;

    /**
     * hourList is replaced by a new list on each show; minuteList stays the same instance and is
     * cleared and refilled in place.
     */
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();

    /**
     * Inclusive upper end of the hour picker; a negative value leaves the hour list empty.
     */
    private int maxHour;
    /**
     * These are sent on confirm. They change in the picker callbacks and wherever the code
     * calls setSelected.
     */
    private int selectHour=0;//当前选中的时间
    /**
     * Set by the minute picker callback, by changeMinute when the hour changes and by
     * initParameter on show.
     */
    private int selectMinute;//当前选中的时间


    private PickerView hourPv;//左时间
    private PickerView minutePv;//右时间
    private TextView selectTv;//选择按钮
    private TextView cancelTv;//取消按钮
    private TextView titleTv;//标题

    private Context context;//上下文

    private String title;//标题文字

    private OnConfirmResultListener confirmResultListener;//点击确定按钮响应事件的回调接口

    /**
     * 持续时间弹出框
     * @param context 上下文
     * @param title 标题文字
     * @param maxHour 会议限制最长的时间
     * @param confirmResultListener 回调接口
     */
    public DurationSelector(Context context, String title, int maxHour, OnConfirmResultListener confirmResultListener) {
        this.context = context;
        this.title = title;
        this.maxHour = maxHour;
        this.confirmResultListener = confirmResultListener;

        // Order matters: initView looks up views inside the dialog's content, which initDialog
        // creates.
        initDialog();
        initView();
    }

    /**
     * 展示dialog
     */
    public void show() {
        // The pickers are reset on every show, so a choice left unconfirmed on an earlier show is
        // dropped.
        initParameter();
        selectorDialog.show();
    }

    /**
     * 初始化dialog参数
     */
    private void initDialog(){
        if (selectorDialog == null) {
            selectorDialog = new Dialog(context, R.style.time_dialog);
            // With cancelable off, back and outside taps do not close it; only the cancel and
            // confirm buttons call dismiss.
            selectorDialog.setCancelable(false);
            selectorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//取消头
            selectorDialog.setContentView(R.layout.plugin_duration_selector_dialog);
            Window window = selectorDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);//显示在底部
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = TimePickerUtil.getInstance(context).getScreenWidth();//设置宽度与屏幕相同
            window.setAttributes(wl);
        }
    }

    /**
     * 初始化view
     */
    private void initView(){
        cancelTv = (TextView) selectorDialog.findViewById(R.id.tv_cancel);//取消按钮
        selectTv = (TextView) selectorDialog.findViewById(R.id.tv_select);//确定按钮
        titleTv = (TextView) selectorDialog.findViewById(R.id.tv_title);//标题

        hourPv = (PickerView) selectorDialog.findViewById(R.id.hourPv);//左时间
        minutePv = (PickerView) selectorDialog.findViewById(R.id.minutePv);//右时间

        //左时间的选中监听
        hourPv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The text always comes from hourList, which holds only decimal integers, so
                // parseInt cannot fail here.
                selectHour = Integer.parseInt(text);
                changeMinute();
            }
        });
        //右时间的选中监听
        minutePv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectMinute = Integer.parseInt(text);
            }
        });
        //取消按钮监听事件
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectorDialog.dismiss();
            }
        });
        //选择按钮监听事件
        selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(confirmResultListener != null) {
                    confirmResultListener.onConfirmResult(selectHour, selectMinute);
                }
                // Dismisses whether or not a listener was given.
                selectorDialog.dismiss();
            }
        });

        //标题文字不为空时赋值
        if (!TextUtil.isEmpty(title)) {
            titleTv.setText(title);
        }
    }

    /**
     * 右时间的显示
     */
    private void changeMinute(){
        // Example with maxHour 3: hour 0 gives 15/30/45, hour 3 gives only 0, and hours 1 and 2
        // give 0/15/30/45. If maxHour is 0, the first branch wins. The minute is reset to the
        // first entry, so switching to hour 2 yields 2 h 0 min.
        minuteList.clear();
        if(selectHour == 0){//选中时间为0小时
            minuteList.add("15");
            minuteList.add("30");
            minuteList.add("45");
        }else if(selectHour == maxHour){//选中时间为maxHour，表示选中max小时0分钟
            minuteList.add("0");
        }else{
            minuteList.add("0");
            minuteList.add("15");
            minuteList.add("30");
            minuteList.add("45");
        }
        minutePv.setData(minuteList);
        minutePv.setSelected(0);
        selectMinute = Integer.parseInt(minuteList.get(0));
        // A 200 ms pulse (fade out and scale to 1.3, then back) marks that the minute list
        // changed.
        excuteAnimator(200, minutePv);
    }

    /**
     * 左右时间数据初始化
     */
    private void initParameter() {
        hourList = new ArrayList<>();
        // Example: maxHour 2 gives "0", "1", "2".
        for(int i=0; i<=maxHour; i++){
            hourList.add(i+"");
        }
        minuteList.clear();
        minuteList.add("15");
        minuteList.add("30");
        minuteList.add("45");

        hourPv.setData(hourList);
        minutePv.setData(minuteList);

        hourPv.setSelected(0);
        // Index 1 of 15/30/45 is 30, so the default is 0 h 30 min. The fields are set directly to
        // match the selected indexes.
        minutePv.setSelected(1);
        selectHour = 0;
        selectMinute = Integer.parseInt(minuteList.get(1));
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private void excuteAnimator(long duration, View target) {
        PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 1.0f);
        PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f, 1.0f);
        PropertyValuesHolder ph3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(target, ph1, ph2, ph3).setDuration(duration).start();
    }


    /**
     * 自定义点击确定按钮时的响应接口接口
     */
    public interface OnConfirmResultListener{
        void onConfirmResult(int hour, int minute);
    }

}
