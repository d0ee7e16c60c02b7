package com.pelvaro.mdx.analytics;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.mdx.cache.CacheDatabaseHelper;
import com.pelvaro.mdx.cache.GaCache;
import com.pelvaro.mdx.cache.GaEntry;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import android.support.v4.content.ContextCompat;

/**
 * Tracks a batch of app analytics datapoints and sends them in a single batch to Google Analytics
 * Note Internet permission is required by this class.
 */
public class AnalyticsDispatcher {
    /**
     * The same key is read by init and written by saveClientId in ANALYTICS_PREFS.
     */
    private static final String CLIENTID_KEY = "cid";

    private static int randomSeed = new Random().nextInt();
    /**
     * Replaced in init; until then, hits carry this value.
     */
    private static String trackingId = "UA-XXXXXXXX-1";
    /**
     * Set by init on first load or by saveClientId. AnalyticsTracker.setClientId reads it to skip
     * unchanged ids.
     */
    protected static String clientId = null;


    private static String appLabel;
    private static String packageName;
    private static String appVersion;
    private static String locale;

    /**
     * Each action is prefixed with the canonical class name to keep it distinct from other actions
     * sent to the same service.
     */
    protected static final String SET_CLIENTID_ACTION = AnalyticsDispatcher.class.getCanonicalName() + ".SET_CLIENTID";
    protected static final String SAVE_HIT_ACTION = AnalyticsDispatcher.class.getCanonicalName() + ".SAVE_HIT";
    protected static final String FLUSH_CACHE_ACTION = AnalyticsDispatcher.class.getCanonicalName() + ".FLUSH_CACHE";
    protected static final String SEND_CACHE_ACTION = AnalyticsDispatcher.class.getCanonicalName() + ".SEND_CACHE";
    protected static final String SET_LEVEL_ACTION = AnalyticsDispatcher.class.getCanonicalName() + ".SET_LEVEL";

    /**
     * AnalyticsTracker export level. Any event with an analytics level greater than this value will
     * not be reported. The filter level is changed via the SET_LEVEL intent.
     */
    private static int level = AnalyticsLevel.APPLICATION.ordinal();


    /**
     * Writes the hit bundle as a record to the {@link GaCache} database.
     */
    private static void saveHit(final Context context, final Bundle extras) {
        // Opened for each hit and closed before returning.
        CacheDatabaseHelper dbHelper = CacheDatabaseHelper.getInstance(context);
        GaCache cacheEntry = new GaCache(dbHelper, extras);
        // A negative result means the row was not written. The hit is lost and only a log entry
        // remains.
        if (cacheEntry.save() < 0) {
            CtxLog.Error(AnalyticsTracker.TAG, "Failed to write GoogleAnalytics data to database");
        }
        dbHelper.close();
    }


    /**
     * Handles the StartService Intent request
     *
     * @param context the Context and the Intent of the received service call
     * @return null if the intent was handled here, else the intent itself
     */

    public synchronized static Intent handleIntent(final Context context, final Intent intent) {
        // Synchronized, so cache writes, sends and purges triggered by these intents run one at a
        // time. Only the SET_CLIENTID, SET_LEVEL and SAVE_HIT branches read extras.
        Bundle extras = intent.getExtras();
        String action = intent.getAction();

        if (action.equals(SET_CLIENTID_ACTION)) {
            String cid = extras.getString("cid", null);
            saveClientId(context, cid);
        } else if (action.equals(SET_LEVEL_ACTION)) {
            // The filter is applied in writeHit at send time, so a new level also affects hits
            // already cached.
            level = extras.getInt("level");
        } else if (action.equals(SAVE_HIT_ACTION)) {
            saveHit(context, extras);
        } else if (action.equals(FLUSH_CACHE_ACTION)) {
            clearData(context);
        } else if (action.equals(SEND_CACHE_ACTION)) {
            sendPendingHits(context);
        } else {
            // Unknown actions are returned so the caller can handle them.
            return intent;
        }
        return null;
    }

    /**
     * Loads the package info and the Analytics ClientId, generating and storing a ClientId if none
     * is stored yet
     * @param context is the Context and the Intent of the received service call
     */
    public static void init(final Context context) {
        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            // If a lookup throws NameNotFoundException, appLabel, appVersion, locale, trackingId
            // and clientId keep their earlier values.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            appLabel = pm.getApplicationLabel(context.getPackageManager().getApplicationInfo(context.getPackageName(), 0)).toString();
            appVersion = pi.versionName;
            locale = Locale.getDefault().toString();
            trackingId = "UA-XXXXXXXX-2";

            // Load the cid from SharedPreferences, generating and storing a new one on first use
            if (clientId == null) {
                // Skipped when clientId is already set, so an id set by saveClientId is not
                // replaced. A missing or empty stored id is replaced by a random UUID and
                // persisted, which keeps it the same across restarts.
                SharedPreferences preferences = context.getSharedPreferences(AnalyticsTracker.ANALYTICS_PREFS, Context.MODE_PRIVATE);
                String cid = preferences.getString(AnalyticsDispatcher.CLIENTID_KEY, null);
                if (TextUtils.isEmpty(cid)) {
                    cid = UUID.randomUUID().toString();
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString(AnalyticsDispatcher.CLIENTID_KEY, cid);
                    // apply writes asynchronously, but the in-memory clientId is set right away.
                    edit.apply();
                }
                AnalyticsDispatcher.clientId = cid;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Should not ever happen
        }
    }

    /**
     * Saves the new clientId into shared preferences and sets the global clientId value.
     * @param context is the Context and the Intent of the received service call
     * @param newClientId is the new clientId passed via the AnalyticsTracker.setClientId() API
     */
    private static void saveClientId(final Context context, String newClientId) {
        // Empty ids and the current id are ignored.
        if (!TextUtils.isEmpty(newClientId) && !newClientId.equals(clientId)) {
            SharedPreferences preferences = context.getSharedPreferences(AnalyticsTracker.ANALYTICS_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(CLIENTID_KEY, newClientId);
            edit.apply();
            clientId = newClientId;
            CtxLog.Detail(AnalyticsTracker.TAG, "GoogleAnalytics cid set to " + clientId);
        }
    }

    /**
    * Generate a http formated string of the param key/value pairs as passed (with '%' encoding)
    * @param stream is the ByteArrayOutputStream being built
    * @param firstParam call with true to initialize
    * @param key is the key identifying the parameter
    * @param value is the value of the parameter
    */
    private static void writeParam(final ByteArrayOutputStream stream, boolean firstParam, String key, String value) throws IOException {
        final StringBuilder sb = new StringBuilder();
        // Every parameter after the first in a hit is prefixed with '&'. For example, key "ea"
        // with value "Tapped Send" gives "&ea=Tapped+Send".
        if (!firstParam) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(key, "UTF-8"));
        sb.append('=');
        sb.append(URLEncoder.encode(value, "UTF-8"));
        // URLEncoder output is ASCII, so the default charset used by getBytes produces the same
        // bytes.
        stream.write(sb.toString().getBytes());
    }

    /**
     * Sends a batch of Hits to Google Analytics via https
     */
    private static boolean sendBatch(final int batchSize, final ByteArrayOutputStream stream) {
        CtxLog.Detail(AnalyticsTracker.TAG, "Sending batch size of " + batchSize + " data entries (" + stream.size() + " bytes) to GoogleAnalytics");
        HttpURLConnection urlConnection = null;
        boolean rc = false;
        String url = null;
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https").authority("www.google-analytics.com").path("batch");
            url = builder.toString();
            URL destination = new URL(url);
            urlConnection = (HttpURLConnection) destination.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(urlConnection.getOutputStream());
            bufferedOutputStream.write(stream.toByteArray());
            bufferedOutputStream.close();
            // Only the 2xx codes listed count as success. Any other code, or an IOException,
            // returns false and makes sendPendingHits stop.
            int responseCode = urlConnection.getResponseCode();
            // Handle the response
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                case HttpURLConnection.HTTP_NO_CONTENT:
                case HttpURLConnection.HTTP_RESET:
                case HttpURLConnection.HTTP_PARTIAL:
                    CtxLog.Detail(AnalyticsTracker.TAG, "GoogleAnalytics response = " + responseCode);
                    rc = true;
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_VERSION:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_NOT_FOUND:
                default:
                    CtxLog.Warning(AnalyticsTracker.TAG, "GoogleAnalytics response = " + responseCode);
            }
        } catch (MalformedURLException e) {
            CtxLog.Error(AnalyticsTracker.TAG, "Malformed URL for GoogleAnalytics = " + url);
        } catch (IOException ee) {
            CtxLog.Warning(AnalyticsTracker.TAG, "IOException sending to GoogleAnalytics = " + url);
        } finally {
            if (urlConnection != null) {
                // Disconnected on every path, including after an exception.
                urlConnection.disconnect();
            }
        }
        return rc;
    }

    /**
     * Generate a complete hit analytics entry in a ByteArrayOutputStream via param key/value pairs
     * @param stream is the ByteArrayOutputStream being filled
     * @param dataEntry is the data Entry representing a single Hit
     */
    private static boolean writeHit(final ByteArrayOutputStream stream, final GaEntry dataEntry) throws IOException {
        final Bundle bundle = dataEntry.bundle;
        // Returning false skips the entry without aborting the batch.
        if (bundle == null) {
            return false;
        }
        // Only send data as allowed in current level
        if (bundle.getInt("level") > level) {
            return false;
        }
        // Removed so it is not sent as a parameter. This changes the entry's own bundle.
        bundle.remove("level");

        // Queue time in milliseconds since the hit was logged. For example, a hit logged at 10,000
        // and sent at 12,500 gives qt=2500.
        long hitTime = (System.currentTimeMillis() - dataEntry.logTime);

        // Sanity Check
        if (hitTime < 0) {
            CtxLog.Warning(AnalyticsTracker.TAG, "HitTime is in the future (clock change?)... setting to 1 from " + hitTime);
            // The clock moved backwards; the value is clamped so qt is never negative.
            hitTime = 1;
        } else {
            if (hitTime > GaCache.retentionMillis) {
                CtxLog.Warning(AnalyticsTracker.TAG, "HitTime may be too old for GoogleAnalytics to accept it = " + hitTime);
            }
        }



        // Mandatory Google Analytics parameters
        writeParam(stream, true, "v", String.valueOf(AnalyticsTracker.API_VERSION));
        writeParam(stream, false, "tid", trackingId);
        writeParam(stream, false, "cid", clientId);
        writeParam(stream, false, "t", bundle.getString("t"));
        writeParam(stream, false, "qt", String.valueOf(hitTime));
        writeParam(stream, false, "ds", "MDX-analytics");

        // Optional app parameters
        writeParam(stream, false, "an", appLabel);
        writeParam(stream, false, "aid", packageName);
        writeParam(stream, false, "av", appVersion);
        writeParam(stream, false, "ul", locale);

        // Add all the data to the record
        Set<String> keys = bundle.keySet();
        // Every remaining value is read with getString, so each key except level must hold a
        // String. "t" is skipped because it was written above.
        for (String key : keys) {
            if (!key.equals("t")) {
                writeParam(stream, false, key, bundle.getString(key));
            }
        }

        // Transmit newline marker for successive records in a batch
        stream.write('\n');
        return true;
    }

    /**
     * Clears all pending analytics data from the cache.
     * @param context is the Context passed
     */
    private static void clearData(final Context context) {
        CacheDatabaseHelper dbHelper = CacheDatabaseHelper.getInstance(context);
        int count = GaCache.purgeAll(dbHelper);
        CtxLog.Detail(AnalyticsTracker.TAG, "Deleted " + count + " rows of analytics data");
        dbHelper.close();
    }

    /**
     * Purges expired analytics entries, posts the remaining ones to GoogleAnalytics in batch format
     * via https and then clears the cache.
     * Note batches are limited in size and entry count; entries that are too large are dropped.
     */
    private static void sendPendingHits(final Context context) {
        CacheDatabaseHelper dbHelper = CacheDatabaseHelper.getInstance(context);
        // Purged before loading, so expired hits are never sent.
        int expired = GaCache.purgeExpired(dbHelper);
        if (expired > 0) {
            CtxLog.Warning(AnalyticsTracker.TAG, "Deleted " + expired + " old entries from GoogleAnalytics database");
        }
        // Without the permission nothing is sent and the purge below is skipped, so cached hits
        // stay until they expire.
        if (!hasInternetPermission(context)) {
            CtxLog.Warning(AnalyticsTracker.TAG, "Do not have Internet permissions to send to GoogleAnalytics");
        } else {
            List<GaEntry> dataEntries = GaCache.loadAll(dbHelper);
            if (dataEntries.size() > 0) {
                final ByteArrayOutputStream batchStream = new ByteArrayOutputStream();
                final ByteArrayOutputStream hitStream = new ByteArrayOutputStream();
                int batchSize = 0;
                // The last batch is only sent when no entry aborted the loop
                boolean aborted = false;
                for (GaEntry dataEntry : dataEntries) {
                    try {
                        // One stream is reused for every hit; resetting it makes the size check
                        // measure this hit only.
                        hitStream.reset();
                        boolean isHitWritten = writeHit(hitStream, dataEntry);
                        if (!isHitWritten) continue;
                    } catch (IOException io) {
                        CtxLog.Warning(AnalyticsTracker.TAG, "IOException1: Abort sending remaining entries");
                        aborted = true;
                        break;
                    }

                    // Check for large entries, and warn as their capture suggests issues with this SDK
                    if (hitStream.size() > AnalyticsTracker.MAX_ENTRY_SIZE) {
                        // An entry over 8192 bytes is dropped here and removed with the rest by
                        // the purge below.
                        String hitRecord = hitStream.toString();
                        CtxLog.Warning(AnalyticsTracker.TAG, "Dropping Google Analytics entry (too large) = " + hitRecord);
                    } else {
                        // Send what we already have if the new record will overflow
                        if ((batchStream.size() + hitStream.size() > AnalyticsTracker.MAX_BATCH_SIZE) || (batchSize == AnalyticsTracker.MAX_BATCH_COUNT)) {
                            // Flushes before appending when the new hit would push the body over
                            // 16384 bytes or 20 hits are already queued. For example, 15,000 bytes
                            // queued plus a 2,000-byte hit is 17,000, so the 15,000 are sent
                            // first. A failed send stops the loop, and the later purge drops the
                            // unsent entries.
                            if (!sendBatch(batchSize, batchStream)) {
                                CtxLog.Warning(AnalyticsTracker.TAG, "Abort sending remaining entries");
                                aborted = true;
                                break;
                            }
                            batchStream.reset();
                            batchSize = 0;
                        }
                        try {
                            CtxLog.Debug1(AnalyticsTracker.TAG, "Event = " + hitStream.toString());
                            hitStream.writeTo(batchStream);
                            batchSize++;
                        } catch (IOException e) {
                            CtxLog.Warning(AnalyticsTracker.TAG, "IOException2: Abort sending remaining entries");
                            aborted = true;
                            break;
                        }
                    }
                }
                // The result is not checked, because the cache is purged next either way.
                if (!aborted && batchSize > 0) {
                    sendBatch(batchSize, batchStream);
                }
            } else {
                CtxLog.Detail(AnalyticsTracker.TAG, "No analytics data to send");
            }
            // Runs after every send attempt, successful or not, so each cached hit is sent at most
            // once.
            GaCache.purgeAll(dbHelper);
        }
        dbHelper.close();
    }

    /**
     * Checks that the Internet permission needed for https access is granted
     * @param context is the Context passed
     */

    private static boolean hasInternetPermission(final Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED);
    }

}
