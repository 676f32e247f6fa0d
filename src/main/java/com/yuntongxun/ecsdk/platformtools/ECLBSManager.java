package com.yuntongxun.ecsdk.platformtools;

public class ECLBSManager {
}
