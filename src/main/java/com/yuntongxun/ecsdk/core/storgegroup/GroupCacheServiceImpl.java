package com.yuntongxun.ecsdk.core.storgegroup;

public class GroupCacheServiceImpl {
}
