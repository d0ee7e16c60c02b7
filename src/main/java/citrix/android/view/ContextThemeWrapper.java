package citrix.android.view;

import citrix.InterceptMethod;
import citrix.android.content.ContextWrapper;

/**
 * Call-site wrappers for android.view.ContextThemeWrapper; the Context ones are inherited.
 */
public class ContextThemeWrapper extends ContextWrapper {

    @InterceptMethod
    public static android.view.ContextThemeWrapper createObject(android.content.Context base, int themeResId) {
        return new android.view.ContextThemeWrapper(base, themeResId);
    }
}
