/*
 * Runs each BaseTask's call() on a shared cached pool of daemon threads and, when call() returns,
 * posts onPostExecute(result) to the main looper. A task whose call() throws is only logged, and
 * its onPostExecute never runs.
 */
package com.alsania.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs a {@link BaseTask} on a background thread and hands its result to onPostExecute on the main thread. */
public class TaskRunner {

    private static final String TAG = TaskRunner.class.getSimpleName();

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            // Daemon threads do not on their own keep the process's JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Bound to the main looper, so onPostExecute runs on the UI thread whichever thread created
     * the runner or ran the task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public <R> void executeAsync(final BaseTask<R> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final R result;
                try {
                    result = task.call();
                } catch (Exception e) {
                    Log.e(TAG, "Task failed", e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
