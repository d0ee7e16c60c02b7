/*
 * Shows one page of information, chosen by an integer passed in the fragment's arguments under
 * INFO_KEY. onCreate reads that integer, and onAttach keeps the activity that is later used to
 * look up strings. onCreateView inflates the same layout for each known type and fills in its
 * image, title and text. For type 1 the content also depends on whether the device is a tablet.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

public class NoComputerInfoFragment extends Fragment {
	/**
	 * The creator must set arguments holding an int under this key, because onCreate reads
	 * getArguments() without a null check.
	 */
	static public final String INFO_KEY = "INFOKEY";
	private String logTag = "NoComputerViewPagerInfoFragment:";
	/**
	 * Stays -1 until onCreate runs. Only 0 and 1 produce a view.
	 */
	private int infoType = -1;
	private Activity activity = null;
	/**
	 * Read once, when the fragment object is constructed, so the application instance must already
	 * exist by then.
	 */
	private boolean isTablet = GoToMyPCApplication.getInstance().isTablet();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent, so arguments without INFO_KEY show the
		// type 0 page.
		infoType = getArguments().getInt(INFO_KEY);
	}
	
	//Attach this fragment to its parent activity
	@Override
	public void onAttach(Activity activity) {
		// The stored activity is used for string lookups in onCreateView. Attachment happens
		// before the view is created, so it is set by then.
		this.activity = activity;
		super.onAttach(activity);
	}
		
	//Create views
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log2.debug(logTag + "onCreateView");
		//Check what type of layout to show
		switch(infoType) {
		case 0:
			//DOWNLOAD APP
			View viewDownloadApp = inflater.inflate(R.layout.nocomputerinfo, container, false);
			ImageView nPImage = (ImageView) citrix.android.view.View.findViewById(viewDownloadApp, R.id.noComputerImageInfo);
			TextView nPTitle = (TextView) citrix.android.view.View.findViewById(viewDownloadApp, R.id.noComputerTitleInfo);
			TextView nPText = (TextView) citrix.android.view.View.findViewById(viewDownloadApp, R.id.noComputerTextInfo);
			nPImage.setImageDrawable(getResources().getDrawable(R.drawable.screen1));
			nPTitle.setText(citrix.android.app.Activity.getString(activity, R.string.install_product));
			nPText.setText(citrix.android.app.Activity.getString(activity, R.string.take_a_minute));
			return viewDownloadApp;
		
		case 1:
			//ACCESS STUFF ON COMPUTER FILES
			View viewAccessStuffOnComputerAndLocalFiles = inflater.inflate(R.layout.nocomputerinfo, container, false);
			ImageView accessImage = (ImageView) citrix.android.view.View.findViewById(viewAccessStuffOnComputerAndLocalFiles, R.id.noComputerImageInfo);
			TextView accessComputerTitle = (TextView) citrix.android.view.View.findViewById(viewAccessStuffOnComputerAndLocalFiles, R.id.noComputerTitleInfo);
			TextView accessComputerText = (TextView) citrix.android.view.View.findViewById(viewAccessStuffOnComputerAndLocalFiles, R.id.noComputerTextInfo);
			// Tablets get the tablet wording and screen3, phones get the phone wording and
			// screen2. Type 0 uses screen1 on both.
			if(isTablet) {
				accessComputerTitle.setText(citrix.android.app.Activity.getString(activity, R.string.access_your_files_tablet));
				accessComputerText.setText(citrix.android.app.Activity.getString(activity, R.string.on_desktop_on_tablet));
				accessImage.setImageDrawable(getResources().getDrawable(R.drawable.screen3));
			} else {
				accessComputerTitle.setText(citrix.android.app.Activity.getString(activity, R.string.access_your_files_phone));
				accessComputerText.setText(citrix.android.app.Activity.getString(activity, R.string.on_desktop_on_phone));
				accessImage.setImageDrawable(getResources().getDrawable(R.drawable.screen2));
			}
			return viewAccessStuffOnComputerAndLocalFiles;
		}
		// Any other infoType, including the initial -1, returns null, so the fragment shows no
		// view.
		return null;
	}
}
