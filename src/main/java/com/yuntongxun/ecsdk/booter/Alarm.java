package com.yuntongxun.ecsdk.booter;

public class Alarm {
}
