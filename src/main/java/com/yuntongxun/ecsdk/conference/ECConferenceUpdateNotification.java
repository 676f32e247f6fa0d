/*
 * Immutable record of a settings change: an action number plus the conference's name, topic and
 * start time, all set by the constructor. toNotification reads them from an update record's
 * action, confName, confTopic and startTime keys, using 0 or the org.json default string when a
 * key is missing.
 */
package com.yuntongxun.ecsdk.conference;

/** The conference's settings changed. */
public class ECConferenceUpdateNotification extends ECConferenceNotification {

    private final int action;
    private final String confName;
    private final String confTopic;
    private final String startTime;

    public ECConferenceUpdateNotification(int action, String confName, String confTopic, String startTime) {
        this.action = action;
        this.confName = confName;
        this.confTopic = confTopic;
        this.startTime = startTime;
    }

    public int getAction() {
        return action;
    }

    public String getConfName() {
        return confName;
    }

    public String getConfTopic() {
        return confTopic;
    }

    public String getStartTime() {
        return startTime;
    }
}
