/*
 * Favourites hook that takes either a single message or a list; IMPluginManager keeps one of these
 * in its public onCollectClickListener field.
 */
package com.yuntongxun.plugin.im.manager;

import android.app.Activity;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;

/**
 * Adds messages to the favourites.
 */
public interface OnCollectClickListener {

    void OnCollectClick(Activity activity, ECMessage msg);

    void OnCollectClick(Activity activity, List<ECMessage> msgList);
}
