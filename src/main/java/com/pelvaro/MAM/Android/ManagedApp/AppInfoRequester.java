package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.Bundle;

import com.pelvaro.mdx.lib.MDXProvider;

/** Asks the agent for the app's current info (policies, state, keys) at a policy refresh. */
final class AppInfoRequester {
    private AppInfoRequester() {
    }

    /**
     * Through the MAM provider when the agent has one (a non-zero provider version), else through
     * the MDX provider's appRefresh path.
     */
    static Bundle request(String providerVersion, Context context, boolean needKeys, boolean force, String appType) {
        int version = 0;
        try {
            version = Integer.parseInt(providerVersion);
        } catch (NumberFormatException e) {
            version = 0;
        }
        if (version > 0) {
            return MamProviderClient.fetchServerInfo(context, true, false, null);
        }
        return MDXProvider.getAppInfo(context, "appRefresh", needKeys, force,
                MDXProvider.CitrixAppType.fromStringCompatible(appType), null, true);
    }
}
