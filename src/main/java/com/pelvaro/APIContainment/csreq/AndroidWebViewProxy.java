/*
 * Runs as the invocation handler behind a generated WebViewClient proxy (getHandler returns this)
 * and sits between the WebView and a wrapped client. For client-certificate requests it finds the
 * host, fetches a key and chain through CertificateUtil and answers the request itself. URL loads
 * can be refused when the NetworkAccess policy blocks them. Other calls, and certificate requests
 * lacking a key or chain, go on to the wrapped client.
 */
package com.pelvaro.APIContainment.csreq;

import android.util.Log;
import android.webkit.WebViewClient;

import com.pelvaro.APIContainment.helper.DexMakerObject;
import com.pelvaro.APIContainment.helper.ProxyBuilderInterface;
import com.pelvaro.APIContainment.policies.PolicyManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class AndroidWebViewProxy extends DexMakerObject implements InvocationHandler {
    WebViewClient webViewClient;
    Class wrappedClass;

	public AndroidWebViewProxy(WebViewClient webView) {
		this.webViewClient = webView;
		// The runtime class is kept so forwarding can find the client's own overrides, not only
		// WebViewClient's declarations.
		this.wrappedClass = webView.getClass();

	}

	@Override
	public InvocationHandler getHandler() {
		return this;
	}

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
    		throws IllegalAccessException, NoSuchMethodException,
    		InvocationTargetException {
    	if (method.getName().equals("onReceivedClientCertRequest")) {
            // args[1] is the request. With two arguments the host comes from its getHost method by
            // reflection. Otherwise the third argument's text before the first ':' is used, so
            // "host:443" gives "host".
            Object request = args[1];
            String host = null;
            /*
             * We are getting the host to which the certificate should be presented
             */
            if (args.length == 2)
            	host = (String) (request.getClass().getDeclaredMethod("getHost")).invoke(request);
            else 
                {
                	String title = (String) args[2];
                    host = title.substring(0, title.indexOf(":"));
                }

            Class[] param_types = new Class[] { PrivateKey.class, X509Certificate[].class };
            Method m = request.getClass().getDeclaredMethod("proceed", param_types);
            Object[] data = new Object[] { CertificateUtil.getPrivateKey(host), CertificateUtil.getCertChain(host) };
            // Proceeding needs both key and chain. Returning null here ends the callback without
            // reaching the wrapped client.
            if (!(data[0] == null) && !(data[1] == null)) {
            	m.invoke(request, data);
            	Log.d("CertEnforcement", "Enforcing mdx cert");
            	return null;
            }
            else {
            	Log.d("CertEnforcement", "No mdx cert enforcement");
            }    		
    	} else if (method.getName().equals("shouldOverrideUrlLoading")) {
			if (PolicyManager.isBlocked("NetworkAccess", true)) {
				// Returning true marks the load as handled, so the WebView does not load the URL
				// and the wrapped client is never asked.
				return true;
			}
		}
 
    	// Call original webViewClient to take its actions if no presentation of mdx cert is enforced
    	try {
			// getMethod finds public methods, inherited ones included. When none matches, the
			// proxy's superclass implementation is called instead.
			Method superMethod = this.wrappedClass.getMethod(method.getName(), method.getParameterTypes());
			return superMethod.invoke(this.webViewClient, args);
		} catch (NoSuchMethodException e) {
			return ProxyBuilderInterface.callSuper(proxy, method, args);
		}
		
	}

}
