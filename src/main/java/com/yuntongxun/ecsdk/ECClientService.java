package com.yuntongxun.ecsdk;

public class ECClientService {
}
