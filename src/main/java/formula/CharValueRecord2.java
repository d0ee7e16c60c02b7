/*
 * Reads and writes one char through the CurrencyData helpers. Releasing frees nothing, because the
 * only state is a primitive.
 */
package formula;

final class CharValueRecord2 extends LookupEntry {
	private char value = 0;
	public CharValueRecord2() {
		value = 0;
	}
	@Override
	public final void onReleased() {
	}
	@Override
	public final boolean readFrom(ByteArraySource data) {
		char c = CurrencyData.readChar(data);
		value = c;
		return true;
	}
	@Override
	public final boolean writeTo(ByteArrayWriter target) {
		return CurrencyData.writeChar(target, value);
	}
}
