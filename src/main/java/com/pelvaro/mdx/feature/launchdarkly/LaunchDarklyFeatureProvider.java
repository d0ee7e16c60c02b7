/*
 * Fetches feature flags for the current user from LaunchDarkly over HTTPS and keeps them in an
 * in-memory map, mirrored into a SQLite cache so a new instance starts from the last fetch. The
 * constructor loads that cache. shouldRefresh decides under the instance lock whether a fetch is
 * due and marks one as in progress. refresh performs the GET, replaces the map and cache through
 * saveFeatures when the flags differ, and then posts evaluation events with sendEvents.
 * lastFetchTime, cacheDurationMs and fetchInProgress are static and shared by all instances, while
 * the flag map belongs to each instance.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import com.google.gson.Gson;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.pelvaro.mdx.cache.CacheDatabaseHelper;
import com.pelvaro.mdx.cache.FeatureCache;
import com.pelvaro.mdx.feature.Feature;
import com.pelvaro.mdx.feature.FeatureProvider;
import com.pelvaro.mdx.feature.TrackedFeatures;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.LongSetting;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchDarklyFeatureProvider extends FeatureProvider {
    /**
     * Wall-clock milliseconds of the last 200 response, or of the cached fetch loaded in the
     * constructor. A value of 0 means no fetch is known, which makes shouldRefresh return true
     * unless a fetch is in progress.
     */
    private static long lastFetchTime = 0;
    private static long cacheDurationMs;
    /**
     * Set by shouldRefresh when it approves a fetch and cleared in refresh's finally block. While
     * it is set, further shouldRefresh calls return false.
     */
    private static boolean fetchInProgress = false;

    /**
     * Maps flag name to enabled state. saveFeatures replaces the whole map rather than updating it
     * in place.
     */
    private HashMap<String, Boolean> features = null;

    public LaunchDarklyFeatureProvider(Context context) {
        // Sets the refresh interval to one hour. The field is static, so each new instance resets
        // it.
        cacheDurationMs = TimeUnit.HOURS.toMillis(1);
        features = new HashMap<String, Boolean>();
        // Init cache
        CacheDatabaseHelper cacheDb = CacheDatabaseHelper.getInstance(context);
        SQLiteDatabase db = cacheDb.getWritableDatabase(); // create it in worst case
        HashMap<String, Long> dbFeatures = FeatureCache.loadFeatures(db);
        if (dbFeatures != null) {
            // The fetch time is stored as a row under a reserved key and removed here so it is not
            // read as a flag. A cached value restores lastFetchTime, which can make the first
            // shouldRefresh call return false.
            Long cacheTime = dbFeatures.remove("  feature-cache-time");
            if (cacheTime != null) {
                lastFetchTime = cacheTime;
            }
            for (String key :  dbFeatures.keySet()) {
                // Cached values are longs: 0 becomes false and any other value true, matching the
                // 1 or 0 that saveFeatures writes.
                boolean value = (dbFeatures.get(key) == 0 ? false : true);
                features.put(key, value);
            }
        }
        cacheDb.close();
    }

    /**
     * Removes every whitespace run, for example turning {"a": 1} into {"a":1}. Spaces inside
     * string values are removed too.
     */
    private String stripWhitespace(String value) {
        return value.replaceAll("\\s+", "");
    }

    private void showToast(Context context, String featureName, boolean enabled) {
        // Toasts must be shown on the UI thread, so the toast is posted to the main looper from
        // whichever thread runs refresh.
        new Handler(Looper.getMainLooper()).post(new FeatureToast(this, context, featureName, enabled));
    }

    /**
     * Replaces the cached rows with newFeatures. It deletes all rows, writes the fetch time under
     * the reserved key, then writes one row per flag as 1 or 0. Finally it compares the old and
     * new maps for logging and swaps the in-memory map.
     */
    private void saveFeatures(Context context, HashMap<String, Boolean> newFeatures) {
        CacheDatabaseHelper cacheDb = CacheDatabaseHelper.getInstance(context);
        FeatureCache cacheDao = new FeatureCache(cacheDb);
        // Delete old features
        long featureCount = cacheDao.count();
        if (featureCount == 0) {
            CtxLog.Detail("MDX-featureLD", "No Cached Feature Flags");
        }
        // Rows are deleted even when newFeatures is null, which leaves the cache empty and the
        // in-memory map null afterwards.
        int count = cacheDao.deleteAll();
        if (count > 0) {
            CtxLog.Detail("MDX-featureLD", "Cleared cached featured flags");
        }
        // Add new features
        if (newFeatures != null) {
            // Store this fetch time in map
            cacheDao.name = "  feature-cache-time";
            // Uses wall-clock time, which the constructor later reads back into lastFetchTime for
            // shouldRefresh to compare against System.currentTimeMillis.
            cacheDao.value = System.currentTimeMillis();
            if (cacheDao.save() < 0) {
                CtxLog.Error("MDX-featureLD", "Failed to write cache time to database: " + cacheDao.name + "=" + cacheDao.value);
            }
            // Store features
            for (String key : newFeatures.keySet()) {
                // Unboxing requires every value in newFeatures to be non-null. The same cacheDao
                // is reused, so name and value are overwritten before each save.
                boolean status = newFeatures.get(key);
                cacheDao.name = key;
                cacheDao.value = (status ? 1L : 0);
                if (cacheDao.save() < 0) {
                    CtxLog.Error("MDX-featureLD", "Failed to write Feature " + cacheDao.name + "=" + cacheDao.value + " to database");
                }
            }
        }
        // Remember to close the db
        cacheDb.close();
        // Notify any changed feature status
        notifyChanges(context, newFeatures, false);
        // Keep these features in memory for fetches
        features = newFeatures;
    }

    /**
     * Compares this.features with newFeatures and logs each flag that went from enabled to
     * disabled or absent, then each that became enabled from disabled or absent. It must run
     * before this.features is replaced. Toasts appear only when localUpdate is true, and
     * saveFeatures passes false.
     */
    private void notifyChanges(Context context, HashMap<String, Boolean> newFeatures, boolean localUpdate) {
        if (this.features != null) {
            for (String key : this.features.keySet()) {
                // Only keys enabled in the old map are checked here, so a flag that was false and
                // is now missing produces no log line.
                if (this.features.get(key)) {
                    if (newFeatures == null ||
                            newFeatures.get(key) == null || !newFeatures.get(key)) {
                        if (localUpdate) {
                            showToast(context, key, true);
                        }
                        CtxLog.Detail("MDX-featureLD", "Feature status for feature " + key + " has changed to disabled.");
                    }
                }
            }
        }
        if (newFeatures != null) {
            for (String key : newFeatures.keySet()) {
                if (newFeatures.get(key)) {
                    if (this.features == null || this.features.get(key) == null ||
                            !this.features.get(key)) {
                        if (localUpdate) {
                            showToast(context, key, false);
                        }
                        CtxLog.Detail("MDX-featureLD", "Feature status for feature " + key + " has changed to enabled.");
                    }
                }
            }
        }
    }

    /**
     * Copies the stream into a byte array in 8 KB chunks until read returns 0 or -1. An
     * IOException ends the loop, and whatever was read so far is returned.
     */
    private static byte[] readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] bytesBuff = new byte[8192];
        int bytesRead = 0;
        try {
            while ((bytesRead = is.read(bytesBuff)) > 0) {
                bo.write(bytesBuff, 0, bytesRead);
            }
        } catch (IOException ioEx) {
        }
        byte[] resp = bo.toByteArray();
        return resp;
    }

    /**
     * Encodes the UTF-8 bytes as URL-safe Base64 with no padding or line breaks, so the result
     * fits in a URL path segment. For example, "ab" gives "YWI".
     */
    private String base64Encode(String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        byte[] encoded = Base64.encode(bytes, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        return new String(encoded, "UTF-8");
    }

    /**
     * Sent as "api_key " plus this value in the Authorization header of both the evaluation and
     * bulk event requests.
     */
    private static final String SDK_KEY = "YOUR_LAUNCHDARKLY_MOBILE_KEY";

    /**
     * Posts one JSON array of evaluation events for the tracked flags to the bulk events endpoint.
     * The response code is only logged, and URL, IO and JSON errors are caught and logged, so
     * refresh's result does not depend on this call.
     */
    private void sendEvents(String userJson) {
        URL url = null;
        HttpURLConnection connection = null;
        String uri = null;
        CtxLog.Debug1("MDX-featureLD", "Creating bulk request to Launch Darkly");
        try {
            // https://app.launchdarkly.com/mobile/events/bulk
            Uri.Builder ldBaseUrl = new Uri.Builder();
            ldBaseUrl.scheme("https").authority("app.launchdarkly.com").path("mobile/events/bulk");
            uri = ldBaseUrl.toString();

            CtxLog.Debug1("MDX-featureLD", "LD Bulk URI = " + uri);

            url = new URL(uri);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Authorization", "api_key " + SDK_KEY);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod("POST");
            connection.setReadTimeout(10000); // timeout

            // Write data
            String body = buildEventsJson(userJson);
            byte[] outputInBytes = body.getBytes("UTF-8");
            // Writing the body before getResponseCode sends it with the POST; getResponseCode then
            // waits for the server's reply.
            OutputStream os = connection.getOutputStream();
            os.write(outputInBytes);
            os.close();

            // 200 and 201 count as success. Any other code is logged as a warning without reading
            // the body.
            int rc = connection.getResponseCode();
            switch (rc) {
                case 200:
                case 201:
                    CtxLog.Detail("MDX-featureLD", "LaunchDarkly bulk response (" + rc + ")");
                    break;
                default:
                    CtxLog.Warning("MDX-featureLD", "LaunchDarkly bulk response = " + rc);
                    break;
            }
        } catch (MalformedURLException mpEx) {
            CtxLog.Error("MDX-featureLD", "Malformed URL for bulk LaunchDarkly = " + uri, mpEx);
        } catch (IOException ioEx) {
            CtxLog.Warning("MDX-featureLD", "IOException sending bulk to LaunchDarkly = " + uri, ioEx);
        } catch (JSONException jsEx) {
            CtxLog.Warning("MDX-featureLD", "JSONException sending bulk to LaunchDarkly = " + uri, jsEx);
        } finally {
            if (connection != null) {
                // Disconnects on every path once a connection object exists, including after
                // caught exceptions.
                connection.disconnect();
            }
        }
    }

    /**
     * Builds one event per tracked name present in this.features, each carrying the parsed user
     * JSON, the flag value, and lastFetchTime as creationDate. Names absent from the map are
     * skipped, so an empty array can be produced. The pretty-printed form is logged, and the
     * compact form is returned with whitespace removed.
     */
    private String buildEventsJson(String userJson) throws JSONException {
        JSONArray array = new JSONArray();
        for (String featureName : TrackedFeatures.getFeatureNames()) {
            // Don't add events not in the feature list
            if (this.features.containsKey(featureName)) {
                boolean value = this.features.get(featureName);
                JSONObject event = new JSONObject();
                event.put("kind", "feature");
                // new JSONObject throws JSONException if userJson is not a JSON object, and
                // sendEvents catches it.
                event.put("user", new JSONObject(userJson));
                event.put("key", featureName);
                event.put("value", value);
                // refresh sets lastFetchTime just before calling sendEvents, so this is the time
                // of the current fetch.
                event.put("creationDate", lastFetchTime);
                array.put(event);
            }
        }
        CtxLog.Debug1("MDX-featureLD", "Events Request being sent = " + array.toString(2));
        // Clean up whitespace before returning
        return stripWhitespace(array.toString());
    }

    @Override
    public List<Feature> getFeatures(Context context) {
        // Returns a new list of new FeatureRecord objects on each call, so changing the list does
        // not touch the map. A null map yields an empty list.
        ArrayList<Feature> ret = new ArrayList<Feature>();
        if (this.features != null) {
            for(String name : this.features.keySet()) {
                FeatureRecord feature = new FeatureRecord();
                feature.setName(name);
                feature.setEnabled ((boolean) this.features.get(name));
                ret.add(feature);
            }
        }
        return ret;
    }

    @Override
    public synchronized boolean shouldRefresh(Context context) {
        boolean ret = true;
        // No need to refresh as fetch in progress or not expired yet
        /*
        * In case of fetch is happening fetchInProgress value will be true
        * In case of initial call however lastFetchTime will be 0
        * In all other cases we will check for expiry and update
        * */
        if (fetchInProgress || ((lastFetchTime != 0) && (System.currentTimeMillis() - lastFetchTime <= cacheDurationMs) && (AppStateManager.getLong(LongSetting.lastUserInteraction)!= 0))) {
            ret = false;
        }
        // Remember that we are fetching if we need to
        if (ret) {
            // A caller that gets true is expected to call refresh, whose finally block is the only
            // place that clears this flag.
            fetchInProgress = true;
        }

        return ret;
    }

    @Override
    public synchronized boolean refresh(Context context) {
        boolean updated = false;
        URL url = null;
        HttpURLConnection connection = null;
        String uri = null;
        Gson gson = new Gson();
        // The user description has its whitespace removed and is Base64-encoded into the request
        // path, so the same description yields the same URL.
        String userJson = stripWhitespace(LdUser.getDescription(context));
        try {
            String encBase64Str = base64Encode(userJson);
            Uri.Builder ldBaseUrl = new Uri.Builder();
            ldBaseUrl.scheme("https").authority("app.launchdarkly.com").path("msdk/eval/users/" + encBase64Str);
            uri = ldBaseUrl.toString();
            CtxLog.Debug1("MDX-featureLD", "LD URI = " + uri);
            url = new URL(uri);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Authorization", "api_key " + SDK_KEY);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod("GET");
            connection.setReadTimeout(10000); // timeout
            int rc = connection.getResponseCode();
            switch (rc) {
                case 200:
                    // The whole body is read into memory first so it can be logged and then
                    // parsed.
                    byte[] resp = readStream(connection.getInputStream());
                    CtxLog.Debug1("MDX-featureLD", "LaunchDarkly response (" + rc + ") = " + new String(resp));
                    com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(
                            new InputStreamReader(new ByteArrayInputStream(resp)));
                    // Gson is given the runtime class HashMap, so each member of the JSON object
                    // becomes one map entry keyed by its name.
                    HashMap<String, Boolean> newFeatures =
                            (HashMap<String, Boolean>) gson.fromJson(reader, this.features.getClass());
                    // Always update last fetch time
                    lastFetchTime = System.currentTimeMillis();
                    // HashMap.equals compares entries, so only a change in names or values
                    // triggers saveFeatures. An unchanged response still counts as a fetch,
                    // because lastFetchTime has already been updated, which restarts the one-hour
                    // window.
                    if (!this.features.equals(newFeatures)) {
                        CtxLog.Detail("MDX-featureLD", "New features received");
                        updated = true;
                        saveFeatures(context, newFeatures);
                    } else {
                        CtxLog.Detail("MDX-featureLD", "No change to features");
                    }
                    // Events are posted after every 200 response, changed or not, using the map
                    // now in memory.
                    sendEvents(userJson);
                    break;
                default:
                    // For other status codes, the error stream is parsed into LaunchDarklyError
                    // and logged through its JSON toString next to the code.
                    com.google.gson.stream.JsonReader errReader = new com.google.gson.stream.JsonReader(
                            new InputStreamReader(connection.getErrorStream()));
                    LaunchDarklyError error = (LaunchDarklyError) gson.fromJson(errReader, LaunchDarklyError.class);
                    CtxLog.Warning("MDX-featureLD", "LaunchDarkly response = " + rc + ", error = " + error);
                    break;
            }
        } catch (MalformedURLException mpEx) {
            CtxLog.Error("MDX-featureLD", "Malformed URL for LaunchDarkly = " + uri, mpEx);
        } catch (IOException ioEx) {
            CtxLog.Warning("MDX-featureLD", "IOException sending to LaunchDarkly = " + uri, ioEx);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Cleared on every outcome, including exceptions, so a failed fetch does not block
            // later shouldRefresh calls.
            fetchInProgress = false;
        }
        // Logs this.features, which holds the new map only when saveFeatures ran.
        CtxLog.Detail("MDX-featureLD", "Features: " + this.features);
        return updated;
    }

}
