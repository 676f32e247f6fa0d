package com.yuntongxun.plugin.im.manager;

/**
 * Leaving the chat screen for the main screen.
 */
public interface OnExitChattingActivity {

    void exitChattingActivity();
}
