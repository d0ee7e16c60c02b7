package com.pelvaro.MAM.Android.ManagedApp;

/** Outcome of a device check: passed, failed, or not checkable on this device. */
public enum CheckResult {
    PASS,
    FAIL,
    CAN_NOT_CHECK
}
