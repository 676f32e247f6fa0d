package com.yuntongxun.plugin.common.ui.tagview;

/**
 * Told when the user deletes a tag of a ConfTagView.
 */
public interface OnTagDeleteListener {

    void onTagDeleted(int position, ConfTag tag);
}
