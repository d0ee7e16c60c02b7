package formula;

/**
 * Receives the values of a function's arguments in the form the function asked for: a number, a
 * text, a boolean or an error. ProxyCell hands each one on to its function.
 */
abstract class ArgumentCallback extends DocumentLayoutHelper {

	public void evaluateNumeric(CellReference reference, Expression expr, Accumulator result, int index, int count, ValueList range, CellError error) {
	}

	public void evaluateString(CellReference reference, Expression expr, TextBuffer result, int index, int count, ValueList range, CellError error) {
	}

	public void evaluateBoolean(CellReference reference, Expression expr, FlagHolder result, int index, int count, ValueList range, CellError error) {
	}

	public void evaluateError(CellReference reference, Expression expr, ErrorHolder result, int index, int count, ValueList range, CellError error) {
	}

	/** Drops the values gathered so far. */
	public void releaseValues() {
	}

	public void dispose() {
	}
}
