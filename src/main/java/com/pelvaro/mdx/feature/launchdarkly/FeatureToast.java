package com.pelvaro.mdx.feature.launchdarkly;

import android.content.Context;
import android.support.design.R;
import android.widget.Toast;

/**
 * Posted to the main looper because a toast must be shown from the UI thread. The text is a prefix
 * string, then the feature name, then one of two suffixes picked by enabled.
 */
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
        Toast.makeText(
                this.context,
                this.context.getString(2131034114) + this.featureName +
                        (this.enabled ? this.context.getString(2131034113)
                        : this.context.getString(R.animator.design_appbar_state_list_animator)), Toast.LENGTH_LONG).show();
    }
}
