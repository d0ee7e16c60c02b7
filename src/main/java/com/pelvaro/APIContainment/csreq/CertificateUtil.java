package com.pelvaro.APIContainment.csreq;

import android.content.Context;
import android.util.Log;

import com.pelvaro.APIContainment.policies.PolicyManager;

import java.lang.reflect.Method;
import java.security.Key;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;

/**
 * Static bridges to ClientCertKeyManager, which is resolved by name at run time. If the class is
 * absent or a call fails, each getter logs and returns null; getKeyManagers returns its input
 * instead.
 */
public class CertificateUtil {

	private static final String TAG = "CertificateUtil";

	/**
	 * Reflection call to MDX for client alias {@link
	 * com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager#getAlias(Context, String)}
     * 
	 * @param hostname Hostname provided by Certificate Enrollment Prompt policy.
	 * @return mdx certificate KeyStore alias of the provided hostname
	 */
	public static String getAlias(String hostname){
		// The target is a static method taking (Context, hostname), called with the application
		// context.
		String stub_class = "com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager";
		String method = "getAlias";
		Class[] param_types = {Context.class, String.class};
		Context c = PolicyManager.getAppContext();
		Object[] data = {c,hostname};
		return (String)invokeMethod(stub_class,method, param_types, data);            
	}

	/**
	 * Reflection call to MDX for client aliases {@link
	 * com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager#getAliases(Context, String)}
     * 
	 * @param hostname Hostname provided by Certificate Enrollment Prompt policy.
	 * @return mdx certificate KeyStore aliases of the provided hostname
	 */
	public static String[] getAliases(String hostname){
		String stub_class = "com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager";
		String method = "getAliases";
		Class[] param_types = {Context.class, String.class};
		Context c = PolicyManager.getAppContext();
		Object[] data = {c,hostname};
		return (String[]) invokeMethod(stub_class, method, param_types, data); 
	}

	/**
	 * Reflection call to MDX for public certificates {@link 
	 * com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager#getCert(Context, String)}
     * 
	 * @param hostname Hostname provided by Certificate Enrollment Prompt policy.
	 * @return mdx certificate chain of the provided hostname
	 */
	public static X509Certificate[] getCertChain(String hostname) {
		String stub_class = "com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager";
		String method = "getCert";
		Class[] param_types = {Context.class, String.class};
		Context c = PolicyManager.getAppContext();
		Object[] data = {c,hostname};
		// A result of another type makes this cast throw ClassCastException. The cast sits outside
		// invokeMethod's try, so that exception reaches the caller.
		return (X509Certificate[]) invokeMethod(stub_class, method, param_types, data);            
	}

	/**
	 * Reflection call to MDX for client private keys {@link 
	 * com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager#getKey(Context,String)}
     * 
	 * @param hostname Hostname provided by Certificate Enrollment Prompt policy.
	 * @return mdx certificate private key of the provided hostname
	 */
	public static Key getPrivateKey(String hostname){
        String stub_class = "com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager";
		String method = "getKey";
		Class[] param_types = {Context.class, String.class};
		Context c = PolicyManager.getAppContext();
		Object[] data = {c, hostname};
		return (Key)invokeMethod(stub_class, method, param_types, data);        
	}

	/**
	 * Reflection call to MDX for client keyManager {@link 
	 * com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager#getKeyManager(Context, KeyManager[])}
     * 
	 * @param defaultKeyManagers obtained default key managers
	 * @return mdx key managers, or the default ones if the call fails
	 */
	public static KeyManager[] getKeyManagers(KeyManager[] defaultKeyManagers){
		// Starts from the defaults, so a missing class, missing method or thrown exception leaves
		// the caller with them. A null returned by the call is passed on as null.
		KeyManager[] keyManagers = defaultKeyManagers;
		String clsCertKeyMgr = "com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager";
		String method_name = "getKeyManager";
		try {
			Method meth;
			meth = Class.forName(clsCertKeyMgr).getDeclaredMethod(method_name, Context.class, KeyManager[].class);
			Object[] args = new Object[] {PolicyManager.getAppContext(), defaultKeyManagers};
			keyManagers = (KeyManager[])(meth.invoke(null, args));			
		} catch (Exception e) {
			Log.e(TAG, "Failed to getKeyManger", e);
		}

		return keyManagers;
	}

	/**
	 * Calls a static method (null receiver) by its exact declared signature; getDeclaredMethod
	 * does not search superclasses. Every exception, including one thrown by the target, is logged
	 * and turned into null. Callers cannot tell that apart from a genuine null result.
	 */
	static Object invokeMethod (String stub_class,final String method, Class[] param_types,Object[] data){
		Object ret = null;
		try{
			Method m = Class.forName(stub_class).getDeclaredMethod(method,param_types);
			ret = m.invoke(null, data);
		} catch (Exception e) {
			Log.e(TAG, "Failed to invoke method", e);
		}
		return ret;
	}

}
