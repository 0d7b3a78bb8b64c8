/*
 * Runs plain runnables on AsyncTask's shared thread pool instead of subclassing a task.
 */
package app.net.http;

import android.os.AsyncTask;

public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {


    public static void runOnPool(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

}
