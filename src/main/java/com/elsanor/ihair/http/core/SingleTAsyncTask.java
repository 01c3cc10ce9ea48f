/*
 * AsyncTask-like class: execute runs onPreExecute on the calling thread, queues doInBackground on
 * one executor thread, and posts the result to onPostExecute through a main-looper Handler.
 * publishProgress uses the same Handler, so all callbacks after onPreExecute arrive on the main
 * thread.
 */
package com.elsanor.ihair.http.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An AsyncTask whose work runs on one thread of its own, so a long task (an upload) does not hold
 * up the AsyncTasks of the other requests. onPreExecute runs on the calling thread, doInBackground
 * on that thread, and onProgressUpdate and onPostExecute on the main thread.
 */
public abstract class SingleTAsyncTask<Params, Progress, Result> {

    /**
     * Static, so every instance of every subclass shares this one thread; tasks run one at a time
     * in submit order, and a slow task delays the ones queued behind it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    public final SingleTAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // onPostExecute is posted only when doInBackground returns; if it throws, no
                // callback runs.
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Returns at once, before doInBackground has started or finished.
        return this;
    }

    /**
     * Called from doInBackground; onProgressUpdate gets the values on the main thread.
     */
    protected final void publishProgress(final Progress... values) {
        // Posted in call order from the worker thread, so updates reach onProgressUpdate in order
        // and before onPostExecute, which that thread posts later.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }
}
