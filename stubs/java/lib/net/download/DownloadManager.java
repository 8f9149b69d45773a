/*
 * Stand-in for the download library's task manager (an outside library served by no registry): one DownloadTask
 * per tag (the URL), the folder the files go to, the tasks restored from StorageConfig, and the worker threads.
 */
package lib.net.download;

import com.lzy.okgo.model.Progress;

import lib.net.download.task.DownloadTask;
import lib.net.http.DownloadConstants;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "download-task");
        thread.setDaemon(true);
        return thread;
    });
    private String folder;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void setFolder(String folder) {
        this.folder = folder;
        new File(folder).mkdirs();
    }

    public String getFolder() {
        return folder;
    }

    /**
     * Makes a task for each stored progress whose tag has none yet. A task that was waiting or loading when the
     * process ended comes back paused, to go on from its currentSize when started.
     */
    public static void restore(List<Progress> progresses) {
        for (Progress progress : progresses) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                progress.status = Progress.PAUSE;
            }
            INSTANCE.taskMap.computeIfAbsent(progress.tag,
                    tag -> new DownloadTask(progress, DownloadConstants.createRequest(progress.url)));
        }
    }

    /** The task of this tag, made for the request if there is none. */
    public static DownloadTask request(String tag, Request request) {
        return INSTANCE.taskMap.computeIfAbsent(tag, key -> {
            Progress progress = new Progress();
            progress.tag = key;
            progress.url = request.url().toString();
            return new DownloadTask(progress, request);
        });
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public void removeTask(String tag) {
        taskMap.remove(tag);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /** Pauses every running task; the tasks stay in the map. */
    public void release() {
        for (DownloadTask task : taskMap.values()) {
            task.pause();
        }
    }
}
