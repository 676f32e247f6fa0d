package com.yuntongxun.ecsdk.pcloud;

/**
 * Marks an application's own audio source that calls may take in place of the microphone.
 */
public class AudioDataProxy {
}
