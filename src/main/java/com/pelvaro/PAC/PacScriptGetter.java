package com.pelvaro.PAC;

import citrix.android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Downloads the PAC script from its URL in the background; awaitScript waits for it. */
class PacScriptGetter {
	private static final String TAG = "PacScriptGetter";
	private final PacScript owner;
	private final String scriptUrl;
	private final Thread thread;
	private String script;
	private boolean finished;

	PacScriptGetter(PacScript owner, String scriptUrl) {
		this.owner = owner;
		this.scriptUrl = scriptUrl;
		this.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "PacScriptGetter");
		this.thread.setDaemon(true);
		this.thread.start();
	}

	private void download() {
		String text = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(scriptUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				text = new String(out.toByteArray(), StandardCharsets.UTF_8);
			} else {
				Log.e(TAG, "PAC script download failed: " + connection.getResponseCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "PAC script download failed: " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		synchronized (this) {
			script = text;
			finished = true;
			notifyAll();
		}
	}

	/** The script, waiting up to timeoutMs for the download; null when it failed or took too long. */
	synchronized String awaitScript(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!finished) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return script;
	}

	void stop() {
		thread.interrupt();
	}
}
