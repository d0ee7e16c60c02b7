package com.seltaren.airtop.rest;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Loads the trust store that the broker client verifies server certificates against from a raw
 * resource.
 */
public class KeyStoreLoader {

    public static KeyStore loadKeyStore(Context context, int resourceId, String password)
            throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            keyStore.load(in, password.toCharArray());
        } finally {
            in.close();
        }
        return keyStore;
    }
}
