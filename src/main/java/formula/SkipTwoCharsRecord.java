/*
 * Reads the base record and then two chars that are dropped, four bytes in all, which fixedSize
 * adds to the base size.
 */
package formula;

// Skip two chars
public final class SkipTwoCharsRecord extends SlideAtom {
    public SkipTwoCharsRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        CurrencyData.readChar(reader);
        CurrencyData.readChar(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2;
    }
}
