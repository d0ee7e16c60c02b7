/*
 * Connects an app to a managed-app runtime in two ways: static Method handles looked up by
 * reflection on a runtime class, and content-provider queries built on a fixed URI scheme.
 * initialize runs the lookup once and records whether the runtime class was found. Every public
 * method except clearAppData calls it first, and falls back to an empty string, null, false, 0, an
 * empty map or a derived key when the app is not wrapped. Each provider query follows the same
 * steps: check the provider is available, acquire a ContentProviderClient, build the URI from
 * scheme, authority, path and optional parameters, read the cursor, then close the cursor and
 * release the client. Reflection and IPC exceptions are logged or dropped rather than thrown,
 * except in queryDataSamlCursor, which passes RemoteException on to its callers.
 */
package com.pelvaro.mdx;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Base64;

import citrix.android.util.Log;

import com.pelvaro.mdx.ProviderResult.ResultCode;
import com.pelvaro.mdx.sdk.provider.MdxProvider;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class MdxProviderHelper
{
    /**
     * Cursor column names for the account-info and vault-status queries; they must match the
     * provider's column names exactly, because getColumnIndex finds columns by exact name.
     */
    private static final String ACCOUNT_TYPE_COLUMN = "AccountType";
    private static final String ACCOUNT_AUTH_TYPE_COLUMN = "AccountAuthType";
    private static final String VAULT_STATUS_COLUMN = "VaultStatus";

    private static final String HOST_COLUMN = "host";
    private static final String PINNED_PUBLIC_KEY_COLUMN = "pinnedPublicKey";
    private static final String PINNING_REQUIRED_COLUMN = "pinningRequired";

    /**
     * URI path segments, one per provider query; each helper builds its URI from SCHEME, an
     * authority and one of these paths.
     */
    private static final String DATA_SAML_TOKEN_PATH = "dataSAMLToken";
    private static final String GET_USERNAME_PATH = "getUsername";
    private static final String ACCOUNT_INFO_PATH = "accountInfo";
    private static final String UE_VAULT_STATUS_PATH = "ueVaultStatus";
    private static final String GET_PINNED_PUBLIC_KEYS_PATH = "getPinnedPublicKeys";
    private static final String IS_PINNING_REQUIRED_PATH = "isPinningRequired";
    /**
     * Sent as a query parameter on the pinned-key request only, always with the value below.
     */
    private static final String CERT_PINNING_VERSION_PARAM = "certPinningVersion";

    private static final String CERT_PINNING_VERSION_VALUE = "2";

    /**
     * File name that deleteRecursively leaves in place at any depth under the data directory.
     */
    private static final String PREFERENCES_FILE_NAME = "ctxmdx_preferences.xml";

    /**
     * Scheme used for every provider URI this class builds.
     */
    public static final String SCHEME = "citrix";

    /**
     * Path segments exposed to other callers; the last two are also used here by getPoliciesXml
     * and getMdmPoliciesXml.
     */
    public static final String APP_LAUNCH_PATH = "appLaunch";
    public static final String APP_REFRESH_PATH = "appRefresh";
    public static final String DEVICE_CHECK_PATH = "deviceCheck";
    public static final String POLICIES_XML_PATH = "policiesXML";
    public static final String MDM_POLICIES_XML_PATH = "mdmPoliciesXML";

    private static final String LOG_TAG = "MDXSDKProvider";

    /**
     * Base authority for the managed-app info provider; getEncryptionKey appends "." and the app's
     * package name, so each app queries an authority of its own.
     */
    private static final String MANAGED_APP_INFO_AUTHORITY = "com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider";

    /**
     * Query parameter carrying the calling app's package name, added to the policies, MDM
     * policies, account-info and username requests.
     */
    private static final String PKG_NAME_PARAM = "pkgName";
    private static final String ENC_KEY_PATH = "enckey";
    private static final String KEY_COLUMN = "key";
    private static final String DATA_SAML_TOKEN_COLUMN = "DataSAMLToken";
    private static final String DATA_SAML_RESULT_COLUMN = "DataSAMLResult";
    /**
     * Column read by both getPoliciesXml and getMdmPoliciesXml.
     */
    private static final String POLICIES_XML_COLUMN = "PoliciesXML";
    
    private static final String USER_NAME_COLUMN = "userName";

    /**
     * Set by initialize: wrapped becomes true once the runtime class loads, and initialized makes
     * the lookup run at most once.
     */
    private static boolean wrapped = false;
    private static boolean initialized = false;

    /**
     * Reflection handles for static methods of the runtime class, filled by initialize; they stay
     * null when the class is absent or when a lookup fails before reaching them, so each caller
     * checks its handle for null before invoking it.
     */
    protected static Method staTicketBackgroundMethod = null;
    protected static Method staTicketForegroundMethod = null;
    protected static Method worxHomeNotificationMethod = null;
    protected static Method setPoliciesMethod = null;
    protected static Method setPolicyMethod = null;
    protected static Method refreshPoliciesMethod = null;
    protected static Method clientCertForegroundMethod = null;
    protected static Method setUserAgentMethod = null;
    protected static Method hasRequiredKeysMethod = null;
    protected static Method featureFlagsMethod = null;
    protected static Method supportEmailMethod = null;

    /**
     * Calls CtxManagedApplication.getStaTicketBackground via reflection and returns the STA ticket,
     * or an empty string if it cannot be obtained.
     */
    public static String getStaTicket(Context context)
    {
        // initialize returns false for an unwrapped app, which skips the reflection call and
        // yields the empty string.
        if (initialize(context))
        {
            if( staTicketBackgroundMethod != null )
            {
                try
                {
                    // A null receiver works because the target is static; any exception thrown
                    // inside it arrives wrapped in InvocationTargetException.
                    return (String)staTicketBackgroundMethod.invoke(null, context);
                }
                catch (IllegalArgumentException e)
                {
                    Log.e(LOG_TAG, "Invalid argument", e);
                }
                catch (IllegalAccessException e)
                {
                    Log.e(LOG_TAG, "Illegal access", e);
                }
                catch (InvocationTargetException e)
                {
                    Log.e(LOG_TAG, "Invalid target", e);
                }
            }
        }

        return "";
    }

    /**
     * Recursively deletes the contents of the app's data directory, leaving the lib directory
     * and the MDX preferences file intact.
     */
    public static void clearAppData(Context context)
    {
        // The data directory is taken as the parent of the cache directory, so the cache is
        // cleared along with everything beside it.
        File dir = citrix.android.content.Context.getCacheDir(context);
        dir = new File(dir.getParent());
        if (dir.exists())
        {
            String[] files = dir.list();
            for (String file : files)
            {
                // Only the top-level lib entry is skipped; a nested directory named lib is still
                // deleted.
                if( !file.equals("lib") )
                {
                    boolean deleted = deleteRecursively(new File(dir, file));
                    if (!deleted)
                    {
                        Log.w(LOG_TAG, "Failed to clear " + dir.getPath() + File.separator + file);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the file, or every file below a directory, was deleted. The
     * preferences file falls through to the final branch and reports false, so any directory that
     * holds it reports false and clearAppData logs a warning for that top-level entry.
     */
    private static boolean deleteRecursively(File file)
    {
        boolean deleted;
        if (!file.exists())
        {
            deleted = false;
        }
        else if (file.isFile() && !file.getName().equals(PREFERENCES_FILE_NAME))
        {
            deleted = file.delete();
        }
        else if (file.isDirectory())
        {
            // listFiles can return null, for example on an I/O error; a null list counts as all
            // children deleted.
            File[] files = file.listFiles();
            boolean childrenDeleted = true;

            if(files != null)
            {
                for (File child : files)
                {
                    // The call sits on the right of &=, so it runs for every child and one failure
                    // does not stop the rest from being deleted.
                    childrenDeleted &= deleteRecursively(child);
                }
            }

            // The result only reflects the children; the directory's own deletion is not checked.
            file.delete();
            deleted = childrenDeleted;
        }
        else
        {
            deleted = false;
        }

        return deleted;
    }

    /**
     * Queries the data SAML token from the MDX provider.
     */
    public static String queryDataSamlToken(final Context context, final String selection)
    {
        String token = null;

        if (initialize(context))
        {
            Cursor cursor = null;
            try
            {
                // Both exceptions are dropped and leave cursor null, so the method returns null,
                // the same as when no row comes back.
                cursor = queryDataSamlCursor(context, selection);
            }
            catch (NullPointerException e)
            {

            }
            catch (RemoteException e)
            {

            }

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    token = cursor.getString(cursor.getColumnIndex(DATA_SAML_TOKEN_COLUMN));
                }

                cursor.close();
            }
        }

        return token;
    }

    // Uses the same query as queryDataSamlToken, but also reads DATA_SAML_RESULT_COLUMN when the
    // provider supplies it, and reports how the query went.
    public static ProviderResult getSamlResult(final Context context)
    {
        Cursor cursor = null;
        ProviderResult result = new ProviderResult();

        if (initialize(context))
        {
            try
            {
                // Success is set as soon as the query returns; the branches below overwrite it
                // with NoCursor or EmptyCursor when there is nothing to read.
                cursor = queryDataSamlCursor(context, null);
                result.result = ResultCode.Success;
            }
            catch (NullPointerException e)
            {
                // A NullPointerException during the query is reported as LocalException, the same
                // code used when the app is not wrapped.
                result.result = ResultCode.LocalException;
            }
            catch (RemoteException e)
            {
                result.result = ResultCode.RemoteException;
            }

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    result.message = cursor.getString(cursor.getColumnIndex(DATA_SAML_TOKEN_COLUMN));

                    // check for the presence of DATA_SAML_RESULT_COLUMN
                    int colIndex = cursor.getColumnIndex(DATA_SAML_RESULT_COLUMN);
                    if (colIndex >= 0)
                    {
                        result.details = cursor.getString(colIndex);
                    }
                }
                else
                {
                    result.result = ResultCode.EmptyCursor;
                }

                cursor.close();
            }
            else
            {
                result.result = ResultCode.NoCursor;
            }
        }
        else
        {
            result.result = ResultCode.LocalException;
        }

        return result;
    }

    /**
     * Returns the raw cursor for the SAML token path, or null when the app is not wrapped, the
     * provider is unavailable or no client can be acquired. The caller owns the returned cursor
     * and must close it, and RemoteException is passed on rather than caught.
     */
    public static Cursor queryDataSamlCursor(final Context context, final String selection) throws RemoteException
    {
        if (initialize(context))
        {
            if (MdxProvider.isProviderAvailable(context))
            {
                ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
                // acquireContentProviderClient returns null when no provider matches the
                // authority, which the next check handles by returning null.
                ContentProviderClient client = resolver.acquireContentProviderClient(MdxProvider.getAuthority());

                if (client != null)
                {
                    try
                    {
                        Uri.Builder builder = new Uri.Builder();
                        builder.authority(MdxProvider.getAuthority());
                        builder.scheme(SCHEME);
                        builder.path(DATA_SAML_TOKEN_PATH);

                        // The client is released in finally after the query returns, and the
                        // cursor is left open for the caller.
                        return client.query(builder.build(), null, selection, null, null);
                    }
                    finally
                    {
                        client.release();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Groups provider rows by pinned key: rows (k1,h1), (k2,h2), (k1,h3) yield {k1=[h1,h3],
     * k2=[h2]}. A host repeated for one key is added again, and an empty map comes back when
     * nothing could be read.
     */
    public static HashMap<String, ArrayList<String>> getPinnedPublicKeys(final Context context)
    {
        // Create a mapping of each pinned public Key to a list of hosts that are pinned to the key
        HashMap<String, ArrayList<String>> pinnedPublicKeys = new HashMap<String, ArrayList<String>>();

        if (initialize(context))
        {
            if (MdxProvider.isProviderAvailable(context))
            {
                ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
                ContentProviderClient client = resolver.acquireContentProviderClient(MdxProvider.getAuthority());

                if (client != null)
                {

                    Cursor cursor = null;
                    try
                    {
                        ArrayList<String> hosts;
                        String pin;
                        String host;

                        Uri.Builder builder = new Uri.Builder();
                        builder.authority(MdxProvider.getAuthority());
                        builder.scheme(SCHEME);
                        builder.path(GET_PINNED_PUBLIC_KEYS_PATH);
                        // The version parameter is always "2" for this request.
                        builder.appendQueryParameter(CERT_PINNING_VERSION_PARAM, CERT_PINNING_VERSION_VALUE);

                        cursor = client.query(builder.build(), null, null, null, null);

                        if (cursor != null)
                        {
                            while (cursor.moveToNext())
                            {
                                pin = cursor.getString(cursor.getColumnIndex(PINNED_PUBLIC_KEY_COLUMN));
                                host = cursor.getString(cursor.getColumnIndex(HOST_COLUMN));
                                // A key seen for the first time gets a new list; put runs for an
                                // existing list too and stores the same reference again.
                                hosts = pinnedPublicKeys.get(pin);
                                if (hosts == null)
                                {
                                    hosts = new ArrayList<String>();
                                }
                                hosts.add(host);
                                pinnedPublicKeys.put(pin, hosts);
                            }
                        }
                    }
                    catch (RemoteException r)
                    {
                        // Keys read before the failure stay in the returned map.
                        Log.e(LOG_TAG, "Unable to obtain pinnned public keys from authority.");
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }

                        if (client != null)
                        {
                            client.release();
                        }
                    }
                }
            }
        }

        return pinnedPublicKeys;
    }

    /**
     * Returns false only when the first row's value equals "false" ignoring case: "FALSE" gives
     * false, while "no" or "0" gives true.
     */
    public static boolean isPinningRequired(final Context context)
    {
        if (initialize(context))
        {
            if (MdxProvider.isProviderAvailable(context))
            {
                ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
                ContentProviderClient client = resolver.acquireContentProviderClient(MdxProvider.getAuthority());

                if (client != null)
                {
                    Cursor cursor = null;
                    try
                    {
                        Uri.Builder builder = new Uri.Builder();
                        builder.authority(MdxProvider.getAuthority());
                        builder.scheme(SCHEME);
                        builder.path(IS_PINNING_REQUIRED_PATH);

                        cursor = client.query(builder.build(), null, null, null, null);

                        if (cursor != null)
                        {
                            if (cursor.moveToFirst())
                            {
                                String value = cursor.getString(cursor.getColumnIndex(PINNING_REQUIRED_COLUMN)).toLowerCase();
                                // Returning from inside try still runs the finally block, so the
                                // cursor and client are released.
                                return !(value.equals("false"));
                            }
                        }
                    }
                    catch (RemoteException r)
                    {

                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }

                        if (client != null)
                        {
                            client.release();
                        }
                    }
                }
            }
        }

        // Pinning is required unless the provider explicitly answers "false".
        return true;
    }

    /**
     * Returns the first row's PoliciesXML for this package, or an empty string when the app is not
     * wrapped, the provider or client is absent, no row comes back or the query fails.
     */
    public static String getPoliciesXml(final Context context)
    {
        String xml = new String();

        if (initialize(context))
        {
            if (MdxProvider.isProviderAvailable(context))
            {
                ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
                ContentProviderClient client = resolver.acquireContentProviderClient(MdxProvider.getAuthority());

                if (client != null)
                {
                    try
                    {
                        Uri.Builder builder = new Uri.Builder();
                        builder.authority(MdxProvider.getAuthority());
                        builder.scheme(SCHEME);
                        builder.path(POLICIES_XML_PATH);
                        builder.appendQueryParameter(PKG_NAME_PARAM, citrix.android.content.Context.getPackageName(context));

                        // A null cursor makes moveToFirst throw NullPointerException, which is
                        // caught below and leaves xml empty.
                        Cursor cursor = client.query(builder.build(), null, null, null, null);

                        if (cursor.moveToFirst())
                        {
                            xml = cursor.getString(cursor.getColumnIndex(POLICIES_XML_COLUMN));
                        }
                        cursor.close();
                    }
                    catch (NullPointerException e)
                    {

                    }
                    catch (RemoteException r)
                    {

                    }

                    // Placed after both catch blocks, so the client is released on the normal path
                    // and after either caught exception.
                    client.release();
                }
                else
                {
                    Log.e(LOG_TAG, "Failed to obtain client for authority = " + MdxProvider.getAuthorityName());
                }
            }
            else
            {
                Log.w(LOG_TAG, "Failed to discover MDXProvider in " + citrix.android.content.Context.getPackageName(context));
            }
        }

        return xml;
    }

    /**
     * Same query shape as getPoliciesXml but on the MDM policies path, reading the same
     * PoliciesXML column; unlike getPoliciesXml, it logs nothing when the provider or client is
     * absent.
     */
    public static String getMdmPoliciesXml(final Context context)
    {
        String xml = new String();

        if (initialize(context))
        {
            if (MdxProvider.isProviderAvailable(context))
            {
                ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
                ContentProviderClient client = resolver.acquireContentProviderClient(MdxProvider.getAuthority());

                if (client != null)
                {
                    try
                    {
                        Uri.Builder builder = new Uri.Builder();
                        builder.authority(MdxProvider.getAuthority());
                        builder.scheme(SCHEME);
                        builder.path(MDM_POLICIES_XML_PATH);
                        builder.appendQueryParameter(PKG_NAME_PARAM, citrix.android.content.Context.getPackageName(context));

                        Cursor cursor = client.query(builder.build(), null, null, null, null);

                        if (cursor.moveToFirst())
                        {
                            xml = cursor.getString(cursor.getColumnIndex(POLICIES_XML_COLUMN));
                        }
                        cursor.close();
                    }
                    catch (NullPointerException e)
                    {

                    }
                    catch (RemoteException r)
                    {

                    }

                    client.release();
                }
            }
        }

        return xml;
    }

    /**
     * Checks once whether the application is wrapped, by loading CtxManagedApplication, and looks up
     * its methods via reflection. Returns whether the application is wrapped.
     */
    public static synchronized boolean initialize(Context context)
    {
        // A null context neither loads anything nor sets initialized, so a later call with a real
        // context still runs the lookup.
        if (!initialized && context != null)
        {
            // Uses the app's own class loader, so the runtime class is found only if that loader
            // can load it.
            ClassLoader loader = citrix.android.content.Context.getClassLoader(context);

            try
            {
                Class<?> ctxManagedClass = loader.loadClass("com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication");

                // Wrapped is set once the CtxManagedApplication class is found on the classpath.
                wrapped = true;

                Log.d(LOG_TAG, "Application is wrapped = " + citrix.android.content.Context.getPackageName(context));

                // Methods required for accessing functions in wrapped apps.
                staTicketBackgroundMethod     = ctxManagedClass.getDeclaredMethod("getStaTicketBackground", Context.class);
                // Parameter types must match the declared signatures exactly; the foreground
                // lookups need Activity and a primitive int.
                staTicketForegroundMethod     = ctxManagedClass.getDeclaredMethod("getStaTicketForeground", Activity.class, int.class);
                worxHomeNotificationMethod    = ctxManagedClass.getDeclaredMethod("createWorxHomeLogonNotification", Context.class);
                setPoliciesMethod             = ctxManagedClass.getDeclaredMethod("setPolicies", Context.class, String.class);
                setPolicyMethod               = ctxManagedClass.getDeclaredMethod("setPolicy", String.class, String.class);
                refreshPoliciesMethod         = ctxManagedClass.getDeclaredMethod("refreshPolicies", Context.class);
                clientCertForegroundMethod    = ctxManagedClass.getDeclaredMethod("getClientCertForeground", Activity.class, int.class);
                setUserAgentMethod            = ctxManagedClass.getDeclaredMethod("setUserAgent", String.class, String.class);
                hasRequiredKeysMethod         = ctxManagedClass.getDeclaredMethod("hasRequiredKeys");
                featureFlagsMethod            = ctxManagedClass.getDeclaredMethod("getFeatureFlags", Context.class);
                supportEmailMethod            = ctxManagedClass.getDeclaredMethod("getXMSupportEmailAddress");

            }
            catch (ClassNotFoundException ignored)
            {
                // The application is not wrapped.
            }
            catch (NoSuchMethodException e)
            {
                // wrapped is already true here, so initialize still reports a wrapped app while
                // this handle and all handles after it in the lookup order stay null.
                Log.e(LOG_TAG, "Failed to find all methods via Java Reflection = " + e.getMessage());
            }

            if (wrapped)
            {
                // Crypto setup runs only on the first initialization, and only for wrapped apps.
                MdxCryptoBridge.initCrypto(context);
            }

            // Marked initialized even after a lookup fails, so a method that was not found is
            // never looked up again.
            initialized = true;
        }

        return wrapped;
    }

    /**
     * For a wrapped app, returns the Base64-decoded key from the app's managed-app info provider,
     * or null. An unwrapped app makes initialize return false, so the provider is never queried
     * and the derived fallback below is always used.
     */
    public static byte[] getEncryptionKey(Context context)
    {
        byte[] retval = null;

        if (initialize(context))
        {
            // For package a.b the authority is the base authority followed by ".a.b".
            String authority = MANAGED_APP_INFO_AUTHORITY + "." + citrix.android.content.Context.getPackageName(context);
            ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
            ContentProviderClient client = resolver.acquireContentProviderClient(authority);

            if (client != null)
            {
                try
                {
                    Uri.Builder builder = new Uri.Builder();
                    builder.authority(authority);
                    builder.scheme(SCHEME);
                    builder.path(ENC_KEY_PATH);

                    Cursor cursor = client.query(builder.build(), null, null, null, null);

                    if (cursor.moveToFirst())
                    {
                        int index = cursor.getColumnIndex(KEY_COLUMN);
                        String key64 = cursor.getString(index);
                        // Decodes the Base64 text in the key column into raw key bytes.
                        retval = Base64.decode(key64, Base64.DEFAULT);
                    }
                    cursor.close();
                }
                catch (NullPointerException e)
                {
                }
                catch (RemoteException r)
                {
                }

                client.release();
            }
        }

        // If the provider gave no key and we are not running inside the wrapper, fall back to a key
        // built from the package name and code path. A wrapped app gets no fallback key.

        if (!wrapped && retval == null)
        {
            String codebase = citrix.android.content.Context.getPackageName(context);

            // Example: "a.b" hashes to 97*31*31 + 46*31 + 98 = 94741; with a code-path hash of -12
            // the key string becomes "a.b94741-12".
            int codebaseInt = codebase.hashCode();

            int pathInt = citrix.android.content.Context.getPackageCodePath(context).hashCode();

            String key = codebase + codebaseInt + pathInt;

            // getBytes uses the platform default charset, UTF-8 on Android, so the same package
            // name and code path always give the same bytes.
            retval = key.getBytes();
        }

        return retval;
    }

    /**
     * Returns a fresh ProviderInfo whose fields are left unset when the app is not wrapped, the
     * provider or client is missing, or no row is returned.
     */
    public static ProviderInfo getAccountInfo(final Context context)
    {
        ProviderInfo ki = new ProviderInfo();

        if (initialize(context))
        {
            if (MdxProvider.isProviderAvailable(context))
            {

                ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
                ContentProviderClient client = resolver.acquireContentProviderClient(MdxProvider.getAuthority());

                if (client != null)
                {
                    try
                    {
                        Uri.Builder builder = new Uri.Builder();
                        builder.authority(MdxProvider.getAuthority());
                        builder.scheme(SCHEME);
                        builder.path(ACCOUNT_INFO_PATH);
                        builder.appendQueryParameter(PKG_NAME_PARAM, citrix.android.content.Context.getPackageName(context));

                        // A null cursor throws at moveToFirst and is caught, leaving ki with its
                        // fields unset.
                        Cursor cursor = client.query(builder.build(), null, null, null, null);

                        if (cursor.moveToFirst())
                        {
                            ki.setProviderKind(cursor.getString(cursor.getColumnIndex(ACCOUNT_TYPE_COLUMN)));
                            ki.setAuthType(cursor.getString(cursor.getColumnIndex(ACCOUNT_AUTH_TYPE_COLUMN)));
                        }
                        cursor.close();
                    }
                    catch (NullPointerException e)
                    {
                    }
                    catch (RemoteException r)
                    {
                    }

                    client.release();
                }
            }
        }
        return ki;
    }

    /**
     * Returns the first row's userName for this package, or an empty string when the app is not
     * wrapped, the provider or client is absent, no row comes back or the query fails.
     */
    public static String getUsername(Context context)
    {
        String username = new String();

        if (initialize(context))
        {
            if (MdxProvider.isProviderAvailable(context))
            {
                ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
                ContentProviderClient client = resolver.acquireContentProviderClient(MdxProvider.getAuthority());

                if (client != null)
                {
                    try
                    {
                        Uri.Builder builder = new Uri.Builder();
                        builder.authority(MdxProvider.getAuthority());
                        builder.scheme(SCHEME);
                        builder.path(GET_USERNAME_PATH);
                        builder.appendQueryParameter(PKG_NAME_PARAM, citrix.android.content.Context.getPackageName(context));

                        Cursor cursor = client.query(builder.build(), null, null, null, null);

                        if (cursor.moveToFirst())
                        {
                            username = cursor.getString(cursor.getColumnIndex(USER_NAME_COLUMN));
                        }
                        cursor.close();
                    }
                    catch (NullPointerException e)
                    {
                    }
                    catch (RemoteException r)
                    {
                    }

                    client.release();
                }
            }
        }

        return username;
    }

    /**
     * Gives 0 when the app is not wrapped, the provider is unavailable or no client is acquired;
     * the first row's VaultStatus when a row exists; and 1 when the cursor has no rows. An
     * exception caught before a row is read leaves status at 0.
     */
    public static int getUeVaultStatus(final Context context)
    {
        int status = 0;

        Log.d(LOG_TAG, "getUEVaultStatus");

        if (initialize(context))
        {
            if (MdxProvider.isProviderAvailable(context))
            {
                ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
                ContentProviderClient client = resolver.acquireContentProviderClient(MdxProvider.getAuthority());

                if (client != null)
                {
                    try
                    {
                        Uri.Builder builder = new Uri.Builder();
                        builder.authority(MdxProvider.getAuthority());
                        builder.scheme(SCHEME);
                        builder.path(UE_VAULT_STATUS_PATH);

                        Cursor cursor = client.query(builder.build(), null, null, null, null);

                        if (cursor.moveToFirst())
                        {
                            status = cursor.getInt(cursor.getColumnIndex(VAULT_STATUS_COLUMN));

                            Log.d(LOG_TAG, "getUEVaultStatus = " + status);
                        }
                        else
                        {
                            // No row returned: report status 1.
                            status = 1;
                        }
                        cursor.close();
                    }
                    catch (NullPointerException e)
                    {
                    }
                    catch (RemoteException r)
                    {
                    }
                    client.release();
                    // Returning here reports the result of a query that ran, even a failed one;
                    // the return below covers the cases where no query ran.
                    return status;
                }
            }
        }

        return 0;
    }

    /**
     * Invokes the runtime's logon-notification method and unboxes its Boolean result; returns
     * false when the app is unwrapped, the handle is null or reflection fails.
     */
    public static boolean createHomeLogonNotification(Context context)
    {
        if (initialize(context))
        {
            if( worxHomeNotificationMethod != null )
            {
                try
                {
                    return (Boolean)worxHomeNotificationMethod.invoke(null, context);
                }
                catch (IllegalArgumentException e)
                {
                    Log.e(LOG_TAG, "Invalid argument", e);
                }
                catch (IllegalAccessException e)
                {
                    Log.e(LOG_TAG, "Illegal access", e);
                }
                catch (InvocationTargetException e)
                {
                    Log.e(LOG_TAG, "Invalid target", e);
                }
            }
        }

        return false;
    }

    /**
     * Passes uniqueID and friendlyInfo to the runtime's static method; context is used only to run
     * initialize.
     */
    public static boolean setUserAgent( Context context, String uniqueID, String friendlyInfo)
    {
        if (initialize(context))
        {
            if( setUserAgentMethod != null )
            {
                try
                {
                    return (Boolean)setUserAgentMethod.invoke(null, uniqueID, friendlyInfo);
                }
                catch (IllegalArgumentException e)
                {
                    Log.e(LOG_TAG, "Invalid argument", e);
                }
                catch (IllegalAccessException e)
                {
                    Log.e(LOG_TAG, "Illegal access", e);
                }
                catch (InvocationTargetException e)
                {
                    Log.e(LOG_TAG, "Invalid target", e);
                }
            }
        }

        return false;
    }

    /**
     * Calls the runtime's no-argument check; context is needed only to run initialize.
     */
    public static boolean hasRequiredKeys( Context context )
    {
        if (initialize(context))
        {
            if (hasRequiredKeysMethod != null)
            {
                try
                {
                    return (Boolean) hasRequiredKeysMethod.invoke(null);
                }
                catch (IllegalArgumentException e)
                {
                    Log.e(LOG_TAG, "Invalid argument", e);
                }
                catch (IllegalAccessException e)
                {
                    Log.e(LOG_TAG, "Illegal access", e);
                }
                catch (InvocationTargetException e)
                {
                    Log.e(LOG_TAG, "Invalid target", e);
                }
            }
        }

        return false;
    }

    /**
     * Unlike the other reflective helpers, this prints stack traces instead of logging, and
     * returns null on every failure path. The cast checks only the raw HashMap type; key and value
     * types are not verified.
     */
    public static HashMap<String, String> getFeatureFlags( Context context )
    {
        if( initialize(context) )
        {
            if( featureFlagsMethod != null )
            {
                try
                {
                    return (HashMap<String, String>) featureFlagsMethod.invoke(null, context);
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Returns the runtime's support e-mail string as it is, which may itself be null; null is also
     * returned for an unwrapped app, a null handle or a reflection error.
     */
    public static String getSupportEmailAddress(Context context)
    {
        if( initialize(context) && supportEmailMethod != null )
        {
            try
            {
                String configXMLValue = (String) supportEmailMethod.invoke(null);
                return configXMLValue;

            }
            catch (IllegalArgumentException e)
            {
                Log.e(LOG_TAG, e.getLocalizedMessage(), e);
            }
            catch (IllegalAccessException e)
            {
                Log.e(LOG_TAG, e.getLocalizedMessage(), e);
            }
            catch (InvocationTargetException e)
            {
                Log.e(LOG_TAG, e.getLocalizedMessage(), e);
            }
        }
        return null;
    }
}
