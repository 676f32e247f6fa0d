package com.yuntongxun.ecsdk.booter;

public class ECDeviceNotifyReceiver {
}
