/*
 * Bundles four click listeners that share the context given to the constructor; each starts one
 * plugin screen through RXPluginHelper (video meeting contacts, link sharing, code scanning or
 * whiteboard contacts) and ignores the WorkFunction passed to it.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.content.Context;

import com.yuntongxun.plugin.workstore.ui.work.WorkFunction;
import com.yuntongxun.rongxin.lite.ui.RXPluginHelper;

public class WorkItemClickEvent {

    Context context;

    /**
     * The stored context is used by every listener when it starts its screen, so it must be able
     * to start activities.
     */
    public WorkItemClickEvent(Context context) {
        this.context = context;
    }

    //视频会议
    public WorkFunction.OnWorkClickListener vidyoItem = new WorkFunction.OnWorkClickListener() {
        @Override
        public void OnClick(WorkFunction workFunction) {
            RXPluginHelper.startVideoMeetingContacts(context);
        }
    };

    //分享链接
    public WorkFunction.OnWorkClickListener linkUrlItem = new WorkFunction.OnWorkClickListener() {
        @Override
        public void OnClick(WorkFunction workFunction) {
            RXPluginHelper.startShareUrl(context);
        }
    };

    //扫一扫
    public WorkFunction.OnWorkClickListener startZXingItem = new WorkFunction.OnWorkClickListener() {
        @Override
        public void OnClick(WorkFunction workFunction) {
            RXPluginHelper.startZXing(context);
        }
    };

    //电子白板
    public WorkFunction.OnWorkClickListener wbssItem = new WorkFunction.OnWorkClickListener() {
        @Override
        public void OnClick(WorkFunction workFunction) {
            RXPluginHelper.startWbssContacts(context);
        }
    };
}
