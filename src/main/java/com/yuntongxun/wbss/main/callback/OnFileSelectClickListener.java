package com.yuntongxun.wbss.main.callback;

/**
 * A host's own handler for the upload button; it wins over FileSelectClickCallBack.
 */
public interface OnFileSelectClickListener {

    void selectFileClick();
}
