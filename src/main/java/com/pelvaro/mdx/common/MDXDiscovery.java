package com.pelvaro.mdx.common;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelvaro.mdx.ManagedAppKeys;
import com.pelvaro.worx.sdk.CtxLog;

/**
 * Finds the management agent: the installed app that serves the MDX provider (URI scheme
 * "citrix", authority &lt;agent&gt;.mdxprovider) and the MAM provider (&lt;agent&gt;.mamprovider).
 * The agent found last is kept, so a later agent can take over from the default one.
 */
public final class MDXDiscovery {
	private static final String TAG = "MDX-Discovery";
	private static final String PREFS = "ctxmdx_discovery";
	private static final String KEY_PROVIDER = "Provider";
	public static final String MDX_AUTHORITY_SUFFIX = ".mdxprovider";
	public static final String MAM_AUTHORITY_SUFFIX = ".mamprovider";
	public static final String ACTION_LOGON = "com.pelvaro.MAM.intent.action.LOGON";
	public static final String ACTION_OFFLINE_LOGON = "com.pelvaro.MAM.intent.action.OFFLINE_LOGON";

	private static volatile String provider = ManagedAppKeys.RECEIVER_PACKAGE;
	private static volatile String providerLabel;

	private MDXDiscovery() {
	}

	/** The agent's package name. */
	public static String getProvider() {
		return provider;
	}

	public static String getProviderLabel() {
		return providerLabel != null ? providerLabel : provider;
	}

	public static String getUriAuthority() {
		return provider + MDX_AUTHORITY_SUFFIX;
	}

	public static String getMAMAuthority() {
		return provider + MAM_AUTHORITY_SUFFIX;
	}

	/** Opens the agent's logon screen (online logon). */
	public static Intent getOnlineIntent() {
		Intent intent = new Intent(ACTION_LOGON);
		intent.setPackage(provider);
		return intent;
	}

	public static Intent getOfflineIntent() {
		Intent intent = new Intent(ACTION_OFFLINE_LOGON);
		intent.setPackage(provider);
		return intent;
	}

	/**
	 * True when an agent serves the MDX provider: the kept agent if it still does, else the default
	 * agent (which is then kept).
	 */
	public static synchronized boolean confirmOrMigrateProvider(Context context) {
		if (context == null) {
			return false;
		}
		String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PROVIDER, null);
		String[] candidates = stored != null && !stored.equals(ManagedAppKeys.RECEIVER_PACKAGE)
				? new String[]{stored, ManagedAppKeys.RECEIVER_PACKAGE}
				: new String[]{ManagedAppKeys.RECEIVER_PACKAGE};
		for (String candidate : candidates) {
			if (serves(context, candidate + MDX_AUTHORITY_SUFFIX)) {
				if (!candidate.equals(provider) || !candidate.equals(stored)) {
					CtxLog.Info(TAG, "Management agent = " + candidate);
					context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PROVIDER, candidate).apply();
				}
				provider = candidate;
				providerLabel = labelOf(context, candidate);
				return true;
			}
		}
		return false;
	}

	private static boolean serves(Context context, String authority) {
		ContentProviderClient client = null;
		try {
			client = context.getContentResolver().acquireContentProviderClient(authority);
			return client != null;
		} catch (SecurityException e) {
			return false;
		} finally {
			if (client != null) {
				client.release();
			}
		}
	}

	private static String labelOf(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return String.valueOf(pm.getApplicationLabel(info));
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}
}
