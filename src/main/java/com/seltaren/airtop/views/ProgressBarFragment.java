/*
 * Fragment whose whole UI is the progress bar layout. The layout is inflated without being
 * attached to the container, because the fragment manager adds the view itself.
 */
package com.seltaren.airtop.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.worxdesktop.R;

public class ProgressBarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.progressbar_layout, container, false);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			//intentionally does nothing
		}
	};
}
