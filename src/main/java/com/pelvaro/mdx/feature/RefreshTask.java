/*
 * A Runnable, run on the service's single-thread executor, that asks the shared provider whether a
 * refresh is due and, if so, performs and times it. The analytics mode is then re-evaluated,
 * either after a refresh that reported changed flags or when no refresh was needed.
 */
package com.pelvaro.mdx.feature;

import android.content.Context;
import android.os.SystemClock;

import com.pelvaro.worx.sdk.CtxLog;

final class RefreshTask implements Runnable {
    final Context context;
    RefreshTask(Context context) {
        this.context = context;
    }
    @Override
    public void run() {
        // With LaunchDarklyFeatureProvider, a true result also sets its fetch-in-progress flag,
        // which only refresh clears.
        if (FeatureService.provider.shouldRefresh(this.context)) {
            CtxLog.Debug1("MDX-featureSvc", "Performing refresh of features");
            boolean updated = false;
            long start = SystemClock.elapsedRealtime();
            // An exception from refresh is logged and leaves updated false, so the analytics mode
            // is not re-evaluated.
            try {
                updated = FeatureService.provider.refresh(this.context);

            } catch (Exception e) {
                CtxLog.Error("MDX-featureSvc", "Exception thrown = " + e.getMessage(), e);
            }
            long duration = SystemClock.elapsedRealtime() - start;
            CtxLog.Debug1("MDX-featureSvc", "finished update, took = " + duration);
            if (updated) {
                FeatureService.updateAnalyticsMode(this.context);
            }
        } else {
            CtxLog.Debug1("MDX-featureSvc", "Features refresh not required yet");
            FeatureService.updateAnalyticsMode(this.context);
        }
    }
};
