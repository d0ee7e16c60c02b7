package com.pelvaro.APIContainment.policies;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * The containment layer's view of the app's policies: it reads them from the app's managed-app
 * info provider (content://com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider.&lt;package&gt;),
 * which the MDX layer fills with the policies from the management agent. With no provider or no
 * value, a policy is unset, and unset containment policies leave the feature unrestricted.
 */
public class PolicyProviderInterface {
	private static final String TAG = "MDX-PolicyProvider";
	private static final String AUTHORITY_PREFIX = "com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider.";

	private static Uri uri(String path) {
		return Uri.parse("content://" + AUTHORITY_PREFIX + PolicyManager.getPackageName() + "/" + path);
	}

	/** The policy's value, or null when it is not set or the provider is not there. */
	public static String getString(String policyName) {
		ContentResolver resolver = PolicyManager.getCtxContentResolver();
		if (resolver == null || PolicyManager.getPackageName() == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri("policyinfo"), new String[]{policyName}, null, null, null);
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "Cannot read policy " + policyName, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** A boolean policy: true only for "true" (any case). */
	public static boolean getValue(String policyName) {
		return "true".equalsIgnoreCase(getString(policyName));
	}

	/** A device feature is blocked by its Disable&lt;Feature&gt; policy; network access by NetworkAccess=NetworkAccessBlocked. */
	public static boolean isBlocked(String featureName) {
		if ("NetworkAccess".equals(featureName) || "network".equals(featureName)) {
			return "NetworkAccessBlocked".equalsIgnoreCase(getString("NetworkAccess"));
		}
		if ("LocalhostConnections".equals(featureName)) {
			return getValue("BlockLocalhostConnections");
		}
		return getValue("Disable" + featureName);
	}

	private static <E extends Enum<E>> E threeWay(String value, E unrestricted, E restricted, E blocked) {
		if (TextUtils.isEmpty(value) || "Unrestricted".equalsIgnoreCase(value)) {
			return unrestricted;
		}
		if ("Blocked".equalsIgnoreCase(value)) {
			return blocked;
		}
		return restricted;
	}

	public static PolicyProviderConstants.ClipboardPolicyValues getCutAndCopyPolicy() {
		return threeWay(getString("CutAndCopy"), PolicyProviderConstants.ClipboardPolicyValues.UNRESTRICTED,
				PolicyProviderConstants.ClipboardPolicyValues.RESTRICTED, PolicyProviderConstants.ClipboardPolicyValues.BLOCKED);
	}

	public static PolicyProviderConstants.ClipboardPolicyValues getPastePolicy() {
		return threeWay(getString("Paste"), PolicyProviderConstants.ClipboardPolicyValues.UNRESTRICTED,
				PolicyProviderConstants.ClipboardPolicyValues.RESTRICTED, PolicyProviderConstants.ClipboardPolicyValues.BLOCKED);
	}

	public static boolean isCutCopyBlocked() {
		return getCutAndCopyPolicy() == PolicyProviderConstants.ClipboardPolicyValues.BLOCKED;
	}

	public static boolean isPasteBlocked() {
		return getPastePolicy() == PolicyProviderConstants.ClipboardPolicyValues.BLOCKED;
	}

	public static PolicyProviderConstants.OpenInPolicyValues getOpenInPolicy() {
		return threeWay(getString("DocumentExchange"), PolicyProviderConstants.OpenInPolicyValues.UNRESTRICTED,
				PolicyProviderConstants.OpenInPolicyValues.RESTRICTED, PolicyProviderConstants.OpenInPolicyValues.BLOCKED);
	}

	public static PolicyProviderConstants.InboundOpenInPolicyValues getInboundOpenInPolicy() {
		return threeWay(getString("InboundDocumentExchange"), PolicyProviderConstants.InboundOpenInPolicyValues.UNRESTRICTED,
				PolicyProviderConstants.InboundOpenInPolicyValues.RESTRICTED, PolicyProviderConstants.InboundOpenInPolicyValues.BLOCKED);
	}

	/** Comma-separated packages that may always send content in. */
	public static String getInboundOpenInWhitelistPolicy() {
		return getString("InboundDocumentExchangeWhitelist");
	}

	/** Entries of apps and intents that open-in restrictions leave alone (see OpenInFilter). */
	public static String getOpenInFilter() {
		return getString("DocumentExchangeExceptionList");
	}

	public static String getSecurityGroup() {
		return getString("SecurityGroup");
	}

	public static String getCertLabel() {
		return getString("CertificateLabel");
	}

	public static String getPACFileURL() {
		return getString("PACFileURL");
	}

	/** Network traffic goes through the secure-browse tunnel (authenticating proxy). */
	public static boolean getAuthPolicy() {
		return "NetworkAccessTunneled".equalsIgnoreCase(getString("NetworkAccess"));
	}

	/** The device is inside the company network, as the managed-app info provider was last told. */
	public static boolean isNetworkInside() {
		ContentResolver resolver = PolicyManager.getCtxContentResolver();
		if (resolver == null || PolicyManager.getPackageName() == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri("NetworkLocation"), null, null, null, null);
			return cursor != null && cursor.moveToFirst() && "Inside".equals(cursor.getString(0));
		} catch (RuntimeException e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
