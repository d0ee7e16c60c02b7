/*
 * Reads and writes table rows made of nine ints, which are kept in an IntArrayHolder.
 */
package formula;

public final class NineIntArrayCodec extends TableReader {
    @Override
    public final void onReleased() {
    }

    @Override
    public final IndexedValue createRow(ByteArraySource recordInput, int rowLength) {
        int i = 0;
        IntArrayHolder intArrayHolder = new IntArrayHolder();
        // Only an 18-byte row is parsed; any other length yields a holder whose values stay null,
        // and nothing is read.
        if (rowLength == 18) {
            intArrayHolder.values = new int[9];
            while (i < 9) {
                intArrayHolder.values[i] = CurrencyData.readInt(recordInput);
                i++;
            }
        }
        return intArrayHolder;
    }

    @Override
    public final int rowSize(IndexedValue indexedValue, int rowLength) {
        // Reports 18 for a parsed row and 0 for an unparsed one; for example, a row created from
        // length 12 has null values and sizes as 0.
        return (((IntArrayHolder) indexedValue).values != null ? 1 : 0) * 18;
    }

    @Override
    public final boolean matchesRow(ByteArrayWriter byteArrayWriter, IndexedValue indexedValue) {
        boolean z = true;
        IntArrayHolder intArrayHolder = (IntArrayHolder) indexedValue;
        // A row with null values reports success without writing anything.
        if (intArrayHolder.values != null) {
            for (int i = 0; i < 9; i++) {
                z = z && CurrencyData.writeInt32(byteArrayWriter, intArrayHolder.values[i]);
            }
        }
        return z;
    }
}
