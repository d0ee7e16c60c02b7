package com.pelvaro.PAC;

import android.content.Context;
import android.os.Process;

import citrix.android.util.Log;
import citrix.java.net.URL;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loopback server on a system-chosen port that answers PAC lookups. start, stop and reconfigure
 * share the instance lock.
 */
public class PacServer {
	
	private static final String TAG = "PacServer";
	private static final int INVALID_PORT = -1;
	private ServerSocket serverSocket = null;
	private PacScript pacScript = null;
	private PacThread thread = null;

    /*
	 * Return the local port on which the individual PacServer is listening;
	 * o if the PacServer was not started, return INVALID_PORT
	 */
	public synchronized int getLocalPort() {
		return(this.serverSocket != null ? 
				citrix.java.net.ServerSocket.getLocalPort(this.serverSocket) :
				INVALID_PORT);
	}

	/**
	 * Returns false for a malformed URL or before start created the script. A port-map-only update
	 * still needs pacConfig to pass the URL check.
	 */
	public synchronized boolean reconfigure(String pacConfig, int[] proxyPortMap) {
	
		// Don't attempt to change the script URL if the pac server wasn't previously started successfully
		boolean bRc = false;	// assume failure convention
		
		// do/while(false) lets each failed check break out to the single return.
		do {
			
			try {
				URL.createObject(pacConfig);
			} catch (MalformedURLException e) {
				Log.e(TAG, "Config is a malformed URL: " + pacConfig);
				break;
			}
			if (pacScript == null) {
				Log.e(TAG, "Can't change script URL before initialized");
				break;
			}
			
			// Dump URL + mapping for diagnostics
			Log.d(TAG, "Script reconfig: URL = " + pacConfig);
	    	if (proxyPortMap != null && proxyPortMap.length == 2) {
		        Log.d(TAG, "proxyPortMap = {" + proxyPortMap[0] + ", " + 
		        							    proxyPortMap[1] + "}");
	    	}
	        
			pacScript.reconfigure(pacConfig, proxyPortMap);
			bRc = true;	//reconfigured successfully
		} while (false);
		
		return(bRc);
	}
	
	public synchronized int start(Context context, String pacConfig, int[] proxyPortMap) {
		int port = INVALID_PORT;	//assume failure
		
        Log.d(TAG, "start(context, script) : pid = " + Process.myPid() + " tid = " + Process.myTid() + 
        		                                    " uid = " + Process.myUid());

        try {
			URL.createObject(pacConfig);
		} catch (MalformedURLException e) {
			Log.d(TAG, "Config is a malformed URL: " + pacConfig);
			
			return(port);
		}

        //Diagnostics
        Log.d(TAG, "Script URL: " + pacConfig);
        
		// A repeated start returns the existing port and keeps the existing script, even when the
		// config differs.
		if(this.serverSocket != null) {
			Log.e(TAG, "Started already");
			
			return(citrix.java.net.ServerSocket.getLocalPort(this.serverSocket));
		}
		
		// Bind the server socket to a randomly chosen port
		try {
			// Port 0 asks the system for any free port.
			this.serverSocket = citrix.java.net.ServerSocket.createObject(0);
		} catch (Exception e) {
			Log.e(TAG, "Exception when creating socket", e);
		}
		
		// The script and thread are created only when binding succeeded. Otherwise INVALID_PORT is
		// returned.
		if (this.serverSocket == null) {
			Log.e(TAG, "Failed to start PacServer");
		} else {
		
			// Create the pac script
		    this.pacScript = new PacScript(context, pacConfig, proxyPortMap);
		    // Start the pac server thread
		    this.thread = new PacThread(context, this.serverSocket, this.pacScript);
		    this.thread.start();
		    // Return the chosen port number bound to the socket
		    port = citrix.java.net.ServerSocket.getLocalPort(this.serverSocket);
		    Log.d(TAG, "Started on port " + port);
		}
		
		return(port);
	}


	/**
	 * Each resource is released only when present and then nulled, so stop may be called before
	 * start or more than once.
	 */
	public synchronized void stop() {
		
	    Log.d(TAG, "Stopping");
		
	    if (this.thread != null) {
			if (this.thread.isAlive()) {
		    	this.thread.exit();
		    }
			this.thread = null;
	    }
	      
	    if (pacScript != null) {
	       pacScript.close();
	       pacScript = null;
	    }
	      
	    if (this.serverSocket != null) {
	    	try {
	    		citrix.java.net.ServerSocket.close(this.serverSocket);
	    	} catch (Exception e) {
	    		Log.e(TAG, "Exception when trying to close socket", e);
	    	}
	    	this.serverSocket = null;
	    }
	      
	    Log.d(TAG, "Stopped");
	}

	/**
	 * Accept loop that hands each allowed connection to a cached thread pool.
	 */
	public static class PacThread extends Thread {
		
		private static final String TAG = "PacThread";
		private ExecutorService executor = Executors.newCachedThreadPool();
		private Object appDetectorObj = null;
		private Method appDetectorMethod = null;
		private volatile boolean stop = false;
		private Context context = null;
		private ServerSocket serverSocket = null;
		private PacScript pacScript = null;
		private static final String APP_DETECTOR_CLASS = "";
			
		PacThread(Context context, ServerSocket serverSocket, PacScript pacScript) {
		
			this.context = context;
			this.serverSocket = serverSocket;
			this.pacScript = pacScript;
			
			// Initialize app detection (if available)
			try {
				// Loaded by reflection so app detection is optional. When it is unavailable, both
				// fields stay null and every loopback client is allowed.
				Class<?> cl = Class.forName("com.pelvaro.MAM.Android.AuthSSO.appdetector.AppDetector");
				Constructor<?> ctor = cl.getConstructor(new Class[]{Context.class});
				appDetectorObj = ctor.newInstance(new Object[]{context});
				appDetectorMethod = cl.getMethod("process", new Class[]{Socket.class});
				appDetectorMethod.setAccessible(true);
			} catch (Exception e) {
				// If there was an exception, app detection wasn't initialized.
				// App detection isn't initialized if the PAC test app is running.
				Log.e(TAG, "Failed to initialize app detection: " + e);
				appDetectorObj = null;
				appDetectorMethod = null;
			}
		}
		
		/**
		 * Only loopback clients pass. With app detection present, its Boolean result decides, and
		 * any exception rejects the connection.
		 */
		boolean connectionAllowed(Socket socket) {	
			
			// Ensure that the client socket is bound to a loopback interface
			if (!(citrix.java.net.Socket.getInetAddress(socket).isLoopbackAddress())) {
				Log.e(TAG, "Connection must originate from loopback");
				return false;
			}
			
			// If app detection is enabled, identify the calling app.
			if ((appDetectorObj != null) && (appDetectorMethod != null)) {
				try {
					// Attempt to invoke app detection, if it is available.
					return((Boolean)appDetectorMethod.invoke(appDetectorObj, socket));
				} catch (Exception e) {
					Log.e(TAG, "App detection failed: " + e);
					return(false);
				}
			}
			else {
				Log.e(TAG,"App detection isn't initialized (not an error if test app).");
				return(true);
			}

		}

		/**
		 * Sets the flag, closes the server socket so a blocked accept returns, and then joins.
		 */
		public void exit() {
			this.stop = true;		
			try {
				citrix.java.net.ServerSocket.close(this.serverSocket);
			} catch (Exception e) {
				Log.e(TAG, "Exception when trying to close socket", e);
			}
			try {
				join();
			} catch (Exception e) {
	            Log.e(TAG, "Join interrupted", e);
			}
		}
		
		@Override
		public void run() {
			Log.d(TAG, "PacThread running");
			
			try {
				// stop is volatile so the value set by exit on another thread is seen here.
				while(!this.stop) {
					Socket socket = citrix.java.net.ServerSocket.accept(this.serverSocket);
					
					Log.d(TAG, "Connection accepted");
					
					if (connectionAllowed(socket)) {
						PacConnectionHandler handler = new PacConnectionHandler(socket, this.pacScript);
						// Service off to an executor thread
						this.executor.execute(handler);
					} else {
						Log.e(TAG, "Connection refused");
						citrix.java.net.Socket.close(socket);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Failed to start pac server", e);
			}

			Log.d(TAG, "PacThread exiting");
		}
	}
}
