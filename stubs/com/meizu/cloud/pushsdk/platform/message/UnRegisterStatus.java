package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for Meizu's push SDK (not served): an answer the app's receiver takes and doesn't read.
 */
public class UnRegisterStatus {
}
