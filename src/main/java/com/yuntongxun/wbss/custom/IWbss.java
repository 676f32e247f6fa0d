/*
 * Sends the whiteboard invite and hide messages that CustomWbssManager builds.
 */
package com.yuntongxun.wbss.custom;

import com.yuntongxun.ecsdk.ECMessage;

public interface IWbss {

    void sendWbssInviteMsg(ECMessage ecMessage, boolean isOfflinePush);

    void sendWbssHideMsg(ECMessage ecMessage);

}
