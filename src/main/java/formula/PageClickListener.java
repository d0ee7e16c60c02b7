/*
 * When clicked, shows a TransparencyEvent with HIGHLIGHT_SHAPE if the page's cached flag is
 * non-null and false; otherwise it uses HIGHLIGHT. Both calls pass false as the second argument.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.TableCellsPage;

public final class PageClickListener implements View.OnClickListener {

	private TableCellsPage page;

	public PageClickListener(TableCellsPage p) {
		this.page = p;
	}

	@Override
	public final void onClick(View view) {
		TransparencyEvent.show(TableCellsPage.getCachedFlag(this.page) != null
				&& !TableCellsPage.getCachedFlag(this.page).booleanValue() ? ColourTarget.HIGHLIGHT_SHAPE
				: ColourTarget.HIGHLIGHT, false);
	}
}
