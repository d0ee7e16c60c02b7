/*
 * Reads a StyleAtom base and then six shorts into first through sixth, twelve bytes in all, which
 * fixedSize adds to the base size.
 */
package formula;

// Six consecutive shorts
public final class SixShortRecord extends StyleAtom {
    public short first;
    public short second;
    public short third;
    public short fourth;
    public short fifth;
    public short sixth;

    public SixShortRecord() {
        first=0;
        second=0;
        third=0;
        fourth=0;
        fifth=0;
        sixth=0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        // The shorts are read even when the base read failed, so these twelve bytes are consumed
        // either way; readFrom still returns the base result.
        first=CurrencyData.readShort(reader);
        second=CurrencyData.readShort(reader);
        third=CurrencyData.readShort(reader);
        fourth=CurrencyData.readShort(reader);
        fifth=CurrencyData.readShort(reader);
        sixth=CurrencyData.readShort(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2+2+2+2+2+2;
    }
}
