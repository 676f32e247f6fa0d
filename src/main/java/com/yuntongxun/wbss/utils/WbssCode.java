package com.yuntongxun.wbss.utils;

/**
 * Pen kinds and line styles. A style's ordinal is the index of its view in the style panel.
 */
public class WbssCode {

    public enum PenType {
        PEN, ERASER
    }

    public enum PenStyle {
        BEELINE, FREE, QUAD, TRIA
    }
}
