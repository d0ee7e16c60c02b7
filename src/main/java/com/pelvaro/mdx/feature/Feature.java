package com.pelvaro.mdx.feature;

/**
 * A named on/off flag. Its toString comes from JsonBase.
 */
public abstract class Feature extends JsonBase {
    // The name of the feature.
    public abstract String getName();
    // Returns true if the feature is enabled.
    public abstract boolean isEnabled();
}
