package com.yuntongxun.ecsdk;

public interface OnConferenceListener {
}
