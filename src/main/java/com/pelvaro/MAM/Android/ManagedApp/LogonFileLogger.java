/*
 * Keeps a ring of the last 100 logon entries in a multi-process SharedPreferences file and adds
 * them to the support bundle. Key "0" holds the running logon count and keys "1" to "100" hold the
 * entries. recordLogon reads the count, and writeLogonEntry writes the next slot together with the
 * incremented count in a single commit.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvaro.worx.sdk.CtxLog;

import java.util.Date;
import java.util.Map;

public class LogonFileLogger {
	private static final String LOGON_FILE_PREFERENCE = "LogonFilePrefs";
	private static final int MAX_LOG_ARRAY_SIZE = 100;

	/**
	 * A null context returns the default without touching preferences.
	 */
	static int getIntPref(Context c, String key, int defaultValue) {
		if (c != null) {
			SharedPreferences prefs = c.getSharedPreferences(LOGON_FILE_PREFERENCE, Context.MODE_MULTI_PROCESS);
			return prefs.getInt(key, defaultValue);
		} else {
			return defaultValue;
		}
	}

	public static synchronized void addLogonLogToSupportBundle(Context context) {
		StringBuilder sb = new StringBuilder();

		SharedPreferences pref = context.getSharedPreferences(LOGON_FILE_PREFERENCE, Context.MODE_MULTI_PROCESS);
		Map<String, ?> allPrefs = pref.getAll();
		int logonCount = 0;

		// A count stored with another type is treated as zero.
		try {
			logonCount = getIntPref(context, String.valueOf(0), 0);
		} catch (ClassCastException e) {
			CtxLog.Info("MDX-Logon", "Exception caught. Resetting logonCount to 0");
		}

		CtxLog.Info("MDX-Logon", " logonCount = " + logonCount);

		// Slots are read newest first. Example: a count of 105 means the last entry went to key 5,
		// so keys 5 down to 1 are read, and then, because 105 is at least 100, keys 100 down to 6.
		// Empty slots still add a blank line.
		int index = logonCount % MAX_LOG_ARRAY_SIZE;
		int firstLogIndex = index;
		for (; index > 0; index--) {

			Object aObject = allPrefs.get(String.valueOf(index));

			if (aObject != null)
				sb.append(aObject.toString());

			sb.append("\n");

		}

		if (logonCount >= MAX_LOG_ARRAY_SIZE) {

			for (index = MAX_LOG_ARRAY_SIZE; index > firstLogIndex; index--) {
				Object aObject = allPrefs.get(String.valueOf(index));
				if (aObject != null)
					sb.append(aObject.toString());
				sb.append("\n");

			}

		}

		CtxLog.addToSupportBundle("MDXLogonFile", sb.toString().getBytes());
	}

	static void writeLogonEntry(Context c, int logonCount, String logonReason) {
		long currentTimeMilliSeconds = System.currentTimeMillis();
		Date logonDate = new Date(currentTimeMilliSeconds);

		// Zero-based entry n goes to key n % 100 + 1, so keys run from 1 to 100 and the 101st
		// entry overwrites key 1.
		int keyIndex = logonCount % MAX_LOG_ARRAY_SIZE + 1;

		if (c != null) {
			SharedPreferences prefs = c.getSharedPreferences(LOGON_FILE_PREFERENCE, Context.MODE_APPEND
					| Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = prefs.edit();

			String logEntry = logonDate.toString() + "\t " + android.os.Process.myPid() + "\t " + logonReason;
			editor.putString(String.valueOf(keyIndex), logEntry);

			// Update logonCount in the SharedPref
			logonCount++;
			editor.putInt(String.valueOf(0), logonCount);
			editor.commit();
		}
	}

	/**
	 * Synchronized so that two logons in one process cannot read the same count and write to the
	 * same slot.
	 */
	public static synchronized void recordLogon(Context context, String logonReason) {
		int logonCount = 0;
		try {
			logonCount = getIntPref(context, String.valueOf(0), 0);
		} catch (ClassCastException e) {
			// Reset array index
			CtxLog.Info("MDX-Logon", "Exception caught. Resetting logonCount to 0");
		}

		writeLogonEntry(context, logonCount, logonReason);
	}
}
