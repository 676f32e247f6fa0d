package com.yuntongxun.plugin.im.net.model;

/**
 * The key a shared file is encrypted with, and the id the server keeps it under.
 */
public class GetEncryptCodeResponse {

    private String fileKey;
    private String fileNodeId;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileNodeId() {
        return fileNodeId;
    }

    public void setFileNodeId(String fileNodeId) {
        this.fileNodeId = fileNodeId;
    }

    @Override
    public String toString() {
        return "GetEncryptCodeResponse{fileNodeId=" + fileNodeId + "}";
    }
}
