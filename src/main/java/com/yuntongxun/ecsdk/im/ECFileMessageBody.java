/*
 * Holds an attachment's fields as given. The exception is that name and extension fall back to
 * values derived from the local path when they are not set.
 */
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * An attachment: its file here, its url in the cloud once uploaded, its name and size.
 */
public class ECFileMessageBody extends ECMessageBody {

    private String localUrl;
    private String remoteUrl;
    private String fileName;
    private String fileExt;
    private long length;
    private boolean isCompress;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        // With no name set, the last path segment is used: /sdcard/a/b.jpg gives b.jpg. With
        // neither a name nor a path, the result is null.
        if (fileName == null && localUrl != null) {
            return new java.io.File(localUrl).getName();
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        // The extension is taken after the name's last dot, so b.tar.gz gives gz. A name with no
        // dot, or no name at all, gives an empty string rather than null.
        if (fileExt == null) {
            String name = getFileName();
            int dot = name == null ? -1 : name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot + 1);
        }
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public void setIsCompress(boolean isCompress) {
        this.isCompress = isCompress;
    }
}
