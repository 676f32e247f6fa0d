/*
 * Lets a mixed list ask each item for its type as an int.
 */
package com.yuntongxun.plugin.fullconf.recycler.entity;

/**
 * 多类型列表中的一项, 其类型决定所用的布局
 */
public interface MultiItemEntity {
    int getItemType();
}
