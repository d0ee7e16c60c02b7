package draleVel.com.google.android.maps;

import android.content.Intent;
import android.os.Bundle;

import citrix.CtxPluginAnnotation;

/**
 * Base class standing for com.google.android.maps.MapActivity; only the start for a result that the lock
 * screen uses is wrapped here.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivityMonitor")
public abstract class MapActivity extends com.google.android.maps.MapActivity {

    /**
     * Starts for a result past the subclass's own override; ActivityLifecycle.startLockedActivity
     * calls these by reflection to show the lock screen.
     */
    public void ctx_startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }
}
