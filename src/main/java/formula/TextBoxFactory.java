/*
 * Resolves a name to a cell reference when its text, taken from the match state, parses as a
 * single cell reference. The sheet and the keep-worksheet flag come from the marker when one is
 * given.
 */
package formula;

final class TextBoxFactory extends Resolver {

	public TextBoxFactory() {
		
	}

	@Override
	public final DocumentLayoutHelper resolve(StringValue name, MatchState matchState, Marker2 marker) {
		// The marker must be a SheetRecordHolder or null, or the cast throws.
		SheetRecordHolder restriction = (SheetRecordHolder)marker;
		SheetModel sheetBase = restriction != null ? restriction.owner : null;
		
		StringValue strContent = matchState.textOf(name);
		
		IntHolder2 m_start = new IntHolder2(0);
		IntHolder2 m_end = new IntHolder2(0);
		FlagHolder startAbsolute = new FlagHolder(false);
		FlagHolder endAbsolute = new FlagHolder(false);
		
		CellRef2 retObject = null;
		
		// check if the entire string is a single cell reference
		if(ColorUtil.parseCellReference(strContent, m_start, m_end, startAbsolute, endAbsolute)) {
			boolean fKeepWorksheet = restriction != null ? restriction.ownedByOthers : false;
			retObject = new CellRef2(null, sheetBase, false, m_start.value, m_end.value, startAbsolute.enabled, endAbsolute.enabled, fKeepWorksheet);
			// Without a sheet the reference is still returned but marked invalid; text that does
			// not parse gives null.
			if(sheetBase == null) retObject.markInvalid(false);
		}
		
		if(strContent != null) strContent.release();
		
		return retObject;
	}
}
