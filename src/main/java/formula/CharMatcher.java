/*
 * Holds a char value and a PackedCharFlags object, and reads and writes them as one record: the
 * char first, then the flags object's own encoding.
 */
package formula;

/**
 * utility class 
 */
public final class CharMatcher extends LookupEntry 
{
	public char value = (char)0;
	public PackedCharFlags encoder = null;
	
	public CharMatcher() {
		this.value = 0; this.encoder = new PackedCharFlags();
	}
	
	@Override
	public final void onReleased() {
		if (encoder != null) {
	    	encoder.release();
	    	encoder = null;
	    }
	}

	@Override
	public final boolean readFrom(final ByteArraySource source) {
		this.value = (char)CurrencyData.readChar(source);
		this.encoder.readFrom(source);
		return true;
	}

	@Override
	public final boolean writeTo(final ByteArrayWriter sink) {
		// If writing the char fails, the flags object is not written and false is returned.
		final boolean bResult = CurrencyData.writeChar(sink, this.value);
		return (bResult && this.encoder.writeTo(sink));
	}
	
}
