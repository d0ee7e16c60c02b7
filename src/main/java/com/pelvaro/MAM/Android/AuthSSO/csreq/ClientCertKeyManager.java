package com.pelvaro.MAM.Android.AuthSSO.csreq;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.pkop.ClientCert;
import com.pelvaro.MAM.Android.AuthSSO.pkop.MDXCertificate;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.worx.sdk.CtxLog;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509KeyManager;

/**
 * Static helpers that pick the client certificate for a server. A server in the AG FQDN list gets
 * the AG certificate; any other server gets the app certificate. Every lookup returns null when no
 * certificate is present and none can be fetched.
 */
public class ClientCertKeyManager
{
    private static final String TAG = "MDX-MITM-ClientCert";
    private static ArrayList<String> sAGList = null;

    /**
     * Package-private single-alias form of getAliases, with the same null rules.
     */
    static String getAlias(Context context, String server)
    {
        String alias = null;
        boolean bAG = isAGURL(server, context);
        // isCertificatePresent may fetch a certificate when none is cached, so the getter below
        // runs only after it.
        if (isCertificatePresent(context, bAG))
        {
            ClientCert clientCert = ClientCert.getInstance(context);
            MDXCertificate mdxCert =
                      (bAG) ? clientCert.getAGCertificate()
                            : clientCert.getAppCertificate();

            if (mdxCert != null)
                alias = mdxCert.getAlias();
        }
        return alias;
    }

    /**
     * Retrieves the client certificate alias from ClientCert.
     * If the client certificate is not present
     * then return null.
     * @param server name
     * @return array holding the alias of the client certificate
     */
    public static String[] getAliases(Context context, String server)
    {
        String[] aliases = null;
        boolean bAG = isAGURL(server, context);
        if (isCertificatePresent(context, bAG))
        {
            ClientCert clientCert = ClientCert.getInstance(context);
            MDXCertificate mdxCert =
                      (bAG) ? clientCert.getAGCertificate()
                            : clientCert.getAppCertificate();

            if (mdxCert != null)
                aliases = new String[] { mdxCert.getAlias() };
        }
        return aliases;
    }

    /**
     * Retrieves the client certificate from ClientCert.
     * If the client certificate is not present
     * then return null.
     * @param server name
     * @return certificate chain of the client certificate
     */
    public static X509Certificate[] getCert(Context context, String server)
    {
        X509Certificate[] cert = null;
        boolean bAG = isAGURL(server, context);
        if (isCertificatePresent(context, bAG))
        {
            ClientCert clientCert = ClientCert.getInstance(context);
            MDXCertificate mdxCert =
                      (bAG) ? clientCert.getAGCertificate()
                            : clientCert.getAppCertificate();

            if (mdxCert != null)
                cert = mdxCert.getCertChain();
        }
        return cert;
    }

    /**
     * Retrieves the private key of the client certificate from ClientCert.
     * If the client certificate is not present
     * then return null.
     * @param server name
     * @return private key of the client certificate
     */
    public static Key getKey(Context context, String server)
    {
        PrivateKey privateKey = null;
        boolean bAG = isAGURL(server, context);
        if (isCertificatePresent(context, bAG))
        {
            ClientCert clientCert = ClientCert.getInstance(context);
            MDXCertificate mdxCert =
                      (bAG) ? clientCert.getAGCertificate()
                            : clientCert.getAppCertificate();

            if (mdxCert != null)
                privateKey = mdxCert.getPrivateKey();
        }
        return privateKey;
    }

    public static KeyManager[] getKeyManager(Context context,
                                             KeyManager[] existingKeyMgrs)
    {
        // Wraps all existing key managers in one CtxX509KeyManager, so the result always has
        // exactly one entry, even when existingKeyMgrs is null.
        return new X509KeyManager[] { new CtxX509KeyManager(existingKeyMgrs, context) };
    }

    /**
     * Check if the server is AG using the fqdn that was passed back from
     * secure hub
     *
     * @param server
     * @param context
     * @return true if it is AG or false
     */
    private static boolean isAGURL(String server, Context context)
    {
        CtxLog.Detail(TAG, "Url:" + server);
        boolean bIsAGServer = false;

        // A null or empty server is never AG, so it always maps to the app certificate.
        if (!TextUtils.isEmpty(server))
        {
            // The list is held in a static field and reloaded only while it is null or empty. Once
            // a non-empty list is loaded, it is reused for the life of the process.
            if (sAGList == null || sAGList.size() == 0)
                sAGList = MDXProvider.getAGFQDNList(context);

            if (sAGList != null)
            {
                CtxLog.Detail(TAG, "AG fqdn list:" + sAGList.toString());
                for (String agFqdn : sAGList)
                {
                    // Matches when the server string appears anywhere within an entry, not only
                    // when it equals the whole entry.
                    if (agFqdn.contains(server))
                    {
                        bIsAGServer = true;
                        break;
                    }
                }
            }
            else
                CtxLog.Detail(TAG, "Got empty fqdn list from Secure Hub");
        }
        return bIsAGServer;
    }

    /**
     * Returns true if client cert have been fetched from cache or
     * fetched from secure hub correctly.
     *
     * @param isAGServer
     * @param context
     * @return true if the client certificate is available
     */
    public static synchronized boolean isCertificatePresent(Context context,
                                    boolean isAGServer)
    {
        MDXCertificate certificate = null;
        boolean bRet = true;

        // Check if cert is present - if not then request it
        // from secure hub
        certificate =
                 (isAGServer ? ClientCert.getInstance(context).getAGCertificate()
                            : ClientCert.getInstance(context).getAppCertificate());

        // Cert is not available - try to refresh cached value
        if (certificate == null)
        {
            certificate =
                (isAGServer ? ClientCert.getInstance(context).fetchAGCert(false)
                           : ClientCert.getInstance(context).fetchAppCert(false));
            // Returns false only when neither the cache nor the fetch produced a certificate.
            if (certificate == null)
            {
                CtxLog.Detail(TAG, "Fetching client cert failed");
                bRet = false;
            }
        }
        return bRet;
    }
}
