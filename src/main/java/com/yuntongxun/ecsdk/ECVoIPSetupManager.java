package com.yuntongxun.ecsdk;

public interface ECVoIPSetupManager {
}
