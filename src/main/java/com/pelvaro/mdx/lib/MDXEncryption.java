/*
 * Assembles raw, unhashed key material for local encryption from caller entropy, a device
 * identifier, the package name and a per-install random salt, and lets threads wait until that
 * entropy is available. The salt is created once and Base64-encoded into the ctxmdx_preferences
 * store under EncrSalt. Later calls read it back, and creation is serialised on the class so
 * concurrent first calls agree on one salt. getUnhashedEncryptionKey chooses between a
 * device-bound recipe and a salt-only recipe. Both use the user-provided string in place of the
 * salt when one is given.
 */
package com.pelvaro.mdx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.ConditionVariable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvaro.worx.sdk.CtxLog;

public class MDXEncryption {
    /**
     * A ConditionVariable starts closed; once unblockThreads opens it, nothing here closes it
     * again, so every later waitForInit returns at once.
     */
    private static ConditionVariable entropyGate = new ConditionVariable(); // blocks threads until user entropy is supplied

    private static void saveSalt(SharedPreferences pref, byte[] salt) {
        // A null salt is not written, so the next getEncryptionSalt call finds nothing and tries
        // to create one again.
        if (salt != null) {
            String data = Base64.encodeToString(salt, Base64.NO_PADDING);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("EncrSalt", data);
            editor.apply();
            CtxLog.Info("MDX-Encryption", "Saved salt of " + salt.length + " bytes.");
        }
    }

    private static byte[] createSalt() {
        // 128 bytes filled by MDXTransparentFileEnc.fillWithRandom; null when that fails, which
        // the key builders treat as "not using encryption".
        byte[] salt = new byte[128];
        if (MDXTransparentFileEnc.fillWithRandom(salt)) {
            CtxLog.Info("MDX-Encryption", "Created salt of " + salt.length + " bytes.");
            return salt;
        } else {
            CtxLog.Error("MDX-Encryption", "Failed to create salt.");
            return null;
        }
    }

    static byte[] getDeviceIdentifier(Context context) {
        byte[] return_value = null;
        // ANDROID_ID comes first, and Build.SERIAL is used only if that is null; the result is
        // null if both are.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id != null) {
            return_value = android_id.getBytes();
        }
        if (return_value == null) {
            // Just in case we failed to establish the android_id we can use the serial number.
            String serial = Build.SERIAL;
            if (serial != null) {
                return_value = serial.getBytes();
            }
        }
        return return_value;
    }

    static byte[] getEncryptionSalt(SharedPreferences pref) {
        CtxLog.Info("MDX-Encryption", "getEncryptionSalt: entry");
        // Load-then-create runs under the class lock so two threads cannot each create and save a
        // different salt.
        synchronized (MDXEncryption.class) {
            byte[] salt = loadSalt(pref);
            if (salt == null) {
                CtxLog.Info("MDX-Encryption", "getEncryptionSalt: loadEncryptionSalt failed; creating");
                salt = createSalt();
                saveSalt(pref, salt);
            } else {
                CtxLog.Info("MDX-Encryption", "getEncryptionSalt: loadEncryptionSalt succeeded");
            }

            return salt;
        }
    }

    private static byte[] getEncryptionKey(String userProvided, byte[] entropy, Context context) {
        byte[] encryptionKey = null;

        // Key type 1. Without a user key it is entropy, device id, package name and salt, in that
        // order. With one it is entropy, device id and the user key's bytes, and no salt is read.
        if (TextUtils.isEmpty(userProvided)) {
            // Without a user provided key, we use application specific information.
            CtxLog.Info("MDX-Encryption", "MDXEncryption->getEncryptionKey : application Key");
            SharedPreferences pref = context.getSharedPreferences("ctxmdx_preferences", Context.MODE_MULTI_PROCESS);
            byte[] salt = getEncryptionSalt(pref);
            CtxLog.Detail("MDX-Encryption", "salt : " + ((salt == null) ? "null" : salt.length));

            if (salt != null) {
                byte[] deviceIdentifier = getDeviceIdentifier(context);
                String packageName = context.getPackageName();
                if (packageName == null) {
                    packageName = "";
                }
                encryptionKey = MDXEncryption.concatArrays(entropy, deviceIdentifier, packageName.getBytes(), salt);
            } else {
                CtxLog.Warning("MDX-Encryption", "No salt, not using encryption");
            }
        } else {
            encryptionKey = MDXEncryption.concatArrays(entropy, getDeviceIdentifier(context), userProvided.getBytes());
        }
        return encryptionKey;
    }

    /**
     * Joins the arrays in order, e.g. {1,2} and {3} give {1,2,3}. No arguments give an empty
     * array, and a single non-null array is returned as the same object. With two or more arrays,
     * each must be non-null because its length is read directly.
     */
    static byte[] concatArrays(byte[]... arrays) {
        if (arrays == null || arrays.length == 0) {
            return new byte[0];
        } else if (arrays.length == 1 && arrays[0] != null) {
            return arrays[0];
        } else {
            int sizeOfResult = 0;
            byte[] result;

            for (byte[] array : arrays) {
                sizeOfResult += array.length;
            }
            result = new byte[sizeOfResult];

            int offset = 0;
            for (byte[] array : arrays) {
                System.arraycopy(array, 0, result, offset, array.length);
                offset += array.length;
            }
            return result;
        }
    }

    private static byte[] loadSalt(SharedPreferences pref) {
        byte[] salt = null;
        String data = pref.getString("EncrSalt", "");
        // The empty default marks a missing salt, which is reported as null.
        if (!TextUtils.isEmpty(data)) {
            salt = Base64.decode(data, Base64.DEFAULT);
            CtxLog.Info("MDX-Encryption", "Loaded salt of length " + salt.length);
        }
        return salt;
    }

    private static byte[] getSaltedEncryptionKey(String userProvided, byte[] entropy, Context context) {
        byte[] encryptionKey = null;
        // Key type 2: entropy followed by the salt, or by the user key's bytes when one is given;
        // no device id or package name is mixed in.
        if (TextUtils.isEmpty(userProvided)) {
            SharedPreferences pref = context.getSharedPreferences("ctxmdx_preferences", Context.MODE_MULTI_PROCESS);
            byte[] salt = getEncryptionSalt(pref);
            CtxLog.Detail("MDX-Encryption", "salt : " + ((salt == null) ? "null" : salt.length));
            if (salt != null) {
                encryptionKey = MDXEncryption.concatArrays(entropy, salt);
            } else {
                CtxLog.Warning("MDX-Encryption", "No salt, not using encryption");
            }
        } else {
            encryptionKey = MDXEncryption.concatArrays(entropy, userProvided.getBytes());
        }
        return encryptionKey;
    }

    public static byte[] getUnhashedEncryptionKey(String userProvided, byte[] entropy, Context context, int KeyType) {
        byte[] UnhashedKey = null;

        // 1 selects the device-bound key and 2 the salt-only key; any other value returns null.
        switch (KeyType) {
            case 1:
                UnhashedKey = MDXEncryption.getEncryptionKey(userProvided, entropy, context);
                break;
            case 2:
                UnhashedKey = MDXEncryption.getSaltedEncryptionKey(userProvided, entropy, context);
                break;
            default:
                break;
        }

        return UnhashedKey;
    }

    // 	Releases the threads blocked in waitForInit().
    public static void unblockThreads() {
        entropyGate.open();
    }

    // 	We block the thread until the encryption keys have
    // 	been gathered from user input.
    public static void waitForInit() {
        CtxLog.Info("MDX-Encryption", "blocking thread until user entropy supplied");
        entropyGate.block();
        CtxLog.Info("MDX-Encryption", "thread unblocked");
    }
} // end of class MDXEncryption
