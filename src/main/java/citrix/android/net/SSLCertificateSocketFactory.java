/*
 * Intercepts creation of the platform SSL certificate socket factory and calls that set key
 * managers on it. createObject passes the timeout through unchanged. setKeyManagers runs the
 * caller's managers through CertificateUtil.getKeyManagers and applies the result to the target
 * factory.
 */
package citrix.android.net;

import android.util.Log;

import citrix.InterceptMethod;
import citrix.javax.net.ssl.SSLSocketFactory;

import com.pelvaro.APIContainment.aspects.CSAPIWrap;
import com.pelvaro.APIContainment.csreq.CertificateUtil;

import javax.net.ssl.KeyManager;

public class SSLCertificateSocketFactory extends SSLSocketFactory {

    @InterceptMethod
    public static android.net.SSLCertificateSocketFactory createObject(int timeout) {

        android.net.SSLCertificateSocketFactory con = new android.net.SSLCertificateSocketFactory(timeout);
        return con;
    }

    @InterceptMethod
    public static void setKeyManagers(Object target, KeyManager[] managers){
        _aspect_setKeyManagers(target, managers);
    }

    private static Object _aspect_setKeyManagers(Object target, KeyManager[] managers) {

        try {
            // If this throws, managers still holds the caller's original array, so the factory is
            // set with the unmodified managers instead.
            managers = CertificateUtil.getKeyManagers(managers);
        }catch (Exception e){
            Log.e(CSAPIWrap.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$TAG(),
                    "Exception caught in setKeyManager", e);
        }

        setKeyManagersTarget(target, managers);
        // The result is always null, and setKeyManagers discards it.
        return null;

    }


    private static void setKeyManagersTarget(Object target, KeyManager[] managers) {
        // target must be the platform factory, or this cast throws ClassCastException.
        android.net.SSLCertificateSocketFactory ssf = (android.net.SSLCertificateSocketFactory) target;
        ssf.setKeyManagers(managers);
    }

}
