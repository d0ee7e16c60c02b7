package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A socket task's future: cancelling it also closes the task's socket, so a blocked accept or read ends. */
class TaskFuture<T> extends FutureTask<T> {
    private final SocketUsingTask<T> task;

    TaskFuture(SocketUsingTask<T> task, Callable<T> callable) {
        super(callable);
        this.task = task;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        try {
            task.cancel();
        } finally {
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
