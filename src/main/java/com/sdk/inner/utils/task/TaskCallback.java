package com.sdk.inner.utils.task;

import com.sdk.inner.net.HttpResultData;

/** The steps of a {@link TaskUtils} request: before (UI thread), the request (worker), after and progress (UI thread). */
public interface TaskCallback {

    void onPreTask();

    /**
     * Runs off the UI thread, so it must not touch views.
     */
    HttpResultData onBackgroundTask();

    void onPostTask(HttpResultData result);

    void onUpdateProgress(Integer progress);
}
