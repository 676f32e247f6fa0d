package com.yuntongxun.ecsdk;

public interface ECVoIPCallManager {
}
