package com.yuntongxun.ecsdk.core.network;

public class YuntxPushCore {
}
