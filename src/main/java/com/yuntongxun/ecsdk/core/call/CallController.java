package com.yuntongxun.ecsdk.core.call;

public class CallController {
}
