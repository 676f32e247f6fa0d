package com.yuntongxun.ecsdk;

public class Parameters {
}
