package com.yuntongxun.wbss.main.presenter;

import com.yuntongxun.wbss.main.callback.OnFileSelectClickListener;

/**
 * The view calls these operations. Create, join, leave and upload report back asynchronously
 * through MainDisplayView. initWbssConfig must run first, because it registers this presenter for
 * SDK notifications.
 */
public interface MainDisplayPresenter {
    /**
     * 创建房间
     * @param roomName          房间名称
     */
    void createRoom(String roomName);
    /**
     * 加入房间
     * @param roomId              房间号
     * @param roomPwd             密码
     */
    void joinRoom(int roomId, String roomPwd);

    /**
     * 退出房间
     */
    void exitRoom();
    /**
     * 被踢出房间
     */
    void kickOutRoom();
    /**
     * 白板接口基础配置
     *@param appKey           应用appkey
     *@param serverIp         服务器地址
     *@param serverPort         服务器端口
     *@param url         可为null
     */
    void initWbssConfig(String appKey, String serverIp, String serverPort, String url);
    /**
     * 返回白板显示窗
     * @param from               activity
     */
    void backToFront(Class from);
    /**
     * 显示中间窗口
     */
    void midWinCheck();
    /**
     * 设置文件file选择的监听器
     */
    void setOnFileSelect(OnFileSelectClickListener listener);
    /**
     * 上传文件
     * @param filePath               上传文件路径
     */
    void uploadFile(String filePath);
    /**
     * 撤销
     */
    void undo();
    /**
     * 恢复
     */
    void redo();
}
