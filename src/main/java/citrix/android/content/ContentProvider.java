/*
 * Supplies the context for intercepted ContentProvider.getContext calls. The advised method reads
 * the provider's own context. If that context's class has the simple name CtxProxyApp, it returns
 * the real provider context held by ContentProviderAspect. In every other case, including a null
 * context or a null value from the aspect, it returns the provider's own context.
 */
package citrix.android.content;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ContentProviderAspect;

import org.aspectj.runtime.internal.AroundClosure;

public class ContentProvider
{
    
    @InterceptMethod
    public static final android.content.Context getContext(final Object provider) {
        return (android.content.Context)getContextAdvised(provider, ContentProviderAspect.aspectOf(), null);
    }
    
    private static final android.content.Context getContextDirect(final Object provider) {
        return ((android.content.ContentProvider)provider).getContext();
    }
    
    private static final Object getContextAdvised(final Object provider, final ContentProviderAspect contentProviderAspect, final AroundClosure aroundClosure) {
        // A null context skips the name check and falls through to the plain result below.
        final android.content.Context context = getContextDirect(provider);
        Object externalSafeContext;
        // Behind the proxy application, hand out the provider's real context when known
        if (context != null && context.getClass().getSimpleName().equals("CtxProxyApp")) {
            externalSafeContext = ContentProviderAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ContentProviderAspect$com_pelvaro_APIContainment_aspects_ContentProviderAspect$getRealContentProviderContext(contentProviderAspect);
            if (externalSafeContext != null) {
                return externalSafeContext;
            }
        }
        // getContext is called a second time here instead of reusing the value read above.
        externalSafeContext = getContextDirect(provider);
        return externalSafeContext;
    }
    
}
