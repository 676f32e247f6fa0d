/*
 * Contract for the room and document state: the room id and user id, the current document with its
 * page count and index, and a document list filled from JSON or one at a time.
 */
package com.yuntongxun.wbss.main.model;

import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

import java.util.List;

/**
 * The room state the display presenter reads and writes.
 */
public interface MainDisplayModel {

    int getWbssRoomID();

    String getWbssUserID();

    void setWbssRoomID(int roomID);

    void setWbssDocPagesTotal(int docTotalPages);

    void setWbssDocCurrentPage(int docPage);

    void setWbssDocCurrentID(int docID);

    int getWbssDocPagesTotal();

    int getWbssDocPagesIndex();

    List<ECWBSSDocument> getWbssDocumentList();

    void setWbsDocumentList(String json);

    void addDocument(ECWBSSDocument document);

    void clearData();
}
