package formula;

/**
 * define a two word variable, first word is integral, and second word is
 * fractional part
 * 
 */
public final class FixedPoint extends DocumentLayoutHelper {
	/*
	 * BEGIN data structure definition
	 */
	private short whole;
	private char fraction; // div 65536

	/*
	 * stop data structure definition
	 */
	public FixedPoint() {
		super();

		whole = 0;
		fraction = 0;
	}

	public final void setRaw(int awrd) {
		int value = awrd;

		// The high 16 bits become the signed whole part and the low 16 bits the unsigned fraction.
		// Example: 0x00018000 is 1.5.
		whole = (short) (value >>> 16);
		value <<= 16;

		fraction = (char) (value >>> 16);
	}

	public final int getRaw() {
		int result = 0;

		// A negative whole part sign-extends, but the shift pushes the extra bits out, so getRaw
		// returns what setRaw stored.
		result |= (whole);
		result <<= 16;

		result |= (fraction);

		return result;
	}

	/**
	 * @return the value as a double
	 */
	public final double toDouble() {
		return whole + fraction / 65536.0;
	}

	/**
	 * set the value from a double
	 */
	public final void setDouble(double x) {
		// The whole part is rounded down before the fraction is taken.
		whole = (short) Math.floor(x);
		fraction = (char) ((x - whole) * 65536.0);
	}
}
