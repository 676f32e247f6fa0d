/*
 * Immutable record of the deleted conference's name, start time and state number, set once by the
 * constructor. toNotification fills them from confName, startTime and state, using org.json
 * defaults for missing keys.
 */
package com.yuntongxun.ecsdk.conference;

/** The conference was deleted or ended. */
public class ECConferenceDeleteNotification extends ECConferenceNotification {

    private final String confName;
    private final String startTime;
    private final int state;

    public ECConferenceDeleteNotification(String confName, String startTime, int state) {
        this.confName = confName;
        this.startTime = startTime;
        this.state = state;
    }

    public String getConfName() {
        return confName;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }
}
