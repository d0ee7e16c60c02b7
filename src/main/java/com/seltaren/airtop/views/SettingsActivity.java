/*
 * Shows a settings menu whose entries each select a SettingsController page and replace the
 * fragment in the temporary container, tagged "SettingsFragment". The add-computers entry is
 * hidden according to the license plan and the number of known computers. Back leaves the screen
 * when the options list is shown and the container hidden. Otherwise it steps back a level: from
 * privacy or terms to the About section, from preferences to the account page, or from any other
 * page to the options list.
 */
package com.seltaren.airtop.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.seltaren.airtop.DevSettingsHelper;
import com.seltaren.airtop.controllers.SettingsController;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.airtop.model.MyComputersModel;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

public class SettingsActivity extends G2PBaseActivity {

	private TextView accountView, addComputersView, feedbackView, reportProblemView, faqView;
    private FrameLayout optionsParent = null;
    private FrameLayout settingsTempContainer = null;
    private TextView aboutView = null;
    SettingsController.SettingsPage currentPage = null;
    Fragment currentFragment = null;
    
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
        // When this developer setting is on, the screen finishes without loading its layout, so
        // none of the view fields are assigned.
        if (DevSettingsHelper.isAlwaysFinishActivities(this)) {
            finish();
        }
        else {
        	setContentView(R.layout.settings_view);
        	getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        
            settingsTempContainer = (FrameLayout) findViewById(R.id.settings_temp_container);
            settingsTempContainer.setVisibility(View.GONE);
            optionsParent = (FrameLayout)findViewById(R.id.options_parent);
            optionsParent.setVisibility(View.VISIBLE);
    		accountView = (TextView)findViewById(R.id.my_account);
            accountView.setOnClickListener(clickListener);
    		addComputersView = (TextView)findViewById(R.id.add_computers);
    		addComputersView.setOnClickListener(clickListener);
    		feedbackView = (TextView)findViewById(R.id.give_feedback);
    		feedbackView.setOnClickListener(clickListener);
    		reportProblemView = (TextView)findViewById(R.id.report_a_problem);
    		reportProblemView.setOnClickListener(clickListener);
    		faqView = (TextView)findViewById(R.id.faq);
    		faqView.setOnClickListener(clickListener);
            aboutView = (TextView)findViewById(R.id.about);
            aboutView.setOnClickListener(clickListener);
            if (MyComputersModel.getInstance().getComputers() != null) {
	            int size = MyComputersModel.getInstance().getComputers().size();
	            // Examples: a trial plan with 1 computer hides the entry, a paid plan with 1 shows
	            // it, and a paid or paid-expired plan with 2 hides it. A null computer list leaves
	            // the layout's default visibility.
	            if ((LicenseModel.getInstance().isTrialPlan() && (size >= 1)) || 
	            (LicenseModel.getInstance().isPaidPlan() && size >= 2) || (LicenseModel.getInstance().isPaidExpiredPlan()&& (size >= 2))) {
	            	addComputersView.setVisibility(View.GONE);
	            } else {
	            	addComputersView.setVisibility(View.VISIBLE);
	            }
            }
            
            Log2.info("Settings activity started");
        }
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button is routed through the same back handling as the device back
        // key, and the base result is still returned.
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	selectPage(v.getId());
        }
    };
    
    /**
     * An unknown id leaves currentPage and currentFragment as they were, so the previous page and
     * fragment are applied again. The page is stored on SettingsController before the fragment
     * replaces the container. commitAllowingStateLoss lets the change commit even after the state
     * has been saved.
     */
    private void selectPage(int id) {
    	switch (id) {
        case R.id.my_account:
            currentPage = SettingsController.SettingsPage.eAccount;
            currentFragment = new SettingsDetailFragment();
        	break;
        case R.id.add_computers:
            currentPage = SettingsController.SettingsPage.eAddComputers;
            currentFragment = new SettingsDetailFragment();
        	break;
        case R.id.give_feedback:
            currentPage = SettingsController.SettingsPage.eGiveFeedback;
            currentFragment = new SettingsDetailFragment();
        	break;
        case R.id.report_a_problem:
            currentPage = SettingsController.SettingsPage.eReportProblem;
            currentFragment = new ReportProblemFragment();
            break;
        case R.id.faq:
            currentPage = SettingsController.SettingsPage.eFaq;
            currentFragment = new SettingsDetailFragment();
            break;
        case R.id.about:
            currentPage = SettingsController.SettingsPage.eAbout;
            currentFragment = new AboutFragment();
        	break;
        default:
        	break;
        }
        SettingsController.getInstance().setCurrentPage(currentPage);
    	FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // The fixed tag lets ctx_onBackPressed find the shown fragment again.
        fragmentTransaction.replace(R.id.settings_temp_container, currentFragment, "SettingsFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    @Override
    public void ctx_onBackPressed() {
        if (optionsParent.getVisibility() == View.VISIBLE && settingsTempContainer.getVisibility() == View.GONE) {
            super.ctx_onBackPressed();
            finish();
        } else {
            getSupportActionBar().setHomeAsUpIndicator(null);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // On the privacy and terms pages, back relies on currentFragment being the
            // AboutFragment placed by selectPage for the About entry. The page is reset to eAbout
            // so the next back returns to the list.
            if (SettingsController.getInstance().getCurrentPage() == SettingsController.SettingsPage.ePrivacyPolicy ||
            	SettingsController.getInstance().getCurrentPage() == SettingsController.SettingsPage.eTermsAndConditions) {
            	((AboutFragment)currentFragment).showAboutSection();
            	getSupportActionBar().setTitle(Activity.getString(this, R.string.about));
            	SettingsController.getInstance().setCurrentPage(SettingsController.SettingsPage.eAbout);
            } else if (SettingsController.getInstance().getCurrentPage() == SettingsController.SettingsPage.preferences) {
            	// Replaces the preferences view with a fresh account fragment rather than
            	// returning to the options list.
            	selectPage(R.id.my_account);
            }
            else  {
            	getSupportActionBar().setTitle(Activity.getString(this, R.string.settings));
	            if (SettingsController.getInstance().getCurrentPage() == SettingsController.SettingsPage.eReportProblem) {
	            	// The report-problem fragment's menu items are hidden before its container is
	            	// hidden.
	            	getSupportFragmentManager().findFragmentByTag("SettingsFragment").setMenuVisibility(false);
	            }
	            optionsParent.setVisibility(View.VISIBLE);
	            settingsTempContainer.setVisibility(View.GONE);
            }
        }
    }
}
