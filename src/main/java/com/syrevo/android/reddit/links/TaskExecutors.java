/*
 * Starts AsyncTasks on the framework's shared pool, a private two-thread pool, or a private single
 * thread that runs tasks in submission order.
 */
package com.syrevo.android.reddit.links;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutors {
    /**
     * Reusable zero-length argument arrays for tasks that take no parameters.
     */
    public static final Void[] emptyVoids = new Void[0];
    public static final String[] emptyStrings = new String[0];

    private static final Executor poolExecutor = Executors.newFixedThreadPool(2);

    /**
     * An AsyncTask can be started only once; a second call throws IllegalStateException.
     */
    public static <P, T extends AsyncTask<P, ?, ?>> void executeOnSharedPool(T task, P[] args) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }

    /**
     * Runs the task on the shared pool, with the given arguments or none.
     */
    @SafeVarargs
    public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task, P... args) {
        executeOnSharedPool(task, args);
    }

    public static <P, T extends AsyncTask<P, ?, ?>> void executeOnFixedPool(T task, P[] args) {
        // At most two tasks run at once; further ones wait in the pool's queue.
        task.executeOnExecutor(poolExecutor, args);
    }

    private static final Executor serialExecutor = Executors.newSingleThreadExecutor();

    public static <P, T extends AsyncTask<P, ?, ?>> void executeSerially(T task, P[] args) {
        task.executeOnExecutor(serialExecutor, args);
    }
}
