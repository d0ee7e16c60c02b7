package com.pelvaro.mdx.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.CtxAppManager;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppHelper;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ManagedSettingKey;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.HashMap;
import java.util.Set;

/**
 * Static front end that builds hit bundles and hands them to the CtxAppManager service through
 * startService. Nothing is sent to GoogleAnalytics from this class.
 */
public class AnalyticsTracker {
    static final String TAG = "MDX-analytics";
    static final String ANALYTICS_PREFS = "ctxmdx_analytics";
    static final int API_VERSION = 1;
    /**
     * Byte limits for one encoded hit and for one batch body; MAX_BATCH_COUNT caps the number of
     * hits per batch. AnalyticsDispatcher enforces all three.
     */
    static final int MAX_ENTRY_SIZE = 8192;
    static final int MAX_BATCH_SIZE = 16384;
    static final int MAX_BATCH_COUNT = 20;

    private static final String CAT_KEY_CLIENTID = "ClientID";
    private static final String CAT_KEY_APP_TYPE = "MDX Application Type";
    private static final String CAT_KEY_MDX_VERSION = "MDX Version";
    private static final String CAT_KEY_MANAGEMENT_MODE = "MDX Management Mode";
    private static final String CUSTOM_DIMENSION = "cd";

    /**
     * Null when ManagedAppHelper.appContext was null at class load; addChangedPolicies and
     * addDimension require it to be set.
     */
    private static AnalyticsPolicyCache policyCache;
    /**
     * Local copy of the filter level, kept in step with the dispatcher by setLevel. Enum compareTo
     * orders by ordinal, so a hit passes when its level's ordinal is not greater than this one's.
     */
    private static AnalyticsLevel currentLevel = AnalyticsLevel.APPLICATION;

    static {
        Context appContext = ManagedAppHelper.appContext;
        if (appContext != null) {
            policyCache = new AnalyticsPolicyCache(appContext);
        } else {
            CtxLog.Error("MDX-analytics-API", "Failed to initialize due to null Context");
        }
    }

    /**
     * Queues an Event to be stored and later sent to GoogleAnalytics. This call is typically used
     * to record simple 'Actions' that do not carry any policies.
     * <p/>
     * Unlike {@link #sendEvent(Context context, AnalyticsLevel level, String category, String
     * action, int dataValue, String extraLabel, PolicyParser policyParser)}, no policy dimensions
     * are added.
     *
     * @param context    the Context used to start the service
     * @param level      the level of this hit; it is only recorded when the current level is at or
     *                   above it
     * @param category   the GoogleAnalytics event category
     * @param action     the Action is an open parameter for assigning similar hits into groups
     *                   (e.g. 'Tapped Send Button')
     * @param dataValue  the event value
     * @param extraLabel an optional label that describes the event (e.g. 'Called by BackButton')
     */
    public static void sendEvent(final Context context, final AnalyticsLevel level, final String category,
                                 final String action, final int dataValue, final String extraLabel) {
        if (isAnalyticsEnabled() && currentLevel.compareTo(level) >= 0) {
            buildEventBundle(context, level, category, action, dataValue, extraLabel, new Bundle());
        }
    }

    /**
     * Returns the filter level
     */
    public static AnalyticsLevel getLevel() {
        return currentLevel;
    }

    /**
     * Asks the service to send all cached hits to GoogleAnalytics.
     *
     * @param context is the Android application context.
     */
    public static void flush(final Context context) {
        if (isAnalyticsEnabled()) {
            Intent intent = new Intent(context, CtxAppManager.class);
            // The action must match one handled in AnalyticsDispatcher.handleIntent, or the intent
            // is returned unhandled.
            intent.setAction(AnalyticsDispatcher.SEND_CACHE_ACTION);
            context.startService(intent);
        }
    }

    /**
     * Sets the filter level here and passes it to the service
     *
     * @param context is the context of the sender
     */
    public static void setLevel(final Context context, final AnalyticsLevel level) {
        // Not gated by isAnalyticsEnabled, so the level is always updated here and in the service.
        currentLevel = level;
        Intent intent = new Intent(context, CtxAppManager.class);
        intent.setAction(AnalyticsDispatcher.SET_LEVEL_ACTION);
        // Sent as an ordinal; handleIntent reads it back with getInt("level").
        intent.putExtra("level", level.ordinal());
        context.startService(intent);
    }

    /**
     * Sends the hit bundle to the service, which saves it in the cache
     *
     * @param context is the context of the sender
     * @param params  A bundle of collected parameters to be added to the GoogleAnalytics call (e.g.
     *                ec/category, ea/action)
     */
    private static void dispatchBundle(final Context context, final AnalyticsLevel level, final Bundle params) {
        Intent intent = new Intent(context, CtxAppManager.class);
        intent.setAction(AnalyticsDispatcher.SAVE_HIT_ACTION);
        // Overwrites any "level" already in params, so the dispatcher filters on the caller's
        // level.
        params.putInt("level", level.ordinal());
        intent.putExtras(params);
        context.startService(intent);
    }

    /**
     * Analytics call for pageview equivalent, reported as a "screenview".
     *
     * @param context    the Context used to start the service
     * @param level      the level of this hit; it is only recorded when the current level is at or
     *                   above it
     * @param screenName the name of the actively displayed activity or view
     */
    public static void sendScreenView(final Context context, final AnalyticsLevel level, final String screenName) {
        if (isAnalyticsEnabled() && currentLevel.compareTo(level) >= 0) {
            buildScreenViewBundle(context, level, screenName);
        }
    }

    /**
     * Fills the bundle with the event parameters and dispatches it.
     *
     * @param context    the Context used to start the service
     * @param category   the GoogleAnalytics event category
     * @param action     the Action is an open parameter for assigning similar hits into groups
     *                   (e.g. 'Tapped Send Button')
     * @param dataValue  the event value
     * @param extraLabel an optional label that describes the event (e.g. 'Called by BackButton')
     */
    private static void buildEventBundle(final Context context, final AnalyticsLevel level, final String category,
                                         final String action, final int dataValue, final String extraLabel,
                                         final Bundle bundle) {
        // Measurement Protocol parameters: t is the hit type, ec/ea/el are category/action/label,
        // and ev is the value.
        bundle.putString("t", "event");
        bundle.putString("ec", category);
        bundle.putString("ea", action);
        // Stored as a string because writeHit reads every bundle value with getString.
        bundle.putString("ev", String.valueOf(dataValue));
        if (extraLabel != null) {
            bundle.putString("el", extraLabel);
        }
        dispatchBundle(context, level, bundle);
    }

    /**
     * Queues an Event to be stored and later sent to GoogleAnalytics, together with the policies
     * that changed since they were last reported.
     *
     * @param context    the Context used to start the service
     * @param category   the GoogleAnalytics event category
     * @param action     the Action is an open parameter for assigning similar hits into groups
     *                   (e.g. 'Tapped Send Button')
     * @param dataValue  the event value
     * @param extraLabel an optional label that describes the event (e.g. 'Called by BackButton')
     * @param policyParser the policies that will be mapped to GoogleAnalytics custom dimension
     *                   parameters; may be null
     */
    public static void sendEvent(final Context context, final AnalyticsLevel level, final String category,
                                 final String action, final int dataValue,
                                 final String extraLabel, final PolicyParser policyParser) {
        if (isAnalyticsEnabled()) {
            Bundle bundle = new Bundle();
            if (currentLevel.compareTo(level) >= 0) {
                // Runs only when the event passes the level check, so changed values are stored as
                // reported only when the event is dispatched.
                if (policyParser != null) {
                    addChangedPolicies(bundle, policyParser);
                }
                buildEventBundle(context, level, category, action, dataValue, extraLabel, bundle);
            }
        }
    }

    /**
     * Records a time duration associated with an event ( e.g. viewTimer, fileLoadTime, networkLatency)
     *
     * @param context         Context
     * @param category        Category can be used to group similar timings in a report
     * @param variable        Variable can be used to differentiate timings within the same category
     * @param time            the elapsed time in milliseconds
     * @param label           the optional label reported with the timing
     * @param policyParser the PolicyParser that will be reported with the timing; may be null
     */
    public static void sendTiming(final Context context, final AnalyticsLevel level, final String category, final String variable, final long time, final String label, final PolicyParser policyParser) {
        if (isAnalyticsEnabled() && currentLevel.compareTo(level) >= 0) {
            buildTimingBundle(context, level, category, variable, time, label, policyParser);
        }
    }

    /**
     * Passes a new ClientId to the service, which stores it and uses it for all further hits.
     *
     * @param context  the Context used to start the service
     * @param clientId the new client id
     */
    public static void setClientId(final Context context, final String clientId) {
        // Compares with the clientId the dispatcher holds in this process, which skips the service
        // call when the id is unchanged. A null id is ignored.
        if (isAnalyticsEnabled() && clientId != null && !clientId.equals(AnalyticsDispatcher.clientId)) {
            Intent intent = new Intent(context, CtxAppManager.class);
            intent.setAction(AnalyticsDispatcher.SET_CLIENTID_ACTION);
            intent.putExtra("cid", clientId);
            context.startService(intent);
        }
    }

    /**
     * Adds the policies and MDX values that have changed as custom dimensions
     */
    private static void addChangedPolicies(final Bundle bundle, final PolicyParser policyParser) {
        // These are the values last stored by addDimension. A key with no stored value counts as
        // changed.
        HashMap<String, String> storedPolicies = policyCache.getStoredValues();

        Set<String> keys = policyParser.getHashMap().keySet();

        for (String key : keys) {
            // Only policies with a dimension index in policyCache are reported; other keys in the
            // parser are ignored.
            if (policyCache.containsKey(key)) {
                String storedValue = storedPolicies.get(key);
                String newValue = policyParser.getString(key);
                if ((storedValue == null || !storedValue.equals(newValue))) {
                    addDimension(bundle, key, newValue);
                }
            }
        }

        // Scan for non-policy dimensions.
        if (ManagedAppHelper.compatAppType != null) {
            // Reported only when compatAppType is set; the version below is likewise skipped when
            // empty.
            String storedValue = storedPolicies.get(CAT_KEY_APP_TYPE);
            String newValue = ManagedAppHelper.compatAppType.name();
            if (storedValue == null || !storedValue.equals(newValue)) {
                addDimension(bundle, CAT_KEY_APP_TYPE, newValue);
            }
        }

        if (!TextUtils.isEmpty(ManagedAppHelper.toolsVersion)) {
            String storedValue = storedPolicies.get(CAT_KEY_MDX_VERSION);
            String newValue = ManagedAppHelper.toolsVersion;
            if (storedValue == null || !storedValue.equals(newValue)) {
                addDimension(bundle, CAT_KEY_MDX_VERSION, newValue);
            }
        }

        // Always compared, unlike the app type and the version.
        ManagementState managementState = AppStateManager.getManagementState();
        String storedValue = storedPolicies.get(CAT_KEY_MANAGEMENT_MODE);
        String newValue = managementState.name();
        if (storedValue == null || !storedValue.equals(newValue)) {
            addDimension(bundle, CAT_KEY_MANAGEMENT_MODE, newValue);
        }

        // Client id as kept by the app state manager
        String clientID = AppStateManager.getString(ManagedSettingKey.analyticsClientID);
        storedValue = storedPolicies.get(CAT_KEY_CLIENTID);
        if (storedValue == null || !storedValue.equals(clientID)) {
            addDimension(bundle, CAT_KEY_CLIENTID, clientID);
        }
    }

    /**
     * Stores the new value and adds it to the bundle as its custom dimension
     */
    private static void addDimension(Bundle bundle, String key, String newValue) {
        // The key must be in policyCache, and every caller passes a mapped key. For example,
        // "Paste" maps to 78 and gives "cd78".
        Integer keyIndex = policyCache.get(key);
        String dimensionName = CUSTOM_DIMENSION + String.valueOf(keyIndex);
        // Stored before the hit is saved or sent, so a value counts as reported as soon as it is
        // placed in a bundle.
        policyCache.storeValue(key, newValue);
        bundle.putString(dimensionName, newValue);
    }

    private static void buildScreenViewBundle(final Context context, final AnalyticsLevel level, final String screenName) {
        Bundle bundle = new Bundle();
        // dispatchBundle overwrites this with the caller's level.
        bundle.putInt("level", AnalyticsLevel.APPLICATION.ordinal());
        bundle.putString("t", "screenview");
        // Plain "cd" carries the screen name and is separate from the indexed cd<N> dimensions.
        bundle.putString("cd", screenName);
        dispatchBundle(context, level, bundle);
    }

    private static void buildTimingBundle(final Context context, final AnalyticsLevel level, final String category, final String variable, final long time, final String label, final PolicyParser policyParser) {
        Bundle bundle = new Bundle();
        bundle.putInt("level", AnalyticsLevel.APPLICATION.ordinal());
        bundle.putString("t", "timing");
        bundle.putString("utc", category);
        bundle.putString("utv", variable);
        bundle.putString("utt", String.valueOf(time));
        if (label != null) {
            bundle.putString("utl", label);
        }
        if (policyParser != null) {
            // Reached only after the level check in sendTiming, as in the policy variant of
            // sendEvent.
            addChangedPolicies(bundle, policyParser);
        }

        dispatchBundle(context, level, bundle);
    }


    /**
     * Returns true if analytics is enabled in the policy
     */
    private static boolean isAnalyticsEnabled() {
        // A missing policy value leaves analytics enabled, because equalsIgnoreCase(null) is
        // false. Only this value, in any letter case, disables it.
        String analyticsDetail = PolicyManager.getPolicyValue("AnalyticsDetail");
        return !"AnalyticsDetail_Disabled_".equalsIgnoreCase(analyticsDetail);
    }
}
