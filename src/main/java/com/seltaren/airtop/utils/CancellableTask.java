package com.seltaren.airtop.utils;

/**
 * A background task of the session start that InSessionController can cancel when the start is
 * abandoned.
 */
public interface CancellableTask {
    boolean cancel(boolean mayInterruptIfRunning);
}
