/*
 * Base dialog fragment whose subclasses supply the content view. When title is set, it is written
 * into the content's android title view if that view is a TextView, and the title view and an
 * optional divider are made visible. The dialog dismisses itself whenever the fragment pauses.
 */
package formula;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import draleVel.android.app.DialogFragment;

import com.valroro.o2.api.R;

public abstract class TitledDialogFragment extends DialogFragment {
	public static final EventBus log = EventBus.getInstance();
	public String title = null;
	private String subtitle = null;

	@Override
	public void onPause() {
		dismiss();
		
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final View contentView = createContentView(inflater, container);
		
		// With no title, the layout's own visibility for the title and divider is left unchanged.
		if(title != null) {
			final View titleView = citrix.android.view.View.findViewById(contentView, android.R.id.title);
			
			if(titleView != null && titleView instanceof TextView) {
				((TextView)titleView).setText(title);
				titleView.setVisibility(View.VISIBLE);
			}
			
			final View dividerView = citrix.android.view.View.findViewById(contentView, R.id.o2__titleDivider);
			
			if(dividerView != null) {
				dividerView.setVisibility(View.VISIBLE);
			}
		}
		
		return contentView;
	}

	public abstract View createContentView(LayoutInflater inflater, ViewGroup container);
}
