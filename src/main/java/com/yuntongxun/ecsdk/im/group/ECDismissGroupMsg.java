/*
 * A group notice of type DISMISS with no fields of its own.
 */
package com.yuntongxun.ecsdk.im.group;

public class ECDismissGroupMsg extends ECGroupNoticeMessage {

    public ECDismissGroupMsg() {
        super(ECGroupMessageType.DISMISS);
    }
}
