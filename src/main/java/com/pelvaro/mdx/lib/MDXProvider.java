/*
 * Queries the MDX content provider, whose authority MDXDiscovery supplies, through URIs built from
 * URI_SCHEME, that authority, a path and query parameters. Each query method acquires a
 * ContentProviderClient, builds the URI, queries, reads the first row or all rows, and releases
 * the client. A missing provider, a null cursor or a caught exception ends in the method's default
 * value instead of an exception. Bundles arrive as Base64 text of a marshalled Parcel in the
 * AppInfoBundle column. getEncryptionKey alone queries a provider named after the calling app's
 * own package.
 */
package com.pelvaro.mdx.lib;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.worx.sdk.CtxLog;

public class MDXProvider {

    /**
     * How the app was wrapped (the CITRIX_MDX_APPLICATION_TYPE string): managed only by the agent,
     * premium (contained without an agent), general (runs unmanaged unless opted in) or the demo.
     */
    public enum CitrixAppType {
        MDXONLY, PREMIUM, GENERAL, WORXDEMO;

        /** The type named, ignoring case; an unknown or empty name is MDXONLY. */
        public static CitrixAppType fromString(String name) {
            if (name != null) {
                for (CitrixAppType type : values()) {
                    // Only the input is trimmed, and matching ignores case, so " premium " gives
                    // PREMIUM while a null, empty or unknown name falls through to MDXONLY.
                    if (type.name().equalsIgnoreCase(name.trim())) {
                        return type;
                    }
                }
            }
            return MDXONLY;
        }

        /** As fromString, with the demo treated as a premium app by the code that has no demo case. */
        public static CitrixAppType fromStringCompatible(String name) {
            CitrixAppType type = fromString(name);
            return type == WORXDEMO ? PREMIUM : type;
        }
    }

    /**
     * *******************************************************************************
     * The following columns are used for MDX Provider interface.
     * *******************************************************************************
     */
    /**
     * Name of the column returned by vpnDnsServer call.
     */
    public static final String COLUMN_VPN_DNS_SERVER = "vpnDnsServerIp";
    /**
     * Name of the column holding the app info bundle.
     */
    public static final String COLUMN_APP_INFO_BUNDLE = "AppInfoBundle";
    /**
     * Name of the column returned by staTicket call.
     */
    public static final String COLUMN_STA_TICKET = "STATicket";
    /**
     * Name of the column returned by ueVaultStatus call.
     */
    public static final String COLUMN_VAULT_STATUS = "VaultStatus";

    /**
     * Key of the opt-in profile id.
     */
    public static final String KEY_OPT_IN_PROFILE_ID = "OPT_IN_PROFILE_ID";

    /**
     * Key of the opt-in profile hash.
     */
    public static final String KEY_OPT_IN_PROFILE_HASH = "OPT_IN_PROFILE_HASH";

    /**
     * *******************************************************************************
     * MDX Provider / Information Paths
     * *******************************************************************************
     */
    public static final String URI_PATH_APP_LAUNCH = "appLaunch";
    public static final String URI_PATH_APP_REFRESH = "appRefresh";
    public static final String URI_PATH_DEVICE_CHECK = "deviceCheck";
    public static final String URI_PATH_SVC_LAUNCH = "svcLaunch";
    public static final String URI_PATH_GET_POLICIES_XML = "policiesXML";

    /**
     * Every provider URI below uses this scheme with the discovered authority and a path; e.g.
     * getAppInfo with URI_PATH_APP_REFRESH and both flags set builds
     * <scheme>://<authority>/appRefresh?pkgName=<package>&policyRefresh=true&getKeys=true.
     */
    public static final String URI_SCHEME = "citrix";
    public static final String URI_QUERY_APPVERSION = "appVersion";
    public static final String URI_QUERY_APPTYPE = "appType";

    public static final String POLICY_CHANGE_BRODCAST = "com.pelvaro.MAM.Android.action.POLICY_CHANGED";
    public static final String POLICY_CHANGED_PACKAGE = "policyChangedPackage";

    /**
     * Read from MDXDiscovery on every call; each query method here also fetches the authority
     * afresh instead of keeping it.
     */
    public static String getCurrentProviderUriAuthority() {
        return MDXDiscovery.getUriAuthority();
    }

    /**
     * Both authenticate intents are returned exactly as MDXDiscovery builds them.
     */
    public static Intent createAuthenticateIntent() {
        Intent intent = null;
        intent = MDXDiscovery.getOnlineIntent();
        return intent;

    }

    public static Intent createOfflineAuthenticateIntent() {
        Intent intent = null;
        intent = MDXDiscovery.getOfflineIntent();
        return intent;
    }

    public static Intent createIntentToWorxHomeInStore() {
        Uri worxHome = Uri.parse("market://details?id=" + MDXDiscovery.getProvider());
        return new Intent(Intent.ACTION_VIEW, worxHome);
    }

    /**
     * Queries path and returns the first row's bundle, or null. pkgName is always sent, while
     * pkgId, policyRefresh and getKeys are added only when appVersionPolicy is non-null or the
     * matching flag is true. logFail only controls logging and never changes the result.
     */
    public static Bundle getAppInfo(Context context, String path, boolean keys, boolean needNewPolicy, CitrixAppType appType, String appVersionPolicy, boolean logFail) {
        // Null when no provider is registered for the authority; then nothing is queried, and the
        // absence is logged only for a Managed app.
        ContentProviderClient cpc = context.getContentResolver().acquireContentProviderClient(MDXDiscovery.getUriAuthority());
        Cursor cursor = null;
        Bundle bundle = null;
        if (cpc != null) {
            try {
                final Uri.Builder builder = new Uri.Builder();
                builder.scheme(URI_SCHEME).path(path).authority(MDXDiscovery.getUriAuthority());

                // Add QueryParameters.
                builder.appendQueryParameter("pkgName", context.getPackageName());

                /*
                 * If we have AppVersion Policy defined we want to pass it to the MDX Mgr application.
                 */
                if (appVersionPolicy != null) {
                    builder.appendQueryParameter("pkgId", appVersionPolicy);
                }

                if (needNewPolicy) {
                    builder.appendQueryParameter("policyRefresh", "true");
                }

                if (keys) {
                    builder.appendQueryParameter("getKeys", "true");
                }

                cursor = cpc.query(builder.build(), null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String lastEntryInfoString = cursor.getString(cursor.getColumnIndex(COLUMN_APP_INFO_BUNDLE));
                        // The column holds Base64 of raw Parcel bytes, so decoding gives the exact
                        // buffer to unmarshall.
                        byte[] dtAsBytes = Base64.decode(lastEntryInfoString, Base64.DEFAULT);

                        Parcel p = Parcel.obtain();
                        p.unmarshall(dtAsBytes, 0, dtAsBytes.length);
                        // unmarshall leaves the read position past the data; rewinding to 0 lets
                        // readBundle start at the beginning.
                        p.setDataPosition(0);

                        bundle = p.readBundle();
                        // The bundle has already been read out, so the parcel can go back to the
                        // pool.
                        p.recycle();
                    } else {
                        if (logFail) {
                            CtxLog.Info("MDX-MDXProvider", "Failed to get any results from call to " + path);
                        }
                    }

                    cursor.close();
                } else {
                    if (logFail) {
                        CtxLog.Info("MDX-MDXProvider", "Failed to get any results from call to " + path);
                    }
                }
            } catch (IllegalArgumentException e) {
                // Both caught exceptions leave the bundle null; the finally below still releases
                // the client.
                if (logFail) {
                    CtxLog.Error("MDX-MDXProvider", "Got illegal argument exception from MDXProvider path = " + path);
                }
            } catch (RemoteException e) {
                if (logFail) {
                    CtxLog.Error("MDX-MDXProvider", "Got remote exception from MDXProvider path = " + path);
                }
            } finally {
                // Release runs on success and after either caught exception.
                cpc.release();
            }
        } else {
            if (logFail && (AppStateManager.getManagementState() == ManagementState.Managed)) {
                CtxLog.Error("MDX-MDXProvider", "Failed to find MDX Provider in the installed version of Citrix Receiver");
            }
        }
        return bundle;
    }

    /**
     * Follows the same flow as getAppInfo on the path registerWithProfile. profileHash is sent
     * only when non-null, pkgId is always sent, and failures are logged without any flag to
     * silence them.
     */
    public static Bundle registerWithProfile(Context context, String profileHash, String appId) {

        ContentProviderClient cpc = context.getContentResolver().acquireContentProviderClient(MDXDiscovery.getUriAuthority());
        Cursor cursor = null;
        Bundle bundle = null;
        if (cpc != null) {
            try {
                final Uri.Builder builder = new Uri.Builder();

                builder.scheme(URI_SCHEME).path("registerWithProfile").authority(MDXDiscovery.getUriAuthority());

                // Add query parameters.
                builder.appendQueryParameter("pkgName", context.getPackageName());
                if (profileHash != null) {
                    builder.appendQueryParameter("profileHash", profileHash);
                }
                builder.appendQueryParameter("pkgId", appId);

                cursor = cpc.query(builder.build(), null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String lastEntryInfoString = cursor.getString(cursor.getColumnIndex(COLUMN_APP_INFO_BUNDLE));
                        byte[] dtAsBytes = Base64.decode(lastEntryInfoString, Base64.DEFAULT);

                        Parcel p = Parcel.obtain();
                        p.unmarshall(dtAsBytes, 0, dtAsBytes.length);
                        p.setDataPosition(0);

                        bundle = p.readBundle();
                        p.recycle();

                    } else {
                        CtxLog.Info("MDX-MDXProvider", "Failed to read any results from register call");
                    }
                    cursor.close();
                } else {
                    CtxLog.Info("MDX-MDXProvider", "Failed to get any results from register call");
                }

            } catch (IllegalArgumentException e) {
                CtxLog.Error("MDX-MDXProvider", "Got illegal argument exception from register call");
            } catch (RemoteException e) {
                CtxLog.Error("MDX-MDXProvider", "Got remote exception from register call");
            } finally {
                cpc.release();
            }

        } else {
            if (AppStateManager.getManagementState() == ManagementState.Managed) {
                CtxLog.Error("MDX-MDXProvider", "Failed to find MDX Provider in the installed version of Citrix Receiver");
            }
        }
        return bundle;
    }

    public static byte[] getEncryptionKey(Context context) {
        byte[] value = null;

        // The authority is the calling app's own package name followed by a fixed suffix, so each
        // app reads its own provider; path enckey, and column key holds the Base64 key bytes.
        String authority = context.getPackageName() + ".com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider";
        ContentProviderClient cpc = context.getContentResolver().acquireContentProviderClient(authority);

        if (cpc != null) {
            Cursor cursor = null;
            try {
                final Uri.Builder builder = new Uri.Builder();
                builder.authority(authority);
                builder.scheme(URI_SCHEME);
                builder.path("enckey");
                cursor = cpc.query(builder.build(), null, null, null, null);
                // A null cursor surfaces here as NullPointerException and is absorbed below, so
                // the key stays null; an empty cursor also leaves it null.
                if (cursor.moveToFirst()) {
                    String lastEntryInfoString = cursor.getString(cursor.getColumnIndex("key"));
                    value = Base64.decode(lastEntryInfoString, Base64.DEFAULT);
                }
                cursor.close();
            } catch (NullPointerException e) {
                // Couldn't get the current key.
            } catch (RemoteException e) {
                // Couldn't get the current key.
            } finally {
                cpc.release();
            }
        }

        return value;
    }

    /**
     * Return vault status.
     *
     * @param context the caller's context
     * @return int corresponding to vault status.
     */
    public static int getUEVaultStatus(Context context) {
        // 0 is kept when there is no provider, no cursor or a caught exception; an empty cursor
        // gives 1; otherwise the first row's VaultStatus column is returned.
        int return_value = 0;
        Cursor cursor = null;
        ContentProviderClient cpc = context.getContentResolver().acquireContentProviderClient(MDXDiscovery.getUriAuthority());

        if (cpc != null) {
            try {
                final Uri.Builder builder = new Uri.Builder();
                builder.scheme(URI_SCHEME);
                builder.path("ueVaultStatus");
                builder.authority(MDXDiscovery.getUriAuthority());

                final Uri uri = builder.build();
                cursor = cpc.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        return_value = cursor.getInt(cursor.getColumnIndex(COLUMN_VAULT_STATUS));
                        CtxLog.Info("MDX-MDXProvider", "vault status = " + return_value);
                    } else {
                        return_value = 1;
                        CtxLog.Info("MDX-MDXProvider", "Failed to read any results from vault-status call");
                    }
                    cursor.close();
                } else {
                    CtxLog.Info("MDX-MDXProvider", "Failed to get any results from vault-status call");
                }
            } catch (NullPointerException e) {
                CtxLog.Error("MDX-MDXProvider", "Got null pointer exception from vault-status call", e);
            } catch (RemoteException e) {
                CtxLog.Error("MDX-MDXProvider", "Got remote exception from vault-status call", e);
            } finally {
                cpc.release();
            }
        } else {
            if (AppStateManager.getManagementState() == ManagementState.Managed) {
                CtxLog.Error("MDX-MDXProvider", "Failed to find MDX Provider in the installed version of Citrix Receiver");
            }
        }

        return return_value;
    }

    public static int getVpnDnsServer(Context context) {
        int ret = 0;
        final String path = "vpnDnsServer";
        // Same text as COLUMN_VPN_DNS_SERVER.
        final String COLUMN_VPNDNSSERVER = "vpnDnsServerIp";

        // A missing provider leaves cpc null, and the query then throws inside the try; the broad
        // catch logs it and 0 comes back, the same as for an empty cursor.
        ContentProviderClient cpc = context.getContentResolver().acquireContentProviderClient(MDXDiscovery.getUriAuthority());
        try {
            final Uri.Builder builder = new Uri.Builder();
            builder.authority(MDXDiscovery.getUriAuthority());
            builder.scheme(URI_SCHEME).path(path);
            final Uri uri = builder.build();

            Cursor cursor = cpc.query(uri, null, null, null, null);

            if (cursor.moveToFirst()) {
                ret = cursor.getInt(cursor.getColumnIndex(COLUMN_VPNDNSSERVER));
            } else {
                ret = 0;
            }

            cursor.close();
        } catch (Exception e) {
            CtxLog.Error("MDX-MDXProvider", "Failed to get VPN's DNS server IP address.", e);
        } finally {
            // Only a client that was actually acquired is released.
            if (cpc != null) {
                cpc.release();
            }
        }

        return ret;
    }

    static public String getStaTicket(Context context) {

        String ret = "";
        ContentProviderClient cpc = context.getContentResolver().acquireContentProviderClient(MDXDiscovery.getUriAuthority());
        Cursor cursor = null;
        if (cpc != null) {
            try {
                final Uri.Builder builder = new Uri.Builder();
                builder.authority(MDXDiscovery.getUriAuthority());
                builder.scheme(URI_SCHEME);
                builder.path("staTicket");
                // If this query throws, cursor stays null and the ticket stays the empty string.
                cursor = cpc.query(builder.build(), null, null, null, null);
            } catch (NullPointerException e) {
                // Do nothing, the ticket stays empty.
            } catch (RemoteException e) {
                // Do nothing, the ticket stays empty.
            } finally {
                cpc.release();
            }


            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIdx = cursor.getColumnIndex(COLUMN_STA_TICKET);
                    // The first row's STATicket value; an empty cursor or no provider leaves the
                    // empty string.
                    ret = cursor.getString(columnIdx);

                } else
                    ret = "";
                cursor.close();
            }
        }

        return ret;
    }

    /** The gateway (AG) host names the agent knows (path agFqdnList, one per row in column AGFQDN); empty when none. */
    public static java.util.ArrayList<String> getAGFQDNList(Context context) {
        java.util.ArrayList<String> list = new java.util.ArrayList<String>();
        ContentProviderClient cpc = context.getContentResolver().acquireContentProviderClient(MDXDiscovery.getUriAuthority());
        if (cpc == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            final Uri uri = new Uri.Builder().scheme(URI_SCHEME).authority(MDXDiscovery.getUriAuthority()).path("agFqdnList").build();
            cursor = cpc.query(uri, null, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex("AGFQDN");
                // moveToNext from the initial before-first position visits every row; a missing
                // AGFQDN column (index -1) skips the loop, giving an empty list.
                while (column >= 0 && cursor.moveToNext()) {
                    list.add(cursor.getString(column));
                }
            }
        } catch (Exception e) {
            // An exception part-way through reading is logged, and the rows collected so far are
            // still returned.
            CtxLog.Error("MDX-MDXProvider", "Failed to get the AG FQDN list.", e);
        } finally {
            // The cursor and the client are both released here, whichever way the try ended.
            if (cursor != null) {
                cursor.close();
            }
            cpc.release();
        }
        return list;
    }
}
