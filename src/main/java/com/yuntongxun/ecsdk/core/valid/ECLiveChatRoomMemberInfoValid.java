/*
 * check tests the builder in order and throws at the first problem. The exception's first argument
 * is true for the two length refusals and false for the empty-nickname case.
 */
package com.yuntongxun.ecsdk.core.valid;

import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.core.ValidationException;

/**
 * A nickname over 128 or an extra text over 512 characters is refused; an empty nickname is
 * only a warning.
 */
public class ECLiveChatRoomMemberInfoValid {

    private final ECLiveChatRoomMemberInfoBuilder mBuilder;

    public ECLiveChatRoomMemberInfoValid(ECLiveChatRoomMemberInfoBuilder builder) {
        mBuilder = builder;
    }

    public void check() throws ValidationException {
        if (mBuilder.nickName != null && mBuilder.nickName.length() > 128) {
            throw new ValidationException(true, 170001, "nickName longer than 128");
        }
        if (mBuilder.infoExt != null && mBuilder.infoExt.length() > 512) {
            throw new ValidationException(true, 170001, "infoExt longer than 512");
        }
        // This runs after the length checks, so an over-long extra text is reported before an
        // empty nickname. A null nickname counts as empty.
        if (mBuilder.nickName == null || mBuilder.nickName.length() == 0) {
            throw new ValidationException(false, 170002, "nickName empty");
        }
    }
}
