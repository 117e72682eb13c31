package com.alsania.thread;

import java.util.concurrent.Callable;

/** A task for {@link TaskRunner}: call() runs on a background thread, onPostExecute(result) on the main thread. */
public abstract class BaseTask<R> implements Callable<R> {

    @Override
    public abstract R call() throws Exception;

    public void onPostExecute(R result) {
    }
}
