package com.yuntongxun.wbss.main.callback;

/**
 * The document panel's upload button, handled by the display fragment.
 */
public interface FileSelectClickCallBack {

    void selectFileClick();
}
