/*
 * Callback contract that receives an int count when banner loading completes.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

public interface WorkBannerInterface {

    public void onLoadBannerComplete(int adCount);
}
