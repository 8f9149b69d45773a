/*
 * One download task's record: its ID, source URL, file name and target path, plus the byte counts
 * that change as the download goes on.
 */
package com.sdk.inner.download.dbcontrol.bean;

/**
 * 下载任务记录：一行 downloadinfo 表（DataKeeper），也是下载回调带出的任务信息
 */
public class SQLDownLoadInfo {
    private String taskID;
    /**
     * A long, so counts past the int range of about 2 GB still fit.
     */
    private long downloadSize;
    private String fileName;
    private String filePath;
    /**
     * 0 stands for an unknown size, so any percent taken from it must guard against dividing by
     * zero.
     */
    private long fileSize;
    private String url;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    /** Bytes received so far: where a stopped download goes on. */
    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Where the finished file goes. */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** The whole file's size, 0 while unknown. */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
