package com.yuntongxun.ecsdk.core.voip;

/**
 * Microphone focus between the SDK's recorder and other recorders of the device.
 */
public class AudioUtil {

    public enum MicFocusResult {
        GRANTED, DENIED
    }

    public interface MicFocusCallback {
        void resultCallback(MicFocusResult result);
    }
}
