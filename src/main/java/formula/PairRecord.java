/*
 * Holds a start and end pair as two 32-bit ints, 8 bytes in all as getByteLength reports. read
 * always returns true; write returns false if either int fails to write and skips end after a
 * failed start.
 */
package formula;

final class PairRecord extends TextNode {
    private int start;
    private int end;

    public PairRecord() {
        start = 0;
        end = 0;
    }

    public final boolean read(DataReader reader) {
        start = CurrencyData.readInt32(reader);
        end = CurrencyData.readInt32(reader);
        return true;
    }

    @Override
    public final int getByteLength() {
        return 8;
    }

    public final boolean write(BinaryOutput out) {
        boolean ok = CurrencyData.writeInt32(out, start);
        if (ok && CurrencyData.writeInt32(out, end)) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }
}
