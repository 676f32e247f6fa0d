/*
 * Shows a 7-column grid of emoji characters followed by one delete cell. The inner adapter turns
 * each position into its text. onItemClick sends either the emoji's code point and text, or a
 * delete request, to the listener set through setOnEmojiItemClickListener. Taps are ignored while
 * no listener is set.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 表情网格：每格一个表情，最后一格为删除键
 */
public class EmojiGrid extends GridView implements AdapterView.OnItemClickListener {

    /** 表情的码点，名称即其文字 */
    private static final int EMOJI_FIRST = 0x1F600;
    /**
     * 48 emojis at consecutive code points starting at EMOJI_FIRST, plus the delete cell, make 49
     * cells. The delete cell's position equals EMOJI_COUNT.
     */
    private static final int EMOJI_COUNT = 48;
    private static final String DEL = "\u232B";

    private OnEmojiItemClickListener mListener;

    public EmojiGrid(Context context) {
        this(context, null);
    }

    public EmojiGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seven columns hold the 49 cells in exactly seven full rows.
        setNumColumns(7);
        setAdapter(new EmojiAdapter());
        setOnItemClickListener(this);
    }

    public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener == null) {
            return;
        }
        // Position 48 is the delete cell. Any other position reports its code point, for example
        // EMOJI_FIRST + 2 for position 2, together with the text the adapter built for it.
        if (position == EMOJI_COUNT) {
            mListener.onEmojiDelClick();
        } else {
            mListener.onEmojiItemClick(EMOJI_FIRST + position, (String) parent.getItemAtPosition(position));
        }
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return EMOJI_COUNT + 1;
        }

        @Override
        public Object getItem(int position) {
            // Character.toChars gives a surrogate pair here because these code points lie above
            // U+FFFF, so each cell's String is two chars long.
            return position == EMOJI_COUNT ? DEL : new String(Character.toChars(EMOJI_FIRST + position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            // Only new views get centering and the 24 sp size; a recycled view already has them
            // and only needs its text reset.
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
            }
            view.setText((String) getItem(position));
            return view;
        }
    }

    public interface OnEmojiItemClickListener {
        void onEmojiItemClick(int emojiId, String emojiName);

        void onEmojiDelClick();
    }
}
