/*
 * Forwards the user to the ShareFile login activity and finishes, unless the developer "always
 * finish activities" setting is on. In that case a dialog offers to open developer settings or
 * close. On phones the screen is locked to portrait.
 */
package com.seltaren.airtop.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import draleVel.android.app.Activity;

import com.seltaren.airtop.DevSettingsHelper;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

public class DontKeepActivity extends Activity implements DevSettingsHelper.DialogResultListener {

	private String logTag = "DontKeepActivity:";

	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {

		Log2.debug(logTag + "onCreate");

		super.ctx_onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.background_style);
		// The action bar feature is requested on the window before any content is set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		if (!GoToMyPCApplication.getInstance().isTablet()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (DevSettingsHelper.isAlwaysFinishActivities(this)) {
			// This activity is the dialog's listener, so the choice lands in onPositive or
			// onNegative.
			DevSettingsHelper.showFinishActivitiesDialog(this, this);
		}
	}

	@Override
	protected void ctx_onStart() {
		super.ctx_onStart();

		// The check runs on every start, so returning from developer settings with the option
		// turned off proceeds to login.
		if (!DevSettingsHelper.isAlwaysFinishActivities(this)) {
			G2PController.getInstance().startShareFileLoginActivity();
			this.finish();
		}
	}

	@Override
	public void onPositive() {
		DevSettingsHelper.openDevSettings(this);
	}

	@Override
	public void onNegative() {
		finish();
	}
}
