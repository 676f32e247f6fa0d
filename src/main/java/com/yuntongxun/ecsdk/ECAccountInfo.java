package com.yuntongxun.ecsdk;

public class ECAccountInfo {
}
