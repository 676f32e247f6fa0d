package com.yuntongxun.wbss.main.view;

import com.yuntongxun.wbss.main.callback.OnFileSelectClickListener;
import com.yuntongxun.wbsssdk.document.ECWBSSDocument;

import java.util.List;

/**
 * View side of the whiteboard screen, driven by MainDisplayPresenterImpl. In the shown
 * implementation, a join or create failure ends the host activity. Transfer progress comes as byte
 * counts, done of sum. The two ints of flushPageIndexShow go to the bottom bar's onShowPageIndex
 * in the order given.
 */
public interface MainDisplayView {

    /**
     * 加入房间成功
     *
     * @param roomId
     */
    void showJoinRoomSuccess(int roomId);

    /**
     * 加入房间失败
     *
     * @param errorCode
     */
    void showJoinRoomFail(int errorCode);

    /**
     * 创建房间成功
     *
     * @param roomId
     * @param pageIndex
     * @param pageSum
     */
    void showCreateRoomSuccess(int roomId, int pageIndex, int pageSum);

    /**
     * 创建房间失败
     *
     * @param errorCode
     */
    void showCreateRoomFail(int errorCode);

    /**
     * 配置WbssUI
     *
     * @param drawType
     */
    void initWbssShowConfig(int drawType);

    /**
     * 刷新白板
     */
    void repaint();

    /**
     * 退出房间
     */
    void leaveRoom();

    /**
     * 跳转到指定页面
     *
     * @param clas
     */
    void goActivion(Class clas);

    /**
     * 设置添加文档的按钮监听
     *
     * @param listener
     */
    void setOnFileSelectClickListener(OnFileSelectClickListener listener);

    /**
     * 文件传输进度
     *
     * @param show 是否显示
     * @param done 已传输字节数
     * @param sum  总字节数
     */
    void downloadProcessingShow(boolean show, long done, long sum);

    /**
     * 文件上传成功
     */
    void upLoadDocSuccess();

    /**
     * 文件上传失败
     *
     * @param errorCode
     */
    void upLoadDocFail(int errorCode);

    /**
     * 文件转换成功回调，返回文档列表
     *
     * @param docList
     */
    void convertDocSuccess(List<ECWBSSDocument> docList);

    /**
     * 文档转换失败
     */
    void convertDocFail();

    /**
     * 刷新白板页码显示
     *
     * @param totalSum
     * @param who
     */
    void flushPageIndexShow(int totalSum, int who);

    /**
     * 踢出房间
     */
    void kickOut();

    /**
     * 翻页，加载图片到页面
     *
     * @param document
     */
    void loadPngImage(ECWBSSDocument document);
}
