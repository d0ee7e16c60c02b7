/*
 * Reads and writes four shorts in the order first, second, third, forth. read always reports true,
 * whatever the source held.
 */
package formula;

final class ShortQuad extends DocumentLayoutHelper {
	public short first = 0;
	public short second = 0;
	public short third = 0;
	public short forth = 0;
	public ShortQuad() {
		first = 0;
		second = 0;
		third = 0;
		forth = 0;
	}
	@Override
	public final void onReleased() {
	}
	public final boolean read(ByteArraySource data) {
		short s = CurrencyData.readShort(data);
		first = s;
		short s2 = CurrencyData.readShort(data);
		second = s2;
		short s3 = CurrencyData.readShort(data);
		third = s3;
		short s4 = CurrencyData.readShort(data);
		forth = s4;
		return true;
	}
	public final boolean write(ByteArrayWriter target) {
		// Each write runs only if the one before it succeeded.
		int cond0 = CurrencyData.writeShort(target, first)?1:0;
		int cond2 = 0;
		int cond3 = 0;
		if((cond0) != 0){
			int cond1_l = CurrencyData.writeShort(target, second)?1:0;
			if((cond1_l) != 0){
				cond2 = CurrencyData.writeShort(target, third)?1:0;
				if((cond2) != 0){
					cond3 = CurrencyData.writeShort(target, forth)?1:0;
				}
			}
		}
		// True only when all four shorts were written.
		return (cond3) != 0;
	}
}
