/*
 * Runs a plugin initializer with its key on whatever thread executes this Runnable, and does
 * nothing if the initializer is null.
 */
package com.yuntongxun.ecsdk.core;

public class PluginInitRunnable implements Runnable {
    private String key;
    private IThirdPluginIniter iThirdPluginIniter;

    /**
     * 执行插件初始化
     */
    @Override
    public void run() {
        if (iThirdPluginIniter != null) {
            iThirdPluginIniter.init(key);
        }
    }

    protected PluginInitRunnable(IThirdPluginIniter pluginIniter, String key) {
        this.key = key;
        this.iThirdPluginIniter = pluginIniter;
    }
}
