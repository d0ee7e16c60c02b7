package com.pelvaro.MAM.Android.ManagedApp;

/** What the lock screen's controller does when the app state changes under it. */
interface LockCallbacks {
    /** Re-checks the policies and shows what they require next. */
    void onLockRefresh();
}
