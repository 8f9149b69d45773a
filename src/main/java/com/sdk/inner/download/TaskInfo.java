/*
 * Holds the state of one download (its ID, file name, total and downloaded byte counts, and a
 * downloading flag) and derives a percentage and a lower-case file extension from them.
 */
package com.sdk.inner.download;

/**
 * @desc 任务信息类
 */
public class TaskInfo {
	public String taskID; // 任务的ID
	public String fileName;
	public long fileSize = 0; // 文件大小
	public long downFileSize = 0; // 已下载的文件大小
	public boolean isOnDownloading; // 是否在下载中
	
	public long getDownFileSize() {
		return downFileSize;
	}
	public String getFileName() {
		return fileName;
	}
	public long getFileSize() {
		return fileSize;
	}
	
	public int getProgress() {
		// Returns 0 before the division, because dividing a long by a zero size would throw.
		if (fileSize == 0){
			return 0;
		}
		// Multiplying before dividing keeps small ratios from truncating to zero: 250 of 1000
		// bytes gives 25.
		return (int) (downFileSize * 100 / fileSize);
	}
	public String getTaskID() {
		return taskID;
	}
	public String getType() {
		if (fileName != null) {
			String temp = fileName.toLowerCase();
			if (temp.contains(".")) {
				// Keeps the last dot, so "Game.APK" gives ".apk"; a name without a dot, or a null
				// name, gives null.
				return temp.substring(temp.lastIndexOf("."), temp.length());
			}
		}
		return null;
	}
	public boolean isOnDownloading() {
		return isOnDownloading;
	}
	public void setDownFileSize(long downFileSize) {
		this.downFileSize = downFileSize;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}


	public void setOnDownloading(boolean isOnDownloading) {
		this.isOnDownloading = isOnDownloading;
	}
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

}
