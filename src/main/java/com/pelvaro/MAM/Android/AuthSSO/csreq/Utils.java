package com.pelvaro.MAM.Android.AuthSSO.csreq;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.pelvaro.MAM.Android.AuthSSO.pkop.ClientCert;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.worx.sdk.CtxLog;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

/**
 * Helpers for the proxy state kept in a ContentProvider, plus client certificate error handling.
 */
public class Utils
{
    private static final String TAG = "MDX-MITM-Utils";

    private static final String CTX_APP_MANAGER = "com.pelvaro.MAM.Android.ManagedApp.CtxAppManager";
    private static final String ACTION_COOKIE_EXPIRES = "AGCookieExpired";

    protected static final String AUTHORITIES = "com.pelvaro.managedApp.appState";
    protected static final String SCHEME = "content";
    protected static final String PATH_APP_STATE = "appState";
    protected static final String PATH_MITM_STATE = "mitmState";
    protected static final String PATH_NETWORK_BLOCKED = "networkBlocked";
    protected static final String PATH_MITM_LOOPBACK_PORT = "mitmLoopbackPort";

    protected static final String KEY_MITM_PROXY_ID = "proxyId";
    protected static final String KEY_MITM_PROXY_PORT = "proxyPort";
    protected static final String KEY_NETWORK_BLOCKED = "networkBlocked";
    protected static final String KEY_MITM_LOOPBACK_PORT = "loopbackPort";

    /**
     * Return loopback proxy port from MDX.
     * 
     * @param context
     * @return the loopbackProxyPort value on success, -1 on failures.
     */
    public static int getLoopbackProxyPort(Context context)
    {
        int proxyPort = -1;
        Cursor cursor = null;
        // The calling identity is cleared so the provider sees this process, not an IPC caller,
        // and it is restored after the query.
        long callingId = Binder.clearCallingIdentity();
        cursor =
                context.getContentResolver().query(getUri(context,
                        PATH_MITM_LOOPBACK_PORT), null, null, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                // Only a row with exactly one column is accepted; any other shape, or no row,
                // returns -1.
                if (cursor.getColumnCount() == 1)
                {
                    int portColumn = cursor.getColumnIndex(KEY_MITM_LOOPBACK_PORT);
                    proxyPort = cursor.getInt(portColumn);
                }
            }
            cursor.close();
        }
        Binder.restoreCallingIdentity(callingId);
        return proxyPort;
    }

    /**
     * Return the proxyId and proxyPort stored by MDX.
     * 
     * @param context
     * @return an array holding the proxyId and proxyPort on success, null on failures.
     */
    public static Object[] getMITMState(Context context)
    {
        Object[] mitmState = null;
        String proxyId = "";
        int proxyPort = -1;
        Cursor cursor = null;
        long callingId = Binder.clearCallingIdentity();
        cursor = context.getContentResolver().query(getUri(context, PATH_MITM_STATE), null, null, null, null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                // Only a row with exactly two columns is accepted; otherwise the method returns
                // null, and callers fall back to "" and -1.
                if (cursor.getColumnCount() == 2)
                {
                    int proxyIdColumn = cursor.getColumnIndex(KEY_MITM_PROXY_ID);
                    proxyId = cursor.getString(proxyIdColumn);

                    int portIdColumn = cursor.getColumnIndex(KEY_MITM_PROXY_PORT);
                    proxyPort = cursor.getInt(portIdColumn);

                    mitmState = new Object[] { proxyId, proxyPort };
                }
            }
            cursor.close();
        }
        Binder.restoreCallingIdentity(callingId);
        return mitmState;
    }

    /**
     * Return a port number from URI.
     * 
     * @param defaultPort
     * @param uri
     * @return a port number.
     */
    public static int getPortFromURI(int defaultPort, URI uri)
    {
        int port = uri.getPort();
        // URI.getPort returns -1 when the URI names no port.
        if (port == -1)
        {
            port = defaultPort;
        }
        return port;
    }

    /**
     * Return a statical string representing the proxyId.
     * 
     * @param context
     * @return the proxyId value on success, empty string on failures.
     */
    public static String getProxyId(Context context)
    {
        String proxyId = "";
        if (context != null)
        {
            Object[] mitmState = Utils.getMITMState(context);
            if (mitmState != null)
            {
                // Index 0 holds the proxyId String, as built in getMITMState.
                proxyId = (String) mitmState[0];
            }
        }
        return proxyId;
    }

    /**
     * Return the proxyPort.
     * 
     * @param context
     * @return the proxyPort value on success, -1 on failures.
     */
    public static int getProxyPort(Context context)
    {
        int proxyPort = -1;
        if (context != null)
        {
            Object[] mitmState = Utils.getMITMState(context);
            if (mitmState != null)
            {
                // Index 1 holds the port as a boxed Integer, so this unboxing cast matches
                // getMITMState.
                proxyPort = (Integer) mitmState[1];
            }
        }
        return proxyPort;
    }

    /**
     * Resolve the host of the URI to its IP address.
     * 
     * @param uri
     * @return the address as string, null if the host cannot be resolved.
     */
    public static String getServer(URI uri)
    {
        InetAddress resolved = null;
        String server = null;
        try
        {
            // This is a blocking DNS lookup. The result is the literal IP text, and a null host
            // resolves to the loopback address.
            resolved = InetAddress.getByName(uri.getHost());
            server = resolved.getHostAddress();
        }
        catch (UnknownHostException uhe)
        {
            CtxLog.Error(TAG, "UnknownHostException", uhe);
        }
        return server;
    }

    private static Uri getUri(Context context, String path)
    {
        Uri.Builder builder = new Uri.Builder();
        String uriAuthority = context.getPackageName();
        // When this package is the discovered provider, its own authority is used. Otherwise
        // AUTHORITIES is appended to the package name; for example, package "a.b" gives "a.b." +
        // AUTHORITIES.
        if (uriAuthority.equals(MDXDiscovery.getProvider()))
        {
            uriAuthority = MDXDiscovery.getUriAuthority();
        }
        else
        {
            uriAuthority = uriAuthority + "." + AUTHORITIES;
        }

        builder.path(path).authority(uriAuthority).scheme(SCHEME);
        return builder.build();
    }

    public static boolean handleClientCertException(Context context,
                                                    boolean bAGServer,
                                                    SSLException ex)
    {
        // Returns true only after the cached certificate for that server type has been cleared.
        boolean bCertHandled = true;
        if (isClientCertException(ex))
        {
            CtxLog.Detail(TAG, "Client cert exception");
            ClientCert.getInstance(context).clearCert(context, bAGServer, true);
        }
        else
        {
            CtxLog.Detail(TAG, "Non-client cert exception");
            bCertHandled = false;
        }
        return bCertHandled;
    }

    private static boolean isClientCertException(SSLException ex)
    {
        // Treated as a client certificate error: any SSLProtocolException, any SSLException with
        // no cause, or an SSLHandshakeException caused by an SSLProtocolException.
        return (ex instanceof SSLProtocolException)
                || (ex.getCause() == null)
                || ((ex instanceof SSLHandshakeException)
                    && (ex.getCause() instanceof SSLProtocolException));
    }

    public static void sendCookieExpiredMessage(Context context)
    {
        Intent intent = new Intent();
        // Explicit intent to the CtxAppManager service inside this same package.
        intent.setClassName(context.getPackageName(), Utils.CTX_APP_MANAGER);
        intent.setAction(Utils.ACTION_COOKIE_EXPIRES);
        context.startService(intent);
    }

    /**
     * Save mProxyId or/and mProxyPort in a ContentProvider.
     * 
     * @param context
     * @param mProxyId to save in Utils; Set it to null to leave it unchanged.
     * @param mProxyPort to save in Utils; Set it to -1 to leave it unchanged.
     */
    public static void setMITMState(Context context, String mProxyId, int mProxyPort)
    {
        long callingId = Binder.clearCallingIdentity();
        ContentValues values = new ContentValues();
        if (mProxyId != null)
        {
            values.put(KEY_MITM_PROXY_ID, mProxyId);
        }
        // -1 means "leave unchanged", so a port of -1 can never be stored through this method.
        if (mProxyPort != -1)
        {
            values.put(KEY_MITM_PROXY_PORT, mProxyPort);
        }
        context.getContentResolver().update(getUri(context, PATH_MITM_STATE), values, null, null);
        Binder.restoreCallingIdentity(callingId);
    }

    /**
     * Save mProxyId in a ContentProvider.
     * 
     * @param context
     * @param mProxyId to save in Utils; Set it to null to leave it unchanged.
     */
    public static void setProxyId(Context context, String mProxyId)
    {
        setMITMState(context, mProxyId, -1);
    }

    /**
     * Save mProxyPort and mProxyId in a ContentProvider.
     * 
     * @param context
     * @param mProxyPort
     * @param mProxyId
     */
    public static void setProxyIdAndPort(Context context, int mProxyPort, String mProxyId)
    {
        // Note the argument order: the port comes before the id here, the reverse of setMITMState.
        setMITMState(context, mProxyId, mProxyPort);
    }

    public static void setProxyLoopbackPort(Context context, int port)
    {
        long callingId = Binder.clearCallingIdentity();
        ContentValues values = new ContentValues();

        // Unlike setMITMState, the port is written unconditionally, including -1.
        values.put(KEY_MITM_LOOPBACK_PORT, port);

        context.getContentResolver()
                .update(getUri(context, PATH_MITM_LOOPBACK_PORT), values, null, null);
        Binder.restoreCallingIdentity(callingId);
    }

    /**
     * Save mProxyPort in a ContentProvider.
     * 
     * @param context
     * @param mProxyPort to save in Utils; Set it to -1 to leave it unchanged.
     */
    public static void setProxyPort(Context context, int mProxyPort)
    {
        setMITMState(context, null, mProxyPort);
    }
}
