/*
 * Replaces android.app.Service.getApplication for intercepted calls. The public entry asks the
 * ProxyFix aspect for the real application and falls back to the service's own getApplication only
 * when the aspect returns null.
 */
package citrix.android.app;

import citrix.InterceptMethod;
import citrix.android.content.ContextWrapper;

import com.pelvaro.APIContainment.aspects.ProxyFix;

import org.aspectj.runtime.internal.AroundClosure;

public class Service extends ContextWrapper
{
    public static final int START_CONTINUATION_MASK = 15;
    public static final int START_STICKY = 1;
    public static final int START_NOT_STICKY = 2;
    public static final int START_REDELIVER_INTENT = 3;
    public static final int START_STICKY_COMPATIBILITY = 0;
    public static final int START_FLAG_REDELIVERY = 1;
    public static final int START_FLAG_RETRY = 2;
    
    @InterceptMethod
    public static final android.app.Application getApplication(final Object service) {
        // The advised method returns Object, so the result is cast back. The closure is passed as
        // null because the advised body never proceeds through it.
        return (android.app.Application)getApplicationAdvised(service, ProxyFix.aspectOf(), null);
    }
    
    /**
     * The cast is unchecked, so an argument that is not an android.app.Service throws
     * ClassCastException.
     */
    private static final android.app.Application getApplicationDirect(final Object service) {
        return ((android.app.Service)service).getApplication();
    }
    
    private static final Object getApplicationAdvised(final Object service, final ProxyFix proxyFix, final AroundClosure aroundClosure) {
        // Prefer the real application over the one seen through the proxy
        final Object realApplication = ProxyFix.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ProxyFix$com_pelvaro_APIContainment_aspects_ProxyFix$getRealApplication(proxyFix);
        // The fallback runs only when the aspect has no real application to give.
        return (realApplication != null) ? realApplication : getApplicationDirect(service);
    }
    
}
