package com.pelvaro.APIContainment.aspects;

import android.content.ComponentName;
import android.text.TextUtils;

import com.pelvaro.APIContainment.policies.PolicyManager;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

/**
 * Helpers of the containment aspects: whether a network destination or URI is blocked by the
 * NetworkAccess and LocalhostConnections policies, and the last component this app started.
 */
public class Utils {

	public enum NetworkConnectionBlockResult {
		NETWORK_CONNECTION_ALLOWED,
		NETWORK_CONNECTION_LOCALHOST_BLOCKED,
		NETWORK_CONNECTION_EXTERNAL_BLOCKED
	}

	private static volatile ComponentName lastComponentNameStarted;

	/** A loopback name or literal address ("localhost", 127.x.x.x, ::1); names are not looked up. */
	public static boolean isLoopbackIP(String hostname) {
		if (TextUtils.isEmpty(hostname)) {
			return false;
		}
		String host = hostname.trim();
		if (host.startsWith("[") && host.endsWith("]")) {
			host = host.substring(1, host.length() - 1);
		}
		if ("localhost".equalsIgnoreCase(host)) {
			return true;
		}
		if (!host.matches("[0-9.]+") && !host.contains(":")) {
			return false;
		}
		try {
			return InetAddress.getByName(host).isLoopbackAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}

	public static NetworkConnectionBlockResult isNetworkConnectionBlocked(boolean isLoopback, boolean showNotification) {
		if (isLoopback) {
			return PolicyManager.isBlocked("LocalhostConnections", showNotification)
					? NetworkConnectionBlockResult.NETWORK_CONNECTION_LOCALHOST_BLOCKED
					: NetworkConnectionBlockResult.NETWORK_CONNECTION_ALLOWED;
		}
		return PolicyManager.isBlocked("NetworkAccess", showNotification)
				? NetworkConnectionBlockResult.NETWORK_CONNECTION_EXTERNAL_BLOCKED
				: NetworkConnectionBlockResult.NETWORK_CONNECTION_ALLOWED;
	}

	/** A null or unknown destination counts as an external one. */
	public static NetworkConnectionBlockResult isNetworkConnectionBlocked(String destination, boolean showNotification) {
		return isNetworkConnectionBlocked(isLoopbackIP(destination), showNotification);
	}

	/** The URI of a URL string; null for an empty string or text that is not a URI (such as raw HTML). */
	public static URI toURI(String urlOrHtml) {
		if (TextUtils.isEmpty(urlOrHtml)) {
			return null;
		}
		try {
			return new URI(urlOrHtml.trim());
		} catch (URISyntaxException e) {
			return null;
		}
	}

	/** Only network URIs (with a host) can be blocked; loopback ones by LocalhostConnections, others by NetworkAccess. */
	public static boolean isUriBlocked(URI uri, boolean showNotification) {
		if (uri == null || uri.getHost() == null) {
			return false;
		}
		return isNetworkConnectionBlocked(uri.getHost(), showNotification)
				!= NetworkConnectionBlockResult.NETWORK_CONNECTION_ALLOWED;
	}

	public static void setComponentNameStarted(ComponentName componentName) {
		lastComponentNameStarted = componentName;
	}

	public static ComponentName getLastComponentNameStarted() {
		return lastComponentNameStarted;
	}

	public static void clearLastComponentName() {
		lastComponentNameStarted = null;
	}

	/** Clears the last started component if it is this one. */
	public static void clearLastComponentName(ComponentName componentName) {
		if (componentName != null && componentName.equals(lastComponentNameStarted)) {
			lastComponentNameStarted = null;
		}
	}
}
