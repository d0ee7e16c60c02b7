/*
 * Maps each reportable key to its Google Analytics custom dimension index and persists the last
 * reported value per key through a DimensionCache. The constructor fills the map before opening
 * the store. The tracker then uses the map to filter keys and name dimensions, getStoredValues to
 * detect changes, and storeValue to record what it reports.
 */
package com.pelvaro.mdx.analytics;

import android.content.Context;

import com.pelvaro.mdx.cache.CacheDatabaseHelper;
import com.pelvaro.mdx.cache.DimensionCache;

import java.util.HashMap;

/**
 * Maps each reported key to its GoogleAnalytics custom dimension index and keeps the last
 * reported values.
 */
public class AnalyticsPolicyCache extends HashMap<String, Integer> {
    /**
     * Obtained once in the constructor and passed back to loadAll on every read.
     */
    private CacheDatabaseHelper database;
    private DimensionCache store;


    public AnalyticsPolicyCache(final Context appContext) {
        // Non-policy dimensions
        put("ClientID", 10);
        put("MDX Application Type", 41);
        put("MDX Version", 42);
        put("MDX Management Mode", 43);

        // Policy dimensions
        put("ActivePollPeriod", 50);
        put("AppPasscode", 51);
        put("BlockDebuggerAccess", 52);
        put("BlockRootedDevices", 53);
        put("BlockLogs", 54);
        put("CutAndCopy", 55);
        put("PrivateFileEncryptionEnum", 56);
        put("DefaultLoggerLevel", 57);
        put("DefaultLoggerOutput", 58);
        put("DisableCamera", 59);
        put("DisableGallery", 60);
        put("DisableLocation", 61);
        put("DisableMicrophone", 62);
        put("DisableNFC", 63);
        put("DisablePrinting", 64);
        put("DisableScreenCapture", 65);
        put("DisableSensor", 66);
        put("DisableSms", 67);
        put("DocumentExchange", 68);
        put("EnableVPNModeSwitch", 69);
        put("EncryptLogs", 70);
        put("GeofenceRadius", 71);
        put("InboundDocumentExchange", 72);
        put("MaxLogFiles", 73);
        put("MaxLogFileSize", 74);
        put("MaxOfflinePeriod", 75);
        put("NetworkAccess", 76);
        put("OnlineSessionRequired", 77);
        put("Paste", 78);
        put("PreferredVpnMode", 79);
        put("PublicFileEncryptionEnum", 80);
        put("PublicFileEncryptionMigrationEnum", 81);
        put("RedirectSystemLogs", 82);
        put("RequireDeviceEncryption", 83);
        put("RequireDeviceLock", 84);
        put("RequireInternalNetwork", 85);
        put("UpgradeGracePeriod", 86);
        put("WifiOnly", 87);
        put("WipeDataOnAppLock", 88);
        put("AnalyticsDetail", 89);
        database = CacheDatabaseHelper.getInstance(appContext);
        store = new DimensionCache(database);
    }

    /**
     * A key missing from the result counts as changed, so the tracker reports it again.
     */
    public HashMap<String, String> getStoredValues() {
        return store.loadAll(database);
    }

    /**
     * Marks the value as reported before the hit carrying it is dispatched.
     */
    public void storeValue(String key, String value) {
        store.store(key, value);
    }

}
