package com.yuntongxun.plugin.circle.view;

/** A tap on a clickable span (a name) of a list text: its position in the list. */
public interface ISpanClick {
    void onClick(int position);
}
