package com.yuntongxun.ecsdk;

/**
 * A command the customer-service desk pushes to a consultation.
 */
public class ECMcmCmdMessage {

    private final String sessionId;
    private final String content;

    public ECMcmCmdMessage(String sessionId, String content) {
        this.sessionId = sessionId;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }
}
