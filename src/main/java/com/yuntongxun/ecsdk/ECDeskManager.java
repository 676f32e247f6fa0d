package com.yuntongxun.ecsdk;

public interface ECDeskManager {
}
