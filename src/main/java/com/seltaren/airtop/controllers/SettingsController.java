/*
 * Singleton that remembers which settings page is current, starting at eAccount, and launches the
 * TnpsActivity screen from a given context.
 */
package com.seltaren.airtop.controllers;

import android.content.Context;
import android.content.Intent;

import com.seltaren.airtop.views.TnpsActivity;
import com.seltaren.log.Log2;

public class SettingsController {

	public enum SettingsPage {
		eAccount, eAddComputers, eGiveFeedback, eFaq, ePrivacyPolicy, eTermsAndConditions, eReportProblem, eAbout, preferences
	}

	private static SettingsController instance = null;

	private String tag = "SettingsController:";

	private SettingsPage currentPage = SettingsPage.eAccount;

	private SettingsController() {
		Log2.debug(tag + "SettingsController");
	}

	public static SettingsController getInstance() {
		if (instance == null) {
			instance = new SettingsController();
		}
		return instance;
	}

	public SettingsPage getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(SettingsPage page) {
		this.currentPage = page;
	}

	public void startTnpsActivity(Context context) {
		Intent i = new Intent(context, TnpsActivity.class);
		// Started through the static startActivity of the citrix.android.content.Context wrapper,
		// passing the plain Android context and the intent.
		citrix.android.content.Context.startActivity(context, i);

	}
}
