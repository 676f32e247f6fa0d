package com.yuntongxun.ecsdk.core.base.im;

public class InnerUploadProgress {
}
