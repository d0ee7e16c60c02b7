/*
 * A Runnable posted to the main looper that shows a long toast. The text is a localized prefix,
 * the feature name, and a localized enabled or disabled suffix.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import android.content.Context;
import android.widget.Toast;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;

class FeatureToast implements Runnable {
    final LaunchDarklyFeatureProvider owner;
    final Context context;
    final String featureName;
    final boolean enabled;

    FeatureToast(LaunchDarklyFeatureProvider owner, Context context, String featureName, boolean enabled) {
        this.owner = owner;
        this.context = context;
        this.featureName = featureName;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // The pieces are joined with no separator, so any spacing must come from the RHelper
        // string resources themselves.
        Toast.makeText(
                this.context,
                this.context.getString(RHelper.CITRIX_LD_FEATURE()) + this.featureName +
                        (this.enabled ? this.context.getString(RHelper.CITRIX_LD_ENABLED())
                        : this.context.getString(RHelper.CITRIX_LD_DISABLED())), Toast.LENGTH_LONG).show();
    }
}
