/*
 * Intercepts System.setProperty. Below API level 18, a request to set "http.keepAlive" to "false"
 * is dropped and returns null. Every other call is forwarded with its key and value through
 * JniStubHelper, and its result is passed back.
 */
package beltaNix.java.lang;

import android.os.Build;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ProxyFix;
import com.pelvaro.util.JniStubHelper;

import java.io.InputStream;
import java.io.PrintStream;

import org.aspectj.runtime.internal.AroundClosure;

public final class System {
	public static final PrintStream err = null;

	public static final InputStream in = null;

	public static final PrintStream out = null;

	@InterceptMethod
	public static String setProperty(String key, String value) {
		return (String) setPropertyAdvice(key, value, ProxyFix.aspectOf(), key, value, null);
	}

	// Below API 18, setting http.keepAlive to "false" is skipped.
	private static final Object setPropertyAdvice(final String key,
			final String value, ProxyFix _api_aw, 
			String key1, String value1, AroundClosure closure) {
		String keyToMap = key1;
		String valueToMap = value1;
		
		if (Build.VERSION.SDK_INT < 18) {
			// The key is matched ignoring case, so "HTTP.KEEPALIVE" is caught too.
			if (key1.equalsIgnoreCase("http.keepAlive")) { //$NON-NLS-1$ 
				// The value match is case-sensitive and null-checked, so "FALSE" or a null value
				// is still forwarded.
				if (value1 != null && value1.equals("false")) { //$NON-NLS-1$ 
					// Returning here skips the underlying setProperty, so the property keeps
					// whatever value it had.
					return null;
				}
			}
		}
		return setPropertyBody(keyToMap, valueToMap);
	}

	// Sets the property through the JNI stub helper.
	private static final String setPropertyBody(final String key,
			final String value) {
		// The key and value travel in the Object array in that order; all primitive arrays are
		// empty.
		return (String) JniStubHelper.invokeObject(new Object[] { key, value }, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
}
