package com.yuntongxun.ecsdk;

public class VoIPCallUserInfo {
}
