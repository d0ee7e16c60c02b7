package com.pelvaro.MAM.Android.ManagedApp;

/** Where a managed activity is in its lifecycle. */
public enum ActivityState {
    IN_UNKNOWN,
    IN_ONCREATE,
    IN_ONSTART,
    IN_ONRESTART,
    IN_ONRESUME,
    IN_ONPAUSE,
    IN_ONSTOP,
    IN_ONDESTROY
}
