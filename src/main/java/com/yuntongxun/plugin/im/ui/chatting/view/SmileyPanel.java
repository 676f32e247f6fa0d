/*
 * A frame below the chat input that holds an EmojiGrid filling it. It forwards the emoji listener
 * to the grid and scrolls the grid back to the top on onResume.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 聊天输入框下的表情面板
 */
public class SmileyPanel extends FrameLayout {

    private EmojiGrid mEmojiGrid;

    public SmileyPanel(Context context) {
        this(context, null);
    }

    public SmileyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmojiGrid = new EmojiGrid(context);
        addView(mEmojiGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
        mEmojiGrid.setOnEmojiItemClickListener(listener);
    }

    /**
     * 面板重新显示时回到第一页
     */
    public void onResume() {
        // Selecting item 0 scrolls the grid back to the first emoji.
        mEmojiGrid.setSelection(0);
    }
}
