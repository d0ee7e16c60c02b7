/*
 * Reads the base record and one int into the public value field, even when the base read fails.
 * size3 adds 4 for that int.
 */
package formula;

public final class IntFieldAtom extends FixedSizeRecord {
    public int value = 0;

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean read(final DataReader reader) {
        final boolean ok = super.read(reader);
        this.value = CurrencyData.readInt32(reader);
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 4;
    }

    public IntFieldAtom() {
        super();
        this.value = 0;
    }
}
