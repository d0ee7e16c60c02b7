package formula;

/**
 * Named formula: leftName is the name, rightName the formula text, parsed on the first call to
 * getFormula.
 */
public final class FormulaHolder2 extends DocumentLayoutHelper {
	private StringValue leftName = null;

	private StringValue rightName = null;

	private int sheetIndex = -1;

	/**
	 * Cached formula.
	 */
	private Expression cachedFormula = null;

	@Override
	public final void onReleased() {
		if (leftName != null)
			leftName.release();
		leftName = null;

		if (rightName != null)
			rightName.release();
		rightName = null;

		if (cachedFormula != null)
			cachedFormula.release();
		cachedFormula = null;
	}

	public FormulaHolder2(StringValue pName, StringValue pSource, int pIndex) {
		leftName = pName == null ? null : (StringValue) pName.retain();
		rightName = pSource == null ? null : (StringValue) pSource.retain();
		sheetIndex = pIndex;

		cachedFormula = null;
	}

	public final boolean matches(StringValue pName, int pIndex) {
		// Compare name; a sheet index of -1 matches any sheet.
		return (sheetIndex == -1 || sheetIndex == pIndex) && CurrencyData.equalsText(pName, leftName);
	}

	/**
	 * A successful parse is cached and returned for every later origin, even on another sheet. A
	 * failed parse leaves the cache null, so each call parses again and returns null.
	 */
	public final Expression getFormula(CellReference pOrigin) {
		// Check for regeneration of cache.
		if (cachedFormula == null) {
			// Get formula grammar.
			PatternGroup grammar = FormulaGrammar2.getGrammar(false, true);

			// Create parsing buffer.
			Cursor2 buffer = new Cursor2(rightName);

			// Create parse trace.
			ValueList parseTrace = new ValueList();

			// Create parsing state.
			MatchState state = new MatchState();
			MatchContext cntxt = new MatchContext(buffer, parseTrace, state, TriBool._true, false);

			// Parse the defined formula.
			if (grammar.matchToken(cntxt)) {
				// Convert matched parse state into an abstract syntax map.
				state.node = grammar;
				// Names in the formula are resolved against the sheet of the calling cell.
				SheetRecordHolder context = new SheetRecordHolder(pOrigin.sheet, null, true);

				// Interpret the parsed formula.
				cachedFormula = (Expression) state.resolve(rightName, context);

				// Release context resolver.
				context.release();
			}

			// Release work objects.
			cntxt.release();
			// Work objects are released whether or not the grammar matched.
			state.release();
			parseTrace.release();
			buffer.release();
		}

		// Return cached formula.
		return cachedFormula;
	}
}
