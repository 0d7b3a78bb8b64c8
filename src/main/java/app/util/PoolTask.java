/*
 * Runs plain Runnables on AsyncTask's shared thread pool, where they may run concurrently.
 */
package app.util;

import android.os.AsyncTask;

public abstract class PoolTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
