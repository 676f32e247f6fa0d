package com.yunzhanghu.redpacketsdk;

/**
 * Stand-in for the Yunzhanghu red-packet SDK (a payment service, not served): the answer to a
 * request of the SDK's.
 */
public interface RPValueCallback<T> {

    void onSuccess(T value);

    void onError(String code, String message);
}
