/*
 * Sends log output to the Android log at a given priority, appending a Throwable's stack trace
 * after a newline when one is given; put and caughtException both go through println at warn
 * priority with the tag O2Log.
 */
package com.valroro.o2.api;

import citrix.android.util.Log;

/**
 * Default implementation of IO2Log.
 */
final class DefaultO2Log implements IO2Log {

	// ////////////////////////////////////////////////////////////////////////
	// Functions
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public final void put(String key, Object value) {
		// Concatenation turns a null key or value into the text null; for key zoom and value 2 the
		// message is key=zoom value='2'.
		String message = "key=" + key + " value='" + value + '\'';
		println(android.util.Log.WARN, "O2Log", message, null);
	}

	@Override
	public final void println(int priority, String TAG, String msg, Throwable t) {
		// With t set, the text becomes msg, a newline and the full stack trace in one log entry;
		// with t null, msg is written unchanged.
		Log.println(priority, TAG, t != null ? msg + '\n' + Log.getStackTraceString(t) : msg);
	}

	@Override
	public final void caughtException(Throwable t) {
		// Reuses println so the exception's stack trace follows the fixed message caught
		// exception.
		println(android.util.Log.WARN, "O2Log", "caught exception", t);
	}

    // The analytics messages are built but not output anywhere

    @Override
    public final void analyticsScreenName(String screenName) {
        StringBuilder message = new StringBuilder();
        message.append("Screen Name=")
            .append(screenName);
    }

    @Override
    public final void analyticsEvent(String category, String action,
        String optLabel, Long optValue) {
        StringBuilder message = new StringBuilder();
        message.append("Event Category=")
            .append(category)
            .append(" Action=")
            .append(action)
            .append(" Label=")
            .append(optLabel)
            .append(" Value=")
            .append(optValue);
    }

    @Override
    public final void analyticsDimension(int index, String value) {
        StringBuilder message = new StringBuilder();
        message.append("Dimension Index=")
            .append(index)
            .append(" Value=")
            .append(value);
    }

    @Override
    public final void analyticsMetric(int index, float value) {
        StringBuilder message = new StringBuilder();
        message.append("Metric Index=")
            .append(index)
            .append(" Value=")
            .append(value);
    }

}
