/*
 * Collects survey feedback. A FeedbackSurveyFragment is shown first, and send() posts the answers
 * as a FeedbackTask through RequestExecutor. Unless the user left early, the screen then switches
 * to a FeedbackSubmittedFragment and shows a thank-you toast. Back handling depends on the native
 * session being ready and on the fragment back stack.
 */
package com.seltaren.airtop.views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import citrix.android.app.Activity;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.NativeController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.tasks.FeedbackTask;
import com.seltaren.airtop.tasks.RequestExecutor;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.KeyboardHelper;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

public class TnpsActivity extends G2PBaseActivity implements FeedbackSurveyFragment.FeedbackSender {
	FeedbackSurveyFragment feedbackFragment;
	FeedbackSubmittedFragment submittedFragment;
	
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.tnps_base);
		
		getSupportActionBar().setTitle(Activity.getString(this, R.string.give_feedback));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (!GoToMyPCApplication.getInstance().isTablet()) {
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setIcon(android.R.color.transparent);
		}
		
		feedbackFragment = new FeedbackSurveyFragment();
		showFragment(feedbackFragment);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				// The home button reuses the back path, and the super result is still returned for
				// every item.
				onBackPressed();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void send(int rating, String verbatim, String emailAddress, boolean earlyExit) {
		KeyboardHelper.hideKeyboard(this);
		// The request carries the key store, the stored feedback session id and the first
		// membership id, so the membership list must hold at least one entry.
		RequestExecutor.getInstance().executeRequest(
				new FeedbackTask(G2PController.getInstance().getKeyStore(), AppPreferences.getFeedbackSessionId(),
						AppPreferences.getMembershipIds().get(0), verbatim, rating, emailAddress, earlyExit,
						null));
		// An early exit still sends the request but stays on the current fragment and shows no
		// toast.
		if (!earlyExit) {
			submittedFragment = new FeedbackSubmittedFragment();
			AirtopSettings.getInstance().setQuality(0); 
			// Ratings of 9 and above mark a promoter: 9 or 10 gives true, and 8 gives false.
			submittedFragment.setShowPromoter(rating >= 9);
			showFragment(submittedFragment);
			Toast.makeText(this, Activity.getString(this, R.string.tnps_Submitted_Thank_You_Toast),
					Toast.LENGTH_LONG).show();
		}
	}

	private void showFragment(Fragment myfrag) {
		try {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.PostinsessionActivityFragmentContainer, myfrag);
			// commitAllowingStateLoss lets the swap go through even after the activity state has
			// been saved. Any exception is only logged, which leaves the old fragment in place.
			transaction.commitAllowingStateLoss();

		} catch (Exception e) {
			Log2.debug("TnpsActivity:showFragment Exception" + e.getMessage());
		}
	}
	@Override
	public void ctx_onBackPressed() {
		// Back does nothing unless a native session exists and is ready.
		if( (NativeController.getInstance().getSession() != null )&&
		          (NativeController.getInstance().getSession().isReady())){
			int count = getFragmentManager().getBackStackEntryCount();
			if(count > 0) 
			{
				// Pops the back stack down to and including the entry named
				// FeedbackSubmittedFragment. The activity finishes only when the stack is empty.
				getFragmentManager().popBackStack("FeedbackSubmittedFragment",FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			else {
				super.ctx_onBackPressed();
				finish();
			}
    }
	}
	@Override
	protected void ctx_onDestroy() {
		super.ctx_onDestroy();
	}
}
