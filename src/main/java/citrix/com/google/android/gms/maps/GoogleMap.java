/*
 * Wraps the Maps SDK's setMyLocationEnabled so that a location policy decides whether the call
 * reaches the real map. The static initializer builds one AspectJ static join-point part that
 * describes the method. The public entry passes that part and the APIAspect singleton to the
 * advice. The advice asks PolicyManager about "Location", then either logs the block or casts the
 * target and forwards the flag. The policy check is bracketed by ClipboardAspect.cflowCounter inc
 * and dec, with the dec in a finally so the counter is restored even when the check throws.
 */
package citrix.com.google.android.gms.maps;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.APIAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public final class GoogleMap {

    private IGoogleMapDelegate mapDelegate;

    private UiSettings uiSettings;

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * Set once by the static initializer before any static method can run; the advice uses only
     * the method name from its signature, for the block log.
     */
    private static JoinPoint.StaticPart setMyLocationEnabledPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("<Unknown>", GoogleMap.class);
        setMyLocationEnabledPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("19", "setMyLocationEnabled", "citrix.com.google.android.gms.maps.GoogleMap",
                "java.lang.Object:boolean", "arg0:arg1", "", "void"), 0);
    }

    @InterceptMethod
    public static final void setMyLocationEnabled(Object map, boolean result) {
        // No AroundClosure is passed because the advice calls the original method directly rather
        // than proceeding through a closure.
        setMyLocationEnabledAdvice(map, result, APIAspect.aspectOf(), null, setMyLocationEnabledPart);
    }

    /**
     * The target must be a real Maps SDK GoogleMap, otherwise the cast throws ClassCastException.
     */
    private static final void setMyLocationEnabledOriginal(Object map, boolean result) {
        ((com.google.android.gms.maps.GoogleMap) map).setMyLocationEnabled(result);
    }

    private static final Object setMyLocationEnabledAdvice(Object map, boolean result, APIAspect aspect,
                                                           AroundClosure aroundClosure, JoinPoint.StaticPart staticPart) {
        Log.d(APIAspect.accessTag(), "Entering aspect: location");
        MethodSignature signature = (MethodSignature) staticPart.getSignature();
        ClipboardAspect.cflowCounter.inc();
        boolean blocked;
        try {
            blocked = PolicyManager.isBlocked("Location", true);
        } finally {
            ClipboardAspect.cflowCounter.dec();
        }
        // Only forward the call when the location policy allows it
        if (blocked) {
            Log.d("Blocked feature", "Location " + signature.getName());
        } else {
            setMyLocationEnabledOriginal(map, result);
        }
        // Always null; the public entry is void and discards it.
        return null;
    }
}
