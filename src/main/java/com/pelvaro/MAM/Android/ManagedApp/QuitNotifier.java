package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.content.Intent;

import com.pelvaro.worx.sdk.CtxLog;

/** Tells the app's other processes and activities that the app quits (the quit time is set). */
final class QuitNotifier {
    static final String ACTION_QUIT = "com.pelvaro.MAM.intent.action.QUIT";

    private QuitNotifier() {
    }

    static void notifyQuit(Activity activity) {
        CtxLog.Info("MDX-Activity", "Quitting " + activity.getComponentName());
        Intent intent = new Intent(ACTION_QUIT);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
