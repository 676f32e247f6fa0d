package com.yuntongxun.ecsdk;

public class ECVoipAccount {
}
