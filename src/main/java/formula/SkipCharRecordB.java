/*
 * Moves past a two-byte char after the base record without keeping it, returning the base result
 * and counting two extra bytes in fixedSize.
 */
package formula;

// Skips 2 bytes
public final class SkipCharRecordB extends SlideAtom {
    public SkipCharRecordB() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        CurrencyData.readChar(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2;
    }
}
