/*
 * Holds the text given at construction, which can be replaced later, and an array of mentioned
 * members.
 */
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * A text, with the group members it mentions.
 */
public class ECTextMessageBody extends ECMessageBody {

    private String message;
    /**
     * Null until set. The array is stored as passed, not copied, so later changes by the caller
     * show through.
     */
    private String[] atMembers;

    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getAtMembers() {
        return atMembers;
    }

    public void setAtMembers(String[] atMembers) {
        this.atMembers = atMembers;
    }
}
