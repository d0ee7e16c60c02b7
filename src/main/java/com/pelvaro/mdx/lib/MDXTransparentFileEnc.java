package com.pelvaro.mdx.lib;

import android.content.Context;

import com.pelvaro.worx.sdk.CtxLog;

import java.security.SecureRandom;

/**
 * Transparent file encryption of the DataProtection library: once its hooks are in, the app's file
 * reads and writes in the private and public vaults are encrypted with the keys from the agent.
 * Without the library the hooks are not installed (enableEncryption returns false) and files stay
 * plain; the policies decide whether the app may run so (see PolicyManager.ignoresMissingHooks).
 */
public final class MDXTransparentFileEnc {
    private static final String TAG = "MDX-FileEnc";
    private static volatile boolean loaded;
    private static volatile boolean enabled;
    private static final SecureRandom random = new SecureRandom();

    private MDXTransparentFileEnc() {
    }

    public static synchronized boolean loadLibrary() {
        if (!loaded) {
            try {
                System.loadLibrary("DataProtection");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                CtxLog.Warning(TAG, "DataProtection library not available");
            }
        }
        return loaded;
    }

    /** Installs the file hooks; true when they are in. */
    public static synchronized boolean enableEncryption(Context context, boolean enable) {
        if (loadLibrary()) {
            enabled = nativeEnableEncryption(context.getFilesDir().getParent(), enable);
        }
        return enabled;
    }

    /** Hands the vault keys from the agent's bundle to the hooks. */
    public static void enablePublicPrivateVaults(Context context, EncryptionParams params) {
        updateVaults(context, params);
    }

    public static void updateVaults(Context context, EncryptionParams params) {
        if (!enabled || params == null || params.bundle == null) {
            return;
        }
        byte[] key = params.bundle.getByteArray("Mam_Encryption_Key");
        byte[] key2 = params.bundle.getByteArray("Mam_Encryption_Key2");
        nativeUpdateVaults(key, key2);
    }

    /** Fills buffer with cryptographically strong random bytes. */
    public static boolean fillWithRandom(byte[] buffer) {
        if (buffer == null) {
            return false;
        }
        random.nextBytes(buffer);
        return true;
    }

    private static native boolean nativeEnableEncryption(String dataDir, boolean enable);

    private static native void nativeUpdateVaults(byte[] key, byte[] key2);
}
