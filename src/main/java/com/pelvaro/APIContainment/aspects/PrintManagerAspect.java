package com.pelvaro.APIContainment.aspects;

import org.aspectj.lang.NoAspectBoundException;

/**
 * The printing aspect; its advice (blocking PrintManager.print and getPrintJobs while Printing is
 * blocked) is woven into the PrintManager wrappers.
 */
public class PrintManagerAspect {
    public static PrintManagerAspect ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new PrintManagerAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static PrintManagerAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_PrintManagerAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

}
