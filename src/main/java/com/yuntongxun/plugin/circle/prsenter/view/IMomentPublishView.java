/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package com.yuntongxun.plugin.circle.prsenter.view;

public class IMomentPublishView {
}
