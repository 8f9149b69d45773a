/*
 * Stand-in for the download library's download task (an outside library served by no registry): one resumable
 * GET on OkHttp into the manager's folder, a Range request from currentSize when it goes on, reads paced by
 * setReadLimit, the progress stored as it goes and every event handed to the listeners on the main thread.
 */
package lib.net.download.task;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import lib.net.download.DownloadManager;
import lib.net.http.DownloadConstants;
import lib.net.http.storage.StorageConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    public Progress progress;
    private final Request request;
    private final Map<Object, TaskListener> listeners = new LinkedHashMap<>();
    private volatile int readBuffer = 8192;
    private volatile long readInterval;
    /** Counts starts and stops: a worker whose number is no longer current stops writing. */
    private volatile int run;

    public DownloadTask(Progress progress, Request request) {
        this.progress = progress;
        this.request = request;
        if (progress.filePath == null) {
            List<String> segments = request.url().pathSegments();
            String name = segments.get(segments.size() - 1);
            progress.filePath = new File(DownloadManager.getInstance().getFolder(),
                    name.isEmpty() ? "download" : name).getPath();
        }
    }

    public DownloadTask setExtra(Serializable extra) {
        progress.extra1 = extra;
        return this;
    }

    public DownloadTask save() {
        StorageConfig.getInstance().save(progress);
        return this;
    }

    /** A listener with the same tag as an earlier one takes its place. */
    public DownloadTask register(TaskListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    /**
     * Paces the transfer: each read takes at most readBuffer bytes and is followed by a pause of readInterval ms,
     * so the rate is at most readBuffer * 1000 / readInterval bytes a second (8192 and 0: no limit).
     */
    public void setReadLimit(int readBuffer, long readInterval) {
        this.readBuffer = Math.max(1, readBuffer);
        this.readInterval = Math.max(0, readInterval);
    }

    /** Starts a task that is new, paused or failed; it goes on from currentSize. */
    public synchronized void start() {
        if (progress.status != Progress.NONE && progress.status != Progress.PAUSE && progress.status != Progress.ERROR) {
            return;
        }
        progress.status = Progress.NONE;
        progress.speed = 0;
        progress.exception = null;
        post(TaskListener::onStart);
        progress.status = Progress.WAITING;
        save();
        post(TaskListener::onProgress);
        int number = ++run;
        DownloadManager.getInstance().getExecutor().execute(() -> download(number));
    }

    /** Stops a waiting or loading task where it is. */
    public synchronized void pause() {
        if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) {
            return;
        }
        run++;
        progress.status = Progress.PAUSE;
        progress.speed = 0;
        save();
        post(TaskListener::onProgress);
    }

    /** Stops the task and forgets it: its stored progress, its place in the manager and, if asked, its file. */
    public void remove(boolean deleteFile) {
        synchronized (this) {
            run++;
        }
        StorageConfig.getInstance().delete(progress.tag);
        DownloadManager.getInstance().removeTask(progress.tag);
        if (deleteFile) {
            new File(progress.filePath).delete();
        }
        post(TaskListener::onRemove);
    }

    /** Pauses the task and drops its listeners. */
    public void release() {
        pause();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    private void download(int number) {
        synchronized (this) {
            if (number != run) {
                return;
            }
            progress.status = Progress.LOADING;
        }
        File file = new File(progress.filePath);
        if (progress.currentSize > 0 && !file.exists()) {
            fail(number, new IOException("breakpoint file does not exist!"));
            return;
        }
        if (progress.currentSize > 0 && file.length() != progress.currentSize) {
            fail(number, new IOException("the apk is replace: " + file.length() + " bytes on disk, "
                    + progress.currentSize + " downloaded"));
            return;
        }
        if (progress.currentSize > 0 && progress.currentSize == progress.totalSize) {
            finish(number, file);
            return;
        }
        for (int attempt = 0; ; attempt++) {
            try {
                if (transfer(number, file)) {
                    finish(number, file);
                }
                return;
            } catch (IOException e) {
                if (attempt >= DownloadConstants.getInstance().getRetryCount() || number != run) {
                    fail(number, e);
                    return;
                }
            }
        }
    }

    /** Reads the rest of the file from currentSize; false when the task was stopped on the way. */
    private boolean transfer(int number, File file) throws IOException {
        long start = progress.currentSize;
        Request get = start > 0 ? request.newBuilder().header("Range", "bytes=" + start + "-").build() : request;
        try (Response response = DownloadConstants.getInstance().getOkHttpClient().newCall(get).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + progress.url);
            }
            if (response.code() != 206) {
                start = 0;
            }
            long length = response.body().contentLength();
            byte[] buffer = new byte[8192];
            long windowStart = System.currentTimeMillis();
            long windowBytes = 0;
            try (InputStream in = response.body().byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                synchronized (this) {
                    if (number != run) {
                        return false;
                    }
                    out.setLength(start);
                    out.seek(start);
                    progress.currentSize = start;
                    progress.totalSize = length < 0 ? -1 : start + length;
                }
                for (int read; (read = in.read(buffer, 0, Math.min(buffer.length, readBuffer))) >= 0; ) {
                    synchronized (this) {
                        if (number != run) {
                            return false;
                        }
                        out.write(buffer, 0, read);
                        progress.currentSize += read;
                    }
                    windowBytes += read;
                    long now = System.currentTimeMillis();
                    if (now - windowStart >= DownloadConstants.refreshInterval) {
                        refresh(number, windowBytes * 1000 / (now - windowStart));
                        windowStart = now;
                        windowBytes = 0;
                    }
                    if (readInterval > 0) {
                        try {
                            Thread.sleep(readInterval);
                        } catch (InterruptedException e) {
                            throw new InterruptedIOException();
                        }
                    }
                }
            }
        }
        return true;
    }

    private synchronized void refresh(int number, long speed) {
        if (number != run) {
            return;
        }
        progress.speed = speed;
        progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
        save();
        post(TaskListener::onProgress);
    }

    private synchronized void finish(int number, File file) {
        if (number != run) {
            return;
        }
        progress.totalSize = progress.currentSize;
        progress.fraction = 1;
        progress.speed = 0;
        progress.status = Progress.FINISH;
        save();
        post(TaskListener::onProgress);
        post((listener, copy) -> listener.onFinish(file, copy));
    }

    private synchronized void fail(int number, Throwable error) {
        if (number != run) {
            return;
        }
        progress.status = Progress.ERROR;
        progress.speed = 0;
        progress.exception = error;
        save();
        post(TaskListener::onProgress);
        post(TaskListener::onError);
    }

    /** Hands a copy of the progress as it is now to every listener, on the main thread. */
    private void post(BiConsumer<TaskListener, Progress> call) {
        Progress copy = new Progress();
        copy.tag = progress.tag;
        copy.url = progress.url;
        copy.filePath = progress.filePath;
        copy.fraction = progress.fraction;
        copy.totalSize = progress.totalSize;
        copy.currentSize = progress.currentSize;
        copy.speed = progress.speed;
        copy.status = progress.status;
        copy.exception = progress.exception;
        copy.extra1 = progress.extra1;
        new Handler(Looper.getMainLooper()).post(() -> {
            List<TaskListener> targets;
            synchronized (listeners) {
                targets = new ArrayList<>(listeners.values());
            }
            for (TaskListener listener : targets) {
                call.accept(listener, copy);
            }
        });
    }
}
