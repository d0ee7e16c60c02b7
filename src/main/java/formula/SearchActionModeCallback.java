/*
 * Action mode callback that fills the mode's menu from the search menu resource when the mode is
 * created, returning true so the mode starts. Item clicks and prepare requests are left unhandled.
 */
package formula;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.valroro.o2.api.R;

public final class SearchActionModeCallback implements ActionMode.Callback {
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.o2__search_menu, menu);
		return true;
	}

	public final void onDestroyActionMode(ActionMode mode) {
	}

	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}
}
