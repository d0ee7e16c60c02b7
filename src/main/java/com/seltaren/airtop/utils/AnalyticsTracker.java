/*
 * Sends Google Analytics screen, timing and event hits through one shared Tracker, and attaches
 * four custom dimensions to each hit: an internal-user flag, two extra values and a platform name.
 * init must run first, because it creates the GoogleAnalytics and Tracker objects that every send
 * method uses; calling them earlier dereferences a null tracker. Screen hits take dimensions two
 * and three from the license session captured at construction. Timing and event hits take them
 * from the values set through setDimensionTwo and setDimensionThree. The internal-user flag stays
 * empty until updateInternalFlag receives a non-empty key.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.text.TextUtils;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.model.LicenseInfo;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
	private static final String LOG_TAG = "AnalyticsTracker : "; 
	
	private static final String PRIMARY_TRACKING_ID = "UA-XXXXXXXX-1";
    private static final String SECONDARY_TRACKING_ID = "UA-XXXXXXXX-2";
    private static final String PRIMARY_TRACKING_ID_RD = "UA-XXXXXXXX-3";
    private static final String SECONDARY_TRACKING_ID_RD = "UA-XXXXXXXX-4";
	private static final int DIMENSION_INTERNAL_USER = 1;
	private static final int DIMENSION_DIMENSION_TWO = 2;
	private static final int DIMENSION_DIMENSION_THREE = 3;
	private static final int DIMENSION_PLATFORM = 4;
	
	private static AnalyticsTracker instance = null;
	GoogleAnalytics analytics;
	private Context context = null;
	private Tracker tracker = null;
	/**
	 * Read once when the singleton is built, so trackScreen reports the user and plan labels of
	 * this LicenseInfo object rather than any later one the model may hold.
	 */
	LicenseInfo session = LicenseModel.getInstance().getLicenseInfo();
	
	private String dimensionTwo = "";
	private String dimensionThree = "";
	String internalUser = "";
	/**
	 * Chosen once at construction: "SCE-ANDROID" when a license check is needed, otherwise
	 * "SC-ANDROID".
	 */
	private String platformName = GoToMyPCApplication.getInstance().isLicenseCheckNeeded() ? "SCE-ANDROID"
			: "SC-ANDROID";
	
	private AnalyticsTracker() {
	}
	
	/**
	 * Creates the single instance on the first call; later calls return the same object.
	 */
	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}
	
	
	public void trackScreen(String screenName) {
		Log2.debug(LOG_TAG + screenName);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder()
			.setCustomDimension(DIMENSION_INTERNAL_USER, internalUser)
			.setCustomDimension(DIMENSION_DIMENSION_TWO, session.userType.getLabel())
			.setCustomDimension(DIMENSION_DIMENSION_THREE, session.planType.getLabel())
			.setCustomDimension(DIMENSION_PLATFORM, platformName)
			.build());
	}
	
	public void trackTiming(String category, String name, String value, long delta) {
		tracker.send(new HitBuilders.TimingBuilder()
			.setCategory(category)
			.setValue(delta)
			.setVariable(name)
			.setLabel(value)
			.setCustomDimension(DIMENSION_INTERNAL_USER, internalUser)
			.setCustomDimension(DIMENSION_DIMENSION_TWO, dimensionTwo)
			.setCustomDimension(DIMENSION_DIMENSION_THREE, dimensionThree)
			.setCustomDimension(DIMENSION_PLATFORM, platformName)
			.build());
	}
	
	public void init(Context context) {
		this.context = context;
		analytics = GoogleAnalytics.getInstance(context);
		// Shorter dispatch period on test builds
		if (GoToMyPCApplication.getInstance().isTestBuild()) {
			// The local dispatch period is in seconds, so on test builds queued hits go out every
			// 30 seconds.
			analytics.setLocalDispatchPeriod(30);
		}
		// Tracker settings come from the analytics XML resource. Auto activity tracking then sends
		// screen views as activities start, in addition to explicit trackScreen calls.
		tracker = analytics.newTracker(R.xml.analytics);
		tracker.enableAutoActivityTracking(true);
	}
	
	public void trackEvent(String category, String name, String value) {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory(category)
		.setAction(name)
		.setLabel(value)
		.setValue(15)
		.setCustomDimension(DIMENSION_INTERNAL_USER, internalUser)
		.setCustomDimension(DIMENSION_DIMENSION_TWO, dimensionTwo)
		.setCustomDimension(DIMENSION_DIMENSION_THREE, dimensionThree)
		.setCustomDimension(DIMENSION_PLATFORM, platformName)
		.build());
		// Sends queued hits at once instead of waiting for the next dispatch period.
		analytics.dispatchLocalHits();
	}
	
	/**
	 * Overrides the tracker's "&tid" field, so every later hit from this tracker goes to a
	 * secondary property: the RD one when a license check is needed, the other one otherwise.
	 */
	public void setTrackingId() {
		if (GoToMyPCApplication.getInstance().isLicenseCheckNeeded())
			tracker.set("&tid", SECONDARY_TRACKING_ID_RD);
		else
			tracker.set("&tid", SECONDARY_TRACKING_ID);
	}
	
	public void setDimensionTwo(String dimensionTwoValue) {
		dimensionTwo = dimensionTwoValue;
	}

	public void setDimensionThree(String dimensionThreeValue) {
		dimensionThree = dimensionThreeValue;
	}
	
	public void updateInternalFlag(String mAMTUserKey) {
		if (!TextUtils.isEmpty(mAMTUserKey)) {
			String userNameLowerCase = mAMTUserKey.toLowerCase();
			internalUser = "no";
			if (userNameLowerCase.contains("company.example") || userNameLowerCase.contains("company-online.example") || userNameLowerCase.contains("grr.la")) {
				internalUser = "yes";
			} 
		}
	}
}
