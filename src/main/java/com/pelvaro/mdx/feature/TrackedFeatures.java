/*
 * Supplies the fixed flag names that evaluation events are built for.
 */
package com.pelvaro.mdx.feature;

import java.util.Arrays;
import java.util.List;

public class TrackedFeatures {

    public static final List<String> getFeatureNames() {
        return Arrays.asList("extended-analytics");
    }
}
