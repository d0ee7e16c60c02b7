/*
 * Defines a feature-flag source. Subclasses supply the flag list, decide when a refresh is due and
 * perform it. getFeatureState looks up one flag by name in that list and reports it as enabled,
 * disabled or undefined.
 */
package com.pelvaro.mdx.feature;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.worx.sdk.CtxLog;

import java.util.List;

public abstract class FeatureProvider {

    public abstract List<Feature> getFeatures(Context context);
    public abstract boolean shouldRefresh(Context context);
    public abstract boolean refresh(Context context);

    /**
     * Returns the state of the first entry whose name matches. A null list or no match leaves
     * NOT_DEFINED, and TextUtils.equals lets a null name match a feature whose name is null.
     */
    FeatureState getFeatureState(Context context, String name) {
        FeatureState featureState = FeatureState.NOT_DEFINED;

        List<Feature> features = getFeatures(context);
        if (features != null) {
            for (Feature feature : features) {
                if (TextUtils.equals(feature.getName(), name)) {
                    featureState = (feature.isEnabled() ? FeatureState.ENABLED : FeatureState.DISABLED);
                    break;
                }
            }
        }

        CtxLog.Detail("MDX-feature", "Feature " + name + " is " + featureState.name());

        return featureState;
    }

}
