/*
 * Shows a read-only list of session settings, one row each with a label and its current value.
 * onAttach keeps the host activity, which onCreateView uses to set up the action bar. onCreateView
 * then reads the settings singleton once and passes each label and formatted value to
 * addPreferenceRow. Nothing is written back, so the values are those present when the view was
 * built.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.worxdesktop.R;

public class PreferencesFragment extends Fragment {
	/**
	 * Pairs display text with a resource id. Only the label text is read below, and rows appear in
	 * the order of the calls in onCreateView, not the order declared here.
	 */
	private enum PreferenceKey{
		file_transfer("File Transfer", R.string.about),
		remote_printing("Remote Printing", R.string.about),
		remote_sound("Remote Sound", R.string.about),
		shared_clipboard("Shared Clipboard", R.string.about),
		screen_blanking("Screen Blanking Mandatory", R.string.about),
		in_session_inactivity_timeout("In-Session inactivity timeout",R.string.about);

		PreferenceKey(final String text, final int id){
			label = text;
			labelResId = id;
		}

		String label;
		int  labelResId;
	}

	private Activity hostActivity = null;
	private String pendingTitle = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreateView casts this to AppCompatActivity, so the host must be one.
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((AppCompatActivity) hostActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) hostActivity).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel);
		((AppCompatActivity) hostActivity).getSupportActionBar().setTitle(getString(R.string.settings_preferences));
		// attachToRoot is false, so inflate returns the layout itself, which gets the rows and is
		// returned.
		final LinearLayout preferencesView = (LinearLayout) inflater.inflate(R.layout.settings_preferences, container, false);
		final AirtopSettings settings = AirtopSettings.getInstance();
		addPreferenceRow(preferencesView, inflater, PreferenceKey.file_transfer.label,
				(settings.isFileTransferEnabled()? "Enabled" : "Disabled"));
		addPreferenceRow(preferencesView, inflater, PreferenceKey.remote_printing.label,
				(settings.isRemotePrintingEnabled()? "Enabled" : "Disabled"));
		addPreferenceRow(preferencesView, inflater, PreferenceKey.remote_sound.label,
				(settings.isSoundEnabled()? "Enabled" : "Disabled"));
		addPreferenceRow(preferencesView, inflater, PreferenceKey.screen_blanking.label,
				(settings.isForceBlankHostEnabled()? "Enabled" : "Disabled"));
		// Shows the number plus " min", e.g. 15 gives "15 min". Such text never equals "Disabled",
		// so this row is never dimmed.
		addPreferenceRow(preferencesView, inflater, PreferenceKey.in_session_inactivity_timeout.label,
				(settings.getInactivityTimeOut() + " min"));
		return preferencesView;
	}

	private void addPreferenceRow(final ViewGroup parent, final LayoutInflater inflater,
			final String settingLabel, final String settingValue){
		// Inflated with no parent, so the row is attached only by the addView call at the end.
		final View preference = inflater.inflate(R.layout.settings_preference_item, null);
		((TextView)citrix.android.view.View.findViewById(preference,R.id.pref_name)).setText(settingLabel);
		((TextView)citrix.android.view.View.findViewById(preference,R.id.pref_value)).setText(settingValue);
		// Case-insensitive match on the formatted value. On a match, only the value text is
		// disabled and drawn at 40% opacity.
		if("Disabled".equalsIgnoreCase(settingValue)){
			((TextView)citrix.android.view.View.findViewById(preference,R.id.pref_value)).setEnabled(false);
			((TextView)citrix.android.view.View.findViewById(preference,R.id.pref_value)).setAlpha(0.4f);
		}
		citrix.android.view.ViewGroup.addView(parent, preference);
	}
}
