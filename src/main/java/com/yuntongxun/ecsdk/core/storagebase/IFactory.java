package com.yuntongxun.ecsdk.core.storagebase;

public interface IFactory {
}
