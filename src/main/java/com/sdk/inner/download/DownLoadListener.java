package com.sdk.inner.download;

import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载任务回调，都在主线程调用
 */
public interface DownLoadListener {
    /**
     * Posted on the main thread as the worker begins, before its request is sent.
     */
    void onStart(SQLDownLoadInfo downloadInfo);

    /** Some more bytes arrived; getDownloadSize/getFileSize tell how far. */
    void onProgress(SQLDownLoadInfo downloadInfo, boolean isLoading);

    /** The file is complete at getFilePath. */
    void onSuccess(SQLDownLoadInfo downloadInfo);

    /** Stopped by stopTask; the size so far is kept to go on from. */
    void onStop(SQLDownLoadInfo downloadInfo, boolean isLoading);

    /**
     * Covers a network failure, a bad HTTP status, a body that ended early or a failed rename. The
     * record keeps its size.
     */
    void onError(SQLDownLoadInfo downloadInfo);

    /** The task was removed. */
    void onDestroy(SQLDownLoadInfo downloadInfo);
}
