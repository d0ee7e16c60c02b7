/*
 * The PI spreadsheet function: a mathematical function that takes no arguments and returns a
 * number. Its numeric evaluation places a fixed constant into the accumulator, and its error
 * evaluation does nothing.
 */
package formula;

public final class PiFunction extends SpreadsheetFunction {
	// Constructor
	public PiFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_pi, new StringValue("PI"), CellType._ct_number, NumberDataType._dt_general, 0, 0,
				new StringValue("The PI() function returns the value of PI (3.14159265358979) accurate to 15 digits."));
		// Unlike PMT, this function clears the inherited stale flag, since its result never
		// depends on inputs.
		stale = false;
	}

	@Override
	public final SpreadsheetFunction createInstance() {
		return new PiFunction();
	}

	@Override
	public final void evaluateNumeric(CellReference cellRef, Expression r, Accumulator acc, int argIdx, int nArgs, ProxyCell proxy, ValueList virtualMap,
			CellError er) {
		// When no accumulator is supplied, nothing is produced.
		if (acc != null) {
			acc.total = 3.14159265358979;
		}
	}

	@Override
	public final CellType resultTypeFor(CellReference cellRef, ArgList argList, ValueList virtualMap, DataTypeHolder dtFlag, CellError er) {
		// Returns the stored resultType and ignores the arguments.
		return resultType;
	}

	@Override
	public final void evaluateError(CellReference cellRef, Expression r, ErrorHolder er, int argIdx, int nArgs, ProxyCell proxy, ValueList virtualMap,
			CellError er2) {
	}
}
