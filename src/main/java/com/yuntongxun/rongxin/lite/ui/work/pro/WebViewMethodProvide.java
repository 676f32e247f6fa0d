/*
 * Native actions a web page can request through the script bridge. ConferenceIterface dispatches
 * startShowContacts, close, goBack, setTitle, setRight, telephone, ShowCallMenu and
 * openSingleChat. setLeft, setIcon, callConference, setMenu and exitApp have no caller there.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

public interface WebViewMethodProvide {

    // 跳转联系人列表
    void startShowContacts(String methodName, String param_data);

    // 电话回拨
    void telephone(String methodName, String param_data);

    // 开启一个联系人的单聊
    void openSingleChat(String methodName, String param_data);

    // 拨打电话抉择
    void ShowCallMenu(String methodName, String param_data);

    // 导航页面
    void setLeft(String methodName);

    // 页面标题
    void setTitle(String methodName, String title);

    // 设置图标
    void setIcon(String methodName);

    // 发起视频会议
    void callConference(String methodName, String param_data);

    // 设置右侧菜单
    void setRight(String methodName, String title);

    void setMenu(String methodName, String title);

    void exitApp(String methodName);

    /**
     * ConferenceIterface passes the page's data string here, not the method name.
     */
    void close(String methodName);

    void goBack(String methodName);

}
