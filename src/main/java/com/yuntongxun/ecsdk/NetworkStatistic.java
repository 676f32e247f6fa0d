package com.yuntongxun.ecsdk;

/**
 * The data a call has moved.
 */
public class NetworkStatistic {

    public long duration;
    public long txBytes;
    public long rxBytes;
}
