/*
 * Throws AssertionError when the condition is false, whether or not JVM assertions are enabled.
 */
package com.yuntongxun.plugin.common;

/**
 * Minimal assertion helper.
 */
public class Assert {

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("assertion failed");
        }
    }
}
