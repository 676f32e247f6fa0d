/*
 * Stand-in for the whiteboard SDK (com.yuntongxun.wbsssdk, not served): a document of a room;
 * document 0 is the board itself.
 */
package com.yuntongxun.wbsssdk.document;

import java.io.Serializable;

public class ECWBSSDocument implements Serializable {

    private int roomId;
    private int documentId;
    private int currentPage;
    private int pageCount;
    private int documentType;
    private String filePath;
    private String documentName;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }
}
