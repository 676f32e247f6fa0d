package com.yuntongxun.plugin.login.net.model;

import java.util.List;

/**
 * The servers of an environment; the first app server ("host:port") becomes the app's server.
 */
public class GetEnvironmentConfigResp {

    private List<String> appServer;

    public List<String> getAppServer() {
        return appServer;
    }

    public void setAppServer(List<String> appServer) {
        this.appServer = appServer;
    }
}
