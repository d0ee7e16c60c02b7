package com.pelvaro.APIContainment.helper;

import android.util.Log;

import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.policies.PolicyManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Socket-factory delegator that applies network policy before connectSocket or createSocket reach
 * the delegate.
 */
public class FactoryDelegator extends Delegator {

	private static final String TAG = "delegator";

	public FactoryDelegator(Class<?>[] argsClass, Object[] args) {
		super(argsClass, args);
	}

	@Override
	public Object invoke(Object target, Method method, Object[] args)
			throws Throwable {
		if (method.getName().equals("connectSocket") || method.getName().equals("createSocket"))
		{			
			boolean is_loopback = false;
			String hostname = null;

			// The host comes from the first argument, or from the second when the first is a
			// Socket or null: a String as given, an InetAddress as its
			// numeric address. With no arguments, the call counts as non-loopback and only the
			// "network" policy applies.
			if (null != args && args.length > 0)
			{
				Object hostArg = ((args[0] instanceof Socket || null == args[0]) && args.length > 1) ? args[1] : args[0];

				if (hostArg instanceof String)
				{
					hostname = (String)hostArg;
				}
				else if (hostArg instanceof InetAddress) 
				{
					hostname = ((InetAddress)hostArg).getHostAddress();
				}
				else 
				{
					Log.w(TAG, "First argument is not a String or InetAddress! First argument was a " + (null == hostArg ? "null" : hostArg.getClass().toString()));
				}

				is_loopback = Utils.isLoopbackIP(hostname);
			}

			if (is_loopback)
			{
				// Loopback hosts are checked only against LocalhostConnections, all other hosts
				// only against "network".
				if (PolicyManager.isBlocked("LocalhostConnections", false))
				{
					Log.w(TAG, "Localhost connection is blocked! host=\"" + (null == hostname ? "<null>" : hostname) + "\", method=\"" + method.getName() + "\"");

					// Throws IOException, which the socket calls already declare, so callers see
					// an ordinary connection failure.
					throw new IOException("Localhost connections are blocked!");
				}
			} 
			else 
			{
				if(PolicyManager.isBlocked("network", false)) {
					Log.w(TAG, "Network access is blocked! host=\"" + (null == hostname? "<null>" : hostname) + "\", method=\"" + method.getName() + "\"");

					throw new IOException("Network access is blocked!");
				}
			}
		}

		return super.invoke(target, method, args);
	}

}
