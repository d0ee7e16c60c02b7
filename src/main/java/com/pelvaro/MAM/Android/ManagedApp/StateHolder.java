package com.pelvaro.MAM.Android.ManagedApp;

/** When this process set up its managed state, for the launch-time report. */
class StateHolder {
    final long createdAt = android.os.SystemClock.elapsedRealtime();
}
