/*
 * Serialises an int array as a count followed by that many ints. size17 gives the encoded byte
 * size to match.
 */
package formula;

final class IntArrayRecord3 extends DocumentLayoutHelper {
	private int count = 0;
	private int[] values = null;
	public IntArrayRecord3() {
		count = 0;
		values = null;
	}
	@Override
	public final void onReleased() {
		values = null;
	}
	public final boolean read(ByteArraySource data) {
		int s = CurrencyData.readInt(data);
		// A negative count rejects the record before any array is allocated.
		if(s < 0){
			return false;
		}
		count = s;
		int[] newIntArray = new int[count];
		values = newIntArray;
		for(int i = 0; i < count; ++i){
			int s2 = CurrencyData.readInt(data);
			values[i] = s2;
		}
		return true;
	}
	public final int size17() {
		// Four bytes per value plus four for the count, so a count of 3 gives 3*4+4 = 16 bytes.
		int totalSize = count*4+4;
		return totalSize;
	}
	public final boolean write(ByteArrayWriter target) {
		boolean cond0 = CurrencyData.writeInt32(target, count);
		int loopIndex = 0;
		boolean cond1 = cond0;
		// Stops at the first failed write and then reports false.
		while(loopIndex < count && cond1){
			int matchInt = values[loopIndex];
			if((cond1) && CurrencyData.writeInt32(target, matchInt)){
				cond1 = true;
			} else {
				cond1 = false;
			}
			loopIndex = loopIndex+1;
		}
		return cond1;
	}
}
