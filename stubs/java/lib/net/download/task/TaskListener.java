/*
 * Stand-in for the download library's task listener (an outside library served by no registry). A task calls
 * it on the main thread; a task keeps one listener per tag.
 */
package lib.net.download.task;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class TaskListener {
    public final Object tag;

    public TaskListener(Object tag) {
        this.tag = tag;
    }

    /** The task was started (status NONE). */
    public abstract void onStart(Progress progress);

    /** WAITING, then LOADING every refresh interval, and PAUSE, ERROR or FINISH when the transfer ends. */
    public abstract void onProgress(Progress progress);

    /** After the ERROR progress; progress.exception says why. */
    public abstract void onError(Progress progress);

    /** After the FINISH progress, with the whole file. */
    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
