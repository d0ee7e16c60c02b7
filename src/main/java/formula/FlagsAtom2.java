/*
 * A four-byte block made of three flag bytes and one padding byte. read consumes all four bytes
 * and always returns true, and write emits them in the same order with the padding written as
 * zero.
 */
package formula;

final class FlagsAtom2 extends DocumentLayoutHelper {
	public byte flagA; 
	public byte flagB; 
	public byte flagC;

	public FlagsAtom2() {
		flagA = 0;
		flagB = 0;
		flagC = 0;
	}

	@Override
	public final void onReleased() {
	}

	public final boolean read(ByteArraySource input) {
		flagA = CurrencyData.readFlagByte(input);
		flagB = CurrencyData.readFlagByte(input);
		flagC = CurrencyData.readFlagByte(input);
		// Skipping the padding byte keeps the read position in step with the four bytes that write
		// emits.
		input.skip(1);
		return true;
	}

	public final boolean write(ByteArrayWriter output) {
		// three flag bytes followed by one zero padding byte
		return CurrencyData.writeFlagByte(output, flagA) 
			&& CurrencyData.writeFlagByte(output, flagB)
			&& CurrencyData.writeFlagByte(output, flagC)
			&& CurrencyData.writeFlagByte(output, (byte) 0);
	}
}
