package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

/**
 * TaskFactoryCallable. Implements a factory for RunnableFuture instances.
 */
interface TaskFactoryCallable<T> extends Callable<T>
{
    /**
     * newTask. Should return an instance of a RunnableFuture.
     * @return the RunnableFuture that the executor runs for this callable
     */
    public RunnableFuture<T> newTask();
}
