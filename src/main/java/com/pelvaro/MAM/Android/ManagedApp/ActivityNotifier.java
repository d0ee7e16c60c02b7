package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelvaro.mdx.common.MDXDiscovery;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Shares the app's management values: each value is kept in the app's notifier preferences, and
 * send/broadcast/notifyWipe also tell the management agent in a broadcast whose extras are the pairs.
 */
public final class ActivityNotifier {
    private static final String PREFS_NAME = "ctxmdx_notifier";
    public static final String ACTION_STATE_CHANGED = "com.pelvaro.MAM.intent.action.APP_STATE_CHANGED";
    public static final String ACTION_WIPED = "com.pelvaro.MAM.intent.action.APP_WIPED";

    private ActivityNotifier() {
    }

    public static String getPrefsName() {
        return PREFS_NAME;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        put(editor, key, value);
        editor.apply();
    }

    /** Pairs of key and value: {key1, value1, key2, value2, ...}. */
    public static void putValues(Context context, Object[] pairs) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            put(editor, String.valueOf(pairs[i]), pairs[i + 1]);
        }
        editor.apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putDisabledComponents(Context context, String[] components) {
        prefs(context).edit().putStringSet("DisabledComponents", new HashSet<String>(Arrays.asList(components))).apply();
    }

    /** Tells the agent about the pairs without keeping them. */
    public static void broadcast(Context context, Object[] pairs) {
        Intent intent = new Intent(ACTION_STATE_CHANGED);
        fill(context, intent, pairs);
        context.sendBroadcast(intent);
    }

    private static void fill(Context context, Intent intent, Object[] pairs) {
        String provider = MDXDiscovery.getProvider();
        if (provider != null) {
            intent.setPackage(provider);
        }
        intent.putExtra("PackageName", context.getPackageName());
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            String key = String.valueOf(pairs[i]);
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value != null) {
                intent.putExtra(key, value.toString());
            }
        }
    }

    public static void send(Context context, Object[] pairs) {
        putValues(context, pairs);
        broadcast(context, pairs);
    }

    public static void send(Context context, String key, Object value) {
        send(context, new Object[]{key, value});
    }

    public static void notifyWipe(Context context, Object[] pairs) {
        putValues(context, pairs);
        Intent intent = new Intent(ACTION_WIPED);
        fill(context, intent, pairs);
        context.sendBroadcast(intent);
    }
}
