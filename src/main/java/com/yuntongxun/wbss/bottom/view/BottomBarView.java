package com.yuntongxun.wbss.bottom.view;

import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

import java.util.List;

/**
 * 底部接口
 */
public interface BottomBarView {

    /**
     * 画笔类型-》白板或橡皮策
     * @param isPen  true-》笔  否则橡皮
     */
    void onPenTypeSel(boolean isPen);

    /**
     * 画笔颜色
     * @param isSel
     * @param currentColor
     * @param currentProgress
     */
    void onPenColorSel(boolean isSel, int currentColor, int currentProgress);

    /**
     * 笔的样式
     * @param isSel
     * @param currentLinewidth
     * @param lineStyle
     */
    void onPenStyleSel(boolean isSel, int currentLinewidth, int lineStyle);

    /**
     * isSel true opens the document panel with this list; false closes it.
     */
    void onDocSel(boolean isSel,List<ECWBSSDocument> list);

    void onClearSel();

    void onShowToast(String result);

    /**
     * Forwards both values unchanged to the page indicator.
     */
    void onShowPageIndex(int docIndex, int position);
}
