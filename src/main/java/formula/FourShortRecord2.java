/*
 * Reads the base record followed by four shorts into first through fourth; fixedSize adds eight
 * bytes for them, and readFrom returns whatever the base read returned.
 */
package formula;

// Four shorts
public final class FourShortRecord2 extends SlideAtom {
    public short first;
    public short second;
    public short third;
    public short fourth;

    public FourShortRecord2() {
        first=0;
        second=0;
        third=0;
        fourth=0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        // The shorts are read even when the base read fails.
        boolean baseOk=super.readFrom(reader);
        first=CurrencyData.readShort(reader);
        second=CurrencyData.readShort(reader);
        third=CurrencyData.readShort(reader);
        fourth=CurrencyData.readShort(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2+2+2;
    }
}
