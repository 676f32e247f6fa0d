package com.yuntongxun.ecsdk;

public class ECMcmCmdMessage {
}
