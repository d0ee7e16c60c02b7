/*
 * Holds the int read from the sound collection id atom body and passes it to
 * CurrencyData.writeChar on write. Nothing needs freeing on release.
 */
package formula;

final class SoundCollectionIdAtom extends LineStyle {
	private int value = 0;
	public SoundCollectionIdAtom() {
		super((byte)0, (char)0, (char)RecordTypes.RT_SoundCollectionAtom.code);
		value = 0;
	}
	@Override
	public final void onReleased() {
	}
	@Override
	public final boolean readBody(ByteArraySource data, IdCounter ownerItem) {
		int s = CurrencyData.readInt(data);
		value = s;
		return true;
	}
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter ownerItem) {
		return CurrencyData.writeChar(target, value);
	}
}
