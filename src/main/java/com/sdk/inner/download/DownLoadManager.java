package com.sdk.inner.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sdk.inner.download.dbcontrol.DataKeeper;
import com.sdk.inner.download.dbcontrol.FileHelper;
import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理：每个任务（任务ID + 地址 + 文件名）一个下载线程。任务的记录和已下载大小存在 DataKeeper 里，
 * 暂停后（断点续传开启时）从这个大小用 Range 接着下。文件先写到 路径+".tmp"，下完才改成
 * FileHelper.getFileDefaultPath()/(任务ID)文件名。回调都在主线程。
 */
public class DownLoadManager {
    private static final String TAG = "DownLoadManager";

    private final DataKeeper dataKeeper;
    /**
     * Every listener call goes through this handler, so listeners run on the main thread in the
     * order posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Known tasks by ID. */
    private final Map<String, SQLDownLoadInfo> tasks = new HashMap<>();
    /** Downloading tasks → their worker; a worker that is no longer here stops. */
    private final Map<String, Thread> running = new HashMap<>();
    private final Map<String, DownLoadListener> singleListeners = new HashMap<>();
    private DownLoadListener allTaskListener;
    /**
     * Off by default, so every start begins at byte 0 until this is turned on.
     */
    private boolean supportBreakpoint;

    public DownLoadManager(Context context) {
        dataKeeper = new DataKeeper(context);
    }

    /** On: a stopped task goes on from its kept size. Off: every start begins at 0. */
    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    /** Takes up the tasks kept in the database (as stopped ones) that this manager doesn't know yet. */
    public synchronized void recoverData(Context context) {
        for (SQLDownLoadInfo info : dataKeeper.getAllDownLoadInfo()) {
            // A task already known here wins over its stored row, so a running task is not swapped
            // for the database copy.
            if (!tasks.containsKey(info.getTaskID())) {
                tasks.put(info.getTaskID(), info);
            }
        }
    }

    /**
     * @return -1 the finished file is already there; 0 the task with this ID and URL is known (start it with
     * startTask); 1 a new task, now started. A known ID with another URL is replaced by the new task.
     */
    public synchronized int addTask(String taskID, String url, String fileName) {
        // Example: ID "a/b:1" with name "x.apk" gives the folder's "(ab1)x.apk". IDs that differ
        // only in dropped characters share one path.
        String filePath = FileHelper.getFileDefaultPath() + "/(" + FileHelper.filterIDChars(taskID) + ")" + fileName;
        // Only the finished file counts here; a leftover .tmp does not stop the add.
        if (new File(filePath).exists()) {
            return -1;
        }
        SQLDownLoadInfo known = tasks.get(taskID);
        if (known != null && url.equals(known.getUrl())) {
            return 0;
        }
        if (known != null) {
            // Dropping the old worker from running makes it stop at its next read. Its keep then
            // fails, because tasks holds the new info by then, so it posts no onStop or onError.
            running.remove(taskID);
            post(taskID, listener -> listener.onDestroy(known));
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(filePath);
        tasks.put(taskID, info);
        // Saved before the worker starts, so the record exists before any bytes arrive.
        dataKeeper.saveDownLoadInfo(info);
        startTask(taskID);
        return 1;
    }

    public synchronized void startTask(String taskID) {
        SQLDownLoadInfo info = tasks.get(taskID);
        // Unknown IDs and running tasks are ignored, so repeated starts never make a second
        // worker.
        if (info == null || running.containsKey(taskID)) {
            return;
        }
        Thread worker = new Thread(() -> download(info), "download-" + taskID);
        // Put in before start(): isCurrent compares this entry with the worker's own thread.
        running.put(taskID, worker);
        worker.start();
    }

    /** Stops the task at its next read; onStop follows. */
    public synchronized void stopTask(String taskID) {
        // The thread is not interrupted. It checks at its next read, and a worker blocked in a
        // read notices only when data comes or the read times out.
        running.remove(taskID);
    }

    public synchronized void stopAllTask() {
        // Copied first, because stopTask removes entries from running during the loop.
        for (String taskID : new ArrayList<>(running.keySet())) {
            stopTask(taskID);
        }
    }

    public synchronized boolean isTaskDownloading(String taskID) {
        return running.containsKey(taskID);
    }

    /** The listener of one task (replacing its earlier one). */
    public void setSingleTaskListener(String taskID, DownLoadListener listener) {
        singleListeners.put(taskID, listener);
    }

    /** A listener told of every task (the service's notification). */
    public void setAllTaskListener(DownLoadListener listener) {
        allTaskListener = listener;
    }

    private synchronized boolean isCurrent(SQLDownLoadInfo info) {
        // True only while running maps this task to this very thread. A stopped or replaced worker
        // sees false.
        return running.get(info.getTaskID()) == Thread.currentThread();
    }

    /** The worker: fetches the rest of the file, keeping the size in the database at each whole percent. */
    private void download(SQLDownLoadInfo info) {
        String taskID = info.getTaskID();
        post(taskID, listener -> listener.onStart(info));
        File temp = new File(info.getFilePath() + ".tmp");
        HttpURLConnection connection = null;
        try (RandomAccessFile out = new RandomAccessFile(mkParent(temp), "rw")) {
            long offset;
            synchronized (this) {
                // Resumes only with breakpoints on and a .tmp at least as long as the kept size.
                // Example: a 1000-byte .tmp with 4000 kept restarts at 0. A longer .tmp is cut
                // back to the kept size.
                offset = supportBreakpoint && temp.length() >= info.getDownloadSize() ? info.getDownloadSize() : 0;
                out.setLength(offset);
                info.setDownloadSize(offset);
            }
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (offset > 0) {
                // Example: offset 4096 sends "Range: bytes=4096-".
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A 200 reply to a Range request means the server sends from byte 0, so the .tmp is
            // emptied to match.
            if (code == HttpURLConnection.HTTP_OK && offset > 0) {
                // the server sends the whole file again
                offset = 0;
                synchronized (this) {
                    out.setLength(0);
                    info.setDownloadSize(0);
                }
            }
            long length = connection.getContentLengthLong();
            // The content length counts only what is left, so the total is 4096 + 10000 = 14096.
            // An unknown length (-1) is stored as 0.
            info.setFileSize(length < 0 ? 0 : offset + length);
            keep(info);
            out.seek(offset);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long lastPercent = -1;
            for (int n; (n = in.read(buffer)) > 0; ) {
                // The check and the write share the lock, so a worker that lost its place writes
                // nothing more.
                synchronized (this) {
                    if (!isCurrent(info)) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    info.setDownloadSize(info.getDownloadSize() + n);
                }
                // Whole percent, e.g. 7000 of 14096 gives 49. An unknown size gives -1, which
                // equals the start value, so nothing is saved or posted while reading.
                long percent = info.getFileSize() > 0 ? info.getDownloadSize() * 100 / info.getFileSize() : -1;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    keep(info);
                    post(taskID, listener -> listener.onProgress(info, true));
                }
            }
            // The loop ended because the task was stopped or replaced. keep succeeds only for a
            // stopped task, so a replaced one posts nothing.
            if (!isCurrent(info)) {
                if (keep(info)) {
                    post(taskID, listener -> listener.onStop(info, false));
                }
                return;
            }
            // With a known size, a body that ends early is an error. With size 0, any length
            // counts as complete.
            if (info.getFileSize() > 0 && info.getDownloadSize() != info.getFileSize()) {
                throw new IOException("connection closed at " + info.getDownloadSize() + " of " + info.getFileSize());
            }
            // Closed before the rename so the data is written out and the file released. The try's
            // own close afterwards does nothing more.
            out.close();
            if (!temp.renameTo(new File(info.getFilePath()))) {
                throw new IOException("cannot rename " + temp);
            }
            // The task leaves memory and the database, so a later addTask for it finds the
            // finished file and returns -1.
            synchronized (this) {
                running.remove(taskID);
                tasks.remove(taskID);
                dataKeeper.deleteDownLoadInfo(taskID);
            }
            post(taskID, listener -> listener.onSuccess(info));
        } catch (IOException e) {
            Log.e(TAG, "download " + info.getUrl() + " failed", e);
            synchronized (this) {
                // Only the current worker removes itself, so a replaced worker cannot remove its
                // successor's entry.
                if (isCurrent(info)) {
                    running.remove(taskID);
                }
            }
            if (keep(info)) {
                post(taskID, listener -> listener.onError(info));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Saves the task's record (the database is used under this manager's lock only).
     * @return false when the task was replaced by another meanwhile: then nothing is saved
     */
    private synchronized boolean keep(SQLDownLoadInfo info) {
        // Identity check: a new info object under the same ID means this one was replaced.
        if (tasks.get(info.getTaskID()) != info) {
            return false;
        }
        dataKeeper.saveDownLoadInfo(info);
        return true;
    }

    private static File mkParent(File file) {
        // The result of mkdirs is ignored. If the folder is missing, opening the RandomAccessFile
        // throws and the task ends in onError.
        file.getParentFile().mkdirs();
        return file;
    }

    private interface Call {
        void to(DownLoadListener listener);
    }

    /** Calls the service's and the task's listener on the main thread. */
    private void post(String taskID, Call call) {
        // Listeners are looked up when the message runs, not when it is posted.
        mainHandler.post(() -> {
            if (allTaskListener != null) {
                call.to(allTaskListener);
            }
            DownLoadListener single = singleListeners.get(taskID);
            if (single != null) {
                call.to(single);
            }
        });
    }
}
