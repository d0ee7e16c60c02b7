/*
 * Reads the base record, then reads and discards one int, which size3 counts as 4 extra bytes.
 */
package formula;

public final class FlagsAtom extends ExtraRecord {
    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean read(final DataReader reader) {
        final boolean ok = super.read(reader);
        CurrencyData.readInt32(reader);
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 4;
    }
}
