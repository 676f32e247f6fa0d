package com.yuntongxun.ecsdk.core.voip;

/**
 * The audio stream a call plays on.
 */
public interface IStreamType {

    int getTrackStreamType();
}
