/*
 * Extends CodeRecord with three integers read as unsigned and written with writeInt32 after the
 * base fields. The base is handled first, then valueA, valueB and valueC, on both read and write.
 */
package formula;

/**
 * Record adding three unsigned integers to its base record.
 */
final class IntTripleNodeB extends CodeRecord {

    public int valueA = 0;
    public int valueB = 0;
    public int valueC = 0;

    public IntTripleNodeB() {
        valueA = 0;
        valueB = 0;
        valueC = 0;
    }

    @Override
    public final boolean read(ByteArraySource is, DrawingState os) {
        // Only the base read decides the result; the three integer reads are not checked.
        boolean ok = super.read(is, os);
        valueA = CurrencyData.readUInt(is);
        valueB = CurrencyData.readUInt(is);
        valueC = CurrencyData.readUInt(is);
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
