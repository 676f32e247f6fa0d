package com.yuntongxun.ecsdk;

public interface ECCooperateManager {
}
