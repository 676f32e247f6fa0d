package com.yuntongxun.ecsdk;

public interface ECChatManager {
}
