/*
 * Stand-in for the download library's settings (an outside library served by no registry): the refresh interval,
 * the retry count, the application and the OkHttp client every download task runs its request on.
 */
package lib.net.http;

import android.app.Application;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DownloadConstants {
    /** Least time in ms between two onProgress calls of a running task. */
    public static long refreshInterval = 300L;

    private static final DownloadConstants INSTANCE = new DownloadConstants();

    private Application context;
    private OkHttpClient client;
    private int retryCount = 3;

    public static DownloadConstants getInstance() {
        return INSTANCE;
    }

    public DownloadConstants init(Application app) {
        context = app;
        if (client == null) {
            client = new OkHttpClient();
        }
        return this;
    }

    /** How many times a task repeats its request after a network failure before it reports the error. */
    public DownloadConstants setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Application getContext() {
        return context;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** The GET of the file at url; the task adds the Range header when it resumes. */
    public static Request createRequest(String url) {
        return new Request.Builder().url(url).get().build();
    }
}
