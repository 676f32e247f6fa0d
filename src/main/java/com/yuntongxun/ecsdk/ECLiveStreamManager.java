package com.yuntongxun.ecsdk;

public interface ECLiveStreamManager {
}
