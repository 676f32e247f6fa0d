package com.yuntongxun.ecsdk;

/**
 * How the SDK shows its own notifications for pushes that arrive in the background; the app sets
 * none of them, so the SDK's defaults hold.
 */
public class ECNotifyOptions {
}
