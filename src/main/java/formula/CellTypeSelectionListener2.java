package formula;

import com.valroro.infopopover.CellTypePage;

// indicates a change in the number format type
public final class CellTypeSelectionListener2 implements IndexListener {
	// data members
	private CellTypePage page;                  // page this listener belongs to
	
	// constructor
	public CellTypeSelectionListener2(CellTypePage page) {
		this.page = page; }
	
	// catch the event when selection changes
	@Override
	final public void accept(int selectedItem) {
		// selectedItem must index the page's currency symbols array, or an
		// ArrayIndexOutOfBoundsException is thrown.
		CurrencyFormat fmt = CellTypePage.currencySymbols(page)[selectedItem];
		// The CHANGE event carries only the chosen currency format; every other field is null.
		CellTypePage.eventBus.post(new NumberFormatting(EventKind.CHANGE, null, null, null, fmt, null, null, null)); }
}
