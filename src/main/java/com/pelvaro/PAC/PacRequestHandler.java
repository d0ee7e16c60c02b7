package com.pelvaro.PAC;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import citrix.android.util.Log;

// Processes Pac agent requests to get or update the Pac server port number.
// This class runs on the thread of its creator, which should be a thread
// with Looper (e.g. the UI thread).
class PacRequestHandler extends Handler {

	private PacServer server;

	PacRequestHandler(PacServer server) {
		this.server = server;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		
		// Reconfigure if requested, then reply with the server port
		case 0:
		  {
			Log.d("PacHandler", "Received proxy request");
			Bundle b = msg.getData();
			
			if(b != null) {
				String pacConfig = b.getString("cfg");
				int[] proxyPortMap = b.getIntArray("proxy_port_map");
			
				// Only reconfigure when a config or a complete port map was sent
				if(!TextUtils.isEmpty(pacConfig) || ((proxyPortMap != null) && (proxyPortMap.length == 2)))
					server.reconfigure(pacConfig, proxyPortMap);
			}
			
			if (msg.replyTo != null) {
				try {
					msg.replyTo.send(Message.obtain(null, 0, server.getLocalPort(), 0));
				} catch (Exception e) {
					Log.e("PacHandler", "Exception caught!", e);
				}
			}
			break;
		  }
		  
		default:
			super.handleMessage(msg);
		}
    }
}
