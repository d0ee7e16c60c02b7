package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.content.Intent;

import com.pelvaro.worx.sdk.CtxLog;

/** Starts the app afresh from its launcher activity, and keeps the last policy XML applied. */
public final class AppLauncher {
    private static final String PREFS = "ctxmdx_launcher";
    private static final String KEY_POLICY_XML = "PolicyXml";

    private AppLauncher() {
    }

    /** Starts the app's launcher activity on top of a cleared task. */
    public static boolean launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            CtxLog.Warning("MDX-Launcher", "No launch activity for " + context.getPackageName());
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean launch(Context context) {
        return launchApp(context);
    }

    public static void savePolicyXml(Context context, String xml) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_POLICY_XML, xml).apply();
    }

    public static String loadPolicyXml(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_POLICY_XML, null);
    }
}
