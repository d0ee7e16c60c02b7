/*
 * After the base record, two shorts are read and thrown away whatever the base result was;
 * fixedSize accounts for their four bytes.
 */
package formula;

// Skip two shorts
public final class SkipTwoShortsRecord extends SlideAtom {
    public SkipTwoShortsRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        CurrencyData.readShort(reader);
        CurrencyData.readShort(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2;
    }
}
