package com.yuntongxun.ecsdk;

public interface ECConferenceManager {
}
