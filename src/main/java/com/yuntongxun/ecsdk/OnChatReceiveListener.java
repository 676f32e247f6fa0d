package com.yuntongxun.ecsdk;

public interface OnChatReceiveListener {
}
