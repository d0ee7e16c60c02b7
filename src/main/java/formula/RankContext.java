/*
 * Holds the working state of one RANK evaluation: the value to rank, the ordering flag and the
 * growing array of numbers taken from the range. count is the number of filled slots in values.
 */
package formula;

public final class RankContext extends ProxyCell {
    public double target = 0.0;
    public int count = 0;
    public int ordering = 0;
    public double[] values;
    
    public RankContext(final SpreadsheetFunction function, final ArgList args) {
        super(function, args);
        target = 0.0;
        count = 0;
        ordering = 0; //0 = descending, otherwise ascending
        values = null;
    }
    
    @Override
    public final void onReleased() {
        values = null;
    }
    
    /**
     * Grows the array by exactly one slot on each call by copying the old contents. After each
     * add, values.length equals count, and the first call allocates an array of length 1.
     */
    public final void add(final double value) {
        if (values == null) {
            values = new double[1];
        } else {
            double[] newValues = new double[count + 1];
            for (int i=0; i<count; i++) {
                newValues[i] = values[i];
            }
            values = null;
            values = newValues;
        }
        values[count++] = value;
    }
}
