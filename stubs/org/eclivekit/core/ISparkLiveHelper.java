/*
 * Stand-in for the eclivekit push SDK (a vendor SDK that no registry serves): what the RTMP push
 * engine reports.
 */
package org.eclivekit.core;

public interface ISparkLiveHelper {

    void OnRtmpStreamOK();

    void OnRtmpStreamReconnecting(int times);

    void OnRtmpStreamStatus(int delayMs, int netBand);

    void OnRtmpStreamFailed(int code);

    void OnRtmpStreamClosed();
}
