/*
 * Extends the text body with four independent boolean flags, read and written through is/setIs
 * accessors.
 */
package com.yuntongxun.ecsdk.im;

/**
 * A command text between applications, with how the cloud handles it.
 */
public class ECCmdMessageBody extends ECTextMessageBody {

    /**
     * Every flag starts true, so a body built from its text alone keeps all four options on until
     * a setter turns one off.
     */
    private boolean isOfflinePush = true;
    private boolean isSyncMsg = true;
    private boolean isSave = true;
    private boolean isHint = true;

    public ECCmdMessageBody(String message) {
        super(message);
    }

    public boolean isOfflinePush() {
        return isOfflinePush;
    }

    public void setIsOfflinePush(boolean isOfflinePush) {
        this.isOfflinePush = isOfflinePush;
    }

    public boolean isSyncMsg() {
        return isSyncMsg;
    }

    public void setIsSyncMsg(boolean isSyncMsg) {
        this.isSyncMsg = isSyncMsg;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    public boolean isHint() {
        return isHint;
    }

    public void setIsHint(boolean isHint) {
        this.isHint = isHint;
    }
}
