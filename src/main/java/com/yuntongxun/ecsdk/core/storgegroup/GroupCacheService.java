package com.yuntongxun.ecsdk.core.storgegroup;

public interface GroupCacheService {
}
