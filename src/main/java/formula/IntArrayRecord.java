package formula;

/**
 * A counted list of 32-bit ids in a table record ([MS-XLS] Feat11RgSharepointIdDel and
 * Feat11RgSharepointIdChange): a 16-bit count, then the ids.
 */
final class IntArrayRecord extends DocumentLayoutHelper {
    private int[] values = new int[0];

    public final boolean read(DataReader reader) {
        int count = CurrencyData.readChar(reader);
        values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = CurrencyData.readInt(reader);
        }
        return true;
    }

    public final int getByteLength() {
        return 2 + 4 * values.length;
    }

    public final boolean validate(BinaryOutput out) {
        boolean ok = CurrencyData.writeChar(out, values.length);
        for (int i = 0; ok && i < values.length; i++) {
            ok = CurrencyData.writeInt(out, values[i]);
        }
        return ok;
    }
}
