package com.yuntongxun.ecsdk.core.voip;

public interface IStreamType {
}
