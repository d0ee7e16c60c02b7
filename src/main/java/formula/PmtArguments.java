package formula;

public final class PmtArguments extends ProxyCell {
	/**
	 * Holds the PMT arguments in order; m_type is true only when the type argument equals 1.
	 */
	public double m_rate = 0.0;
	public double m_nper = 0.0;
	public double m_pv = 0.0;
	public double m_fv = 0.0;
	public boolean m_type = false;
	public double m_guess = 0.0;

	// Constructor
	public PmtArguments(SpreadsheetFunction fn, ArgList argList) {
		super(fn, argList);
		m_rate = 0.0;
		m_nper = 0.0;
		m_pv = 0.0;
		m_fv = 0.0;
		m_type = false;
		m_guess = 0.0;
	}
}
