/*
 * Reads and drops one 32-bit int after the base record; fixedSize adds four bytes and the base
 * result is returned.
 */
package formula;

// Skip an int
public final class SkipIntRecord extends SlideAtom {
    public SkipIntRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader stream) {
        boolean baseOk=super.readFrom(stream);
        CurrencyData.readInt32(stream);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+4;
    }
}
