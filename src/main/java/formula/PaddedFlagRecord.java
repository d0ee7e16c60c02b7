/*
 * Wrapper record that follows its contents with four padding bytes: reading skips them and writing
 * emits a zero 32-bit integer.
 */
package formula;

final class PaddedFlagRecord extends WrapperNode {
	
	public PaddedFlagRecord() {
		
	}
	
	@Override
	public final boolean readContents(ByteArraySource src, IdCounter generator) {
		boolean fOk = super.readContents(src, generator);
		// The padding is consumed only when the base read succeeded.
		if(fOk) src.skip(4);
		return fOk;
	}
	
	@Override
	public final boolean writeContents(ByteArrayWriter dest, IdCounter generator) {
		boolean fOk = super.writeContents(dest, generator);
		if(fOk && fOk && !CurrencyData.writeInt32(dest, 0)) fOk = false;
		return fOk;
	}
	
	@Override
	public final void onReleased() {
		// nothing to release
	}
	
}
