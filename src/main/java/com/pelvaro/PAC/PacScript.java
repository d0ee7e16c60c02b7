/*
 * Resolves a URL to a list of java.net.Proxy objects using a PAC script fetched from the
 * configured URL. The constructor creates a PacScriptGetter. The first findProxyForURL waits for
 * the script, then builds a PacProcessor that later calls reuse. The result string becomes DIRECT,
 * PROXY and SOCKS entries, and a two-entry port map can swap one port for another. reconfigure
 * replaces the getter and processor when the URL changes, and every public method is synchronized
 * on the instance.
 */
package com.pelvaro.PAC;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import citrix.android.util.Log;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class PacScript {
	
	private static final String TAG = "PacScript";
	private static final String PROXY = "PROXY ";
	private static final String SOCKS = "SOCKS ";
	/**
	 * Index 0 holds the port to replace and index 1 its replacement; both stay -1 until a
	 * two-element map is given.
	 */
	private int[] proxyPortMap = {PacHelper.INVALID_PORT, PacHelper.INVALID_PORT};
	Context context;
	private PacScriptGetter scriptGetter = null;
	private PacProcessor pacProcessor = null;
	private String scriptUrl = null;
    
	public PacScript(Context context, String pacConfig, int[] proxyPortMap) {
		
        Log.d(TAG, "PacScript(context, script) : pid = " + Process.myPid() + " tid = " + Process.myTid() + 
        		  " uid = " + Process.myUid());

        this.context = context;

        // With an empty config no getter is made, so every findProxyForURL returns null until
        // reconfigure supplies a URL.
        if (TextUtils.isEmpty(pacConfig)) {
           Log.e(TAG, "PAC script is empty");
           return;
        }

        scriptGetter = new PacScriptGetter(this, pacConfig);
        this.scriptUrl = new String(pacConfig);
     
        // Initialize proxy port map
        if (proxyPortMap != null && proxyPortMap.length == 2) {
        	this.proxyPortMap[0] = proxyPortMap[0];
        	this.proxyPortMap[1] = proxyPortMap[1];
        }
	}
	
	private static void parseResult(String result, List<Proxy> proxies, int[] proxyPortMap) {
		if (result == null || proxies == null)
			return;
		
		// Each ;-separated entry is trimmed and kept in order; "PROXY p:8080; DIRECT" gives an
		// HTTP proxy to p on port 8080 followed by NO_PROXY, while unknown or unparsable entries
		// are dropped.
		String[] proxySpecs = result.split(";");
		for (String proxySpec : proxySpecs) {
			proxySpec = proxySpec.trim();
			if (proxySpec.equals("DIRECT")) {
				proxies.add(Proxy.NO_PROXY);
			} else if (proxySpec.startsWith(PROXY)) {
				String hostPort = proxySpec.substring(PROXY.length());
				Proxy proxy = proxyFromHostPort(Proxy.Type.HTTP, hostPort, proxyPortMap);
				if (proxy != null)
					proxies.add(proxy);
			} else if (proxySpec.startsWith(SOCKS)) {
				String hostPort = proxySpec.substring(SOCKS.length());
				Proxy proxy = proxyFromHostPort(Proxy.Type.SOCKS, hostPort, proxyPortMap);
				if (proxy != null)
					proxies.add(proxy);
			}
		}
	}
	
	private static Proxy proxyFromHostPort(Proxy.Type type, String hostPort, int[] proxyPortMap) {
		Proxy proxy = null;
		try {
			String[] hostPortPair = hostPort.split(":");
			String host = hostPortPair[0];
			// A missing port throws an index exception, which is caught below, so that entry is
			// skipped.
			int port = Integer.parseInt(hostPortPair[1]);
			// Replace test app port numbers with mapped port numbers
			if (proxyPortMap != null && proxyPortMap.length == 2 && port == proxyPortMap[0]) {
				Log.d(TAG, "Mapping proxy port for test app " + port + " to " + proxyPortMap[1]);
				// With a map of {8080, 3128}, PROXY p:8080 becomes an HTTP proxy to p:3128.
				port = proxyPortMap[1];
			}
			InetSocketAddress sockAddr = InetSocketAddress.createUnresolved(host, port);
			proxy = new Proxy(type, sockAddr);
		} catch (Exception e) {
			Log.d(TAG, "Unable to parse proxy " + hostPort + " " + e);
		}
		return proxy;
	}
	
	public synchronized void close() {
	      if (scriptGetter != null)
	    	  scriptGetter.stop();
	   }
	
	public synchronized List<Proxy> findProxyForURL(String spec) {
		
		Log.d(TAG, "findProxyForURL(spec) : pid = " + Process.myPid() + " tid = " + Process.myTid() + 
				  " uid = " + Process.myUid());
			
			if (scriptGetter == null) {
				Log.e(TAG, "ProxySelector not initialized");
				return null;
			}
			
			if (pacProcessor == null) {
				Log.d(TAG, "Waiting for PAC script to download");
				// An empty or missing script leaves pacProcessor null, so the next call waits
				// again.
				String script = scriptGetter.awaitScript(10500);
				if (TextUtils.isEmpty(script)) {
					Log.e(TAG, "Script is empty. Can't wait any longer.");
					return null;
				}
				Log.d(TAG, "PAC script download complete");
				pacProcessor = new PacProcessor(context, script);
			}
			List<Proxy> proxies = new ArrayList<Proxy>();
			try {
				URI uri = new URI(spec);
				String urlString = uri.toString();
				String host = uri.getHost();
				String result = pacProcessor.findProxyForURL(urlString, host);
				Log.d(TAG, "findProxyForURL(" + urlString + ", " + host + ") : " + result);
				parseResult(result, proxies, proxyPortMap);
			} catch (URISyntaxException e) {
				Log.e(TAG, "Invalid URI spec: " + spec);
			}
			
			// Null rather than an empty list signals that no usable proxy was found, including
			// after a bad URI.
			if (proxies.size() == 0) {
				Log.e(TAG, "No proxies found in PAC results");
				return null;
			}
			
			return proxies;
	   }
	
	/**
	 * A null or unchanged URL keeps the current script and processor, while the port map is
	 * updated either way when it has two entries.
	 */
	public synchronized void reconfigure(String pacConfig, int[] proxyPortMap) {

		// If the proxy script URL has changed, the proxy selector needs to be "closed"
		// and reopened with the new URL.
		if (pacConfig != null && !pacConfig.equals(this.scriptUrl)) {
			// The old processor is destroyed so that the next lookup waits for the new script.
			if (pacProcessor != null) {
				pacProcessor.destroy();
				pacProcessor = null;
			}
			if (scriptGetter != null) {
				scriptGetter.stop();
			}
		    this.scriptGetter = new PacScriptGetter(this, pacConfig);
		    this.scriptUrl = pacConfig;
		}

		// Reinitialize proxy port map
		if (proxyPortMap != null && proxyPortMap.length == 2) {
			this.proxyPortMap[0] = proxyPortMap[0];
			this.proxyPortMap[1] = proxyPortMap[1];
		}
	}
}
