/*
 * Shows a waiting screen while the host named in settings is woken. It labels the host, starts
 * SessionTimeoutController's pending task and listens for its errors. While the screen is started,
 * the wake icon cycles through two glow images in a fade loop. Back, or dismissing any error
 * dialog, ends the session through the controller, and destroy stops its timers and unregisters.
 */
package com.seltaren.airtop.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.seltaren.airtop.DevSettingsHelper;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.NavigationController;
import com.seltaren.airtop.controllers.SessionTimeoutController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.utils.ErrorSource;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;

/**
 * Screen shown while a remote host is being woken up.
 */
public class WakeOnLanActivity extends G2PBaseActivity implements ErrorSource.ErrorListener {
	String hostName = null;
	private boolean isTablet;
	public WakeOnLanActivity() {
		// Read once at construction and used for the action bar styling in ctx_onCreate.
		isTablet = GoToMyPCApplication.getInstance().isTablet();
	}
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);

		// With this developer option set the activity finishes at once, skipping the layout, the
		// listener registration and the pending task.
		if(DevSettingsHelper.isAlwaysFinishActivities(this)) {
			finish();
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if (!isTablet) {
				getSupportActionBar().setDisplayShowHomeEnabled(false);
				getSupportActionBar().setIcon(android.R.color.transparent);
			}
			setContentView(R.layout.wake_on_lan);
	
			// The label shows the host name held in settings.
			hostName = AirtopSettings.getInstance().getHostName();
			
			TextView machine = (TextView) findViewById(R.id.wakingHostName);
			machine.setText(hostName);
	
			// The activity is registered with G2PController and as an error listener before the
			// pending task starts, so the task's errors can reach onError.
			G2PController.getInstance().setActivity(this);
			SessionTimeoutController.getInstance().addListener(this);
			SessionTimeoutController.getInstance().startPendingTask();
		}
	}

	@Override
	protected void ctx_onStart() {
		// Animate a glow over the wake icon.
		ImageView icon = (ImageView) findViewById(R.id.wakeIcon);
		// Tablets and phones use separate glow image pairs. Both loops start at index 0 and keep
		// repeating.
		if(GoToMyPCApplication.getInstance().isTablet()) {
			int[] wake_on_lan_mipmap_glow = new int[] { R.drawable.wake_on_lan_tablet_glow_1,
					R.drawable.wake_on_lan_tablet_glow_2 };
			animateGlow(icon, wake_on_lan_mipmap_glow, 0, true);
		}
		else
		{
			int[] wake_on_lan_mipmap_glow = new int[] { R.drawable.wake_on_lan_phone_glow_1,
					R.drawable.wake_on_lan_phone_glow_2 };
			animateGlow(icon, wake_on_lan_mipmap_glow, 0, true);
		}
		super.ctx_onStart();
	}

	@Override
	public void ctx_onBackPressed() {
		// Back does not finish the activity directly; it ends the session through the controller.
		SessionTimeoutController.getInstance().endSession();
	}

	@Override
	protected void ctx_onDestroy() {
		// Stops the timers and unregisters, so onError is no longer called for this activity.
		SessionTimeoutController.getInstance().stopTimers();
		SessionTimeoutController.getInstance().removeListener(this);

		super.ctx_onDestroy();
	}

	private void animateGlow(final ImageView view, final int[] resList, final int resIndex, final boolean playAgain) {
		// Each call shows one image and plays a fade-in lasting 500 ms, then a fade-out that
		// starts at 1000 ms and ends at 1500 ms.
		view.setImageResource(resList[resIndex]);
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(1000);
		fadeOut.setDuration(500);
		// false means each child animation keeps its own interpolator.
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		view.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// Advances to the next image, and after the last one wraps to index 0 when
				// playAgain is set. With two images the order is 0, 1, 0, 1, for as long as the
				// view keeps animating.
				if (resList.length - 1 > resIndex) {
					animateGlow(view, resList, resIndex + 1, playAgain);
				} else {
					if (playAgain) {
						animateGlow(view, resList, 0, playAgain);
					}
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Implementation of on option item selected listener
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home: {
			onBackPressed();
			break;
		}
		default:
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	private void showMessageDialog(final String title, final String message, final String closeText) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this, title, message, new ConfirmDialog.ConfirmListener() {
			@Override
			public void onCancelled() {
				// Dismissing any error dialog ends the session.
				SessionTimeoutController.getInstance().endSession();
			}
		});
		confirmDialog.showDialog();
	}
	
	@Override
	public void onError(final int errorId, final String description) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String message = null;
				String title = null;
				String closeText = Activity.getString(WakeOnLanActivity.this, R.string.close_Button);
				// Codes not listed leave title and message null and still show the dialog. Case
				// 1009 also leaves them null, after resetting navigation and starting the
				// ShareFile login screen.
				switch (errorId) {
					case 1:
						title = Activity.getString(WakeOnLanActivity.this, R.string.wakeonlan_error_title);
						// The host name loaded in ctx_onCreate is inserted into the localized
						// message pattern.
						message = MessageFormat.format(
								Activity.getString(WakeOnLanActivity.this, R.string.wakeonlan_error_text), hostName);
						break;
					case 1002:
						title = Activity.getString(WakeOnLanActivity.this, R.string.g2P_Error);
						message = description;
						break;
					case 1003:
						title = "";
						message = Activity.getString(WakeOnLanActivity.this, R.string.generic_error);
						closeText = Activity.getString(WakeOnLanActivity.this, R.string.close_Button);
						break;
					case 1006:
						title = Activity.getString(WakeOnLanActivity.this, R.string.network_title);
						message = Activity.getString(WakeOnLanActivity.this, R.string.network_error);
						closeText = Activity.getString(WakeOnLanActivity.this, R.string.ok_Button);

						break;
					case 1009:
						NavigationController.getInstance().reset();
						G2PController.getInstance().startShareFileLoginActivity();
						message = null;
						break;
				}
				showMessageDialog(title, message, closeText);
			}
		});
	}
}
