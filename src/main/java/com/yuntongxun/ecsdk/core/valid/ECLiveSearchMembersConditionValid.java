/*
 * check throws ValidationException with code 170012 at the first failing condition, testing the
 * room id before the page size.
 */
package com.yuntongxun.ecsdk.core.valid;

import com.yuntongxun.ecsdk.ECLiveSearchMembersConditionBuilder;
import com.yuntongxun.ecsdk.core.ValidationException;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

/**
 * A member search needs a room and a page size from 1 to 100.
 */
public class ECLiveSearchMembersConditionValid {

    private final ECLiveSearchMembersConditionBuilder mBuilder;

    public ECLiveSearchMembersConditionValid(ECLiveSearchMembersConditionBuilder builder) {
        mBuilder = builder;
    }

    public void check() throws ValidationException {
        if (ECSDKUtils.isNullOrNil(mBuilder.getRoomId())) {
            throw new ValidationException(true, 170012, "roomId null");
        }
        // Both ends are inclusive: 1 and 100 pass, while 0, negatives and 101 fail.
        if (mBuilder.pageSize <= 0 || mBuilder.pageSize > 100) {
            throw new ValidationException(true, 170012, "pageSize out of 1..100");
        }
    }
}
