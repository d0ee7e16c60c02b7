/*
 * A mutable name and enabled pair that the LaunchDarkly provider's getFeatures builds for each
 * entry of its in-memory flag map. Its toString serializes it to JSON through JsonBase.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import com.pelvaro.mdx.feature.Feature;

public class FeatureRecord extends Feature {

    public static String kind = "feature";

    private String name;
    private boolean enabled;

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

}
