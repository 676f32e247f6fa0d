/*
 * Bundles the plugin's startup settings through a nested builder, and the result is read by
 * ConfMeetingMgr.init. The PhoneConfigBuilder constructor has side effects: it stores the context
 * in RongXinApplicationContext and calls ConferenceService.getInstance(), so building a builder
 * already prepares global state before build runs. The setters return the builder for chaining.
 * build copies the fields into a new configuration and throws if the context, the bind-view
 * listener or the member listener is missing, while the share listener and the app setting may
 * stay null.
 */
package com.yuntongxun.plugin.fullconf.manager;

import android.content.Context;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.fullconf.bean.AppInfoSetting;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConferBindViewListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnGetMemberListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnWXShareClickListener;

public class MeetingConfiguration {

    private OnConferBindViewListener onConferBindViewListener;
    private OnWXShareClickListener onWXShareClickListener;
    private OnGetMemberListener onGetMemberListener;

    /**
     * This is exposed through getCtx, but ConfMeetingMgr.init takes its context from
     * RongXinApplicationContext instead.
     */
    private Context ctx;

    private AppInfoSetting numSetting;
    public Context getCtx() {
        return ctx;
    }

    public OnConferBindViewListener getOnConferBindViewListener() {
        return onConferBindViewListener;
    }

    public OnGetMemberListener getOnGetMemberListener() {
        return onGetMemberListener;
    }

    public OnWXShareClickListener getOnWXShareClickListener() {
        return onWXShareClickListener;
    }
    /**
     * 该构造函数私密化 {@link PhoneConfigBuilder#build()}
     */
    private MeetingConfiguration(PhoneConfigBuilder phoneConfigBuilder) {
        // The constructor is private, so instances come only from build, which validates the
        // copied fields afterwards.
        this.ctx = phoneConfigBuilder.ctx;
        this.onConferBindViewListener = phoneConfigBuilder.onConferBindViewListener;
        this.onGetMemberListener = phoneConfigBuilder.onGetMemberListener;
        this.onWXShareClickListener = phoneConfigBuilder.onWXShareClickListener;
        this.numSetting = phoneConfigBuilder.numSetting;
    }

    public AppInfoSetting getNumSetting() {
        return numSetting;
    }


    public static class PhoneConfigBuilder {
        private OnConferBindViewListener onConferBindViewListener;
        private OnWXShareClickListener onWXShareClickListener;
        private OnGetMemberListener onGetMemberListener;

        private AppInfoSetting numSetting;


        private Context ctx;

        /**
         * A builder needs a context up front, and creating one changes global plugin state right
         * away.
         */
        public PhoneConfigBuilder(Context ctx) {
            // Stores the context globally, which is where ConfMeetingMgr.init later reads ctx
            // from, so a builder must be created before init.
            RongXinApplicationContext.setContext(ctx);
            // The return value is discarded; only the call's side effects matter here.
            ConferenceService.getInstance();
            this.ctx = ctx;
        }

        /**
         * 设置会议视图绑定监听
         */
        public PhoneConfigBuilder setConferBindViewListener(OnConferBindViewListener onConferBindViewListener) {
            this.onConferBindViewListener = onConferBindViewListener;
            return this;
        }

        /**
         * 设置获取成员监听
         */
        public PhoneConfigBuilder setGetMemberListener(OnGetMemberListener onGetMemberListener) {
            this.onGetMemberListener = onGetMemberListener;
            return this;
        }

        /**
         * 设置微信分享点击事件监听
         */
        public PhoneConfigBuilder setWXShareClickListener(OnWXShareClickListener onWXShareClickListener) {
            this.onWXShareClickListener = onWXShareClickListener;
            return this;
        }

        /**
         * The setting is optional, and ConfMeetingMgr.init copies it into its setting field.
         */
        public PhoneConfigBuilder setAppInfo(AppInfoSetting info) {
            this.numSetting = info;
            return this;
        }

        /**
         * 调用此方法并设置{@link MeetingConfiguration}类必须设置的字段，构建配置实例对象
         */
        public MeetingConfiguration build() {
            // The checks run in order on the built instance (context, then bind-view listener,
            // then member listener), and the first missing one throws IllegalArgumentException.
            MeetingConfiguration meetingConfiguration = new MeetingConfiguration(this);
            if (meetingConfiguration.ctx == null) {
                throw new IllegalArgumentException("Please Set Context.");
            }
            if (meetingConfiguration.getOnConferBindViewListener() == null) {
                throw new IllegalArgumentException("Please Set OnConferBindViewListener");
            }
            if (meetingConfiguration.getOnGetMemberListener() == null) {
                throw new IllegalArgumentException("Please Set OnGetMemberListener");
            }
            return meetingConfiguration;
        }
    }
}
