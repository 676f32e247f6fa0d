package com.yuntongxun.ecsdk;

public class VoipMediaChangedInfo {
}
