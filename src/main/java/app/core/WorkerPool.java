/*
 * Shared executor for the location and weather tasks; with zero core threads and an unbounded
 * queue, queued tasks run one at a time on one worker thread.
 */
package app.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class WorkerPool {
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
        0,
        Runtime.getRuntime().availableProcessors() * 4,
        0L,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue());
}
