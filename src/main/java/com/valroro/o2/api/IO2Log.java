package com.valroro.o2.api;

/**
 * Logging and analytics sink behind O2Log. DefaultO2Log writes to the Android log.
 */
public interface IO2Log {
	void put(String key, Object value);

	void println(int priority, String tag, String msg, Throwable t);

	void caughtException(Throwable t);

	void analyticsScreenName(String screenName);

	void analyticsEvent(String category, String action, String optLabel, Long optValue);

	void analyticsDimension(int index, String value);

	void analyticsMetric(int index, float value);
}
