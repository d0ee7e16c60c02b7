/*
 * Extends CodeRecord with three signed integers stored after the base fields. Reading and writing
 * handle the base first, then valueA, valueB and valueC in that order, so both sides must match.
 */
package formula;

/**
 * Record adding three integers to its base record.
 */
final class IntTripleNodeA extends CodeRecord {

    public int valueA = 0;
    public int valueB = 0;
    public int valueC = 0;

    public IntTripleNodeA() {
        valueA = 0;
        valueB = 0;
        valueC = 0;
    }

    @Override
    public final boolean read(ByteArraySource is, DrawingState os) {
        // Only the base read decides the result; the three integer reads are not checked.
        boolean ok = super.read(is, os);
        valueA = CurrencyData.readInt(is);
        valueB = CurrencyData.readInt(is);
        valueC = CurrencyData.readInt(is);
        return ok;
    }

    @Override
    public final int size2() {
        // The base size plus 4 for each integer; for example, a base size of 8 gives 20.
        return 0 + super.size2() + 4 + 4 + 4;
    }

    @Override
    public final boolean write(ByteArrayWriter os, DrawingState state) {
        boolean ok = super.write(os, state);
        ok = ok && CurrencyData.writeInt32(os, valueA);
        ok = ok && CurrencyData.writeInt32(os, valueB);
        ok = ok && CurrencyData.writeInt32(os, valueC);
        return ok;
    }
}
