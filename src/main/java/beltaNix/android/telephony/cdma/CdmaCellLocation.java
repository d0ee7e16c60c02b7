/*
 * Static replacements for CdmaCellLocation's constructors and methods. Four getters (base station
 * id, latitude, longitude and network id) pass through the "Location" policy. Each of them hands
 * its argument, the APIAspect instance and a join point prepared in the static block to a __After
 * method. That method returns 0 when blocked and otherwise the value from its *Native helper.
 * Every other method, including getSystemId, goes straight to JniStubHelper with its arguments
 * spread over the typed arrays. The join points serve only to supply the method name in the
 * blocked-call log.
 */
package beltaNix.android.telephony.cdma;

import android.os.Bundle;
import android.util.Log;

import citrix.InterceptMethod;

import beltaNix.android.telephony.CellLocation;

import com.pelvaro.APIContainment.aspects.APIAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.util.JniStubHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class CdmaCellLocation extends CellLocation {

	/**
	 * Set once by initJoinPoints during class initialization; each one supplies
	 * signature.getName() for its getter's blocked-call log.
	 */
	private static JoinPoint.StaticPart getBaseStationIdPart;
	private static JoinPoint.StaticPart getBaseStationLatitudePart;
	private static JoinPoint.StaticPart getBaseStationLongitudePart;
	private static JoinPoint.StaticPart getNetworkIdPart;

	static {
		// Must run before any gated getter, because those getters dereference the join point
		// fields; the static block guarantees it at class load.
		initJoinPoints();
	}

	// Join points whose signatures give the method names for the "Blocked feature" log
	private static void initJoinPoints() {
		Factory factory = new Factory("CdmaCellLocation.java", CdmaCellLocation.class);
		// Each signature declares one Object parameter and an int return, matching the public
		// getter it names.
		getBaseStationIdPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "getBaseStationId", "beltaNix.android.telephony.cdma.CdmaCellLocation",
				"java.lang.Object", "arg0", "", "int"), 0);
		getBaseStationLatitudePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "getBaseStationLatitude",
				"beltaNix.android.telephony.cdma.CdmaCellLocation", "java.lang.Object", "arg0", "", "int"), 0);
		getBaseStationLongitudePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "getBaseStationLongitude",
				"beltaNix.android.telephony.cdma.CdmaCellLocation", "java.lang.Object", "arg0", "", "int"), 0);
		getNetworkIdPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "getNetworkId", "beltaNix.android.telephony.cdma.CdmaCellLocation",
				"java.lang.Object", "arg0", "", "int"), 0);
	}

	/*******************************************
	 * Below are the static api's
	 *******************************************/

	@InterceptMethod
	public static int getBaseStationLongitude(Object location) {
		// The closure argument is null; the advice never proceeds through it and calls the native
		// helper directly instead.
		return getBaseStationLongitude__After(location, APIAspect.aspectOf(), null, getBaseStationLongitudePart);
	}

	private static final int getBaseStationLongitude__After(Object location, APIAspect aspect,
			AroundClosure closure, JoinPoint.StaticPart point) {
		Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
				"Entering aspect: location");
		// The signature is fetched before the policy check, so it is read on every call, blocked
		// or not.
		MethodSignature signature = (MethodSignature) point.getSignature();
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean blocked;
		try {
			blocked = PolicyManager.isBlocked("Location", true);
		}
		finally {
			// Release the counter
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		// A blocked read yields 0, which the caller cannot tell apart from a real value; a denied
		// longitude and a genuine longitude of 0 both return 0.
		if (blocked) {

			Log.d("Blocked feature", "Location " + signature.getName());
			return 0;
		}

		else {
			return getBaseStationLongitudeNative(location);
		}
	}

	private static final int getBaseStationLongitudeNative(Object location) {
		int temp = 0;
		// No inputs are packed, so every array is empty; the int from JniStubHelper.e is returned
		// directly.
		temp = JniStubHelper.e(
				new Object[] {},

				new boolean[] {},

				new byte[] {},

				new char[] {},

				new short[] {},

				new int[] {},

				new long[] {},

				new float[] {},

				new double[] {});
		;
		return temp;
	}

	@InterceptMethod
	public static int getBaseStationLatitude(Object location) {
		// Same flow as the longitude getter, but with the latitude join point, so a blocked call
		// logs "Location getBaseStationLatitude".
		return getBaseStationLatitude__After(location, APIAspect.aspectOf(), null, getBaseStationLatitudePart);
	}

	private static final int getBaseStationLatitude__After(Object location, APIAspect aspect,
			AroundClosure closure, JoinPoint.StaticPart point) {
		Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
				"Entering aspect: location");
		MethodSignature signature = (MethodSignature) point.getSignature();
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean blocked;
		try {
			blocked = PolicyManager.isBlocked("Location", true);
		}
		finally {
			// Release the counter
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (blocked) {

			Log.d("Blocked feature", "Location " + signature.getName());
			// Same 0 fallback as the other gated getters.
			return 0;
		}

		else {
			return getBaseStationLatitudeNative(location);
		}
	}

	private static final int getBaseStationLatitudeNative(Object location) {
		int temp = 0;
		temp = JniStubHelper.e(
				new Object[] {},

				new boolean[] {},

				new byte[] {},

				new char[] {},

				new short[] {},

				new int[] {},

				new long[] {},

				new float[] {},

				new double[] {});
		;
		return temp;
	}

	@InterceptMethod
	public static double convertQuartSecToDecDegrees(int i) {
		double temp = 0.0d;

		// Not policy-gated: the int argument alone fills the int array and the double from
		// JniStubHelper.h is returned as is.
		temp = JniStubHelper.h(
				new Object[] {},

				new boolean[] {},

				new byte[] {},

				new char[] {},

				new short[] {},

				new int[] {i},

				new long[] {},

				new float[] {},

				new double[] {});
		;
		return temp;
	}

	@InterceptMethod
	public static int getBaseStationId(Object location) {
		// Gated like the other Location getters; a blocked call logs "Location getBaseStationId"
		// and returns 0.
		return getBaseStationId__After(location, APIAspect.aspectOf(), null, getBaseStationIdPart);
	}

	private static final int getBaseStationId__After(Object location, APIAspect aspect,
			AroundClosure closure, JoinPoint.StaticPart point) {
		Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
				"Entering aspect: location");
		MethodSignature signature = (MethodSignature) point.getSignature();
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean blocked;
		try {
			blocked = PolicyManager.isBlocked("Location", true);
		}
		finally {
			// Release the counter
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (blocked) {

			Log.d("Blocked feature", "Location " + signature.getName());
			return 0;
		}

		else {
			return getBaseStationIdNative(location);
		}
	}

	private static final int getBaseStationIdNative(Object location) {
		int temp = 0;
		temp = JniStubHelper.e(
				new Object[] {},

				new boolean[] {},

				new byte[] {},

				new char[] {},

				new short[] {},

				new int[] {},

				new long[] {},

				new float[] {},

				new double[] {});
		;
		return temp;
	}

	@InterceptMethod
	public static void fillInNotifierBundle(Object location, Bundle bundle) {
		// Only the bundle goes into the Object array; this call skips the Location check.
		JniStubHelper.a(
				new Object[] { bundle },

				new boolean[] {},

				new byte[] {},

				new char[] {},

				new short[] {},

				new int[] {},

				new long[] {},

				new float[] {},

				new double[] {});;
	}

	@InterceptMethod
	public static int getNetworkId(Object location) {
		// The network id uses the same Location gate and the same 0 fallback as the base station
		// values.
		return getNetworkId__After(location, APIAspect.aspectOf(), null, getNetworkIdPart);
	}

	private static final int getNetworkId__After(Object location, APIAspect aspect,
			AroundClosure closure, JoinPoint.StaticPart point) {
		Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
				"Entering aspect: location");
		MethodSignature signature = (MethodSignature) point.getSignature();
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean blocked;
		try {
			blocked = PolicyManager.isBlocked("Location", true);
		}
		finally {
			// Release the counter
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (blocked) {

			Log.d("Blocked feature", "Location " + signature.getName());
			return 0;
		}

		else {
			return getNetworkIdNative(location);
		}
	}

	private static final int getNetworkIdNative(Object location) {
		int temp = 0;
		temp = JniStubHelper.e(
				new Object[] {},

				new boolean[] {},

				new byte[] {},

				new char[] {},

				new short[] {},

				new int[] {},

				new long[] {},

				new float[] {},

				new double[] {});
		;
		return temp;
	}

	@InterceptMethod
	public static android.telephony.cdma.CdmaCellLocation createObject() {
		android.telephony.cdma.CdmaCellLocation temp = null;
		// No-argument constructor: every array is empty and the result is cast to the platform
		// CdmaCellLocation.
		temp = (android.telephony.cdma.CdmaCellLocation) JniStubHelper.i(
				new Object[] { },
				new boolean[] { },
				new byte[] { },
				new char[] { },
				new short[] { },
				new int[] { },
				new long[] { },
				new float[] { },
				new double[] { });
		return temp;
	}

	@InterceptMethod
	public static android.telephony.cdma.CdmaCellLocation createObject(Bundle b) {
		android.telephony.cdma.CdmaCellLocation temp = null;
		// Bundle constructor: the bundle travels alone in the Object array, and the cast result is
		// returned as is.
		temp = (android.telephony.cdma.CdmaCellLocation) JniStubHelper.i(
				new Object[] { b },
				new boolean[] { },
				new byte[] { },
				new char[] { },
				new short[] { },
				new int[] { },
				new long[] { },
				new float[] { },
				new double[] { });;
		return temp;
	}

	@InterceptMethod
	public static void setStateInvalid(Object location) {
		// Nothing is packed: all nine arrays are empty and nothing is returned.
		JniStubHelper.a(
				new Object[] { },
				new boolean[] { },
				new byte[] { },
				new char[] { },
				new short[] { },
				new int[] { },
				new long[] { },
				new float[] { },
				new double[] { });;
	}

	@InterceptMethod
	public static void setCellLocationData(Object location, int first,
			int second, int third) {
		// The three ints fill the int array in parameter order, which is the only way they reach
		// JniStubHelper.a.
		JniStubHelper.a(
				new Object[] { },
				new boolean[] { },
				new byte[] { },
				new char[] { },
				new short[] { },
				new int[] { first, second, third },
				new long[] { },
				new float[] { },
				new double[] { });;
	}

	@InterceptMethod
	public static void setCellLocationData(Object location, int first,
			int second, int third, int fourth,
			int fifth) {
		// first through fifth fill the int array in that order; this call and the three-argument
		// form differ only in that array's length, five against three.
		JniStubHelper.a(
				new Object[] { },
				new boolean[] { },
				new byte[] { },
				new char[] { },
				new short[] { },
				new int[] { first, second, third, fourth, fifth },
				new long[] { },
				new float[] { },
				new double[] { });;
	}

	@InterceptMethod
	public static String toString(Object location) {
		String temp = null;
		// The result is cast to String, and a null from the helper comes back as null.
		temp = (String) JniStubHelper.b(
				new Object[] { },
				new boolean[] { },
				new byte[] { },
				new char[] { },
				new short[] { },
				new int[] { },
				new long[] { },
				new float[] { },
				new double[] { });;
		return temp;
	}

	@InterceptMethod
	public static int getSystemId(Object location) {
		int temp = 0;
		// This getter is not routed through the Location policy, unlike the four gated getters, so
		// it returns the helper's value whatever the policy says.
		temp = JniStubHelper.e(
				new Object[] { },
				new boolean[] { },
				new byte[] { },
				new char[] { },
				new short[] { },
				new int[] { },
				new long[] { },
				new float[] { },
				new double[] { });;
		return temp;
	}

	@InterceptMethod
	public static boolean equals(Object location, Object other) {
		boolean temp = false;
		// Only other goes in the Object array; the boolean from JniStubHelper.c is returned
		// directly.
		temp = JniStubHelper.c(
				new Object[] { other },
				new boolean[] { },
				new byte[] { },
				new char[] { },
				new short[] { },
				new int[] { },
				new long[] { },
				new float[] { },
				new double[] { });;
		return temp;
	}

	@InterceptMethod
	public static int hashCode(Object location) {
		int temp = 0;
		// Same empty-array pattern as getSystemId, returning the int from JniStubHelper.e
		// unchanged.
		temp = JniStubHelper.e(
				new Object[] { },
				new boolean[] { },
				new byte[] { },
				new char[] { },
				new short[] { },
				new int[] { },
				new long[] { },
				new float[] { },
				new double[] { });;
		return temp;
	}

}
