package com.yuntongxun.ecsdk;

public interface ECGroupManager {
}
