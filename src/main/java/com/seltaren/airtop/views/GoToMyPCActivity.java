/*
 * Hosts the in-session view for a remote connection. ctx_onCreate builds an InSessionView,
 * registers the activity with G2PController and starts the in-session controller unless the
 * dashboard is a file server; a non-null saved state marks a relaunch, which gets a placeholder
 * view and is finished in ctx_onStart. The session field is shared by the lifecycle, configuration
 * and menu callbacks, and ctx_onDestroy releases it and also exits the dashboard or resets the
 * in-session state. On phones the orientation follows the sensor while this activity lives and is
 * set to no-sensor on destroy.
 */
package com.seltaren.airtop.views;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import citrix.android.app.Activity;
import citrix.android.view.View;

import com.seltaren.airtop.DevSettingsHelper;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.KeyboardHelper;
import com.seltaren.log.Log2;
import com.quamevio.insession.InSessionView;
import com.seltaren.worxdesktop.R;

public class GoToMyPCActivity extends G2PBaseActivity {

    private String logPrefix = "GoToMyPCActivity:";
    private InSessionView session;
    private boolean relaunched;

    /**
     * Last orientation seen; set on a fresh launch and after each configuration change, and
     * compared with new configurations to detect rotation. It stays 0 on a relaunch.
     */
    private int orientation;

    @Override
    public void ctx_onCreate(Bundle savedInstanceState) {
        // The base class runs first and locks phones to portrait; the code below then switches
        // them to sensor orientation.
        super.ctx_onCreate(savedInstanceState);
        Log2.debug(logPrefix+" FSA: onCreate ");

        // Let the sensor drive the orientation for phone
        if (GoToMyPCApplication.getInstance().isTablet() == false)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // With the always-finish developer setting on, the base class has already started
        // DontKeepActivity, and this activity ends without building a session, so session stays
        // null.
        if (DevSettingsHelper.isAlwaysFinishActivities(this))
		{
			finish();
		}
        else
        {
			// hide the action bar in full screen mode
			getSupportActionBar().hide();

			// Set the reference in the controller.
            G2PController.getInstance().setActivity(this);

            // Creates and initializes the viewer component.
            session = new InSessionView(this);

            // For a file server, the in-session controller is not started here.
            if (!DashBoardController.getInstance().isFileServer()) {
            	InSessionController.getInstance().startInSession();
            }

            // A non-null saved state means the system recreated the activity, so it gets a
            // placeholder view and is finished in ctx_onStart instead of loading the in-session
            // layout.
            relaunched = savedInstanceState != null;
            Log2.debug(logPrefix+"onCreate: Application Relaunch=" + relaunched);

            if (relaunched) {
                // The activity has been re-launched after losing the application context
                // We just show a default view and wait for a re-connection
                setContentView(View.createObject(this));
            } else {
                // Creates and initializes UI.
                setContentView(R.layout.insession);
                // Lets the activity receive key events directly; the orientation is recorded so
                // that onConfigurationChanged can tell a rotation from other changes.
                takeKeyEvents(true);
        		orientation = Activity.getResources(this).getConfiguration().orientation;
        		
        		// Initialize application preference
        		AppPreferences.setShowMouse(false);
        		
        		Log2.info("Starting screen sharing activity");
            }
        }
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
        if (relaunched) {
            // The application context was lost.
            // Now we restore it so we can finish this activity
            finish();
            Log2.debug(logPrefix+"onStart: Application relaunched, so finishing G2PActivity.");
        }
    }

    @Override
    protected void ctx_onDestroy() {
        // An enabled display leads to exiting the dashboard; otherwise only the in-session state
        // is reset. The session is released in both cases.
        if(InSessionController.getInstance().isDisplayEnabled()) {
        	DashBoardController.getInstance().exitDashBoard(true);
        } else {
        	InSessionController.getInstance().resetState();
        }
        releaseSession();

        // Stop following the sensor for phone
        if (GoToMyPCApplication.getInstance().isTablet() == false)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        super.ctx_onDestroy();
    }

    /**
     * 
     * release the session current session
     */
	private void releaseSession() {
		// The field is cleared so that later callbacks that check session for null skip it.
		if (session != null) {
			session.release();
			session = null;
		}
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only a real orientation change with a live session is forwarded, and phones also get
		// their gesture screen updated for the new configuration; orientation is recorded in every
		// case.
		if (newConfig.orientation != orientation && session != null) {
			if (GoToMyPCApplication.getInstance().isTablet() == false)
				session.setGestureScreenPhone(newConfig);

			session.onConfigurationChanged2();

		}
		orientation = newConfig.orientation;
		super.onConfigurationChanged(newConfig);
	}
    
    @Override
    protected void ctx_onPause() {
        if (session != null)
        {
            session.resumeViewer();
        }

    	KeyboardHelper.hideKeyboard(this);
    	
        super.ctx_onPause();
    }

    @Override
    protected void ctx_onResume() {
        super.ctx_onResume();
        if (session != null)
        {
            session.suspendViewer();
        }
    }

	@Override
	public boolean ctx_onCreateOptionsMenu(Menu menu) {
		// Returning false on a relaunch keeps the options menu from being shown.
		return relaunched ? false : true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The session gets the first chance to handle the item; anything it does not handle falls
        // through to the default handling.
        return session.handleMenuItem(item.getItemId()) ? true : super.onOptionsItemSelected(item);
	}
	
	@Override
    public void ctx_onBackPressed() {
		session.onSignInSucceeded();
		super.ctx_onBackPressed();
    }
	
	@Override
	public boolean ctx_onKeyUp(int keyCode, KeyEvent event) {
		return super.ctx_onKeyUp(keyCode, event);
	}

	@Override
	protected void ctx_onStop() {
		super.ctx_onStop();
	}
}
