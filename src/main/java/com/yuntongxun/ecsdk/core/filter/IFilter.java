package com.yuntongxun.ecsdk.core.filter;

/**
 * Drops a message that was already delivered: true for a message id seen before.
 */
public interface IFilter {

    boolean filter(String msgId);
}
