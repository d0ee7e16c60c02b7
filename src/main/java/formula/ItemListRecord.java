package formula;

/**
 * The cells of a table that hold invalid data ([MS-XLS] Feat11RgInvalidCells): a 16-bit count,
 * then one range each (first row, last row, first column, last column, 16 bits apiece).
 */
final class ItemListRecord extends DocumentLayoutHelper {
    private char[] bounds = new char[0];

    public final boolean read(DataReader reader) {
        int count = CurrencyData.readChar(reader);
        bounds = new char[4 * count];
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = CurrencyData.readChar(reader);
        }
        return true;
    }

    public final int getByteLength() {
        return 2 + 2 * bounds.length;
    }

    public final boolean validate(BinaryOutput out) {
        boolean ok = CurrencyData.writeChar(out, bounds.length / 4);
        for (int i = 0; ok && i < bounds.length; i++) {
            ok = CurrencyData.writeChar(out, bounds[i]);
        }
        return ok;
    }
}
