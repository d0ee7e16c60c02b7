/*
 * Replaces a map's setMyLocationEnabled call with a policy check. The public static entry hands
 * the map object and flag to an around-advice method, together with the APIAspect instance and a
 * static join point built once in the static initializer. The advice asks PolicyManager whether
 * "Location" is blocked. If it is, the call is logged and dropped; otherwise the original call is
 * forwarded through JniStubHelper. The advice returns null in both cases because the intercepted
 * method is void.
 */
package beltaNix.com.google.android.gms.maps;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.APIAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.util.JniStubHelper;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public final class GoogleMap {
	/**
	 * Set by preClinit when the class initializes. The advice reads only its signature, to put the
	 * method name in the blocked-call log.
	 */
	private static JoinPoint.StaticPart joinPoint;
	private IGoogleMapDelegate mapDelegate;

	private UiSettings uiSettings;
	  public static final int MAP_TYPE_HYBRID = 4;
	  public static final int MAP_TYPE_NONE = 0;
	  public static final int MAP_TYPE_NORMAL = 1;
	  public static final int MAP_TYPE_SATELLITE = 2;
	  public static final int MAP_TYPE_TERRAIN = 3;

	@InterceptMethod
	public static final void setMyLocationEnabled(Object googleMapObj, boolean enabled) {
		setMyLocationEnabledAdvice(googleMapObj, enabled, APIAspect.aspectOf(), null, joinPoint);
	}
	
	private static void preClinit() {
		Factory factory = new Factory("<Unknown>", GoogleMap.class);
		joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("19", "setMyLocationEnabled", "beltaNix.com.google.android.gms.maps.GoogleMap", "java.lang.Object:boolean", "arg0:arg1", "", "void"), 0);
	}

	private static final Object setMyLocationEnabledAdvice(final Object googleMapObj,final boolean enabled, APIAspect _api_aw, AroundClosure closure,
			final JoinPoint.StaticPart thisJoinPointStaticPart) {
		Log.d(APIAspect.getTag(), "Entering aspect: location");
		MethodSignature sig = (MethodSignature)thisJoinPointStaticPart.getSignature();
		boolean blocked;
		// The counter is raised only around the policy query and lowered in finally, so it returns
		// to its earlier value even if isBlocked throws.
		ClipboardAspect.cflowCounter.inc();
		try {
			blocked = PolicyManager.isBlocked("Location", true);
		} finally {
			ClipboardAspect.cflowCounter.dec();
		}
		// When blocked, the map is left untouched and nothing is forwarded.
		if (blocked) {
			Log.d("Blocked feature", "Location " + sig.getName());
		} else {
			// do normal behavior
			setMyLocationEnabledBody(googleMapObj, enabled);
		}
		return null;
	}

	// Forwards the original call through the JNI stub helper.
	private static final void setMyLocationEnabledBody(Object googleMapObj, boolean enabled) {
		// Only the flag goes into the boolean array; every other typed array is empty.
		JniStubHelper.invokeVoid(new Object[0], new boolean[] { enabled }, new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
	
	static {
		preClinit();
	}
}
