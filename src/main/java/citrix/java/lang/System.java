/*
 * Wraps System.setProperty so that on devices below API level 18, a call setting "http.keepAlive"
 * to "false" is dropped and returns null. Every other call is forwarded and returns the previous
 * value.
 */
package citrix.java.lang;

import android.os.Build;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ProxyFix;

import java.io.InputStream;
import java.io.PrintStream;

import org.aspectj.runtime.internal.AroundClosure;

public final class System {
	 public static final PrintStream err = null;
	 public static final InputStream in = null;
	 public static final PrintStream out = null;

    @InterceptMethod
    public static String setProperty(String key, String value) {
        return (String) setPropertyAdvice(key, value, com.pelvaro.APIContainment.aspects.ProxyFix.aspectOf(),  key, value, null);
    }

    private static final String setPropertyOriginal(String key, String value) {
        return java.lang.System.setProperty(key, value);
    }

    private static final Object setPropertyAdvice(String key, String value,
                                                         com.pelvaro.APIContainment.aspects.ProxyFix aspect, String boundKey, String boundValue,
                                                         AroundClosure aroundClosure) {
        // Below API 18, setting "http.keepAlive" to "false" is skipped
        if (Build.VERSION.SDK_INT < 18 && boundKey.equalsIgnoreCase("http.keepAlive") &&
                boundValue != null && boundValue.equals("false")) {
            // Returns null instead of the previous value, and the property is left unchanged.
            return null;
        }

        return setPropertyOriginal(boundKey, boundValue);
    }
}
