package com.yuntongxun.ecsdk;

public interface OnLiveStreamListener {
}
