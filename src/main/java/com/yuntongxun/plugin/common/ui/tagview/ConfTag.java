package com.yuntongxun.plugin.common.ui.tagview;

/**
 * One tag of a ConfTagView: its text, background colour, whether the user may delete it, and the
 * account it stands for.
 */
public class ConfTag {

    public final String text;
    public int layoutColor = 0xFFE8EEF7;
    public boolean isDeletable;
    public String account;

    public ConfTag(String text) {
        this.text = text;
    }
}
