/*
 * Provides one lazily created, process-wide thread pool; getExecutor is synchronized, so
 * concurrent first callers all get the same instance.
 */
package app.helper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkExecutor {
    /**
     * Public and mutable, so code that assigns it directly bypasses the lazy creation.
     */
    public static ExecutorService executor;

    public synchronized static ExecutorService getExecutor() {
        if (executor == null) {
            // 5 fixed threads; tasks beyond the 512-slot queue are silently dropped
            executor = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(512),
                    new ThreadPoolExecutor.DiscardPolicy()
            );
        }
        return executor;
    }


}
