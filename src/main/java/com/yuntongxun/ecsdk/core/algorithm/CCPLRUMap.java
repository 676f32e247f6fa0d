package com.yuntongxun.ecsdk.core.algorithm;

public class CCPLRUMap {
}
