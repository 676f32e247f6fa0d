package com.yuntongxun.ecsdk.core.filter;

public interface IFilter {
}
