/*
 * The conference name is fixed by the constructor. creator is a public field that toNotification
 * fills with the record's creator id.
 */
package com.yuntongxun.ecsdk.conference;

/** A reserved conference is about to start. */
public class ECConferenceRemindBeforeNotification extends ECConferenceNotification {

    public String creator;
    private final String confName;

    public ECConferenceRemindBeforeNotification(String confName) {
        this.confName = confName;
    }

    public String getConfName() {
        return confName;
    }
}
