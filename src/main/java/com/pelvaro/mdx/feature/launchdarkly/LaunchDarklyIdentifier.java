/*
 * Supplies the identifiers used for flag evaluation: a fixed default id built from the app's
 * management state, and a device id that is read once, hashed, hex-encoded and cached in a static
 * field. The device id comes from ANDROID_ID. If that is empty or equals EMULATOR_SERIAL, it falls
 * back to the telephony device id and then Build.SERIAL.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvaro.mdx.feature.UserIdentifier;
import com.pelvaro.mdx.lib.MDXCryptoFunctions;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.UnsupportedEncodingException;

public class LaunchDarklyIdentifier extends UserIdentifier {

    /**
     * Evaluated once at class load, so it captures the management state at that moment as
     * "Unmanaged-" followed by the enum constant name.
     */
    private static final String unmanagedId = "Unmanaged-" + AppStateManager.getManagementState().name();
    private static String cachedDeviceId = null;
    private static String currentId = unmanagedId;

    /**
     * Returns the hex form of the hash of the id's UTF-8 bytes, or an empty string if UTF-8
     * encoding is unsupported.
     */
    private String hashId(String id) {
        String hash = "";
        try {
            byte[] hashBytes = MDXCryptoFunctions.performHash(256, id.getBytes("UTF-8"));
            hash = toHex(hashBytes);
        } catch (UnsupportedEncodingException e) {
            CtxLog.Critical("MDX-LDIdentifyInfo", "Failed to generate SHA-256 hash for id");
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Masks each byte with 0xFF so negative bytes become 0 to 255, and pads single digits with
     * '0'. For example, byte -1 gives "ff" and byte 10 gives "0a".
     */
    private String toHex(byte[] messageDigest) {
        StringBuffer hexString = new StringBuffer();

        //Byte to hex
        for (byte d : messageDigest) {
            String h = Integer.toHexString(0xFF & d);
            if (h.length() == 1) {
                hexString.append('0');
            }
            hexString.append(h);
        }

        return hexString.toString();
    }

    /**
     * A null context throws IllegalStateException instead of reaching readDeviceId.
     */
    private String requireDeviceId(Context context) {
        if(context != null) {
            return readDeviceId(context);
        }
        else {
            throw new IllegalStateException("getLDDeviceId requires a Context");
        }
    }

    private static final String EMULATOR_SERIAL = "9774d56d682e549c";

    private String readDeviceId( Context ctx )
    {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        if( TextUtils.isEmpty( id ) || EMULATOR_SERIAL.equals( id ) )
        {
            try
            {
                TelephonyManager telephonyManager = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE));
                if( telephonyManager != null )
                {
                    id = (telephonyManager.getDeviceId());
                }
            }
            catch( Exception e )
            {
                // Telephony errors, such as a SecurityException when the permission is missing,
                // are logged and leave id unchanged so the next check can fall back.
                CtxLog.Debug1( "MDX-LDIdentifyInfo","Error in TelephonyManager.getLDDeviceId(): " + e.getMessage() );

            }
        }

        // Build.SERIAL is the last fallback and is used without a further EMULATOR_SERIAL check.
        // An empty result returns "" without hashing.
        if( TextUtils.isEmpty( id ) || EMULATOR_SERIAL.equals( id ) )
        {
            id = Build.SERIAL;
        }

        return TextUtils.isEmpty( id ) ? "" : hashId( id );
    }

    public synchronized String fetchDefaultId() {
        // Returns the static id set at class load.
        return currentId;
    }

    public synchronized String fetchDeviceId(Context context) {
        // The device id is computed at most once per process while it stays non-empty. An empty
        // result is not kept as a cached value, so the lookup runs again on the next call.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = requireDeviceId(context);
        }

        return cachedDeviceId;
    }

}
