/*
 * Mutable row model that holds the issue text and a completion flag, both changed in place through
 * setters; complete defaults to false.
 */
package com.yuntongxun.plugin.fullconf.bean;

/**
 * 议题编辑列表中的一行
 */
public class IssueItem {

    private String content;
    private boolean complete;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
