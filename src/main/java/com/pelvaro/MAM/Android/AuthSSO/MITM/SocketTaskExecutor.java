/*
 * A thread pool that tracks the futures made from TaskFactoryCallable callables so shutdown can
 * cancel them. Submitting such a callable goes through newTaskFor, which takes the callable's own
 * RunnableFuture and adds it to a synchronized list; afterExecute removes it once a worker has run
 * it. Other submissions get standard futures and are not tracked.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.worx.sdk.CtxLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SocketTaskExecutor. This executor keeps track of the tasks created by
 * TaskFactoryCallable instances so they can be cancelled on shutdown.
 */
class SocketTaskExecutor extends ThreadPoolExecutor
{
    private final List<Object> connections;

    public SocketTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        connections = Collections.synchronizedList(new ArrayList<Object>(maximumPoolSize));
    }

    /**
     * Core and maximum size are equal and the queue is unbounded, so at most nThreads tasks run at
     * once and later ones wait in the queue.
     */
    public static ExecutorService newFixedPool(int nThreads) {
        return new SocketTaskExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS,
                                new LinkedBlockingQueue<Runnable>());
    }
    
    @Override
    protected void afterExecute(Runnable r, Throwable t)
    {
        super.afterExecute(r, t);
        synchronized(connections) {
            // The runnable here is the future built by newTaskFor, so only tracked tasks are
            // found, removed and logged.
            if(connections.remove(r)) {
                CtxLog.Detail("MDX-MITM-SocketTask","SocketTask: Connection Count:"+Integer.toString(connections.size()));
            }
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r)
    {
        super.beforeExecute(t, r);
    }
    
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        RunnableFuture<T> fut;
        if(callable instanceof TaskFactoryCallable<?>) {
            fut = ((TaskFactoryCallable<T>)callable).newTask();
            synchronized(connections) {
                connections.add(fut);
                CtxLog.Detail("MDX-MITM-SocketTask","SocketTask: Connection Count:"+Integer.toString(connections.size()));
            }
        } else {
            fut = super.newTaskFor(callable);
        }
        return fut;
    }

    @Override
    public void shutdown() {
        // Overridden in order to force connections to shutdown...
        CtxLog.Detail("MDX-MITM-SocketTask","SocketTask: Start shutting down all connections");
        synchronized(connections) {
            // Holding the lock for the whole loop keeps afterExecute on worker threads from
            // removing entries and shifting indexes mid-loop.
            for(int i=0; i < connections.size(); i++) {
                RunnableFuture<?> fut = (RunnableFuture<?>)connections.get(i);
                fut.cancel(true);
            }
        }
        // After the cancels, shutdownNow interrupts workers and discards queued tasks; the wait is
        // capped at five seconds and its result is not checked.
        shutdownNow();
        try {
            awaitTermination(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CtxLog.Error("MDX-MITM-SocketTask","Interrupted", e);
        }
        CtxLog.Detail("MDX-MITM-SocketTask","SocketTask: Done shutting down all connections");
    }
    
}
