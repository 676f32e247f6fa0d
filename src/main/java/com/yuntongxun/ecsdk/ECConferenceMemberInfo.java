package com.yuntongxun.ecsdk;

public class ECConferenceMemberInfo {
}
