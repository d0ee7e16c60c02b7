package com.pelvaro.mdx.feature;

/**
 * Represents the query state of feature
 */
public enum FeatureState {
    /**
     * Indicates a feature has explictly been disabled
     */
    DISABLED,
    /**
     * Indicates a feature has explictly been enabled
     */
    ENABLED,
    /**
     * Indicates a feature is not defined. Behavior is undefined
     */
    NOT_DEFINED
}
