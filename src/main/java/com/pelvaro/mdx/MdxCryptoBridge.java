/*
 * Reaches a crypto class through the context's class loader and forwards calls to its static
 * methods by reflection. initCrypto must run first. It resolves the class and method handles once
 * and caches them in static fields that every caller shares. Each forwarding method logs and
 * returns false or null when its handle is missing or the reflective call throws.
 */
package com.pelvaro.mdx;

import android.content.Context;

import citrix.android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @exclude
 */
public class MdxCryptoBridge {

    private static final String LOG_TAG = "MDXSDK-Encryption";
    private static final String CRYPTO_CLASS_NAME = "com.pelvaro.mdx.lib.MDXCryptoFunctions";

    /**
     * Set before any lookup, so a failed load is never retried. Later calls return at once even
     * when the class was not found.
     */
    private static boolean initialized = false;

    private static Class<?> cryptoClass = null;
    private static Method fillWithRandomMethod = null;
    private static Method performHashMethod = null;
    private static Method pbEncryptMethod = null;
    private static Method pbDecryptMethod = null;
    private static Method isEncryptionSupportedMethod = null;

    protected static synchronized void initCrypto(Context c) {

        if (initialized) return;
        initialized = true;

        try {
            // If this load fails, every Method field stays null, so each forwarding method returns
            // its fallback.
            cryptoClass = citrix.android.content.Context.getClassLoader(c).loadClass(CRYPTO_CLASS_NAME);
        } catch (final ClassNotFoundException e) {
            Log.e(LOG_TAG, "Failed to find class = " + CRYPTO_CLASS_NAME, e);
            return;
        }

        try {

            // Lookups run in this order and stop at the first missing method, so later handles
            // stay null. For example, if performHash is absent, only fillWithRandomMethod is set.
            fillWithRandomMethod = cryptoClass.getDeclaredMethod("fillWithRandom", byte[].class);
            performHashMethod = cryptoClass.getDeclaredMethod("performHash", new Class[] { int.class, byte[].class });
            pbEncryptMethod = cryptoClass.getDeclaredMethod("PBEncrypt", new Class[] { byte[].class,
                    byte[].class, int.class, char[].class });
            pbDecryptMethod = cryptoClass.getDeclaredMethod("PBDecrypt", new Class[] { byte[].class,
                    byte[].class, int.class, char[].class });
            isEncryptionSupportedMethod = cryptoClass.getDeclaredMethod("isEncryptionSupported");
        } catch (final NoSuchMethodException e) {
            Log.e(LOG_TAG, "Failed to find method", e);
        } catch (final IllegalArgumentException e) {
            Log.e(LOG_TAG, "Illegal argument", e);
        }

    }

    public static boolean isEncryptionSupported() {

        if (isEncryptionSupportedMethod != null) {
            try {
                // The null receiver means the target is invoked as a static method; the Boolean
                // result is unboxed for the caller.
                return (Boolean) isEncryptionSupportedMethod.invoke(null);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            }
        }
        // Reached when initCrypto has not run, the class or method was not found, or the call
        // threw. Callers cannot tell any of these from a genuine false.
        return false;
    }

    public static boolean fillWithRandom(byte[] data) {
        if (fillWithRandomMethod != null) {
            try {
                // The array is the only argument, so varargs treats it as one byte[] parameter.
                // The boolean result comes straight from the target.
                return (Boolean) fillWithRandomMethod.invoke(null, data);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            }
        }
        return false;
    }

    public static byte[] performHash(int which, byte[] data) {
        if (performHashMethod != null) {
            try {
                // which is boxed to Integer, matching the int parameter looked up in initCrypto;
                // the second argument is the byte[] data.
                return (byte[]) performHashMethod.invoke(null, which, data);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            }

        }
        return null;
    }

    public static byte[] pbEncrypt(byte[] seed, byte[] salt, int iter, char[] data) {
        if (pbEncryptMethod != null) {
            try {
                // Arguments follow the parameter order looked up in initCrypto: byte[], byte[],
                // int, char[]. A null result means a missing handle or a failed call.
                return (byte[]) pbEncryptMethod.invoke(null, seed, salt, iter, data);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            }
        }


        return null;
    }

    public static byte[] pbDecrypt(byte[] seed, byte[] salt, int iter, char[] data) {
        if (pbDecryptMethod != null) {
            try {
                // Same signature and argument order as pbEncrypt; returns null on any failure
                // rather than an empty array.
                return (byte[]) pbDecryptMethod.invoke(null, seed, salt, iter, data);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Invalid arguments", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            }
        }


        return null;
    }
}
