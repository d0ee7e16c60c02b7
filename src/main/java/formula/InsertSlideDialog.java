/*
 * Dialog fragment for adding a slide, holding the item list, presentation and index passed in at
 * construction. Its grid setup and click listener both receive the dialog itself. The title is set
 * on every resume. The grid's setup is posted rather than run inline, and item clicks are handled
 * by a separate listener.
 */
package formula;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import draleVel.android.app.DialogFragment;

import com.valroro.o2.api.R;

import java.util.List;

public final class InsertSlideDialog extends DialogFragment {
	final List items;
	final PresentationDocument deck;
	final int index;
	
	public InsertSlideDialog(List items, PresentationDocument deck, int index) {
		this.items = items;
		this.deck = deck;
		this.index = index;
	}

	@Override
	public final void onResume(){
		super.onResume();
		getDialog().setTitle(R.string.o2__add_slide_dialog_title);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		View view = null;
		view = inflater.inflate(R.layout.o2__insert_slide_dialog, container, false);

		GridView grid = (GridView) citrix.android.view.View.findViewById(view, R.id.o2__gridview);
		// Deferred to the grid's message queue instead of running during view creation.
		grid.post(new SlidePickerGridSetup(this, grid, inflater));
		grid.setOnItemClickListener(new SlidePickerItemClickListener(this, grid));

		return view;
	}
}
