/*
 * Checks a server certificate by looking up its Base64-encoded public key in a map from key to
 * pinned hostnames, loaded through MdxProviderHelper. The lowercased hostname must then match one
 * of that key's pins, either exactly or under a wildcard domain. If the check fails, the map is
 * reloaded once and the check is repeated. One shared instance holds the map, and lock guards
 * lookups, reloads and clear.
 */
package com.pelvaro.mdx;

import android.content.Context;
import android.util.Base64;

import citrix.android.util.Log;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;

public class CertPinManager {

	private static final String TAG = "FirstSeenCertPinMgr";
	private Object lock = new Object();
	private static CertPinManager instance;
	private HashMap<String, ArrayList<String>> pinnedCerts = new HashMap<String, ArrayList<String>>();
	private Context context;

	private CertPinManager(Context context) {
		this.context = context;
		if(context != null)
		{
			pinnedCerts = MdxProviderHelper.getPinnedPublicKeys(context);
		}

	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance.
	 */
	public static CertPinManager getInstance(Context context) {
			if (instance == null) {
				synchronized (CertPinManager.class) {
					if (instance == null) {
						instance = new CertPinManager(context);
					}
				}
			}
		return instance;
	}

	private boolean verifyPin(String publicKey, String source)
			throws CertificateException {
		boolean result = false;
		// matchPin either returns true or throws, so a failure after the reload reaches the caller
		// as CertificateException.
		try {
			synchronized (lock) {
				result = matchPin(publicKey, source);
			}
		} catch (CertificateException e) {
			synchronized (lock) {
				this.pinnedCerts = MdxProviderHelper.getPinnedPublicKeys(this.context);
			}
			Log.d(TAG, "Rechecking with newly fetched pinned certificates");
			synchronized (lock) {
				result = matchPin(publicKey, source);
			}
		}
		return result;
	}

	private boolean matchPin(String publicKey, String source)
			throws CertificateException {
		// The map is keyed by the encoded public key, and the hostnames pinned to that key are the
		// values.
		ArrayList<String> pinsForHostname = pinnedCerts.get(publicKey);

		if (pinsForHostname == null) {
			Log.e(TAG,
					String.format("No pinned certificate found for %s", source));
			throw new CertificateException();
		}

		for (String pin : pinsForHostname) {
			if (pin.equals(source)) {

				Log.i(TAG, "Found the cert matching with hostname : " + source);
				return true;
			}
		}

		// Wildcard pins match any hostname under their domain; the hostname is then pinned too
		for (String pin : pinsForHostname) {

			char firstChar = pin.charAt(0);

			if (firstChar == '*') {
				// For "*.example.com" the domain is "example.com", so "mail.example.com" matches
				// but "example.com" itself does not, because a leading dot is required.
				String domain = pin.substring(pin.indexOf('.') + 1)
						.toLowerCase();
				if (source.endsWith("." + domain)) {
					pinsForHostname.add(source);
					pinnedCerts.put(publicKey, pinsForHostname);

					Log.d(TAG, "Pinned cert found for domain contains CN : "
							+ pin + "for hostname :" + source);
					return true;
				}
			}

		}

		Log.i(TAG, "Did not get any pinned cert for : " + source);
		throw new CertificateException();
	}

	public void validateCertificates(String hostname, Certificate certs[])
			throws CertificateException {
		// Only the first certificate in the array is checked.
		PublicKey key = certs[0].getPublicKey();
		byte[] encodedPublicKey = key.getEncoded();

		if (encodedPublicKey == null) {
			Log.e(TAG, "Failed to get encoded public key.");
			throw new CertificateException();
		}

		verifyPublicKey(hostname, encodedPublicKey);
	}

	private void verifyPublicKey(String hostname, byte[] encodedPublicKey)
			throws CertificateException {
		hostname = normalizeHost(hostname);
		// Keys are compared as strings, so stored keys must use this same Base64.DEFAULT form,
		// including its line breaks.
		verifyPin(Base64.encodeToString(encodedPublicKey, Base64.DEFAULT), hostname);
	}

	private String normalizeHost(String hostname) {
		hostname = hostname.toLowerCase();
		return hostname;
	}

	/**
	 * After clearing, the next lookup finds no pins and causes verifyPin to reload from the
	 * provider.
	 */
	public void clear() {
		synchronized (lock) {
			pinnedCerts.clear();
		}

	}
}
