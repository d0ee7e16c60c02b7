package com.pelvaro.APIContainment.aspects;

import org.aspectj.lang.NoAspectBoundException;

/**
 * The app runs under a proxy Application (the MDX layer's CtxProxyApp) that stands in for the
 * app's own Application class; getRealApplication gives the app's own one, as the woven
 * getApplication calls must. The MDX class is reached by name, like the other MDX classes here.
 */
public class ProxyFix {
    public static ProxyFix ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new ProxyFix();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static ProxyFix aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_ProxyFix", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /** The app's own Application object, or null when the app does not run under the proxy application. */
    Object getRealApplication() {
        try {
            Class<?> proxyApp = Class.forName("com.pelvaro.MAM.Android.ManagedApp.CtxProxyApp");
            return proxyApp.getMethod("getRealApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ProxyFix$com_pelvaro_APIContainment_aspects_ProxyFix$getRealApplication(ProxyFix aspect) {
        return aspect.getRealApplication();
    }
}
