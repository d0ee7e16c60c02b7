/*
 * Shows the do-not-disturb access schedule for one host machine. The host name, machine key and
 * owner email are read from the launching intent. The activity then titles the action bar and
 * sends a ClientAccessTimesTask through RequestExecutor. As the TaskListener for that task, it
 * receives start, result and error callbacks, moves each onto the UI thread, and switches between
 * the progress view and the schedule text. A new intent delivered to a running instance reloads
 * everything the same way.
 */
package com.seltaren.airtop.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.seltaren.airtop.DevSettingsHelper;
import com.seltaren.airtop.tasks.ClientAccessTimesTask;
import com.seltaren.airtop.tasks.RequestExecutor;
import com.seltaren.airtop.tasks.Task;
import com.seltaren.airtop.tasks.TaskListener;
import com.seltaren.worxdesktop.R;

import java.util.List;

public class DoNotDisturbInfoActivity extends G2PBaseActivity implements TaskListener {
	private static final String TAG = DoNotDisturbInfoActivity.class.getSimpleName();
	
	/**
	 * Host key, title and owner email are overwritten on every loadFromIntent call, so they always
	 * describe the latest intent.
	 */
	String machineKey;
	TextView scheduleView;
	View progressView;
	String itemName;
	String ownerEmail;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
	
		// With the developer "always finish activities" setting on, the activity closes before any
		// layout is inflated, so no views are looked up and no request is sent.
		if (DevSettingsHelper.isAlwaysFinishActivities(this)) {
			finish();
		} else {
			setContentView(R.layout.dnd_info_layout);	
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel);
	
			progressView = findViewById(R.id.progress_view);
			scheduleView = (TextView) findViewById(R.id.schedule_view);
			// Dims the schedule text to 40% opacity.
			scheduleView.setAlpha(0.4f);
			loadFromIntent(getIntent());
		}		
	}
	
	@Override
	public void ctx_onBackPressed() {
		// Back closes the activity directly instead of going through the superclass handling.
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// loadFromIntent reads getIntent() rather than its argument, so the new intent must be
		// stored first or the old extras would be loaded again.
		setIntent(intent);
		loadFromIntent(intent);
	}

	private void loadFromIntent(Intent intent) {
		showProgress();
		itemName = getIntent().getStringExtra("hostItemName");
		machineKey = getIntent().getStringExtra("hostMachineKey");
		ownerEmail = getIntent().getStringExtra("ownerEmail");
		getSupportActionBar().setTitle(itemName);
		// The request is asynchronous; its outcome comes back through onStart, onResult and
		// onError on this listener.
		RequestExecutor.getInstance().executeRequest(new ClientAccessTimesTask(this, machineKey));
		
		TextView footer=(TextView)findViewById(R.id.footer_view);
		// The footer resource is used as a String.format pattern that takes the owner email, and
		// the result is then parsed as HTML.
		String txt=String.format(Activity.getString(this, R.string.dnd_footer_text), ownerEmail);
		footer.setText(Html.fromHtml(txt));	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		boolean result;
		
		switch (item.getItemId()) {
	    		case android.R.id.home:
		    		// Up navigation reuses the back handling, so both end in the same finish().
		    		onBackPressed();
		    		result = true;
		    		break;
	
	    		default:
	    			result = super.onOptionsItemSelected(item);
	    			break;
		}
		return result;
	}

	@Override
	public void onResult(Task task, Object object) {
		// Task callbacks touch views, so every one of them is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The result object is treated as a list of ClientAccessTimes inside showSchedule.
				showSchedule(true, object);
			}
		});
	}

	@Override
	public void onError(Task task, int errorCode, String errorStr) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The error code and text are ignored and a fixed failure message is shown.
				showLoadResult(false);
			}
		});
	}

	@Override
	public void onStart(Task task) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgress();
			}
		});
	}
	
	private void showProgress() {
		progressView.setVisibility(View.VISIBLE);
		scheduleView.setVisibility(View.GONE);
	}

	private void showLoadResult(boolean success) {
		showSchedule(success, null);
	}

	/**
	 * Each entry becomes one "day: accessTime" line. For example, two entries give two
	 * newline-terminated lines. A null result is handled like an error, even when reported as a
	 * success.
	 */
	private void showSchedule(boolean success, Object object) {
		progressView.setVisibility(View.GONE);
		scheduleView.setVisibility(View.VISIBLE);
	
		if (success && (object != null)) {
			@SuppressWarnings("unchecked")
			List<RestMessages.ClientAccessTimes> schedule = (List<RestMessages.ClientAccessTimes>) object;
			StringBuilder builder = new StringBuilder();
			for (RestMessages.ClientAccessTimes time: schedule) {
				builder.append(time.getDay()).append(": ").append(time.getAccessTime()).append('\n');
			}
			scheduleView.setText(builder.toString());
		} else {
			scheduleView.setText("Could not get the schedule. Please try again later.");
		}
	}

}
