package com.pelvaro.MAM.Android.ManagedApp;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Wipes the app's data (files, databases, caches and preferences) and answers the device checks
 * the device policies ask for: root, encryption, screen lock and Wi-Fi network.
 */
public final class ContainerWiper {
    private static final String TAG = "MDX-Wipe";
    private static final String PREFS = "ctxmdx_wipe";
    private static final String KEY_WIPED = "Wiped";

    private ContainerWiper() {
    }

    /** Wipes the container, records it, and raises the data-wiped error code. */
    public static void wipe(Context context) {
        wipeContainer(context);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_WIPED, true).commit();
        ErrorCodeManager.addErrorCode(PolicyManager.getErrorState().dataWipedCode);
    }

    public static boolean isWiped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_WIPED, false);
    }

    /** Deletes the app's files, databases, caches and the preferences other than the management layer's. */
    public static void wipeContainer(Context context) {
        CtxLog.Warning(TAG, "Wiping the app data");
        File dataDir = context.getFilesDir().getParentFile();
        deleteChildren(context.getFilesDir());
        deleteChildren(context.getCacheDir());
        if (dataDir != null) {
            deleteChildren(new File(dataDir, "databases"));
            File prefsDir = new File(dataDir, "shared_prefs");
            File[] prefs = prefsDir.listFiles();
            if (prefs != null) {
                for (File f : prefs) {
                    if (!f.getName().startsWith("ctxmdx_") && !f.getName().startsWith("ctxmam_")) {
                        f.delete();
                    }
                }
            }
        }
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            if (!child.delete()) {
                CtxLog.Warning(TAG, "Could not delete " + child);
            }
        }
    }

    /** A su binary on one of the usual paths, or a test-keys build. */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    public static CheckResult checkEncryption(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null) {
            return CheckResult.CAN_NOT_CHECK;
        }
        int status = dpm.getStorageEncryptionStatus();
        switch (status) {
            case DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
                return CheckResult.CAN_NOT_CHECK;
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER:
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY:
                return CheckResult.PASS;
            default:
                return CheckResult.FAIL;
        }
    }

    public static CheckResult checkPassword(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) {
            return CheckResult.CAN_NOT_CHECK;
        }
        return km.isDeviceSecure() ? CheckResult.PASS : CheckResult.FAIL;
    }

    public static boolean hasPatternLock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The SSIDs of a comma-separated list, trimmed and without quotes. */
    public static Set<String> parseNetworks(String networks) {
        Set<String> result = new LinkedHashSet<String>();
        if (TextUtils.isEmpty(networks)) {
            return result;
        }
        for (String ssid : networks.split(",")) {
            String s = ssid.trim();
            if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
                s = s.substring(1, s.length() - 1);
            }
            result.add(s);
        }
        return result;
    }

    private static String currentSsid(Context context) {
        if (!isWifiConnected(context)) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isConnectedToNetwork(Context context, String[] ssids) {
        String current = currentSsid(context);
        if (current == null) {
            return false;
        }
        for (String ssid : ssids) {
            if (current.equals(ssid.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Any network when no list is set; else a Wi-Fi network on the list (other networks are allowed). */
    public static boolean isAllowedNetwork(Context context, String allowedNetworks) {
        Set<String> allowed = parseNetworks(allowedNetworks);
        if (allowed.isEmpty() || !isWifiConnected(context)) {
            return true;
        }
        String current = currentSsid(context);
        return current != null && allowed.contains(current);
    }
}
