/*
 * Stand-in for the whiteboard SDK (com.yuntongxun.wbsssdk, not served): the document results.
 */
package com.yuntongxun.wbsssdk;

import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

public interface ECWBSSDocumentManager {

    interface OnClearCurrentPageListener {
        void onClearCurrentPage(ECWBSSError error);
    }

    interface OnShareDocumentListener {
        void onShareDocument(ECWBSSError error, ECWBSSDocument doc);
    }

    interface OnUpLoadDocumentListener {
        void onDocUploadProcess(long progress, long total, ECWBSSDocument doc);

        void onDocConvertProcess(float progress, ECWBSSDocument doc);

        void onDocDownloadProcess(float progress, ECWBSSDocument doc);

        void onUploadDocument(ECWBSSError error, ECWBSSDocument doc);
    }

    interface OnGotoPageListener {
        void onGotoPage(ECWBSSError error, ECWBSSDocument doc);
    }

    interface OnSetDocBackgroundColorListener {
        void onSetDocBackgroundColor(ECWBSSError error);
    }

    interface OnDrawUndoListener {
        void onDrawUndo(ECWBSSError error);
    }

    interface OnDrawRedoListener {
        void onDrawRedo(ECWBSSError error);
    }
}
