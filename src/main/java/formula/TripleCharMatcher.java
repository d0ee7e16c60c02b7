/*
 * Holds three characters that are read from a ByteArraySource and written to a ByteArrayWriter in
 * the same first, second, third order.
 */
package formula;

final class TripleCharMatcher extends DocumentLayoutHelper {
	private char firstChar;
	private char secondChar;
	private char thirdChar;

	public TripleCharMatcher() {
		firstChar = '\0';
		secondChar = '\0';
		thirdChar = '\0';
	}
	@Override
	public final void onReleased(){}
	
	/**
	 * Reads the three characters one after another and returns true once all three are read.
	 */
	public final boolean read(ByteArraySource decoder) {
        firstChar = CurrencyData.readChar2(decoder);
        secondChar = CurrencyData.readChar2(decoder);
        thirdChar = CurrencyData.readChar2(decoder);
        return true;
	}

	public final boolean write(ByteArrayWriter visitor) {
        // && stops at the first failed write, so later characters are not written.
        if(CurrencyData.writeChar(visitor, firstChar) && CurrencyData.writeChar(visitor, secondChar) && CurrencyData.writeChar(visitor, thirdChar))
        {
            return true;
        } else
        {
            return false;
        }
	}
}
