package com.yuntongxun.ecsdk.core;

public class ECPacketDefineAction {
}
