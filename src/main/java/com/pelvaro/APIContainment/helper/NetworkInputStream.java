/*
 * Wraps an input stream and checks the network policy before every read, using the loopback status
 * of the host decided at construction. A blocked read logs a warning and returns -1 without
 * touching the wrapped stream. available, close, mark, markSupported, reset and skip pass straight
 * through with no check, so skip still advances past data a blocked read would withhold.
 */
package com.pelvaro.APIContainment.helper;

import android.util.Log;

import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.aspects.Utils.NetworkConnectionBlockResult;

import java.io.IOException;
import java.io.InputStream;

public class NetworkInputStream extends InputStream {
	private InputStream in;
	private boolean is_loopback;
	
	private static final String TAG = "MDX-NetworkAspect";

	public NetworkInputStream(InputStream in, String hostname) 
	{
		this.in = in;
		// A null hostname counts as non-loopback, so the external-network result decides.
		this.is_loopback = (null != hostname ? Utils.isLoopbackIP(hostname) : false);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		in.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return in.markSupported();
	}

	@Override
	public int read() throws IOException {
		// The check runs on every call rather than once, so a policy change takes effect on the
		// next read of an open stream.
		NetworkConnectionBlockResult result = Utils.isNetworkConnectionBlocked(this.is_loopback, true); 

		if (NetworkConnectionBlockResult.NETWORK_CONNECTION_LOCALHOST_BLOCKED == result)
		{
			Log.w(TAG, "Localhost connection is blocked!");

			// -1 makes callers see end of stream instead of an exception. The unread bytes stay in
			// the wrapped stream.
			return -1;
		}
		else if (NetworkConnectionBlockResult.NETWORK_CONNECTION_EXTERNAL_BLOCKED == result)
		{
			Log.w(TAG, "Network access is blocked!");

			return -1;
		}

		return in.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		NetworkConnectionBlockResult result = Utils.isNetworkConnectionBlocked(this.is_loopback, true); 

		if (NetworkConnectionBlockResult.NETWORK_CONNECTION_LOCALHOST_BLOCKED == result)
		{
			Log.w(TAG, "Localhost connection is blocked!");

			return -1;
		}
		else if (NetworkConnectionBlockResult.NETWORK_CONNECTION_EXTERNAL_BLOCKED == result)
		{
			Log.w(TAG, "Network access is blocked!");

			return -1;
		}

		return in.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		NetworkConnectionBlockResult result = Utils.isNetworkConnectionBlocked(this.is_loopback, true); 

		if (NetworkConnectionBlockResult.NETWORK_CONNECTION_LOCALHOST_BLOCKED == result)
		{
			Log.w(TAG, "Localhost connection is blocked!");

			return -1;
		}
		else if (NetworkConnectionBlockResult.NETWORK_CONNECTION_EXTERNAL_BLOCKED == result)
		{
			Log.w(TAG, "Network access is blocked!");

			return -1;
		}

		return in.read(buffer, byteOffset, byteCount);
	}

	@Override
	public synchronized void reset() throws IOException {
		in.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return in.skip(byteCount);
	}
}
