/*
 * Broadcast receiver that tracks the Wi-Fi SSID and reopens the locked screen when it changes
 * while an internal-network policy applies. hasSsidChanged compares a fresh reading with the
 * remembered previous SSID and, when asked, makes the fresh one the new baseline; onReceive asks
 * for that only while the app is in the foreground.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.pelvaro.mdx.managers.PolicyManager;

import java.util.Calendar;

class WifiChangeReceiver extends BroadcastReceiver
{
	final CtxAppManager manager;

	/**
	 * previousSsid is the baseline for comparisons and stays null until hasSsidChanged runs with
	 * replace true.
	 */
	String previousSsid = null;
	String currentSsid = null;
	long lastEventTime = 0;

	public WifiChangeReceiver(CtxAppManager appLauncher) {
		this.manager = appLauncher;
		currentSsid = getCurrentSsid();
	}

	public boolean hasSsidChanged(boolean replace)
	{
		boolean result = false;
		currentSsid = getCurrentSsid();
		// With no baseline, a change is reported only if an SSID was read; once a baseline exists,
		// a null or different SSID counts as a change.
		result = ((previousSsid == null) && (currentSsid != null)) ? true : result;
		if (previousSsid != null)
		{
			Log.i("MDX-Service", "Comparing Old SSID - " + previousSsid + " new SSID " + currentSsid);
			result = ((currentSsid == null) || (!currentSsid.equals(previousSsid))) ? true : false;
		}
		
		if(replace)
			previousSsid = currentSsid;

		return result;
	}

	public String getCurrentSsid()
	{
		String ssid = "";

		// Falls back to the initial value when the Wi-Fi service or its connection info is null.
		WifiManager wManager = (WifiManager) manager.getSystemService(Context.WIFI_SERVICE);
		if (wManager != null)
		{
			WifiInfo info = wManager.getConnectionInfo();
			if (info != null)
			{
				ssid = info.getSSID();
			}
		}
		return ssid;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (CtxManagedApplication.helper == null)
			return;

		boolean ssidTransition = hasSsidChanged(CtxManagedApplication.helper.inForeground);
		String InternalWiFiSsidList = PolicyManager.getStringPolicy("InternalWifiNetworks");
		if (CtxManagedApplication.helper.inForeground && ((PolicyManager.getBooleanPolicy("RequireInternalNetwork") || (InternalWiFiSsidList != null && InternalWiFiSsidList.length() > 0))))
		{

			// A launch needs a change, a nonzero lastEventTime and more than 10,000 ms since it:
			// 12,000 ms passes, 8,000 does not.
			if (ssidTransition && lastEventTime != 0 && Calendar.getInstance().getTimeInMillis() - lastEventTime > 10000)
			{
				CtxAppLocked.launchFromBackground(context);
			}
		}
	}

}
