/*
 * Turns a picked index into a number-format change event: the index selects a date format type
 * from the list, and the event also carries the page's current date format when the page's cell
 * type is date/time.
 */
package formula;

import com.valroro.infopopover.CellTypePage;

import java.util.ArrayList;

public final class CellTypeChangeListener2 implements IndexListener {
	private CellTypePage page;
	private ArrayList list;

		public CellTypeChangeListener2(CellTypePage dialog, ArrayList list) {
			this.page = dialog;
			this.list = list;
		}
		@Override
		public final void accept(int i) {
			final DateFormatType type;

			type = (DateFormatType)this.list.get(i);
			if(CellTypePage.cellType(this.page) == DataCategory._dct_date_time) {
				CellTypePage.eventBus.post(new NumberFormatting(EventKind.CHANGE, null, null, null, null, null, CellTypePage.dateFormat(this.page), type));
			}
			else {
				CellTypePage.eventBus.post(new NumberFormatting(EventKind.CHANGE, null, null, null, null, null, null, type));
			}
		}
	}

/* END OF FILE */
