package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Files the app keeps unencrypted (registered by the app), kept across launches in the preferences. */
final class AllowedFiles {
    private static final String PREFS = "ctxmdx_allowedfiles";
    private static final String KEY = "Files";
    private static final Set<String> files = new HashSet<String>();
    private static SharedPreferences prefs;

    private AllowedFiles() {
    }

    static synchronized void initialize(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        files.clear();
        files.addAll(prefs.getStringSet(KEY, new HashSet<String>()));
    }

    private static void store() {
        if (prefs != null) {
            prefs.edit().putStringSet(KEY, new HashSet<String>(files)).apply();
        }
    }

    static synchronized void addAll(Collection<String> names) {
        files.addAll(names);
        store();
    }

    static synchronized boolean contains(String name) {
        return files.contains(name);
    }

    static synchronized void remove(String name) {
        files.remove(name);
        store();
    }

    static synchronized void removeAll(Collection<String> names) {
        files.removeAll(names);
        store();
    }
}
