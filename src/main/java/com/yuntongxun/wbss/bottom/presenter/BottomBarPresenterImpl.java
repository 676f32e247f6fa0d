/*
 * Turns bottom-bar taps into whiteboard calls and view updates. Each toggle method flips its own
 * panel flag, clears the other panel flags, and tells the view. The pen-related methods also push
 * the pen type to FunManager, using the model's room ID and the cached line shape. Line color,
 * width and shape are cached so the panels reopen with the last values. Share and page results
 * arrive through SDK listeners, which update the model and the page indicator only when the error
 * code is 200.
 */
package com.yuntongxun.wbss.bottom.presenter;

import com.yuntongxun.wbss.bottom.model.BottomBarModel;
import com.yuntongxun.wbss.bottom.model.BottomBarModelImpl;
import com.yuntongxun.wbss.bottom.view.BottomBarView;
import com.yuntongxun.wbss.global.FunManager;
import com.yuntongxun.wbss.utils.WbssCode;
import com.yuntongxun.wbsssdk.ECWBSSDocumentManager;
import com.yuntongxun.wbsssdk.ECWBSSError;
import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

public class BottomBarPresenterImpl implements BottomBarPresenter {

    BottomBarView bottomBarView;
    BottomBarModel bottomBarModel;

    boolean penTypeSel = true;//true笔 false 橡皮擦

    /**
     * Panel visibility flags. After any toggle method, at most one of them is true.
     */
    boolean isShowPenColor = false;

    boolean isShowPenStyle = false;

    boolean isShowShare = false;

    boolean isShareDocState = false;//true分享 false取消分享

    boolean isChangeShareState = false;

    /**
     * Last chosen values, handed back to the view when the color or style panel opens. The color
     * stays 0 until setLineColor runs.
     */
    int currentLineColor;
    int currentLineWidth = 3;
    int currentLineShape = 1;
    int currentthumboffset = 20;

    public BottomBarPresenterImpl(BottomBarView bottomBarView) {
        this.bottomBarView = bottomBarView;
        bottomBarModel = new BottomBarModelImpl();
    }

    @Override
    public void setPenType() {
        // Each tap switches between pen and eraser and closes all panels.
        penTypeSel = !penTypeSel;
        isChangeShareState = false;
        isShowPenColor = false;
        isShowPenStyle = false;
        isShowShare = false;
        bottomBarView.onPenTypeSel(penTypeSel);
        FunManager.setPenType(penTypeSel? WbssCode.PenType.PEN : WbssCode.PenType.ERASER,
                bottomBarModel.getWbssRoomID(), currentLineShape);
    }

    @Override
    public void setPenColor() {
        isShowPenColor = !isShowPenColor;
        isShowPenStyle = false;
        isShowShare = false;
        // Opening or closing the color panel always forces pen mode, so an active eraser is
        // switched back to pen.
        penTypeSel = true;
        bottomBarView.onPenTypeSel(penTypeSel);
        FunManager.setPenType(penTypeSel? WbssCode.PenType.PEN : WbssCode.PenType.ERASER,
                bottomBarModel.getWbssRoomID(), currentLineShape);
        bottomBarView.onPenColorSel(isShowPenColor, currentLineColor, currentthumboffset);
    }

    @Override
    public void setPenStyle() {
        isShowPenStyle = !isShowPenStyle;
        isShowPenColor = false;
        isShowShare = false;
        penTypeSel = true;
        bottomBarView.onPenTypeSel(penTypeSel);
        FunManager.setPenType(penTypeSel? WbssCode.PenType.PEN : WbssCode.PenType.ERASER,
                bottomBarModel.getWbssRoomID(), currentLineShape);
        bottomBarView.onPenStyleSel(isShowPenStyle, currentLineWidth, currentLineShape);
    }

    @Override
    public void setDocType() {
        // Toggling the document panel leaves the pen type unchanged.
        isShowShare = !isShowShare;
        isShowPenColor = false;
        isShowPenStyle = false;
        bottomBarView.onDocSel(isShowShare, bottomBarModel.getWbssDocumentList());
    }

    @Override
    public void setClear() {
        isShowPenColor = false;
        isShowPenStyle = false;
        isShowShare = false;
        bottomBarView.onClearSel();
        FunManager.clear(bottomBarModel.getWbssUserID(), bottomBarModel.getWbssRoomID(), null);
    }

    @Override
    public void setLineColor(int color, int thumboffset) {
        this.currentLineColor = color;
        this.currentthumboffset = thumboffset;
        FunManager.setLineColor(color, bottomBarModel.getWbssRoomID());
    }

    @Override
    public void setLineWidth(int width) {
        // Non-positive widths fall back to the cached width. For example, setLineWidth(0) with a
        // cached 3 sends 3, while setLineWidth(5) caches and sends 5.
        if (width <= 0) {
            width = currentLineWidth;
        }else {
            currentLineWidth = width;
        }
        FunManager.setLineWidth(width, bottomBarModel.getWbssRoomID());
    }

    @Override
    public void setLineShape(int shape) {
        currentLineShape = shape;
        FunManager.setLineShape(shape, bottomBarModel.getWbssRoomID());
    }

    @Override
    public void setUpDataDoc(String fileName, int page) {
        FunManager.uploadFile(fileName, page, bottomBarModel.getWbssRoomID(),
                new ECWBSSDocumentManager.OnUpLoadDocumentListener() {
                    @Override
                    public void onDocUploadProcess(long l, long l1, ECWBSSDocument ecwbssDocument) {

                    }

                    @Override
                    public void onDocConvertProcess(float v, ECWBSSDocument ecwbssDocument) {

                    }

                    @Override
                    public void onUploadDocument(ECWBSSError ecwbssError, ECWBSSDocument ecwbssDocument) {

                    }

                    @Override
                    public void onDocDownloadProcess(float v, ECWBSSDocument ecwbssDocument) {

                    }
                });
    }

    @Override
    public void setShareDoc(int docId) {
        FunManager.shareDocument(bottomBarModel.getWbssRoomID(), docId,
                new ECWBSSDocumentManager.OnShareDocumentListener() {
                    @Override
                    public void onShareDocument(ECWBSSError ecwbssError, ECWBSSDocument ecwbssDocument) {
                        // Any code other than 200 leaves the model, the view and the share state
                        // unchanged.
                        if (ecwbssError.getErrorCode() == 200) {
                            bottomBarModel.setCurrentDocPageTotal(ecwbssDocument.getPageCount());
                            bottomBarModel.setCurrentDocID(ecwbssDocument.getDocumentId());
                            // Redraws the document panel with its current visibility and the
                            // model's list.
                            bottomBarView.onDocSel(isShowShare, bottomBarModel.getWbssDocumentList());
                            bottomBarView.onShowPageIndex(ecwbssDocument.getCurrentPage(),
                                    ecwbssDocument.getPageCount());
                            // Document ID 0 records the not-sharing state; any other ID records
                            // sharing.
                            isShareDocState = docId == 0 ? false : true;
                        }
                    }
                });
    }

    @Override
    public void setPrevPage() {
        FunManager.prevPage(bottomBarModel.getWbssRoomID(), onGotoPageListener);
    }

    @Override
    public void setNextPage() {
        FunManager.nextPage(bottomBarModel.getWbssRoomID(), onGotoPageListener);
    }

    @Override
    public void setChangePageIndex(int pageIndex) {
        // Uses the document ID saved by the last successful share.
        FunManager.pageIndexGoto(pageIndex, bottomBarModel.getWbssRoomID(),
                bottomBarModel.getCurrentDocID(),onGotoPageListener);
    }

    @Override
    public void selectWbssShow() {
        // Shares document 0, which on success marks the state as not sharing.
        setShareDoc(0);
    }

    @Override
    public void setDefaultValue() {
        // Re-sends the cached width, which is 3 unless it was changed.
        setLineWidth(currentLineWidth);
        // Set to false so that setPenType flips it to true. This ensures pen mode and closes every
        // panel.
        penTypeSel = false;
        setPenType();
    }

    /**
     * Shared by the previous, next and go-to page calls.
     */
    ECWBSSDocumentManager.OnGotoPageListener onGotoPageListener = new ECWBSSDocumentManager.OnGotoPageListener() {
        @Override
        public void onGotoPage(ECWBSSError ecwbssError, ECWBSSDocument ecwbssDocument) {
            if (ecwbssError.getErrorCode() == 200) {
                // The total is taken from the model, as stored by the last successful share, and
                // not from the returned document.
                bottomBarView.onShowPageIndex(ecwbssDocument.getCurrentPage(),
                        bottomBarModel.getCurrentDocPageTotal());
            }
        }
    };

}
