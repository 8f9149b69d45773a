package com.sdk.inner.download.dbcontrol;

import app.storage.AppStorage;

/**
 * 下载文件的存放位置
 */
public class FileHelper {

    /** The folder the SDK's downloads are saved in: the app's download folder, which the FileProvider serves. */
    public static String getFileDefaultPath() {
        return AppStorage.getStoragePath() + "/xapk";
    }

    /** A task ID made fit for a file name: the characters a path can't hold are dropped. */
    public static String filterIDChars(String taskID) {
        // Drops \ / : * ? " < > | from the ID, e.g. "a:b" becomes "ab". A null ID gives "".
        return taskID == null ? "" : taskID.replaceAll("[\\\\/:*?\"<>|]", "");
    }
}
