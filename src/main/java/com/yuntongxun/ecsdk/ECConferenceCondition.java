package com.yuntongxun.ecsdk;

public class ECConferenceCondition {
}
