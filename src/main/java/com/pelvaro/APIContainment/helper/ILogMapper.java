package com.pelvaro.APIContainment.helper;

/** Where android.util.Log calls of the app go when system logs are redirected (the android.util.Log methods). */
public interface ILogMapper {
	int d(String tag, String msg);

	int d(String tag, String msg, Throwable tr);

	int e(String tag, String msg);

	int e(String tag, String msg, Throwable tr);

	int i(String tag, String msg);

	int i(String tag, String msg, Throwable tr);

	int println(int priority, String tag, String msg);

	int v(String tag, String msg);

	int v(String tag, String msg, Throwable tr);

	int w(String tag, String msg);

	int w(String tag, String msg, Throwable tr);

	int w(String tag, Throwable tr);

	int wtf(String tag, String msg);

	int wtf(String tag, String msg, Throwable tr);

	int wtf(String tag, Throwable tr);
}
