package com.yuntongxun.ecsdk;

public class ECNotifyOptions {
}
