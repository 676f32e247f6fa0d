package com.yuntongxun.ecsdk.core.platformtools;

public class ECAlarmHandler {
}
