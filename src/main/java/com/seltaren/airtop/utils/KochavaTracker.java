/*
 * Forwards app events to one shared a_2 object, which init creates with the stage or the
 * production GUID depending on isTestBuild. Each method does nothing while isLicenseCheckNeeded is
 * true, so kochavaTracker stays null in that case. Otherwise init must run before sendEvent or
 * sendEventMap, because both dereference kochavaTracker.
 */
package com.seltaren.airtop.utils;

import android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.kochava.android.tracker.a_2;

import java.util.HashMap;
import java.util.Map;

public class KochavaTracker {

	// App GUID for test builds
	private static final String STAGE_APP_GUID = "KOCHAVA_STAGE_APP_GUID";
	// App GUID for release builds
	private static final String PROD_APP_GUID = "KOCHAVA_PROD_APP_GUID";

	private static KochavaTracker instance = null;
	private static a_2 kochavaTracker = null; 
	
	public static KochavaTracker getInstance() {
		if (instance == null) {
			instance = new KochavaTracker();
		}
		return instance;
	}
	
	public void init(Context context) {
		// Kochava tracking is skipped when a license check is needed
		if (!GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
			if (GoToMyPCApplication.getInstance().isTestBuild()) {
				kochavaTracker = new a_2(context, STAGE_APP_GUID);
				// Called only on test builds, right after the stage instance is created.
				a_2.c(true);
			} else {
				kochavaTracker = new a_2(context, PROD_APP_GUID);
			}
		}
	}
	
	public void sendEvent(String name, String value) {
		if (!GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
			kochavaTracker.b(name, value);
		}
	}
	
	public void sendEventMap(String name, String value) {
		if (!GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
			// Wraps the single name/value pair in a new map for the map overload of b.
			Map<String, String> map = new HashMap<String, String>();
			map.put(name, value);
			kochavaTracker.b(map);
		}
	}
	
}
