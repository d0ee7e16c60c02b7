package formula;

public final class PmtArguments extends ProxyCell {
	/**
	 * Holds the PMT arguments in order; dueAtStart is true only when the type argument equals 1.
	 */
	public double rate = 0.0;
	public double periods = 0.0;
	public double presentValue = 0.0;
	public double futureValue = 0.0;
	public boolean dueAtStart = false;
	public double spareAmount = 0.0;

	// Constructor
	public PmtArguments(SpreadsheetFunction fn, ArgList argList) {
		super(fn, argList);
		rate = 0.0;
		periods = 0.0;
		presentValue = 0.0;
		futureValue = 0.0;
		dueAtStart = false;
		spareAmount = 0.0;
	}
}
