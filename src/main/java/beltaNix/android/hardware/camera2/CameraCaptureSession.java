/*
 * Gates four camera2 capture calls behind a camera policy check. Each public method passes its
 * arguments and a prebuilt join point describing itself to a matching advice method. The advice
 * asks PolicyManager whether the "Camera" feature is blocked. If it is, the advice returns -1;
 * otherwise it hands the arguments to a native-forwarding helper. The static initializer fills the
 * four shared join point fields, and results come back boxed and are unboxed with
 * Conversions.intValue.
 */
package beltaNix.android.hardware.camera2;

import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.APIAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.util.JniStubHelper;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class CameraCaptureSession {
    // Forwards the call and its arguments to the native stub.
    private static final int nativeCapture(Object obj, CaptureRequest captureRequest, CaptureCallback captureCallback, Handler handler) {
        // None of the three call arguments is primitive, so every primitive-typed array passed
        // here has length zero.
        return JniStubHelper.e(new Object[]{captureRequest, captureCallback, handler}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Same forwarding shape as nativeCapture, with the request list in place of a single request;
     * the int result goes back unchanged to captureBurstWithAdvice.
     */
    private static final int nativeCaptureBurst(Object obj, List list, CaptureCallback captureCallback, Handler handler) {
        return JniStubHelper.e(new Object[]{list, captureCallback, handler}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Forwards the repeating-burst list exactly as nativeCaptureBurst does; only the calling
     * advice method differs.
     */
    private static final int nativeSetRepeatingBurst(Object obj, List list, CaptureCallback captureCallback, Handler handler) {
        return JniStubHelper.e(new Object[]{list, captureCallback, handler}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Forwards a single repeating request the same way nativeCapture does.
     */
    private static final int nativeSetRepeatingRequest(Object obj, CaptureRequest captureRequest, CaptureCallback captureCallback, Handler handler) {
        return JniStubHelper.e(new Object[]{captureRequest, captureCallback, handler}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    static {
        // Must run before any public method is called, since each advice method reads its join
        // point field and would fail on a null one. The fields are declared later without
        // initializers, so these assignments are not overwritten afterwards.
        initJoinPoints();
    }

    /**
     * Entry point for a single capture: passes the arguments with captureJoinPoint to
     * captureWithAdvice. The advice returns either -1 or the native result as an Integer, which is
     * unboxed here.
     */
    @InterceptMethod
    public static int capture(Object o, CaptureRequest request, CaptureCallback listener, Handler handler) {
            return Conversions.intValue(captureWithAdvice(o, request, listener, handler, APIAspect.aspectOf(),
                    null, captureJoinPoint));
        }

        /**
         * Assigned once in initJoinPoints; captureWithAdvice reads its signature to get the method
         * name logged when the call is blocked.
         */
        private static JoinPoint.StaticPart captureJoinPoint;

        private static void initJoinPoints() {
            // One Factory builds all four join points, so they share the same source file name and
            // declaring class.
            Factory factory = new Factory("CameraCaptureSession.java",
                    CameraCaptureSession.class);
            // The signature arguments are modifiers "9" (public 1 plus static 8), name, declaring
            // type, colon-separated parameter types and names, declared exception and return type.
            captureJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig(
                            "9",
                            "capture",
                            "beltaNix.android.hardware.camera2.CameraCaptureSession",
                            "java.lang.Object:android.hardware.camera2.CaptureRequest:android.hardware.camera2.CameraCaptureSession$CaptureCallback:android.os.Handler",
                            "arg0:arg1:arg2:arg3",
                            "android.hardware.camera2.CameraAccessException", "int"), 0);
            // Built like captureJoinPoint; only the name and the List parameter type differ.
            captureBurstJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig(
                            "9",
                            "captureBurst",
                            "beltaNix.android.hardware.camera2.CameraCaptureSession",
                            "java.lang.Object:java.util.List:android.hardware.camera2.CameraCaptureSession$CaptureCallback:android.os.Handler",
                            "arg0:arg1:arg2:arg3",
                            "android.hardware.camera2.CameraAccessException", "int"), 0);
            // Same parameter types as capture; only the name differs.
            setRepeatingRequestJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig(
                            "9",
                            "setRepeatingRequest",
                            "beltaNix.android.hardware.camera2.CameraCaptureSession",
                            "java.lang.Object:android.hardware.camera2.CaptureRequest:android.hardware.camera2.CameraCaptureSession$CaptureCallback:android.os.Handler",
                            "arg0:arg1:arg2:arg3",
                            "android.hardware.camera2.CameraAccessException", "int"), 0);
            // Same parameter types as captureBurst; only the name differs.
            setRepeatingBurstJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig(
                            "9",
                            "setRepeatingBurst",
                            "beltaNix.android.hardware.camera2.CameraCaptureSession",
                            "java.lang.Object:java.util.List:android.hardware.camera2.CameraCaptureSession$CaptureCallback:android.os.Handler",
                            "arg0:arg1:arg2:arg3",
                            "android.hardware.camera2.CameraAccessException", "int"), 0);
        }

        private static final Object captureWithAdvice(Object object,
                                                      CaptureRequest request, CaptureCallback listener, Handler handler,
                                                      APIAspect aspectOf, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
            // All four advice methods log this same entry text, so only the blocked message below
            // tells which method ran.
            Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
                    "Entering aspect: camera2capture");
            // The cast holds because each join point in this class is built from makeMethodSig.
            MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
            // The counter is raised only for the duration of the policy lookup. The finally block
            // lowers it even if isBlocked throws, so the count returns to its earlier value after
            // a failure.
            ClipboardAspect.ajc$cflowCounter$0.inc();
            boolean blocked;
            try {
                // A true result stops the call here, before any native forwarding.
                blocked = PolicyManager.isBlocked("Camera", true);
            } finally {
                ClipboardAspect.ajc$cflowCounter$0.dec();
            }
            if (blocked) {
                // The name comes from the join point, so a blocked call here logs "Camera
                // capture".
                Log.d("Blocked feature", "Camera " + methodSignature.getName());
                // Returned in place of the native result, so callers get an int in both branches;
                // it is boxed here and unboxed in capture.
                return -1;
            } else {
                // Reached only when the lookup returned false; the request, callback and handler
                // pass through untouched.
                return nativeCapture(object, request, listener, handler);
            }
        }

        /**
         * Entry point for a burst of requests; follows the same path as capture, using
         * captureBurstJoinPoint and captureBurstWithAdvice.
         */
        @InterceptMethod
        public static int captureBurst(Object o, List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
            return Conversions.intValue(captureBurstWithAdvice(o, requests, listener, handler, APIAspect.aspectOf(),
                    null, captureBurstJoinPoint));
        }

        /**
         * Read only by captureBurstWithAdvice, for the name in its blocked log line.
         */
        private static JoinPoint.StaticPart captureBurstJoinPoint;

        /**
         * Same policy gate as captureWithAdvice, applied to a request list. On a block it logs
         * "Camera captureBurst" and returns -1 without reading the list.
         */
        private static final Object captureBurstWithAdvice(Object object,
                                                           List requests, CaptureCallback listener, Handler handler,
                                                           APIAspect aspectOf, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
            Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
                    "Entering aspect: camera2capture");
            MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
            ClipboardAspect.ajc$cflowCounter$0.inc();
            boolean blocked;
            try {
                blocked = PolicyManager.isBlocked("Camera", true);
            } finally {
                ClipboardAspect.ajc$cflowCounter$0.dec();
            }
            if (blocked) {
                Log.d("Blocked feature", "Camera " + methodSignature.getName());
                return -1;
            } else {
                // The list is forwarded as given, whether empty or not; no element is inspected
                // here.
                return nativeCaptureBurst(object, requests, listener, handler);
            }
        }

        /**
         * Entry point for a repeating burst; it pairs setRepeatingBurstJoinPoint with
         * setRepeatingBurstWithAdvice.
         */
        @InterceptMethod
        public static int setRepeatingBurst(Object o, List<CaptureRequest> requests, CaptureCallback listener, Handler handler) {
            return Conversions.intValue(setRepeatingBurstWithAdvice(o, requests, listener, handler, APIAspect.aspectOf(),
                    null, setRepeatingBurstJoinPoint));
        }

        private static JoinPoint.StaticPart setRepeatingBurstJoinPoint;

        /**
         * Identical gate to captureBurstWithAdvice; a block logs "Camera setRepeatingBurst" and
         * returns -1.
         */
        private static final Object setRepeatingBurstWithAdvice(Object object,
                                                                List requests, CaptureCallback listener, Handler handler,
                                                                APIAspect aspectOf, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
            Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
                    "Entering aspect: camera2capture");
            MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
            // Same raise-then-lower pattern as in captureWithAdvice, keeping the counter balanced
            // around the lookup.
            ClipboardAspect.ajc$cflowCounter$0.inc();
            boolean blocked;
            try {
                blocked = PolicyManager.isBlocked("Camera", true);
            } finally {
                ClipboardAspect.ajc$cflowCounter$0.dec();
            }
            if (blocked) {
                Log.d("Blocked feature", "Camera " + methodSignature.getName());
                return -1;
            } else {
                // Only reached when the camera is not blocked; the native result is returned boxed
                // to setRepeatingBurst.
                return nativeSetRepeatingBurst(object, requests, listener, handler);
            }
        }

        /**
         * Entry point for a single repeating request; it uses setRepeatingRequestJoinPoint and
         * setRepeatingRequestWithAdvice.
         */
        @InterceptMethod
        public static int setRepeatingRequest(Object o, CaptureRequest request, CaptureCallback listener, Handler handler) {
            return Conversions.intValue(setRepeatingRequestWithAdvice(o, request, listener, handler, APIAspect.aspectOf(),
                    null, setRepeatingRequestJoinPoint));
        }

        private static JoinPoint.StaticPart setRepeatingRequestJoinPoint;

        /**
         * Identical gate for a single repeating request; a block logs "Camera setRepeatingRequest"
         * and returns -1.
         */
        private static final Object setRepeatingRequestWithAdvice(Object object,
                                                                  CaptureRequest request, CaptureCallback listener, Handler handler,
                                                                  APIAspect aspectOf, AroundClosure closure, JoinPoint.StaticPart joinPoint) {
            Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
                    "Entering aspect: camera2capture");
            MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
            ClipboardAspect.ajc$cflowCounter$0.inc();
            boolean blocked;
            try {
                blocked = PolicyManager.isBlocked("Camera", true);
            } finally {
                ClipboardAspect.ajc$cflowCounter$0.dec();
            }
            if (blocked) {
                Log.d("Blocked feature", "Camera " + methodSignature.getName());
                return -1;
            } else {
                // The allowed branch hands the one request to nativeSetRepeatingRequest and
                // returns its int unchanged.
                return nativeSetRepeatingRequest(object, request, listener, handler);
            }
        }
}
