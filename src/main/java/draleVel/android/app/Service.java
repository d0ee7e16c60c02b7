package draleVel.android.app;

import citrix.CtxPluginAnnotation;

/**
 * Service base that app services extend instead of android.app.Service; the plugin named here
 * (CtxService) is the handler for its calls.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class Service extends android.app.Service {
}
