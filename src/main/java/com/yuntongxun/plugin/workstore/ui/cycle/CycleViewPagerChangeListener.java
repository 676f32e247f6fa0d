/*
 * Callback that receives the real page index each time the carousel selects a page.
 */
package com.yuntongxun.plugin.workstore.ui.cycle;

public interface CycleViewPagerChangeListener {
    void onChangePosition(int position);
}
