/*
 * Replaces SSLCertificateSocketFactory's int constructor and its setKeyManagers call.
 * setKeyManagers runs the key managers through CertificateUtil.getKeyManagers before handing them
 * to JniStubHelper.a, so what that call returns is what gets passed on. If it throws, the error is
 * logged and the caller's array goes on unchanged.
 */
package beltaNix.android.net;

import android.util.Log;

import citrix.InterceptMethod;

import beltaNix.javax.net.ssl.SSLSocketFactory;

import com.pelvaro.APIContainment.aspects.CSAPIWrap;
import com.pelvaro.APIContainment.csreq.CertificateUtil;
import com.pelvaro.util.JniStubHelper;

import javax.net.ssl.KeyManager;

import org.aspectj.runtime.internal.AroundClosure;

public class SSLCertificateSocketFactory extends SSLSocketFactory {

	/*BEGIN android.net.SSLCertificateSocketFactory(int)*/

    @InterceptMethod
    public static android.net.SSLCertificateSocketFactory createObject(int i) {
        android.net.SSLCertificateSocketFactory temp = null;
        // The single int argument travels in the int array while the Object array stays empty; the
        // result is cast to the platform factory type and returned as is.
        temp = (android.net.SSLCertificateSocketFactory) JniStubHelper.i(
                new Object[] { },
                new boolean[] { },
                new byte[] { },
                new char[] { },
                new short[] { },
                new int[] { i },
                new long[] { },
                new float[] { },
                new double[] { });;
        return temp;
    }

/*END android.net.SSLCertificateSocketFactory(int)*/

		/*BEGIN android.net.SSLCertificateSocketFactory.setKeyManagers(javax.net.ssl.KeyManager[])*/
    @InterceptMethod
    public static void setKeyManagers(Object factory, KeyManager[] keyManagers) {
        // factory and keyManagers are passed twice, as the call arguments and again as target and
        // targetKeyManagers; the advice body reads only the second pair.
        setKeyManagersAdvice(factory, keyManagers, CSAPIWrap.aspectOf(), factory, keyManagers, null);
    }

    private static final Object setKeyManagersAdvice(Object factory, KeyManager[] keyManagers, CSAPIWrap aspect, final Object target, KeyManager[] targetKeyManagers, AroundClosure closure) {
    	// If any Exception is thrown, targetKeyManagers keeps the caller's array and the set still
    	// goes ahead with it; the exception is logged and never reaches the caller.
    	try {
			targetKeyManagers = CertificateUtil.getKeyManagers(targetKeyManagers);
		} catch (Exception e) {
			Log.e(CSAPIWrap.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$TAG(),
					"Exception caught in setKeyManager", e);
		}
    	setKeyManagersNative(target, targetKeyManagers);
    	// The value is always null, and the public wrapper discards it.
    	return null;
    }

    private static final void setKeyManagersNative(Object factory, KeyManager[] keyManagers) {
        JniStubHelper.a(
                new Object[] { keyManagers },
                new boolean[] { },
                new byte[] { },
                new char[] { },
                new short[] { },
                new int[] { },
                new long[] { },
                new float[] { },
                new double[] { });
    }
    
    
    /*END android.net.SSLCertificateSocketFactory.setKeyManagers(javax.net.ssl.KeyManager[])*/
}
