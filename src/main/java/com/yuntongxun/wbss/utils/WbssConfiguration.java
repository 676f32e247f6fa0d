/*
 * Collects a host's settings through a fluent Builder that writes straight into one instance,
 * which build returns. Every setter returns the builder, so calls chain in any order. A setting
 * that is never given keeps its Java default: null for the strings, classes and listener, and 0
 * for timeOut and docBackgroundColor.
 */
package com.yuntongxun.wbss.utils;

import android.content.Context;

import com.yuntongxun.wbss.main.callback.OnWbssShowStateListener;

/**
 * What a host gives the board: the user, the server and credentials, the background colour, the
 * board screen to open (toClass) and the screen to go back to when it is minimised (fromClass).
 */
public class WbssConfiguration {

    /**
     * These fields are package-private and have no setters, so code outside this package can fill
     * them only through Builder.
     */
    Context context;
    String userId;
    String serverUrl;
    String appKey;
    String appPsd;
    int timeOut;
    int docBackgroundColor;
    Class toClass;
    Class fromClass;
    OnWbssShowStateListener onWbssShowStateListener;

    public static class Builder {

        /**
         * build hands out this same object each time, so a setter called after build still changes
         * a configuration already in use.
         */
        private final WbssConfiguration configuration = new WbssConfiguration();

        public Builder(Context context) {
            // Only the application context is kept, so a configuration that outlives a screen does
            // not hold that screen's activity.
            configuration.context = context.getApplicationContext();
        }

        public Builder userId(String userId) {
            configuration.userId = userId;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            configuration.serverUrl = serverUrl;
            return this;
        }

        public Builder appKey(String appKey) {
            configuration.appKey = appKey;
            return this;
        }

        public Builder appPsd(String appPsd) {
            configuration.appPsd = appPsd;
            return this;
        }

        public Builder timeOut(int timeOut) {
            configuration.timeOut = timeOut;
            return this;
        }

        public Builder docBackgroundColor(int color) {
            configuration.docBackgroundColor = color;
            return this;
        }

        public Builder toClass(Class toClass) {
            configuration.toClass = toClass;
            return this;
        }

        public Builder fromClass(Class fromClass) {
            configuration.fromClass = fromClass;
            return this;
        }

        public Builder onWbssShowStateListener(OnWbssShowStateListener listener) {
            configuration.onWbssShowStateListener = listener;
            return this;
        }

        public WbssConfiguration build() {
            return configuration;
        }
    }
}
