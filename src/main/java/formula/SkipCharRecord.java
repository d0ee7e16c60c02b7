/*
 * Reads the base record and then one char that is dropped, so only the stream position changes;
 * fixedSize adds two bytes.
 */
package formula;

// Skip a char
public final class SkipCharRecord extends SlideAtom {
    public SkipCharRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader stream) {
        boolean baseOk=super.readFrom(stream);
        CurrencyData.readChar(stream);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2;
    }
}
