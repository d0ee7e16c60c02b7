package com.pelvaro.APIContainment.aspects;

import org.aspectj.runtime.internal.CFlowCounter;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Redirects the app's android.util.Log calls (through the citrix Log wrapper) to the MDX log mapper
 * when the RedirectSystemLogs policy asks for it. The cflow counter marks the calls made while a
 * redirected call is running, which go straight to the system log.
 */
public class LoggingAspect {
    public static LoggingAspect ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new LoggingAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static LoggingAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_LoggingAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /** Non-zero while this thread is inside a redirected log call. */
    public static final CFlowCounter ajc$cflowCounter$0 = new CFlowCounter();
}
