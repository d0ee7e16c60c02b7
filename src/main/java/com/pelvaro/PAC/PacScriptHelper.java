/*
 * Java methods exposed to the PAC page's JavaScript: alert logs a message, and myIpAddress and
 * dnsResolve return textual addresses through InetAddress, or null when the lookup fails.
 */
package com.pelvaro.PAC;

import android.webkit.JavascriptInterface;

import citrix.android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PacScriptHelper {
	
	private static String TAG = "PacScriptHelper";
	
	@JavascriptInterface
	public void alert(String message) {
		Log.d(TAG, message);
	}
	
	@JavascriptInterface
	public String myIpAddress() {
		InetAddress localHost = null;
		try {
			localHost = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
		}
		String ipAddress = (localHost != null ? localHost.getHostAddress() : null);
		return ipAddress;
	}
	
	@JavascriptInterface
	public String dnsResolve(String hostName) {
		
		InetAddress address = null;
		
		try {
			// getByName blocks on DNS and returns a loopback address for a null or empty name.
			address = InetAddress.getByName(hostName);
		} catch (UnknownHostException e) {
		}
		return (address != null ? address.getHostAddress() : null);
	}

}
