/*
 * Stands in for MediaScannerConnection's constructor and both scanFile forms, each as a static
 * method marked @InterceptMethod. Both scanFile forms run the same gate. The public method passes
 * its arguments, the APIAspect instance and a join point built in the static initializer to an
 * advice method, and that method asks PolicyManager whether "Gallery" is blocked. A blocked call
 * ends after a debug log naming the method; otherwise the arguments go on to a *Native helper that
 * packs them into JniStubHelper.a. The join points must exist before any scanFile call, and the
 * static block makes sure of that.
 */
package beltaNix.android.media;

import android.content.Context;
import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.APIAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.util.JniStubHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class MediaScannerConnection {

	/**
	 * Set once in the static block and only read afterwards; the advice takes the method name for
	 * its blocked-call log from this signature.
	 */
	private static JoinPoint.StaticPart scanFilePart;
	private static JoinPoint.StaticPart scanFileWithListenerPart;

	static {
		// Runs at class initialization, so both join point fields are filled before any static
		// method here can read them.
		initJoinPoints();
	}

	// Join points whose signatures give the method names for the "Blocked feature" log
	private static void initJoinPoints() {
		Factory factory = new Factory("MediaScannerConnection.java", MediaScannerConnection.class);
		scanFilePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "scanFile", "beltaNix.android.media.MediaScannerConnection",
				"java.lang.Object:java.lang.String:java.lang.String", "arg0:arg1:arg2", "", "void"), 0);
		// Parameter types are colon-separated as AspectJ's Factory expects; array types use JVM
		// descriptor form ([Ljava.lang.String;) and the nested listener type is written with $.
		scanFileWithListenerPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "scanFile", "beltaNix.android.media.MediaScannerConnection",
				"android.content.Context:[Ljava.lang.String;:[Ljava.lang.String;:android.media.MediaScannerConnection$OnScanCompletedListener",
				"arg0:arg1:arg2:arg3", "", "void"), 0);
	}

/*BEGIN android.media.MediaScannerConnection(android.content.Context,android.media.MediaScannerConnection.MediaScannerConnectionClient)*/

    @InterceptMethod
    public static android.media.MediaScannerConnection createObject(Context context, android.media.MediaScannerConnection.MediaScannerConnectionClient client) {
        android.media.MediaScannerConnection temp = null;
        // Constructor replacement: context and client go in the Object array and every primitive
        // array stays empty; whatever JniStubHelper.i returns is cast to the platform type and
        // returned as is, so a null from it reaches the caller unchanged.
        temp = (android.media.MediaScannerConnection) JniStubHelper.i(
                new Object[] {context, client},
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

/*END android.media.MediaScannerConnection(android.content.Context,android.media.MediaScannerConnection.MediaScannerConnectionClient)*/

	/*******************************************
	 * Below are the static api's
	 *******************************************/

	private static final void scanFileWithListenerAdvice(Context context, String[] paths,
			String[] mimeTypes,
			android.media.MediaScannerConnection.OnScanCompletedListener Client, APIAspect aspect,
			AroundClosure closure, JoinPoint.StaticPart point) {
		// Logged on every call before the policy is consulted, so it appears whether or not the
		// scan then runs.
		Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
				"Entering aspect: gallery");
		// Policy Based Code so wrap in cflow counter block
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean blocked;
		// The counter is raised only while isBlocked runs; the finally lowers it even if isBlocked
		// throws, which keeps the per-thread AspectJ cflow count balanced.
		try {
			blocked = PolicyManager.isBlocked("Gallery", true);
		}
		finally {
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		// A blocked scan is dropped without an exception, and the paths, types and listener are
		// not passed on.
		if (blocked) {

			// The name comes from the join point's method signature, so the log reads "Gallery
			// scanFile" for either overload.
			Log.d("Blocked feature", "Gallery "
					+ ((MethodSignature) point.getSignature()).getName());

		}

		else {
			scanFileWithListenerNative(context, paths, mimeTypes, Client);
		}
	}

	private static final void scanFileWithListenerNative(Context context, String[] paths,
			String[] mimeTypes,
			android.media.MediaScannerConnection.OnScanCompletedListener Client) {
		// All four arguments fill the Object array in declaration order; none is primitive, so the
		// other arrays are empty.
		JniStubHelper.a(new Object[] { context, paths, mimeTypes, Client },
				new boolean[] {},
				new byte[] {},
				new char[] {},
				new short[] {},
				new int[] {},
				new long[] {},
				new float[] {},
				new double[] {});
		;
	}

	@InterceptMethod
	public static void scanFile(Context context, String[] paths, String[] mimeTypes,
			android.media.MediaScannerConnection.OnScanCompletedListener client) {
		scanFileWithListenerAdvice(context, paths, mimeTypes, client, APIAspect.aspectOf(), null,
				scanFileWithListenerPart);
	}

	@InterceptMethod
	public static void scanFile(Object connection, String path, String mimeType) {
		// Same gate as the listener form, but with the single-file join point and its own advice
		// method.
		scanFileAdvice(connection, path, mimeType, APIAspect.aspectOf(), null, scanFilePart);
	}

	private static final void scanFileAdvice(Object connection, String path,
			String mimeType, APIAspect aspect, AroundClosure closure, JoinPoint.StaticPart point) {
		Log.d(APIAspect.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_APIAspect$com_pelvaro_APIContainment_aspects_APIAspect$TAG(),
				"Entering aspect: gallery");
		// Policy Based Code so wrap in cflow counter block
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean blocked;
		try {
			blocked = PolicyManager.isBlocked("Gallery", true);
		}
		finally {
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (blocked) {

			Log.d("Blocked feature", "Gallery "
					+ ((MethodSignature) point.getSignature()).getName());

		}

		else {
			scanFileNative(connection, path, mimeType);
		}
	}

	private static final void scanFileNative(Object connection, String path,
			String mimeType) {
		// path and mimeType fill the Object array in that order; the primitive arrays stay empty.
		JniStubHelper.a(new Object[] { path, mimeType }, new boolean[] {},
				new byte[] {}, new char[] {}, new short[] {}, new int[] {},
				new long[] {}, new float[] {}, new double[] {});
		;
	}
}
