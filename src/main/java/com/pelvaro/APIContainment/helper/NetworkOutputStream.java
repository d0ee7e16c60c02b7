/*
 * Wraps an output stream and checks the network policy before each write, using the loopback
 * status of the host fixed at construction. A blocked write logs a warning and drops the bytes
 * without throwing, so callers carry on as if the write succeeded. close and flush pass through
 * unchecked.
 */
package com.pelvaro.APIContainment.helper;

import android.util.Log;

import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.aspects.Utils.NetworkConnectionBlockResult;

import java.io.IOException;
import java.io.OutputStream;

public class NetworkOutputStream extends OutputStream {
	private OutputStream out;
	private boolean	is_loopback;
	
	private static final String TAG = "MDX-NetworkAspect";

	public NetworkOutputStream(OutputStream out, String hostname) 
	{
		this.out = out;
		// A null hostname is treated as non-loopback, so only the external-network result can
		// block it.
		this.is_loopback = (null != hostname ? Utils.isLoopbackIP(hostname) : false);
	}

	@Override
	public void close() throws IOException {
		out.close();
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void write(int oneByte) throws IOException {
		// The policy is evaluated per call, so a stream opened while allowed stops writing as soon
		// as the policy blocks.
		NetworkConnectionBlockResult result = Utils.isNetworkConnectionBlocked(this.is_loopback, true);

		if (NetworkConnectionBlockResult.NETWORK_CONNECTION_LOCALHOST_BLOCKED == result)
		{
			Log.w(TAG, "Localhost connection is blocked!");
		}
		else if (NetworkConnectionBlockResult.NETWORK_CONNECTION_EXTERNAL_BLOCKED == result)
		{
			Log.w(TAG, "Network access is blocked!");
		}
		else
		{
			// The wrapped stream is reached only when neither block result applies.
			out.write(oneByte);
		}
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		NetworkConnectionBlockResult result = Utils.isNetworkConnectionBlocked(this.is_loopback, true);

		if (NetworkConnectionBlockResult.NETWORK_CONNECTION_LOCALHOST_BLOCKED == result)
		{
			Log.w(TAG, "Localhost connection is blocked!");
		}
		else if (NetworkConnectionBlockResult.NETWORK_CONNECTION_EXTERNAL_BLOCKED == result)
		{
			Log.w(TAG, "Network access is blocked!");
		}
		else
		{
			out.write(buffer);
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		NetworkConnectionBlockResult result = Utils.isNetworkConnectionBlocked(this.is_loopback, true);

		if (NetworkConnectionBlockResult.NETWORK_CONNECTION_LOCALHOST_BLOCKED == result)
		{
			Log.w(TAG, "Localhost connection is blocked!");
		}
		else if (NetworkConnectionBlockResult.NETWORK_CONNECTION_EXTERNAL_BLOCKED == result)
		{
			Log.w(TAG, "Network access is blocked!");
		}
		else
		{
			out.write(buffer, offset, count);
		}
	}
}
