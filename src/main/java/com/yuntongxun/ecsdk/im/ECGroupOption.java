/*
 * Holds one group's receive settings as two enums with getters and setters.
 */
package com.yuntongxun.ecsdk.im;

/**
 * How the account takes a group's messages: notified or silent, pushed or not.
 */
public class ECGroupOption {

    public enum Rule {
        NOTIFY, SILENCE
    }

    public enum Push {
        PUSH, NOT_PUSH
    }

    private String groupId;
    /**
     * A new option notifies and pushes until changed. groupId starts null.
     */
    private Rule rule = Rule.NOTIFY;
    private Push push = Push.PUSH;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public Push getPush() {
        return push;
    }

    public void setPush(Push push) {
        this.push = push;
    }
}
