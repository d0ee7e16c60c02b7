package com.seltaren.crypto;

import javax.net.ssl.SSLSocketFactory;

/**
 * Provide a known location for an aggregate or class to obtain the
 * SSLSocketFactory.
 */
public class SslFactoryHolder {
	private static SSLSocketFactory factory = null;
	
	/**
	 * Returns the stored factory (may be null if not set).
	 */
	public static SSLSocketFactory getFactory() {
		return factory;
	}
	
	/**
	 * Allows setting of the SSLSocketFactory singleton one time.
	 * @return true if factory was set, false if it was already set.
	 */
	public static boolean setFactoryIfUnset(SSLSocketFactory fac) {
		boolean result;
		if (factory != null) {
			result = false;
		} else {
			factory = fac;
			result = true;
		}
		return result;
	}
}
