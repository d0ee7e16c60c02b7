/*
 * Dialog that shows the function pages in a ViewPager and widens its window to a fixed dimension
 * when it starts. createContentView builds the pager adapter and registers the dialog itself as
 * the adapter's listener. A picked name therefore reaches onSelected here, which relays it to the
 * outer listener and then closes the dialog.
 */
package formula;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valroro.o2.api.R;
import android.support.v4.view.ViewPager;

/**
 * A dialog that allows the user to browse built-in functions.
 * <p/>
 * The contents are broken up by function group.
 *
 */
public final class FunctionsPickerDialog extends TitledDialogFragment implements FunctionPickListener {
	private ViewPager pager = null;
	private OnFunctionSelectedListener l = null;

	@Override
	public final void onStart() {
		super.onStart();

		final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		// Applied in onStart, after the dialog window exists. The int cast drops any fraction of
		// the dimension.
		params.width = (int)getResources().getDimension(R.dimen.o2__functions_picker_width);
		getDialog().getWindow().setAttributes(params);
	}

	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
		super.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final View content = inflater.inflate(R.layout.o2__spreadsheet_toolbar_functions_popup, container, false);
		final ViewPager pages = (ViewPager) citrix.android.view.View.findViewById(content, R.id.o2__viewPager);
		
		this.pager = pages;

		final FunctionsPagerAdapter adapter = new FunctionsPagerAdapter(inflater);
		adapter.setListener(this);
		pages.setAdapter(adapter);

		return content;
	}

	@Override
	public final void onSelected(String functionName) {
		if (l != null) {
			l.onSelected(functionName);
		}

		// Dismissed even when no listener is set.
		dismiss();
	}

	@Override
	public final void setListener(OnFunctionSelectedListener l) {
		this.l = l;
	}
}
