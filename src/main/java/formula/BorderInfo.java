/*
 * Holds a flag bit, a TaggedIndex and a code character, and moves them to and from a byte stream
 * in a fixed order: flag, then index, then code. readFrom fills the fields from a ByteArraySource.
 * writeTo writes them to a ByteArrayWriter and stops at the first write that fails.
 */
package formula;

public final class BorderInfo extends LookupEntry {
	
	private final void zerFields() {
		this.hasFlag = false;
		this.code = '\0';
		this.values = new TaggedIndex();
	}
	
	public boolean hasFlag = false;
	public TaggedIndex values = null;
	public char code = '\0';
	
	public BorderInfo() {
		this.zerFields();
	}
	
	@Override
	public final void onReleased() {
		if(this.values != null) {
			this.values.release();
			this.values = null;
		}

	}

	@Override
	public final boolean readFrom(ByteArraySource source) {
		int value = (int)CurrencyData.readByteValue(source);
		// Only the lowest bit of the first byte counts, so a byte of 3 still reads as true.
		this.hasFlag = (value & 1) != 0;
		value = (int)CurrencyData.readWordValue(source);
		this.values.decode(value);
		this.code = (char) (CurrencyData.readByteValue(source) & 0xFF);
		return true;
	}

	@Override
	public final boolean writeTo(ByteArrayWriter writer) {
		char flag = (char)(this.hasFlag?1:0);
		boolean ok = CurrencyData.writeChar(writer, flag);
		if(ok) {
			int encoded = this.values.encode();
			ok = CurrencyData.writeInt32(writer, encoded);
			if(ok) {
				ok = CurrencyData.writeChar(writer, this.code);
			}
		}

		return ok;
	}
}
