/*
 * Callback that receives the pager position of a tapped carousel page.
 */
package com.yuntongxun.plugin.workstore.ui.cycle;

public interface ImageViewClickListener {
    void onClickView(int position);
}
