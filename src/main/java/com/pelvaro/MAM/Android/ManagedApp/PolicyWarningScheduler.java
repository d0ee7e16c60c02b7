/*
 * Schedules countdown messages on a shared static Handler: logon warnings before the maximum
 * offline period since the last policy time ends, upgrade warnings before the upgrade grace period
 * ends, and one max-offline message at the deadline. Each schedule method first removes its own
 * pending message type, so calling it again replaces rather than adds warnings. Warnings fire 30,
 * 15 and 5 minutes before the deadline with the minute count in arg1, and any whose time has
 * passed is skipped. The constructor stores itself, the application and context in static weak
 * references; run only blocks on a private lock.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.Handler;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.LongSetting;
import com.pelvaro.mdx.managers.PolicyManager;

import java.lang.ref.WeakReference;

public class PolicyWarningScheduler extends Thread
{
	/**
	 * Each new instance overwrites these static references, so they point at the most recently
	 * constructed one.
	 */
	static WeakReference<PolicyWarningScheduler> instance;
	static WeakReference<CtxManagedApplication> applicationRef;
	static WeakReference<Context> contextRef;
	/**
	 * Shared by all instances, so removeMessages from any instance clears messages another one
	 * scheduled.
	 */
	private static Handler handler = new UiMessageHandler();

	/** Lock for the thread */
	private Object lock = new Object();

	public PolicyWarningScheduler(CtxManagedApplication application, Context context)
	{

		applicationRef = new WeakReference<CtxManagedApplication>(application);
		instance = new WeakReference<PolicyWarningScheduler>(this);
		contextRef = new WeakReference<Context>(context);
	}

	/**
	 * Times are in milliseconds. Example: max offline 7,200,000 and policy time 1,800,000 ago
	 * leaves 5,400,000, so warnings fire after 3,600,000 (30), 4,500,000 (15) and 5,100,000 (5).
	 */
	public void scheduleLogonWarnings(CtxManagedApplication application, long currentTime)
	{
		// Remove any previously scheduled messages
		handler.removeMessages(MessageCode.MSG_LOGON_WARNING.ordinal());
		long offlineInterval = PolicyManager.getMaxOfflinePeriod();
		// A period of 0 or less schedules nothing, though pending logon warnings were still
		// removed above.
		if (offlineInterval > 0)
		{
			offlineInterval = offlineInterval - (currentTime - AppStateManager.getLong(LongSetting.policyTime));

			// Do 30 minute warning
			long validityWarning = 30 * 60 * 1000;
			long warningTime = offlineInterval - (validityWarning);
			// A warning whose time has already passed is skipped rather than sent at once.
			if (warningTime > 0)
			{
				handler.sendMessageDelayed(handler.obtainMessage(MessageCode.MSG_LOGON_WARNING.ordinal(), 30, 0), warningTime);
			}

			// Do 15 minute warning
			validityWarning = 15 * 60 * 1000;
			warningTime = offlineInterval - (validityWarning);
			if (warningTime > 0)
			{
				handler.sendMessageDelayed(handler.obtainMessage(MessageCode.MSG_LOGON_WARNING.ordinal(), 15, 0), warningTime);
			}

			// Do 5 minute warning
			validityWarning = 5 * 60 * 1000;
			warningTime = offlineInterval - (validityWarning);
			if (warningTime > 0)
			{
				handler.sendMessageDelayed(handler.obtainMessage(MessageCode.MSG_LOGON_WARNING.ordinal(), 5, 0), warningTime);
			}
		}
	}

	public void scheduleUpgradeWarnings(CtxManagedApplication application, long currentTime)
	{
		// With required upgrade disabled nothing is removed or scheduled, so earlier upgrade
		// warnings stay pending.
		if (!PolicyManager.getBooleanPolicy("DisableRequiredUpgrade"))
		{
			// Remove any previously scheduled messages
			handler.removeMessages(MessageCode.MSG_UPGRADE_WARNING.ordinal());
			long offlineInterval = PolicyManager.getUpgradeGracePeriod();
			// With an upgrade-available time of 0, nothing is scheduled.
			if (AppStateManager.getLong(LongSetting.upgradeAvailableTime) != 0)
			{
				if (PolicyManager.getUpgradeGracePeriod() > 0)
				{
					// The countdown runs from the upgrade-available time: grace 3,600,000 with
					// that time 600,000 ago leaves 3,000,000, giving warnings after 1,200,000,
					// 2,100,000 and 2,700,000.
					offlineInterval = offlineInterval - (currentTime - AppStateManager.getLong(LongSetting.upgradeAvailableTime));

					// Do 30 minute warning
					long validityWarning = 30 * 60 * 1000;
					long warningTime = offlineInterval - (validityWarning);
					if (warningTime > 0)
					{
						handler.sendMessageDelayed(handler.obtainMessage(MessageCode.MSG_UPGRADE_WARNING.ordinal(), 30, 0), warningTime);
					}

					// Do 15 minute warning
					validityWarning = 15 * 60 * 1000;
					warningTime = offlineInterval - (validityWarning);
					if (warningTime > 0)
					{
						handler.sendMessageDelayed(handler.obtainMessage(MessageCode.MSG_UPGRADE_WARNING.ordinal(), 15, 0), warningTime);
					}

					// Do 5 minute warning
					validityWarning = 5 * 60 * 1000;
					warningTime = offlineInterval - (validityWarning);
					if (warningTime > 0)
					{
						handler.sendMessageDelayed(handler.obtainMessage(MessageCode.MSG_UPGRADE_WARNING.ordinal(), 5, 0), warningTime);
					}
				}
			}
		}
	}

	
	public void scheduleMaxOfflineWarning(CtxManagedApplication application, long currentTime)
	{
		// Remove any previously scheduled messages
		handler.removeMessages(MessageCode.MSG_MAX_OFFLINE.ordinal());
		long offlineInterval = PolicyManager.getMaxOfflinePeriod();
	
		if (offlineInterval > 0)
		{
			long remaining = offlineInterval - (currentTime - AppStateManager.getLong(LongSetting.policyTime));
			// Past the deadline the max-offline error code is recorded immediately and no message
			// is sent; exactly 0 remaining also schedules nothing.
			if (remaining < 0)
			{
				ErrorCodeManager.addErrorCode(PolicyManager.getSessionErrors().maxOfflineExceeded);
				offlineInterval = 0;
			} else
			{
				offlineInterval = remaining;
			}

			if (offlineInterval > 0)
			{
				handler.sendMessageDelayed(handler.obtainMessage(MessageCode.MSG_MAX_OFFLINE.ordinal(), 0, 0), offlineInterval);
			}
		}
	}

	

	@Override
	public void run()
	{
		try
		{
			// The thread blocks on the private lock until it is notified or interrupted; an
			// interrupt just lets run return.
			synchronized (this.lock)
			{
				this.lock.wait();
			}
		} catch (InterruptedException e)
		{
		}

	}
}
