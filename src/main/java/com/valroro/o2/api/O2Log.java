/*
 * Static logging front end that forwards every call to one shared IO2Log held in a public field, a
 * DefaultO2Log unless another is assigned. The e, w, d and i methods fix the priority to error,
 * warn, debug or info and pass the tag, message and optional Throwable to println; the analytics
 * and caughtException calls pass through unchanged.
 */
package com.valroro.o2.api;

import android.util.Log;

/**
 * Since the instance field is public and not final, assigning it redirects all logging from then
 * on; a null there makes every call throw NullPointerException.
 */
public final class O2Log {

    // ////////////////////////////////////////////////////////////////////////
    // Data
    // ////////////////////////////////////////////////////////////////////////

    public static IO2Log instance = new DefaultO2Log();

    // ////////////////////////////////////////////////////////////////////////
    // Functions
    // ////////////////////////////////////////////////////////////////////////

    private O2Log() {
        // noop
    }

    public static void analyticsScreenName(String screenName) {
        instance.analyticsScreenName(screenName);
    }
    public static void analyticsEvent(String category, String action,
                                      String optLabel, Long optValue ) {
        instance.analyticsEvent(category, action, optLabel, optValue);
    }
    public static void analyticsDimension(int index, String value) {
        instance.analyticsDimension(index, value);
    }
    public static void analyticsMetric(int index, float value) {
        instance.analyticsMetric(index, value);
    }

    /**
     * The two-argument forms pass a null Throwable, so only the message is written.
     */
    public static void e(String TAG, String msg) {
        instance.println(Log.ERROR, TAG, msg, null);
    }

    public static void e(String TAG, String msg, Throwable t) {
        instance.println(Log.ERROR, TAG, msg, t);
    }

    public static void w(String TAG, String msg) {
        instance.println(Log.WARN, TAG, msg, null);
    }

    public static void w(String TAG, String msg, Throwable t) {
        instance.println(Log.WARN, TAG, msg, t);
    }

    public static void d(String TAG, String msg) {
        instance.println(Log.DEBUG, TAG, msg, null);
    }

    public static void d(String TAG, String msg, Throwable t) {
        instance.println(Log.DEBUG, TAG, msg, t);
    }

    public static void i(String TAG, String msg) {
        instance.println(Log.INFO, TAG, msg, null);
    }

    public static void i(String TAG, String msg, Throwable t) {
        instance.println(Log.INFO, TAG, msg, t);
    }

    public static void caughtException(Throwable t) {
        instance.caughtException(t);
    }

}
