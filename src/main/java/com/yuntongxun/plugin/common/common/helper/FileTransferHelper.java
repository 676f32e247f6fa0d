package com.yuntongxun.plugin.common.common.helper;

import com.yuntongxun.plugin.common.common.utils.UserData;

/**
 * User data of messages sent to the file-transfer session ("~ytxfa") and of sent files.
 */
public class FileTransferHelper {

    public static final String KEY_FILE_TRANSFER = "isFileTransfer";
    public static final String KEY_ENCRYPT = "isEncrypt";
    public static final String KEY_FILE_NAME = "fileName";
    public static final String KEY_FILE_LENGTH = "fileLength";
    public static final String KEY_FILE_NODE_ID = "fileNodeId";

    private static FileTransferHelper sInstance;

    public static synchronized FileTransferHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FileTransferHelper();
        }
        return sInstance;
    }

    /**
     * Marks a message for the file-transfer session.
     */
    public String formatUserData() {
        return formatUserData(true, false);
    }

    public String formatUserData(boolean fileTransfer, boolean encrypt) {
        return new UserData()
                .appendUserData(KEY_FILE_TRANSFER, String.valueOf(fileTransfer))
                .appendUserData(KEY_ENCRYPT, String.valueOf(encrypt))
                .create();
    }

    /**
     * A sent file: its name and length, whether it goes to the file-transfer session, whether it
     * is encrypted, and the id of its key on the server (null when it is not encrypted).
     */
    public String formatNormalFileMessageUserData(String fileName, long length, boolean fileTransfer,
                                                  boolean encrypt, String fileNodeId) {
        UserData data = new UserData()
                .appendUserData(KEY_FILE_TRANSFER, String.valueOf(fileTransfer))
                .appendUserData(KEY_ENCRYPT, String.valueOf(encrypt))
                .appendUserData(KEY_FILE_NAME, fileName)
                .appendUserData(KEY_FILE_LENGTH, String.valueOf(length));
        if (fileNodeId != null) {
            data.appendUserData(KEY_FILE_NODE_ID, fileNodeId);
        }
        return data.create();
    }
}
