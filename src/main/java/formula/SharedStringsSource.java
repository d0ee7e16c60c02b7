package formula;

/*
 * Provides any tables support for document.
 */
public final class SharedStringsSource extends DefaultHandler2 {
    // Workbook part.
    public WorkbookPart table = null;
    
    /*
     * Creates a new source for raw table data.
     */
    public SharedStringsSource(TableStyleManager table) {
	super(table);
	// The workbook field starts null even though a value is passed to super. It must be assigned
	// before createRange or any flag or index query, since each dereferences it.
	this.table = null;
    }

    /*
     * Releases this tables data source.
     */
    @Override
    public final void onReleased() {
	// Setting the field to null after releasing makes a repeated release a no-op.
	if (table != null) {
	    table.release();
	    table = null;
	}
    }

    /*
     * Additional method for implementation.
     * Gets the data source kind.
     */
    @Override
    public final int getType() {
	return 7;
    }

    /*
     * Implementation of TabularDataSource class method.
     * Gets the range for table at the specified position.
     * Returned object is client's responsibility to release.
     */
    @Override
    public final SheetListener createRange(SheetModel view) {
	SheetViewAdapter dres = new SheetViewAdapter(this, view);

	WorkbookSheets sheets2 = table.sheets2;
	StringValue title = view.getTitle();
	// The found sheet is retained because the adapter keeps its own reference.
	dres.worksheet = (Worksheet) sheets2.findSheet(title, CurrencyData.nextIndex(sheets2.items)).retain();
	// A sheet of the opened package has its part loaded here, for the adapter's changes to go to.
	dres.worksheet.loadSheetPart();
	
	// The title is only needed for the lookup and is released right after it.
	if (title != null)
	    title.release();

	return dres;
    }

    /*
     * Method for implementation.
     * Tells whether the sheet at the specified index is flagged.
     */
    @Override
    public final boolean isFlagged(int id) {
	// Sheet ids are mapped to workbook indexes before the workbook is queried.
	int index = table.sheets2.resolveIndex(id);
	// The answer comes from the workbook's hidden-sheet check on the resolved index.
	return table.isSheetHidden(index);
    }

    /*
     * Method for implementation.
     * Tells whether the sheets at the specified indexes are flagged.
     */
    @Override
    public final boolean isFlaggedAt(int id, int id2) {
	WorkbookSheets sheets2 = table.sheets2;
	int first = sheets2.resolveIndex(id);
	int second = sheets2.resolveIndex(id2);
	return table.hasSheetFlag(first, second);
    }

    /*
     * Method for implementation.
     * Tells whether the sheet at the specified index is hidden.
     */
    @Override
    public final boolean isHidden(int ts) {
	int index = table.sheets2.resolveIndex(ts);
	// The answer comes from the workbook's presence check on the resolved index.
	return table.isSheetPresent(index);
    }

    /*
     * Gets the position of the worksheet range view 
     * in workbook-relative term. Returns the position of the worksheet range view.
     */
    @Override
    public final int indexOf(CellFormat6 view) {
	return ((StyleSheet) table.workbook).indexOf(view);
    }
}
