package formula;

/**
 * The Class RuleCreatorB.
 */
final class RuleCreatorB extends Resolver 
{

    /* (non-Javadoc)
     * @see formula.Resolver#resolve(formula.RegexBuilder, formula.MatchState, formula.Marker2)
     */
    @Override
    public final DocumentLayoutHelper resolve(final StringValue host, final MatchState state, final Marker2 marker) 
    {
        // SET defaults
    	TableStyleManager bookSpace = null;
        SheetModel sheet = null;
        // IF trace-state
        if (marker != null) 
        {
        	// SET parameters
	        sheet = ((SheetRecordHolder)marker).owner;
	        // The cast requires marker to be a SheetRecordHolder. A null owner leaves bookSpace
	        // null.
	        if (sheet != null) bookSpace = sheet.workbook;
        }
        // SET trace querys
        final MatchState extbookSlot = (MatchState)CurrencyData.firstChild(state.children);
        final MatchState refSlot = (MatchState)CurrencyData.secondChild(state.children);
        // SET string IF available
        final StringValue sheetSpace = FormulaGrammar2.unquoteSheetName(extbookSlot, host);
        // SET parameters
        final CellRef2 ref = (CellRef2)refSlot.resolve(host, marker);
        SheetModel pSheet = (bookSpace != null) ? bookSpace.findTableByName(sheetSpace) : null;
		// When no sheet is found, the reference is marked invalid and keeps its current sheet.
		// This differs from RuleCreatorA, which sets a null sheet.
		if (pSheet != null) 
		{
	        ref.setSheet(pSheet, true);
		} else
			ref.markInvalid(false);
        // RELEASE resources
        if (sheetSpace != null) sheetSpace.release();
		// RETURN result
        return ref;
    }
}
