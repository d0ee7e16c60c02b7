package com.seltaren.airtop;

import android.app.Activity;

import com.seltaren.airtop.model.AirtopSettings;

/**
 * Tells a screen that needs a signed-in session whether to finish at once: after the process was
 * restarted by the system the broker session is gone, and such a screen has nothing to show.
 */
public class ActivityGuard {

    public static boolean shouldFinish(Activity activity) {
        String session = AirtopSettings.getInstance().getBrokerSessionId();
        return activity.isFinishing() || session == null || session.isEmpty();
    }
}
