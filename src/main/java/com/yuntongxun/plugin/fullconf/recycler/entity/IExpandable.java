/*
 * Contract for a list item whose sub-items follow it while expanded.
 */
package com.yuntongxun.plugin.fullconf.recycler.entity;

import java.util.List;

/**
 * 可展开的一项: 展开时其子项排在它后面
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
