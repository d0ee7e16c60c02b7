package com.pelvaro.mdx.sdk.provider;

import android.content.Context;
import android.content.Intent;

import com.pelvaro.mdx.common.MDXDiscovery;

/** The SDK's view of the management agent's MDX provider, found through MDXDiscovery. */
public final class MdxProvider {
    private MdxProvider() {
    }

    /** True when the agent's provider answers (the agent is found). */
    public static boolean discoverProvider(Context context) {
        return MDXDiscovery.confirmOrMigrateProvider(context);
    }

    public static boolean isProviderAvailable(Context context) {
        return discoverProvider(context);
    }

    public static String getAuthority() {
        return MDXDiscovery.getUriAuthority();
    }

    public static String getAuthorityName() {
        return getAuthority();
    }

    /** Opens the agent's logon screen, which answers the SDK's requests (tokens, certificates). */
    public static Intent createProviderIntent() {
        return MDXDiscovery.getOnlineIntent();
    }
}
