package com.yuntongxun.ecsdk.voip.video;

public class ECCaptureView {
}
