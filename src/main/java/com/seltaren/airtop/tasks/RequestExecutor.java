/*
 * Runs tasks off the caller's thread by starting a new thread for each call. A single task, or a
 * whole list, runs on that thread, with the list's tasks called in order. A single shared instance
 * is created on first use.
 */
package com.seltaren.airtop.tasks;

import citrix.android.util.Log;

import java.util.List;

public class RequestExecutor {
    private static final String TAG = RequestExecutor.class.getSimpleName();
    private static RequestExecutor instance;
    private RequestExecutor() {
    }

    public static RequestExecutor getInstance() {
        if (instance == null) {
            instance = new RequestExecutor();
        }

        return instance;
    }

    /**
     * A new thread is started per call; nothing is returned and no thread is reused.
     */
    public void executeRequest(final Task task) {

        (new Thread(new Runnable() {
            public void run() {
                Log.d(TAG, "Starting to execute single of requests ---");
                task.execute();
            }
        })).start();
    }

    public void executeRequests(final List<Task> tasks, final boolean sequential) {

        (new Thread(new Runnable() {
            public void run() {
                Log.d(TAG, "Starting to execute list of requests ---");
                // Tasks are called one after another, in list order, on the same background
                // thread.
                for (Task task : tasks) {
                    task.execute();
                }
            }
        })).start();
    }
}
