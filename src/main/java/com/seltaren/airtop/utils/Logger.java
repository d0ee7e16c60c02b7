/*
 * Keeps two static log writers and applies log levels to both: a LogcatLogger whose tag depends on
 * the license-check flag, and a FileLogger that exists only if isEnabled is true at init. init
 * must run before log, which dereferences the logcat writer. Level names map to numbers through
 * levelValues, so log accepts only the six names defined here.
 */
package com.seltaren.airtop.utils;

import com.seltaren.airtop.GoToMyPCApplication;

import java.util.HashMap;

public class Logger {

	// ///////////////////////////////////////////////////////////////
	// Log level definitions
	// ///////////////////////////////////////////////////////////////
	private static final String LEVEL_ALL = "All";
	private static final String LEVEL_VERBOSE = "Verbose";
	private static final String LEVEL_INFO = "Info";
	private static final String LEVEL_WARN = "Warn";
	private static final String LEVEL_ERROR = "Error";
	private static final String LEVEL_FATAL = "Fatal";
	private static LogcatLogger localLogWriter;
	private static FileLogger remoteLogWriter;

	/**
	 * Log level names and their numeric values.
	 */
	private static final HashMap<String, Integer> levelValues = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;
		{
			put(LEVEL_ALL, 1);
			put(LEVEL_VERBOSE, 5);
			put(LEVEL_INFO, 20);
			put(LEVEL_WARN, 30);
			put(LEVEL_ERROR, 40);
			put(LEVEL_FATAL, 50);
		}
	};
	
	public static void init() {
		if (GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
			// The tag is "WorxDesktop" when a license check is needed and "ShareConnect"
			// otherwise.
			localLogWriter = new LogcatLogger("WorxDesktop");
		} else {
			localLogWriter = new LogcatLogger("ShareConnect");
		}
		if (GoToMyPCApplication.getInstance().isEnabled()) {
			remoteLogWriter = new FileLogger();
			// The file log is opened as soon as it is created; flushRemoteLogs closes it and
			// startRemoteLogging opens it again.
			remoteLogWriter.openLog();
		}
	}


	/**
	 * Returns the shared map itself, so changes made by callers alter which names log accepts.
	 */
	public static HashMap<String, Integer> getLevelValues() {
		return levelValues;
	}

	// ///////////////////////////////////////////////////////////////
	// Public API
	// ///////////////////////////////////////////////////////////////
	public static void log(String logLevel) {
		// "Warn" maps to 30. An unknown or null name gets null from the map, and unboxing that
		// null to int throws NullPointerException.
		int levelValue = levelValues.get(logLevel);
		localLogWriter.setLevel(levelValue);
		// The file writer exists only if isEnabled was true when init ran, hence the null check.
		if (GoToMyPCApplication.getInstance().isEnabled() && remoteLogWriter != null) {
			remoteLogWriter.setLevel(levelValue);
		}
	}

	public static void startRemoteLogging() {
		if (remoteLogWriter != null) {
			remoteLogWriter.openLog();
		}
	}

	public static void flushRemoteLogs() {
		if (GoToMyPCApplication.getInstance().isEnabled() && remoteLogWriter != null) {
			remoteLogWriter.closeLog();
		}
	}

}
