package com.pelvaro.MAM.Android.AuthSSO.pkop;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * The client certificates the agent issues to the app: one for the gateway (AG) and one for the
 * app's own servers. They are fetched from the agent's MDX provider (path clientCert, column
 * PKCS12 with a Base64 PKCS#12 store and column Password) and kept until cleared.
 */
public class ClientCert {
    private static final String TAG = "MDX-ClientCert";
    private static ClientCert instance;

    private final Context context;
    private MDXCertificate agCertificate;
    private MDXCertificate appCertificate;

    private ClientCert(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ClientCert getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new ClientCert(context);
        }
        return instance;
    }

    public synchronized MDXCertificate getAGCertificate() {
        return agCertificate;
    }

    public synchronized MDXCertificate getAppCertificate() {
        return appCertificate;
    }

    /** The gateway certificate, asked of the agent when none is kept or force is set. */
    public synchronized MDXCertificate fetchAGCert(boolean force) {
        if (agCertificate == null || force) {
            agCertificate = fetch("AG");
        }
        return agCertificate;
    }

    public synchronized MDXCertificate fetchAppCert(boolean force) {
        if (appCertificate == null || force) {
            appCertificate = fetch("App");
        }
        return appCertificate;
    }

    /** Forgets the gateway (ag) or app certificate; true when one was kept. */
    public synchronized boolean clearCert(Context context, boolean ag, boolean evenIfExpired) {
        boolean had;
        if (ag) {
            had = agCertificate != null;
            agCertificate = null;
        } else {
            had = appCertificate != null;
            appCertificate = null;
        }
        return had;
    }

    private MDXCertificate fetch(String type) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(MDXDiscovery.getUriAuthority());
        if (client == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = new Uri.Builder().scheme(MDXProvider.URI_SCHEME).authority(MDXDiscovery.getUriAuthority())
                    .path("clientCert").appendQueryParameter("pkgName", context.getPackageName())
                    .appendQueryParameter("type", type).build();
            cursor = client.query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            byte[] pkcs12 = Base64.decode(cursor.getString(cursor.getColumnIndexOrThrow("PKCS12")), Base64.DEFAULT);
            String password = cursor.getString(cursor.getColumnIndexOrThrow("Password"));
            char[] pass = password == null ? new char[0] : password.toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(pkcs12), pass);
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    Certificate[] chain = store.getCertificateChain(alias);
                    X509Certificate[] x509 = new X509Certificate[chain.length];
                    for (int i = 0; i < chain.length; i++) {
                        x509[i] = (X509Certificate) chain[i];
                    }
                    return new MDXCertificate(alias, (PrivateKey) store.getKey(alias, pass), x509);
                }
            }
        } catch (Exception e) {
            CtxLog.Error(TAG, "Cannot get the " + type + " client certificate", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            client.release();
        }
        return null;
    }
}
