/*
 * Supplies TLS client credentials by wrapping the app's own X509KeyManagers and substituting the
 * MDX client certificate from ClientCertKeyManager when one exists for the peer. chooseClientAlias
 * works out the peer host from the socket, stores it in mServer, and returns the MDX alias when a
 * certificate chain is present. getCertificateChain and getPrivateKey get no socket, so they reuse
 * that stored server and return MDX material only for that alias, and the wrapped managers' result
 * otherwise. Server-side methods only delegate, and setServer pins the host so that socket
 * inspection is skipped.
 */
package com.pelvaro.MAM.Android.AuthSSO.csreq;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509KeyManager;

public class CtxX509KeyManager implements X509KeyManager
{
    /**
     * Wrapped managers are consulted first in every method. This is null when the constructor got
     * null, in which case only the MDX lookups run.
     */
    private X509KeyManager[] mAppKeyManager = null;
    private Context mAppContext = null;
    /**
     * Host from the most recent chooseClientAlias or setServer call on this instance, read by
     * getCertificateChain, getClientAliases and getPrivateKey. It is null before either call, and
     * ClientCertKeyManager then treats the server as non-AG and picks the app certificate.
     */
    private String mServer = null;
    /**
     * When non-null, chooseClientAlias uses this instead of inspecting the socket.
     */
    private String mFixedServer = null;

    private static final String TAG = "MDX-MITM-X509KeyMgr";

    /**
     * Compared against the socket's runtime class name in getServer. Only sockets of these two
     * classes are inspected by reflection.
     */
    private static final String socketClassString =
            "org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImplWrapper";
    private static final String socketClassKitkat =
            "com.android.org.conscrypt.OpenSSLSocketImplWrapper";

    public CtxX509KeyManager(KeyManager[] aKeyManagers, Context context)
    {
        if (aKeyManagers != null)
        {
            // Copies the managers into an X509KeyManager[]. Any element that is not an
            // X509KeyManager makes Arrays.copyOf throw ArrayStoreException, so callers must pass
            // only X509 managers.
            mAppKeyManager = Arrays.copyOf(aKeyManagers,
                                           aKeyManagers.length,
                                           X509KeyManager[].class);
        }
        mAppContext = context;
    }

    /**
     * Returns the host name the socket was opened for, or null. For the two known wrapper classes
     * it reads the value from the superclass by reflection. If that fails or yields nothing, it
     * falls back to the connected address's host name.
     */
    private String getServer(Socket socket)
    {
        String server = null;
        Class<?> superClass = null;

        if (socket != null)
        {
            Class<?> socketClass = socket.getClass();

            String socketName = socketClass.getName();

            if (socketClassString.equals(socketName)
                || socketClassKitkat.equals(socketName))
            {
                // Read the peer host name from a private member of the
                // OpenSSL socket implementation via reflection.
                try
                {
                    // The private members are declared on the superclass, not on the wrapper, so
                    // lookups are made there.
                    superClass = Class.forName(socketClass.getSuperclass()
                                                          .getName());

                    Method method;
                    Field field;

                    Class<?>[] paramTypes = new Class[] {};

                    Object[] params = new Object[] {};

                    // Before KitKat the host comes from a private getPeerHostName() method; from
                    // KitKat on it comes from a private peerHostname field.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    {
                        method =
                         superClass.getDeclaredMethod("getPeerHostName",
                                                      paramTypes);
                        method.setAccessible(true);
                        server = (String) method.invoke(socket, params);
                    }
                    else if (socket instanceof SSLSocket)
                    {
                        field =
                         superClass.getDeclaredField("peerHostname");
                        field.setAccessible(true);
                        server = (String) field.get(socket);
                    }
                }
                catch (Exception e)
                {
                    // Reflection failures are only logged; server stays null and the InetAddress
                    // fallback below runs.
                    CtxLog.Error(TAG, "Exception caught!", e);
                }
            }
            // Also reached for every other socket class, which never goes through reflection.
            if (TextUtils.isEmpty(server)
                && socket.getInetAddress() != null)
            {
                server = socket.getInetAddress().getHostName();
                CtxLog.Detail(TAG, "Falling back to getInetAddress");
            }
        }
        else
        {
            CtxLog.Detail(TAG, "Socket is null");
        }

        CtxLog.Detail(TAG, "getServer returned:" + server);

        if (TextUtils.isEmpty(server))
        {
            CtxLog.Detail(TAG, "Could not determine server asking cert defaulting to app cert");
        }
        return server;
    }

    /**
     * Returns true whenever certs is non-null, and principals does not affect the result. Callers
     * therefore switch to the MDX alias whenever a chain exists for mServer.
     */
    private boolean matchIssuer(X509Certificate[] certs, Principal[] principals)
    {
        // TODO: Ideally we should match the issuer and return true if they
        // match.
        boolean bIssuerMatch = certs != null;
        CtxLog.Detail(TAG, "Issuer : " + bIssuerMatch + " " + mServer);
        return bIssuerMatch;
    }

    @Override
    public String chooseClientAlias(String[] keyType,
                                    Principal[] issuers,
                                    Socket socket)
    {
        String alias = null;
        if (mAppKeyManager != null)
        {
            // The first non-empty alias from the wrapped managers is kept unless the MDX step
            // below replaces it. Example: the wrapped manager gives "appKey" and the host has an
            // MDX cert aliased "mdx1", so the result is "mdx1"; with no MDX cert the result is
            // "appKey".
            for (X509KeyManager appKeyMgr : mAppKeyManager)
            {
                alias = appKeyMgr.chooseClientAlias(keyType, issuers, socket);
                if (!TextUtils.isEmpty(alias)) break;
            }
        }

        // Prefer the MDX client certificate alias when one is available
        try
        {
            // The server is read from each socket, unless setServer gave one. The last value is
            // then reused by the socketless getCertificateChain and getPrivateKey.
            mServer = (mFixedServer != null) ? mFixedServer : getServer(socket);

            // Null when no certificate could be loaded or fetched for this server, in which case
            // the wrapped alias stands.
            X509Certificate[] certs = ClientCertKeyManager.getCert(mAppContext, mServer);
            if (matchIssuer(certs, issuers))
            {
                alias = ClientCertKeyManager.getAlias(mAppContext, mServer);
            }
        }
        catch (Exception e)
        {
            // Any failure while resolving the server or the MDX cert leaves the wrapped managers'
            // alias as the result.
            CtxLog.Error(TAG, "Exception caught!", e);
        }

        CtxLog.Detail(TAG, "Alias : " + alias + mServer);
        return alias;
    }

    /**
     * Server-side selection only delegates; this method never offers MDX certificates.
     */
    @Override
    public String chooseServerAlias(String keyType,
                                    Principal[] issuers,
                                    Socket socket)
    {
        CtxLog.Detail(TAG, "Entering chooseServerAlias");
        String alias = null;
        if (mAppKeyManager != null)
        {
            for (X509KeyManager appKeyMgr : mAppKeyManager)
            {
                alias = appKeyMgr.chooseServerAlias(keyType, issuers, socket);
                if (!TextUtils.isEmpty(alias))
                {
                    CtxLog.Detail(TAG, "ChooseServerAlias: found a server alias");
                    break;
                }
            }
        }
        return alias;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias)
    {
        CtxLog.Detail(TAG, "Entering getCertificateChain");
        X509Certificate[] certificates = null;

        if (mAppKeyManager != null)
        {
            // The wrapped managers' chain is found first, then overridden below when the alias is
            // the MDX one.
            for (X509KeyManager appMgr : mAppKeyManager)
            {
                certificates = appMgr.getCertificateChain(alias);
                if (certificates != null
                    && certificates.length > 0)
                {
                    CtxLog.Detail(TAG, "Found a certificate chain");
                    break;
                }
            }
        }

        try
        {
            // Relies on the mServer stored by the preceding chooseClientAlias, so that call must
            // come first for the same host. Example: alias "mdx1" equal to the MDX alias returns
            // the MDX chain. Any other alias keeps the wrapped chain, or null if no wrapped
            // manager had one.
            String myalias = ClientCertKeyManager.getAlias(mAppContext, mServer);
            if (!TextUtils.isEmpty(myalias)
                && myalias.equals(alias))
                certificates = ClientCertKeyManager.getCert(mAppContext, mServer);
            else
                CtxLog.Detail(TAG, "Alias mismatch:" + myalias + "and" + alias);
         }
        catch (Exception e)
        {
            CtxLog.Error(TAG, "Exception caught!", e);
        }
        return certificates;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers)
    {
        String[] aliasList = null;
        if (mAppKeyManager != null)
        {
            for (X509KeyManager appMgr : mAppKeyManager)
            {
                aliasList = appMgr.getClientAliases(keyType, issuers);
                if (aliasList != null
                    && aliasList.length > 0)
                {
                    CtxLog.Detail(TAG, "getClientAliases: non-empty alias");
                    break;
                }
            }
        }
        else
        {
            CtxLog.Detail(TAG, "mAppKeyManager is null");
        }

        try
        {
            // No socket is read here, so mServer is whatever was stored last. If a chain exists
            // for it, the single MDX alias replaces the wrapped list.
            X509Certificate[] certs = ClientCertKeyManager.getCert(mAppContext, mServer);
            if (matchIssuer(certs, issuers))
                aliasList = ClientCertKeyManager.getAliases(mAppContext, mServer);
        }
        catch (Exception e)
        {
            // KeyStoreException is logged apart from other failures; either way the list gathered
            // so far is returned.
            if (e instanceof KeyStoreException)
                CtxLog.Error(TAG, "Keystore exception", e);
            else
                CtxLog.Error(TAG, "Exception caught!", e);
        }
        CtxLog.Detail(TAG, "Client aliases : "
                          + TextUtils.join(", ",
                                           aliasList != null ? aliasList
                                                   : new String[0])
                          + mServer);
        return aliasList;
    }

    @Override
    public PrivateKey getPrivateKey(String alias)
    {
        PrivateKey pk = null;

        if (mAppKeyManager != null)
        {
            for (X509KeyManager appMgr : mAppKeyManager)
            {
                pk = appMgr.getPrivateKey(alias);
                if (pk != null)
                {
                    CtxLog.Detail(TAG, "Private key got");
                    break;
                }
            }
        }

        try
        {
            // Uses the same alias check and the same mServer as getCertificateChain, so the MDX
            // key is returned only for the MDX alias.
            String myalias = ClientCertKeyManager.getAlias(mAppContext, mServer);
            if (!TextUtils.isEmpty(myalias)
                && myalias.equals(alias))
            {
                // getKey returns a PrivateKey typed as Key, so this cast holds.
                pk = (PrivateKey) ClientCertKeyManager.getKey(mAppContext, mServer);
            }
        }
        catch (Exception e)
        {
            CtxLog.Error(TAG, "Exception caught!", e);
        }
        return pk;
    }

    /**
     * Delegation only, as in chooseServerAlias.
     */
    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers)
    {
        String[] aliasList = null;
        if (mAppKeyManager != null)
        {
            for (X509KeyManager appMgr : mAppKeyManager)
            {
                aliasList = appMgr.getServerAliases(keyType, issuers);
                if (aliasList != null
                    && aliasList.length > 0)
                {
                    CtxLog.Detail(TAG, "ServerAlias found");
                    break;
                }
            }
        }
        return aliasList;
    }
    
    /**
     * Pins the host for all later calls. chooseClientAlias stops inspecting sockets, and the
     * socketless methods work even before any handshake. Passing null restores per-socket lookup,
     * with mServer null until the next chooseClientAlias.
     */
    public void setServer(String server)
    {
        mFixedServer = server;
        mServer = server;
    }
}
