package com.pelvaro.mdx.feature;

import android.content.Context;

import com.pelvaro.mdx.analytics.AnalyticsLevel;
import com.pelvaro.mdx.analytics.AnalyticsTracker;
import com.pelvaro.mdx.feature.launchdarkly.LaunchDarklyFeatureProvider;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class to manage querying supported features for the current app.
 */
public class FeatureService {
    /**
     * Null until init runs. Every other method dereferences it, so init must come first.
     */
    static FeatureProvider provider = null;
    /**
     * A single thread, so refresh tasks run one at a time in the order they were submitted.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    public static void init(Context context) {
        // Features are provided by LaunchDarkly
        provider = new LaunchDarklyFeatureProvider(context);
    }

    /**
     * Returns true is a feature is enabled
     *
     * @param featureId The String id of the feature to query
     * @return boolean indicating if this feature is enabled
     */
    public static boolean isFeatureEnabled(Context context, String featureId) {
        return provider.getFeatureState(context, featureId) == FeatureState.ENABLED;
    }

    /**
     * Submits off a thread to update feature information
     */
    public static void scheduleRefresh(Context context) {
        // Runs on the caller's thread before the task is queued. Its result is discarded.
        provider.getFeatures(context);
        executor.submit(new RefreshTask(context));
    }

    /**
     * Synchronized so that concurrent callers do not interleave level changes. A disabled flag
     * only drops AGGRESSIVE to APPLICATION; any other level is left as it is.
     */
    static synchronized void updateAnalyticsMode(Context context) {
        if (isFeatureEnabled(context, "extended-analytics")) {
            CtxLog.Info("MDX-featureSvc", "Feature extended-analytics has been enabled for " + context.getPackageName());
            AnalyticsTracker.setLevel(context, AnalyticsLevel.AGGRESSIVE);
        } else if (AnalyticsTracker.getLevel() == AnalyticsLevel.AGGRESSIVE) { // Only downgrade, don't mess with other modes
            CtxLog.Info("MDX-featureSvc", "Feature extended-analytics has been disabled for " + context.getPackageName());
            AnalyticsTracker.setLevel(context, AnalyticsLevel.APPLICATION);
        }
    }
}
