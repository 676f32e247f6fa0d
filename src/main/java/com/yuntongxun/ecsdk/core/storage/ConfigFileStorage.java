package com.yuntongxun.ecsdk.core.storage;

public class ConfigFileStorage {
}
