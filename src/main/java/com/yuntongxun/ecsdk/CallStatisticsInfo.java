package com.yuntongxun.ecsdk;

public class CallStatisticsInfo {
}
