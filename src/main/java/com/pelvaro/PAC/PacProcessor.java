/*
 * Answers proxy lookups by running a PAC script in a WebView. The constructor wraps the script in
 * an HTML page that first loads pac.js. findProxyForURL posts a request to a main-looper handler
 * and waits until the request is done, so it must not be called on the main thread. execute builds
 * the __FindProxyForURL__ call, loading the page on first use and evaluating directly afterwards.
 */
package com.pelvaro.PAC;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PacProcessor {
	
	private static final String TAG = "PacProcessor";
	PacWebView viewer = null;
	private Context context = null;
	private Handler handler = null;
	private String script = null;
	
	public PacProcessor(Context context, String pacScript) {

		this.context = context;
		String scriptTemplate = String.format(
					"<html>\n" +
					"<head>\n" +
					""
					);
		scriptTemplate += 	
					"<script type='text/javascript' language='Javascript' src='pac.js'></script>\n" +
					"<script type='text/javascript' language='Javascript'>\n"+
					pacScript +
					"\n</script>\n" +
					"</head>\n" +
					"<body>\n" +
					"</body>\n" +
					"</html>";
		this.script = scriptTemplate;
		this.handler = new PacMainHandler(this, Looper.getMainLooper());
	}
	
	final void execute(PacRequest pacRequest) {

        String evalString = String.format("__FindProxyForURL__('%s', '%s');",
        		escapeForScript(pacRequest.url), escapeForScript(pacRequest.host));

        if (viewer == null) {
        	viewer = new PacWebView(this.context);
    		final PacWebView webview = viewer;
    		// On first use the call has to wait for the page and pac.js to load, so it goes to the
    		// load callback together with the request.
    		viewer.setLoadCallback(new PacLoadCallback(this, evalString, pacRequest));
    		webview.getSettings().setJavaScriptEnabled(true);
    		webview.addJavascriptInterface(new PacScriptHelper(), "__helper__");
    		// The asset base URL makes the relative pac.js source resolve inside the app's pac
    		// assets.
    		webview.loadDataWithBaseURL("file:///android_asset/pac/", 
    								script, 
    								"text/html", 
    		                        "UTF-8", 
    		                        null);
        	
        } else {
        	viewer.evaluateJavascript(evalString, new PacResultCallback(pacRequest));
        }
    }

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeForScript(String value) {
		if (value == null)
			return null;
		// Backslashes are escaped first so that the ones added for quotes are not doubled; a'b
		// becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	// Posts the request to the main thread and blocks until it has been resolved
	private String resolveOnMainThread(String url, String host) {

		Message msg = handler.obtainMessage();
		PacRequest pacRequest = new PacRequest(this, url, host);
		msg.obj = pacRequest;
		try {
			// Sending while holding the request's lock keeps a completion notify from arriving
			// before the wait starts.
			synchronized(pacRequest) {
				msg.sendToTarget();
				while (!pacRequest.done)
					pacRequest.wait();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return pacRequest.result;
	}

	
	public void destroy(){
		if (viewer != null)
			viewer.destroy();
	}
	
	public String findProxyForURL(String url, String host) {
		return resolveOnMainThread(url, host);
	}
}
