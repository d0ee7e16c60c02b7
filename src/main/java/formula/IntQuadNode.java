/*
 * Fixed record of four integers, read with readUInt and written with writeInt32 in the order A, B,
 * C, D. readFrom always reports success. writeTo stops at the first failed write and returns
 * false.
 */
package formula;

/**
 * Record of four unsigned integers.
 */
final class IntQuadNode extends DocumentLayoutHelper {

    private int fieldA = 0;
    private int fieldB = 0;
    private int fieldC = 0;
    private int fieldD = 0;

    public IntQuadNode() {
        fieldA = 0;
        fieldB = 0;
        fieldC = 0;
        fieldD = 0;
    }

    @Override
    public final void onReleased() {
        // no-op by default
    }

    public final boolean readFrom(ByteArraySource is) {
        fieldA = CurrencyData.readUInt(is);
        fieldB = CurrencyData.readUInt(is);
        fieldC = CurrencyData.readUInt(is);
        fieldD = CurrencyData.readUInt(is);
        return true;
    }

    public final boolean writeTo(ByteArrayWriter os) {
        boolean ok = CurrencyData.writeInt32(os, fieldA);
        ok = ok && CurrencyData.writeInt32(os, fieldB);
        ok = ok && CurrencyData.writeInt32(os, fieldC);
        ok = ok && CurrencyData.writeInt32(os, fieldD);
        return ok;
    }
}
