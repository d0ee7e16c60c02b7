package formula;

/**
 * The Class RuleCreatorA.
 */
final class RuleCreatorA extends Resolver 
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
	        // The cast requires marker to be a SheetRecordHolder. Without a marker or owner there
	        // is no workbook.
	        if (sheet != null) bookSpace = sheet.workbook;
        }
        // SET trace querys
        final MatchState extbookSlot = (MatchState)CurrencyData.firstChild(state.children);
        final MatchState sheetSlot = (MatchState)CurrencyData.secondChild(state.children);
        // SET string IF available
        final StringValue sheetSpace = FormulaGrammar2.unquoteSheetName(extbookSlot, host);
        // SET parameters
        final AreaRef ref = (AreaRef)sheetSlot.resolve(host, marker);
        // With no workbook the reference gets a null sheet. sheetSpace is released only after the
        // lookup has used it.
        ref.setSheet((bookSpace != null) ? bookSpace.findTableByName(sheetSpace) : null, true);
        // RELEASE resources
        if (sheetSpace != null) sheetSpace.release();
		// RETURN result
        return ref;
    }

}
