package com.yuntongxun.wbss.bottom.model;

import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

import java.util.List;

/**
 * The room state the bottom bar reads and writes.
 */
public interface BottomBarModel {

    int getWbssRoomID();

    String getWbssUserID();

    List<ECWBSSDocument> getWbssDocumentList();

    int getCurrentDocID();

    void setCurrentDocID(int docId);

    int getCurrentDocPageTotal();

    void setCurrentDocPageTotal(int total);
}
