/*
 * Reads the base record then two shorts into first and second, returning the base result; the
 * shorts are read even when that result is false, and fixedSize adds four.
 */
package formula;

// Two shorts
public final class ShortPairRecord extends SlideAtom {
    public short first;
    public short second;

    public ShortPairRecord() {
        first=0;
        second=0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        first=CurrencyData.readShort(reader);
        second=CurrencyData.readShort(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2;
    }
}
