/*
 * Keeps an ordered list of 16-bit values that is read from a byte block of a given size, two bytes
 * per entry, and written back in order. insert, move and remove edit the list, and count must stay
 * equal to the length of values. insert always adds a new value one above the current maximum.
 */
package formula;

final class IntList extends TextNode {
    public int count = 0;
    private int[] values = null;
    
    public IntList() {
        super();
        count = 0;
        values = null;
    }
    
    @Override
    public final void onReleased() {
        values = null;
    }
    
    @Override
    public final boolean readFrom(final CharCode charCode, final DataReader reader, final int size) {
        boolean result = true;
        // With an odd size the last byte is not read: a size of 7 gives 3 entries.
        count = size / 2;
        values = new int[count];
        for (int i=0; i<count; i++) {
            values[i] = CurrencyData.readChar2(reader);
        }
        return result;
    }
    
    @Override
    public final int getLength(final CharCode charCode) {
        // The length is count times two, which mirrors the size division in readFrom.
        return count << 1;
    }
    
    @Override
    public final boolean writeTo(final CharCode charCode, final BinaryOutput output) {
        boolean result = true;
        // Writing stops at the first failed write, and that failure is returned.
        for (int i=0; result && i<count; i++) {
            // Only the low 16 bits of each value are written.
            char charValue = (char)values[i];
            result = CurrencyData.writeCharAlias(output, charValue);
        }
        return result;
    }
    
    /**
     * Creates a value one greater than the largest existing value and places it at index, shifting
     * later entries up. For example, {3,7,5} with insert(1) becomes {3,8,7,5}. The index must be
     * between 0 and count.
     */
    public final void insert(final int index) {
        int[] newValues = new int[count + 1];
        int maxValue = 0;
        for (int i=0; i<count; i++) {
            int value = values[i];
            if (value > maxValue) {
                maxValue = value;
            }
        }
        int i = 0;
        for (; i<index; i++) {
            newValues[i] = values[i];
        }
        // maxValue starts at 0, so an empty list, or one with no positive values, receives 1.
        maxValue++;
        newValues[index] = maxValue;
        for (; i<count; i++) {
            newValues[i + 1] = values[i];
        }
        count++;
        values = null;
        values = newValues;
    }
    
    /**
     * Rotates the entries between index and newIndex; count does not change. For example,
     * {a,b,c,d} with move(0,2) becomes {b,c,a,d}, and move(2,0) on that result restores {a,b,c,d}.
     * Both indexes must be less than count.
     */
    public final void move(final int index, final int newIndex) {
        if (index != newIndex) {
            int value = values[index];
            int i = index;
            if (index < newIndex) {
                for (; i<newIndex; i++) {
                    values[i] = values[i + 1];
                }
            } else {
                for (; i>newIndex; i--) {
                    values[i] = values[i - 1];
                }
            }
            values[newIndex] = value;
        }
    }
    
    /**
     * Copies every entry except the one at index into an array one shorter. count must be at least
     * 1, because new int[-1] throws NegativeArraySizeException.
     */
    public final void remove(final int index) {
        int[] newValues = new int[count - 1];
        int i = 0;
        for (; i<index; i++) {
            newValues[i] = values[i];
        }
        for (; i<(count - 1); i++) {
            newValues[i] = values[i + 1];
        }
        count--;
        values = null;
        values = newValues;
    }
}
