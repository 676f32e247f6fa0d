/*
 * Serializable holder for a whiteboard room's ID and password, its document list, and the current
 * document's ID, page and total page count; it only stores what its setters are given.
 */
package com.yuntongxun.wbss.beans;

import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WbssRoom implements Serializable {
    private int roomId;

    private String password;

    /**
     * Starts as an empty list, but setDocumentList can replace it with any list or null. The
     * getter returns this same reference, so changes a caller makes to it affect the room.
     */
    private List<ECWBSSDocument> documentList = new ArrayList<ECWBSSDocument>();

    private int currentDocPage;

    private int currentDocId;

    private int currentDocTotalPage;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<ECWBSSDocument> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<ECWBSSDocument> documentList) {
        this.documentList = documentList;
    }

    /**
     * Reads the field that setCurrentDocPage writes, even though the two names differ.
     */
    public int getCurrentDocPageIndex() {
        return currentDocPage;
    }

    public void setCurrentDocPage(int currentDocPage) {
        this.currentDocPage = currentDocPage;
    }

    public int getCurrentDocId() {
        return currentDocId;
    }

    public void setCurrentDocId(int currentDocId) {
        this.currentDocId = currentDocId;
    }

    public int getCurrentDocTotalPage() {
        return currentDocTotalPage;
    }

    public void setCurrentDocTotalPage(int currentDocTotalPage) {
        this.currentDocTotalPage = currentDocTotalPage;
    }
}
