/*
 * Callback a host app implements to continue after VoIP teardown and to supply display names.
 */
package com.yuntongxun.plugin.voip;

public interface IVoIPReleaseCallBack {

    /**
     * 完成对逆初始化操作之后，需要完成后续操作
     */
    void onVoipCallReleased();




    /**
     * 获取用户昵称，此接口方法提供给个别接口用户使用。
     *
     * @param username
     * @return
     */
    String getUserName(String username);


}
