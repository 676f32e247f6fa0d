/*
 * Model layer with no state of its own. Every method reads or writes the WbssRoom held by the
 * WbssManagerUtil singleton, so all instances share one room state. setWbsDocumentList parses the
 * join-room JSON into the current document id, the current page, the total pages and the document
 * list. clearData swaps in a new WbssRoom, so later getters see that new room's values.
 */
package com.yuntongxun.wbss.main.model;

import android.util.Log;

import com.yuntongxun.wbss.beans.WbssRoom;
import com.yuntongxun.wbss.utils.WbssManagerUtil;
import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainDisplayModelImpl implements MainDisplayModel {
    @Override
    public int getWbssRoomID() {
        return WbssManagerUtil.getInstance().room.getRoomId();
    }

    @Override
    public String getWbssUserID() {
        return WbssManagerUtil.getInstance().getUserId();
    }

    @Override
    public void setWbssRoomID(int roomID) {
        WbssManagerUtil.getInstance().room.setRoomId(roomID);
    }

    @Override
    public void setWbssDocPagesTotal(int docTotalPages) {
        WbssManagerUtil.getInstance().room.setCurrentDocTotalPage(docTotalPages);
    }

    @Override
    public void setWbssDocCurrentPage(int docPage) {
        WbssManagerUtil.getInstance().room.setCurrentDocPage(docPage);
    }

    @Override
    public void setWbssDocCurrentID(int docID) {
        WbssManagerUtil.getInstance().room.setCurrentDocId(docID);
    }

    @Override
    public int getWbssDocPagesTotal() {
        return WbssManagerUtil.getInstance().room.getCurrentDocTotalPage();
    }

    @Override
    public int getWbssDocPagesIndex() {
        return WbssManagerUtil.getInstance().room.getCurrentDocPageIndex();
    }

    @Override
    public List<ECWBSSDocument> getWbssDocumentList() {
        return WbssManagerUtil.getInstance().room.getDocumentList();
    }

    /**
     * Expects an object with curDocid and curPage readable as integers, plus a docs array of
     * objects with optional filename, pages and id. Example:
     * {"curDocid":"3","curPage":"2","docs":[{"id":3,"pages":5}]} stores document 3, page 2, total
     * 5, and a one-entry list.
     */
    @Override
    public void setWbsDocumentList(String json) {
        try {
            //文档关键字
            String CUR_DOCID = "curDocid";
            String CUR_PAGE = "curPage";
            String DOCS = "docs";
            String FILE_NAME = "filename";
            String PAGES = "pages";
            String ID = "id";

            JSONObject jsonPares = (JSONObject) new JSONTokener(json).nextValue();
            // getString then parseInt accepts both quoted and plain numbers. A
            // NumberFormatException propagates to the caller, because only JSONException is
            // caught.
            int docId = Integer.parseInt(jsonPares.getString(CUR_DOCID));
            int sharePage = Integer.parseInt(jsonPares.getString(CUR_PAGE));

            // Page and id are stored before the docs array is read. A JSONException inside the
            // loop therefore leaves them set while the list is only partly rebuilt.
            WbssManagerUtil.getInstance().room.setCurrentDocPage(sharePage);
            WbssManagerUtil.getInstance().room.setCurrentDocId(docId);
            JSONArray docArr = jsonPares.getJSONArray(DOCS);
            // Clearing first makes each call replace the list rather than append to it.
            WbssManagerUtil.getInstance().room.getDocumentList().clear();
            for (int i = 0; i < docArr.length(); i++) {
                ECWBSSDocument doc = new ECWBSSDocument();
                JSONObject docObj = docArr.getJSONObject(i);
                /**文档名处理*/
                if (!docObj.isNull(FILE_NAME)) {
                    doc.setDocumentName(docObj.getString(FILE_NAME));
                }
                /**文档页数处理*/
                if (!docObj.isNull(PAGES)) {
                    doc.setPageCount(docObj.getInt(PAGES));
                }
                /**文档id处理*/
                if (!docObj.isNull(ID)) {
                    doc.setDocumentId(docObj.getInt(ID));
                    // pages is applied above before this check, so the total recorded is the
                    // matching entry's own page count.
                    if (doc.getDocumentId() == docId) {
                        /**房间内共享文档总页数设置*/
                        int pageCont = doc.getPageCount();
                        WbssManagerUtil.getInstance().room.setCurrentDocTotalPage(pageCont);

                    }
                }
                // An entry whose id ends up as 0 is parsed but not added to the list.
                if (doc.getDocumentId() != 0) {
                    WbssManagerUtil.getInstance().room.getDocumentList().add(doc);
                }
            }

        } catch (JSONException e) {
            // Parse errors are only logged under tag DEMO. The method returns normally.
            Log.d("DEMO", "error json parse");
        }
    }

    @Override
    public void addDocument(ECWBSSDocument document) {
        // Appends with no duplicate check on the document id.
        WbssManagerUtil.getInstance().room.getDocumentList().add(document);
    }

    @Override
    public void clearData() {
        // Replacing the room resets id, pages and document list together for every model instance.
        WbssManagerUtil.getInstance().room = null;
        WbssManagerUtil.getInstance().room = new WbssRoom();
    }
}
