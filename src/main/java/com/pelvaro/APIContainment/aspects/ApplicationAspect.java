package com.pelvaro.APIContainment.aspects;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Advice around the wrapped Application's onCreate and getApplicationContext (the advice bodies
 * are woven into draleVel.android.app.Application).
 */
public class ApplicationAspect {
    public static ApplicationAspect ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new ApplicationAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static ApplicationAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_ApplicationAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }
}
