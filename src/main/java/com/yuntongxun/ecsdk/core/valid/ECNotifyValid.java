/*
 * check refuses a null wrapper or option with code 170012, then an extra text over 512 characters
 * with 170001. A null extra text passes.
 */
package com.yuntongxun.ecsdk.core.valid;

import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.core.ValidationException;

/**
 * A notice needs its option; its extra text is limited to 512 characters.
 */
public class ECNotifyValid {

    private final ECLiveNotifyWrapper mWrapper;

    public ECNotifyValid(ECLiveNotifyWrapper wrapper) {
        mWrapper = wrapper;
    }

    public void check() throws ValidationException {
        // The wrapper is tested first, so reading its option never meets a null wrapper.
        if (mWrapper == null || mWrapper.option == null) {
            throw new ValidationException(true, 170012, "notify option null");
        }
        if (mWrapper.notifyExt != null && mWrapper.notifyExt.length() > 512) {
            throw new ValidationException(true, 170001, "notifyExt longer than 512");
        }
    }
}
