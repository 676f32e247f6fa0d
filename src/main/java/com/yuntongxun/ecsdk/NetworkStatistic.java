package com.yuntongxun.ecsdk;

public class NetworkStatistic {
}
