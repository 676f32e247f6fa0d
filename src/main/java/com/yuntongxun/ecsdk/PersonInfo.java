package com.yuntongxun.ecsdk;

public class PersonInfo {
}
