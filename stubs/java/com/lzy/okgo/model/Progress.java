/*
 * Stand-in for the download library's progress record (OkGo's Progress under its own name; the library is served by
 * no registry): the state of one download task, kept across restarts by lib.net.http.storage.StorageConfig.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** The task's key (the download URL). */
    public String tag;
    public String url;
    public String filePath;
    /** currentSize / totalSize, 0 while the size is unknown. */
    public float fraction;
    /** -1 until the server has said how long the file is. */
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second over the last refresh interval. */
    public transient long speed;
    public int status = NONE;
    public transient Throwable exception;
    /** The caller's own data (DownloadTask.setExtra), stored with the progress. */
    public Serializable extra1;
}
