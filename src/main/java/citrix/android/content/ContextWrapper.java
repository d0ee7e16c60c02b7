package citrix.android.content;

import citrix.InterceptMethod;

/**
 * Call-site wrappers for android.content.ContextWrapper; the Context ones are inherited.
 */
public class ContextWrapper extends Context {

    @InterceptMethod
    public static android.content.Context getBaseContext(java.lang.Object contextWrapperObject) {
        android.content.ContextWrapper contextWrapper = (android.content.ContextWrapper) contextWrapperObject;
        return contextWrapper.getBaseContext();
    }
}
