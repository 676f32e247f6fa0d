package com.meizu.cloud.pushsdk.handler;

/**
 * Stand-in for Meizu's push SDK (not served): a notification's message.
 */
public class MzPushMessage {
}
