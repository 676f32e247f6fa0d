package com.yuntongxun.ecsdk;

/**
 * The customer-service desk: consultations with agents of the application.
 */
public interface ECDeskManager {

    enum ECAgentManagerType {
        AGENT, QUEUE, TRANSFER
    }
}
