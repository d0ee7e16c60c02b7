/*
 * Sends media scanner requests through a policy check before they reach the platform scanner. Each
 * public scanFile entry point hands off to a private gate. The gate logs entry and asks
 * PolicyManager whether the "Gallery" feature is blocked. If it is, the gate logs the intercepted
 * method's name; if not, it forwards to a helper that calls the real
 * android.media.MediaScannerConnection method. createObject builds a platform connection without
 * any check.
 */
package citrix.android.media;

import android.content.Context;
import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.APIAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class MediaScannerConnection {

    /**
     * Static description of the instance-style scanFile(Object, String, String); it is read only
     * to print the method name when that call is blocked.
     */
    private static final JoinPoint.StaticPart SCAN_FILE_TARGET_PART;
    /**
     * Static description of the four-argument static scanFile; it is read only to print the method
     * name when that call is blocked.
     */
    private static final JoinPoint.StaticPart SCAN_FILE_ARGS_PART;

    static {
        // Both static parts come from this one factory and are built once at class load, so they
        // are ready before any scanFile call can log through them.
        Factory factory = new Factory("MediaScannerConnection.java", MediaScannerConnection.class);
        SCAN_FILE_TARGET_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "scanFile", "citrix.android.media.MediaScannerConnection",
                "java.lang.Object:java.lang.String:java.lang.String", "arg0:arg1:arg2", "", "void"), 0);
        SCAN_FILE_ARGS_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "scanFile", "citrix.android.media.MediaScannerConnection",
                "android.content.Context:[Ljava.lang.String;:[Ljava.lang.String;:android.media.MediaScannerConnection$OnScanCompletedListener",
                "arg0:arg1:arg2:arg3", "", "void"), 0);
    }

    /**
     * No policy check happens here: the connection is created and returned unchanged, and only the
     * later scan calls are gated.
     */
    @InterceptMethod
    public static android.media.MediaScannerConnection createObject(Context context, android.media.MediaScannerConnection.MediaScannerConnectionClient client)  {

        android.media.MediaScannerConnection con = new android.media.MediaScannerConnection(context, client);
        return con;
    }

    @InterceptMethod
    public static void scanFile(Context context, String[] paths, String[] mimeTypes, android.media.MediaScannerConnection.OnScanCompletedListener listener) {
        _aspect_scanFileArgs(context, paths, mimeTypes, listener);
    }

    /**
     * The connection arrives as Object; it must be an android.media.MediaScannerConnection, or the
     * cast in scanFileTarget throws ClassCastException after the policy check passes.
     */
    @InterceptMethod
    public static void scanFile(Object target, String path, String mimeType) {
        _aspect_scanFileTarget(target, path, mimeType);
    }

    private static void _aspect_scanFileTarget(Object target, String path, String mimeType)
    {
        Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
                "Entering aspect: gallery");
        // The policy lookup runs inside the clipboard aspect's control flow
        ClipboardAspect.ajc$cflowCounter$0.inc();
        boolean blocked;
        // The counter is decremented in finally, so it stays balanced even if isBlocked throws;
        // that exception then propagates and no scan is attempted.
        try {
            blocked = PolicyManager.isBlocked("Gallery", true);
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        // A blocked call is simply dropped: the path is not scanned and the caller gets no error.
        if (blocked) {
            Log.d("Blocked feature", "Gallery " + ((MethodSignature) SCAN_FILE_TARGET_PART.getSignature()).getName());
        } else {
            scanFileTarget(target, path, mimeType);
        }

    }

    /**
     * Applies the same gate to the multi-path form, using the same "Gallery" key, so one policy
     * setting governs both entry points.
     */
    private static void _aspect_scanFileArgs(Context context, String[] paths, String[] mimeTypes, android.media.MediaScannerConnection.OnScanCompletedListener listener)
    {
        Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
                "Entering aspect: gallery");
        // The policy lookup runs inside the clipboard aspect's control flow
        ClipboardAspect.ajc$cflowCounter$0.inc();
        boolean blocked;
        try {
            blocked = PolicyManager.isBlocked("Gallery", true);
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        // When blocked, the listener is never passed to the platform, so its completion callback
        // is not invoked by this call.
        if (blocked) {
            Log.d("Blocked feature", "Gallery " + ((MethodSignature) SCAN_FILE_ARGS_PART.getSignature()).getName());
        } else {
            scanFileArgs(context, paths, mimeTypes, listener);
        }

    }

    private static void scanFileTarget(Object target, String path, String mimeType)  {
        android.media.MediaScannerConnection con = (android.media.MediaScannerConnection) target;
        con.scanFile(path, mimeType);

    }
    private static void scanFileArgs(Context context, String[] paths, String[] mimeTypes, android.media.MediaScannerConnection.OnScanCompletedListener listener)  {
        android.media.MediaScannerConnection.scanFile(context, paths, mimeTypes, listener);
    }
}
