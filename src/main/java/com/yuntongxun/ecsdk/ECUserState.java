package com.yuntongxun.ecsdk;

public class ECUserState {
}
