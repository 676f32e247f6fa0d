/*
 * Serves the bottom bar's room state straight from WbssManagerUtil's singleton and keeps nothing
 * of its own. Each room getter and setter looks the room up afresh, and the user id is read from
 * the singleton too, so the bar works on whatever room the singleton currently holds.
 */
package com.yuntongxun.wbss.bottom.model;

import com.yuntongxun.wbss.beans.WbssRoom;
import com.yuntongxun.wbss.utils.WbssManagerUtil;
import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

import java.util.List;

/**
 * Reads and writes the shared WbssManagerUtil room, as MainDisplayModelImpl does.
 */
public class BottomBarModelImpl implements BottomBarModel {

    /**
     * Not cached, so a room replaced in WbssManagerUtil is picked up on the next call.
     */
    private WbssRoom room() {
        return WbssManagerUtil.getInstance().room;
    }

    @Override
    public int getWbssRoomID() {
        return room().getRoomId();
    }

    @Override
    public String getWbssUserID() {
        return WbssManagerUtil.getInstance().getUserId();
    }

    @Override
    public List<ECWBSSDocument> getWbssDocumentList() {
        return room().getDocumentList();
    }

    @Override
    public int getCurrentDocID() {
        return room().getCurrentDocId();
    }

    @Override
    public void setCurrentDocID(int docId) {
        room().setCurrentDocId(docId);
    }

    @Override
    public int getCurrentDocPageTotal() {
        return room().getCurrentDocTotalPage();
    }

    @Override
    public void setCurrentDocPageTotal(int total) {
        room().setCurrentDocTotalPage(total);
    }
}
