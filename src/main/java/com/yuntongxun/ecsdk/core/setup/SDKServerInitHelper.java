package com.yuntongxun.ecsdk.core.setup;

public class SDKServerInitHelper {
}
