package formula;

// **************************************************************
// MaxaFunction - Function that evaluates the MAXA function.
// **************************************************************

public final class MaxaFunction extends MaxFunction {
	public MaxaFunction() {
		// Differs from MaxFunction only in its name, its description and includeLogicalValues, set
		// after the superclass constructor runs.
		super(FormulaFunction._fn_maxa, new StringValue("MAXA"), new StringValue("The MAXA() function returns the largest value in a list of arguments. In addition to numbers, text and logical values such as TRUE and FALSE are included in the calculation."));
		includeLogicalValues = true; }	
	
	// create a new instance of the function and return reference to it
	@Override
	final public SpreadsheetFunction createInstance() {
		// Returns a MaxaFunction so that new instances keep the MAXA name and
		// includeLogicalValues.
		return new MaxaFunction(); }
}
