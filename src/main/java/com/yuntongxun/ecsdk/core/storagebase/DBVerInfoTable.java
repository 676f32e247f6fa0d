package com.yuntongxun.ecsdk.core.storagebase;

public class DBVerInfoTable {
}
