/*
 * Lists the bottom-bar actions for whiteboard pen, eraser, color, style, clearing, documents,
 * paging and defaults, which the implementing presenter carries out.
 */
package com.yuntongxun.wbss.bottom.presenter;

public interface BottomBarPresenter {

    void setPenType();

    void setPenColor();

    void setPenStyle();

    void setDocType();

    void setClear();

    void setLineColor(int color, int thumboffset);

    void setLineWidth(int width);

    void setLineShape(int shape);

    void setUpDataDoc(String fileName, int page);

    void setShareDoc(int docId);

    void setPrevPage();

    void setNextPage();

    void setChangePageIndex(int pageIndex);

    void selectWbssShow();

    void setDefaultValue();
}
