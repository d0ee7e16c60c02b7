/*
 * Stores three booleans as bits 0, 1 and 2 of one char. Reading ignores the higher bits and
 * writing leaves them zero, so firstBit and thirdBit set write 5.
 */
package formula;

final class ThreeFlagsRecord extends DocumentLayoutHelper {
	public boolean firstBit = false;
	public boolean secondBit = false;
	public boolean thirdBit = false;
	public ThreeFlagsRecord() {
		firstBit = false;
		secondBit = false;
		thirdBit = false;
	}
	@Override
	public final void onReleased() {
	}
	public final boolean read(ByteArraySource data) {
		char c = CurrencyData.readChar2(data);
		firstBit = (c&1) != 0;
		secondBit = (c&2) != 0;
		thirdBit = (c&4) != 0;
		return true;
	}
	public final boolean write(ByteArrayWriter target) {
		int cond0 = firstBit?1:0;
		int c = (secondBit?2:0)|cond0;
		return CurrencyData.writeChar(target, (char)((thirdBit?4:0)|c));
	}
}
