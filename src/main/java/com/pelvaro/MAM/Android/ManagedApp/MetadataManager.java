package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;

/** The wrap metadata of the app (package id, tools version, wrap time...) kept for the agent and support bundles. */
final class MetadataManager {
    static final String PREFS = "ctxmdx_metadata";

    private MetadataManager() {
    }

    static void AddEntry(Context context, String name, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }

    static String getEntry(Context context, String name) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(name, null);
    }
}
