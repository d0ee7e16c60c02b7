/*
 * Reads the base record and four shorts that are all dropped, eight bytes past the base; readFrom
 * returns the base result and fixedSize adds the same eight bytes.
 */
package formula;

// Skips 8 bytes
public final class SkipFourShortsRecord extends SlideAtom {
    public SkipFourShortsRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader stream) {
        boolean baseOk=super.readFrom(stream);
        CurrencyData.readShort(stream);
        CurrencyData.readShort(stream);
        CurrencyData.readShort(stream);
        CurrencyData.readShort(stream);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2+2+2;
    }
}
