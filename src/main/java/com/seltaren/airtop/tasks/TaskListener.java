package com.seltaren.airtop.tasks;

/**
 * BaseTask.execute calls onResult on success and onError with any code other than 1000; it never
 * calls onStart.
 */
public interface TaskListener {
    /**
     * Called when a task starts.
     *
     * @param task The task that started
     */
    public void onStart(Task task);

    /**
     * Called when a task fails.
     *
     * @param task The task that failed
     * @param errorCode The error code
     * @param errorMessage An optional message describing the error
     */
    public void onError(Task task, int errorCode, String errorMessage);

    /**
     * Called when a task successfully returns.
     *
     * @param task The task that returned successfully
     * @param result The data returned by the task
     */
    public void onResult(Task task, Object result);
}
