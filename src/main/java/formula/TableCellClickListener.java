/*
 * On click, opens a TableCellTextListener popover in the page's context, with fontName set to the
 * label of the button given at construction. The clicked view argument is not read.
 */
package formula;

import android.view.View;
import android.widget.Button;

import com.valroro.infopopover.TableCellsPage;

public final class TableCellClickListener implements View.OnClickListener {
	final TableCellsPage page;
	private Button button;
	
	public TableCellClickListener(TableCellsPage cellsPage, Button cellButton) {
		page = cellsPage;
		button = cellButton;
	}
	
	@Override
	public final void onClick(View view) {
		FontInfoPopover listener = new TableCellTextListener(this);
		listener.fontName = button.getText().toString();
		listener.showIn(page.getContext(), true);
	}
}
