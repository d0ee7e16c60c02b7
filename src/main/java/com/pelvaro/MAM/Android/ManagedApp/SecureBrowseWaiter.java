package com.pelvaro.MAM.Android.ManagedApp;

import android.os.SystemClock;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.worx.sdk.CtxLog;

/** Blocks a thread until secure browse (the MITM proxy) has started, for at most 15 seconds. */
final class SecureBrowseWaiter {
    private static final long MAX_WAIT_MS = 15000;
    private static final long POLL_MS = 100;

    private SecureBrowseWaiter() {
    }

    /** True when secure browse runs. */
    static boolean waitUntilStarted() {
        long end = SystemClock.elapsedRealtime() + MAX_WAIT_MS;
        while (!AppStateManager.getBoolean(ManagerStateFlag.SecureBrowseStarted)) {
            if (SystemClock.elapsedRealtime() >= end) {
                CtxLog.Warning("MDX-Application", "MITM: SecureBrowse did not start in time");
                return false;
            }
            SystemClock.sleep(POLL_MS);
        }
        return true;
    }
}
