/*
 * Routes android.util.Log-style calls to CtxLog: d goes to Detail, e to Error, i to Info, v to
 * Debug1, w to Warning and wtf to Critical. Every method returns 1 whether or not anything was
 * logged, and each overload that takes a throwable passes on a non-null one.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.APIContainment.helper.ILogMapper;
import com.pelvaro.worx.sdk.CtxLog;

public final class LogRedirector implements ILogMapper
{
	/**
	 * Swaps null for a placeholder Throwable that carries only a fixed message.
	 */
	private Throwable withFallbackThrowable(Throwable throwable)
	{
		if (throwable == null)
		{
			throwable = new Throwable("Redirecting ... ");
		}
		return throwable;
	}

	@Override
	public int d(String tag, String msg)
	{
		CtxLog.Detail(tag, msg);
		return 1;
	}

	@Override
	public int d(String tag, String msg, Throwable tr)
	{
		CtxLog.Detail(tag, msg, withFallbackThrowable(tr));
		return 1;
	}

	@Override
	public int e(String tag, String msg)
	{
		CtxLog.Error(tag, msg);
		return 1;
	}

	@Override
	public int e(String tag, String msg, Throwable tr)
	{
		CtxLog.Error(tag, msg, withFallbackThrowable(tr));
		return 1;
	}

	@Override
	public int i(String tag, String msg)
	{
		CtxLog.Info(tag, msg);
		return 1;
	}

	@Override
	public int i(String tag, String msg, Throwable tr)
	{
		CtxLog.Info(tag, msg, withFallbackThrowable(tr));
		return 1;
	}

	@Override
	public int println(int priority, String tag, String msg)
	{
		int ret;
		// ASSERT is logged at Info, not at Critical as wtf would be; an unknown priority is
		// dropped and still returns 1.
		switch (priority)
		{
			case android.util.Log.WARN:
				ret = w(tag, msg);
				break;
			case android.util.Log.VERBOSE:
				ret = v(tag, msg);
				break;
			case android.util.Log.DEBUG:
				ret = d(tag, msg);
				break;
			case android.util.Log.ERROR:
				ret = e(tag, msg);
				break;
			case android.util.Log.INFO:
			case android.util.Log.ASSERT:
				ret = i(tag, msg);
				break;
			default:
				ret = 1;
		}

		return ret;
	}

	@Override
	public int v(String tag, String msg)
	{
		CtxLog.Debug1(tag, msg);
		return 1;
	}

	@Override
	public int v(String tag, String msg, Throwable tr)
	{
		CtxLog.Debug1(tag, msg, withFallbackThrowable(tr));
		return 1;
	}

	@Override
	public int w(String tag, String msg)
	{
		CtxLog.Warning(tag, msg);
		return 1;
	}

	@Override
	public int w(String tag, String msg, Throwable tr)
	{
		CtxLog.Warning(tag, msg, withFallbackThrowable(tr));
		return 1;
	}

	@Override
	public int w(String tag, Throwable tr)
	{
		// The message is taken from the throwable, so null input logs the placeholder text, and a
		// real throwable with no message logs a null message.
		tr = withFallbackThrowable(tr);
		return w(tag, tr.getMessage(), tr);
	}

	@Override
	public int wtf(String tag, String msg)
	{
		CtxLog.Critical(tag, msg);
		return 1;
	}

	@Override
	public int wtf(String tag, String msg, Throwable tr)
	{
		CtxLog.Critical(tag, msg, withFallbackThrowable(tr));
		return 1;
	}

	@Override
	public int wtf(String tag, Throwable tr)
	{
		tr = withFallbackThrowable(tr);
		return wtf(tag, tr.getMessage(), tr);
	}

}
