package com.yuntongxun.ecsdk;

/**
 * A call's media statistics.
 */
public class CallStatisticsInfo {

    public int fractionLost;
    public int cumulativeLost;
    public int jitterSamples;
    public int rttMs;
}
