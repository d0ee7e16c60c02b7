package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;

import com.pelvaro.worx.sdk.CtxLog;

/**
 * The app's foreground session: started when the app comes to the foreground, stopped when it
 * leaves, with the time (wall clock) of the user's last activity in it.
 */
class SessionHelper {
    private final Context context;
    private volatile boolean running;
    private volatile long lastActivityTime;
    private volatile long startTime;

    SessionHelper(Context context) {
        this.context = context;
    }

    void initialize() {
        running = false;
        lastActivityTime = 0;
        startTime = 0;
    }

    void start() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            lastActivityTime = startTime;
            CtxLog.Detail("MDX-Session", "Session started for " + context.getPackageName());
        }
    }

    void stop() {
        if (running) {
            running = false;
            CtxLog.Detail("MDX-Session", "Session stopped after " + (System.currentTimeMillis() - startTime) + " ms");
        }
    }

    void setLastActivityTime(long time) {
        lastActivityTime = time;
    }

    long getLastActivityTime() {
        return lastActivityTime;
    }

    boolean isRunning() {
        return running;
    }
}
