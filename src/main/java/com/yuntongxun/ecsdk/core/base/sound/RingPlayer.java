package com.yuntongxun.ecsdk.core.base.sound;

public class RingPlayer {
}
