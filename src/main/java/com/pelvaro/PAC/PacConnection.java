package com.pelvaro.PAC;

import android.content.Context;

import citrix.android.util.Log;

/**
 * The app's link to its PAC server: connect starts the server for a PAC file URL (or points a
 * running one at a new URL) and gives its port on 127.0.0.1; release stops it.
 */
class PacConnection {
	private static final String TAG = "PacConnection";
	private PacServer server;
	private int boundPort = PacHelper.INVALID_PORT;

	synchronized boolean connect(Context context, String pacConfig, int[] proxyPortMap, String logUrl) {
		if (server == null) {
			server = new PacServer();
			boundPort = server.start(context, pacConfig, proxyPortMap);
			if (boundPort == PacHelper.INVALID_PORT) {
				server = null;
			}
		} else if (!server.reconfigure(pacConfig, proxyPortMap)) {
			Log.e(TAG, "PAC server kept its configuration");
		}
		return boundPort != PacHelper.INVALID_PORT;
	}

	synchronized int getBoundPort() {
		return boundPort;
	}

	synchronized void release(Context context) {
		if (server != null) {
			server.stop();
			server = null;
		}
		boundPort = PacHelper.INVALID_PORT;
	}
}
