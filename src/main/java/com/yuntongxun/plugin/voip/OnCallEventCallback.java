/*
 * Callbacks that the host activity of a call screen may implement; IVoipBaseFragment picks them up
 * in onAttach.
 */
package com.yuntongxun.plugin.voip;

public interface OnCallEventCallback {
    public void startFinish(boolean micFailed, boolean isReject);

    public boolean onRequestPermission();
}
