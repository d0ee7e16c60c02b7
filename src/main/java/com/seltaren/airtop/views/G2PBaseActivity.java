/*
 * Base activity that, on create, removes the action bar's elevation, locks non-tablet devices to
 * portrait, and starts DontKeepActivity when the developer setting checked by
 * isAlwaysFinishActivities is on; its resume and configuration callbacks only delegate to the
 * superclass.
 */
package com.seltaren.airtop.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import draleVel.android.support.v7.app.AppCompatActivity;

import citrix.android.app.Activity;

import com.seltaren.airtop.DevSettingsHelper;
import com.seltaren.airtop.GoToMyPCApplication;

/**
 * This class is a base activity for all the G2P related activities
 */
public class G2PBaseActivity extends AppCompatActivity {

   	protected boolean portraitLocked = false;


	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);

        //Remove the shadow under the actionbar
        if (getSupportActionBar() != null) {
            // Guarded because an activity without an action bar gets null here.
            getSupportActionBar().setElevation(0);
        }

		// Keep the portrait orientation
        if (GoToMyPCApplication.getInstance().isTablet() == false)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (DevSettingsHelper.isAlwaysFinishActivities(this))
        	Activity.startActivity(this, new Intent(this, DontKeepActivity.class));
	}
	
	@Override
    protected void ctx_onResume() {
	     super.ctx_onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration sConfig) {
		super.onConfigurationChanged(sConfig);
	}

}
