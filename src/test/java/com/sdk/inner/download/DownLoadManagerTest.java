package com.sdk.inner.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Phone.waitFor;

import android.app.Application;

import com.sdk.inner.download.dbcontrol.DataKeeper;
import com.sdk.inner.download.dbcontrol.FileHelper;
import com.sdk.inner.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.host.ServerProcess;

/** The update download's rules, against the update server stand-in (which sends 16 KiB every 40 ms). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownLoadManagerTest {
    static final String URL = "https://mp.gamesdk.example/update/game-2.0.apk";
    static final String OLD_URL = "https://mp.gamesdk.example/update/game-1.1.apk";

    /**
     * Filled by the callbacks in arrival order, such as "progress 16384", "stop 16384" or "destroy
     * <url>".
     */
    final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.ensureStarted();
    }

    DownLoadManager manager() {
        DownLoadManager manager = new DownLoadManager(RuntimeEnvironment.getApplication());
        manager.setSupportBreakpoint(true);
        // Loads the tasks kept in the store, so an unfinished task from an earlier manager is
        // known to this one.
        manager.recoverData(RuntimeEnvironment.getApplication());
        // Only task "1" reports to this listener, which is the only ID the tests use.
        manager.setSingleTaskListener("1", new DownLoadListener() {
            public void onStart(SQLDownLoadInfo info) {
                events.add("start");
            }

            public void onProgress(SQLDownLoadInfo info, boolean isLoading) {
                events.add("progress " + info.getDownloadSize());
            }

            public void onSuccess(SQLDownLoadInfo info) {
                events.add("success");
            }

            public void onStop(SQLDownLoadInfo info, boolean isLoading) {
                events.add("stop " + info.getDownloadSize());
            }

            public void onError(SQLDownLoadInfo info) {
                events.add("error");
            }

            public void onDestroy(SQLDownLoadInfo info) {
                events.add("destroy " + info.getUrl());
            }
        });
        return manager;
    }

    boolean has(String prefix) {
        return events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    /** Stops task "1" once some of it has arrived. */
    void stopPartway(DownLoadManager manager) throws InterruptedException {
        waitFor(() -> has("progress"));
        manager.stopTask("1");
        // The stop shows at once in isTaskDownloading, but its onStop event may come later, so
        // that event is waited for next.
        assertFalse(manager.isTaskDownloading("1"));
        waitFor(() -> has("stop"));
    }

    @Test
    public void addTaskAnswersNewKnownOrFinished() throws Exception {
        DownLoadManager manager = manager();
        // a stored task of an older update under the same ID is replaced by a new one
        assertEquals(1, manager.addTask("1", OLD_URL, "game-1.1.apk"));
        manager.stopTask("1");
        // Same ID with a new URL counts as new again: it returns 1, starts downloading and
        // destroys the old URL's task.
        assertEquals(1, manager.addTask("1", URL, "game-2.0.apk"));
        assertTrue(manager.isTaskDownloading("1"));
        stopPartway(manager);
        assertTrue(has("destroy " + OLD_URL));

        // The task is now stored and unfinished, so addTask answers 0 and leaves the resume to
        // startTask.
        assertEquals(0, manager.addTask("1", URL, "game-2.0.apk"));
        assertFalse("known task is left to startTask", manager.isTaskDownloading("1"));
        manager.startTask("1");
        waitFor(() -> has("success"));
        assertTrue(new File(FileHelper.getFileDefaultPath() + "/(1)game-2.0.apk").exists());
        // With the file complete, addTask answers -1 and starts nothing.
        assertEquals(-1, manager.addTask("1", URL, "game-2.0.apk"));
        assertTrue("a finished task leaves the store", new DataKeeper(RuntimeEnvironment.getApplication())
                .getAllDownLoadInfo().isEmpty());
    }
}
