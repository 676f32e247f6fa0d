package com.yuntongxun.plugin.skin.callback;

/**
 * How a change of skin went.
 */
public interface ISkinChangingCallback {

    void onStart();

    void onError(Exception e);

    void onComplete();
}
