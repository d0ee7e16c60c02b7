/*
 * A static facade that forwards default-id and device-id requests to a single
 * LaunchDarklyIdentifier instance created when the class loads.
 */
package com.pelvaro.mdx.feature;

import android.content.Context;

import com.pelvaro.mdx.feature.launchdarkly.LaunchDarklyIdentifier;

public abstract class UserIdentifier {

    private static UserIdentifier instance = new LaunchDarklyIdentifier();

    public static String getDefaultIdentifier() { return instance.fetchDefaultId(); }

    public abstract String fetchDefaultId();

    public static String getDeviceIdentifier(Context context) {
        return instance.fetchDeviceId(context);
    }

    public abstract String fetchDeviceId(Context context);

}
