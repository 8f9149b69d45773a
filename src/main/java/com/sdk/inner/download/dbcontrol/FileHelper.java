package com.sdk.inner.download.dbcontrol;

import android.os.Environment;

/**
 * 下载文件的存放位置
 */
public class FileHelper {

    /** The folder the SDK's downloads are saved in, on the external storage. */
    public static String getFileDefaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamesdk/download";
    }

    /** A task ID made fit for a file name: the characters a path can't hold are dropped. */
    public static String filterIDChars(String taskID) {
        return taskID == null ? "" : taskID.replaceAll("[\\\\/:*?\"<>|]", "");
    }
}
