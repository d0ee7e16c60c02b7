/*
 * Gathers double values for a function call into an array sized at construction; add fills the
 * slots in order and onReleased drops the array.
 */
package formula;

public final class DoubleBuffer extends ProxyCell {
    public int position = 0;
    public double[] values;

    public DoubleBuffer(SpreadsheetFunction function, ArgList inputs, int argCount) {
        super(function, inputs);
        this.position = 0;
        if (argCount > 0) {
            this.values = new double[argCount];
        } else {
            this.values = null;
        }
    }

    @Override
    public final void onReleased() {
        this.values = null;
    }

    /**
     * Writes at position, then advances it. There is no bounds check, so adding more than argCount
     * values, or adding at all when values is null, throws.
     */
    public final void add(double v) {
        double[] dArr = this.values;
        int index = this.position;
        this.position = index + 1;
        dArr[index] = v;
    }
}
