package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECError;

/**
 * A listener that can be told a request failed before it reached the service.
 */
public interface ISubListener {

    void onResult(ECError error);
}
