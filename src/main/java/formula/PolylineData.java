/*
 * Collects x and y values for a function call into arrays sized up front from the cell counts of
 * its first two arguments; addPoint then appends to one of them.
 */
package formula;

public final class PolylineData extends ProxyCell {
    public int xCount = 0;
    private int yCount = 0;
    public boolean[] flags;
    public double[] xValues;
    public double[] yValues;

    public PolylineData(SpreadsheetFunction function, ArgList args, CellReference context) {
        super(function, args);
        int argCount = CurrencyData.sizeOf(args);
        xCount = 0;
        yCount = 0;
        flags = null;
        xValues = null;
        yValues = null;
        for (int i = 0; i < argCount; i++) {
            Expression arg = (Expression)CurrencyData.itemAt(args, i);
            // A null argument gives size 0; arguments after the second are ignored.
            int expected = arg != null ? arg.cellCount(context) : 0;
            if (i == 0) {
                flags = new boolean[expected];
                // flags matches xValues in length and starts all true.
                for (int j = 0; j < expected; j++) { flags[j] = true; }
                xValues = new double[expected];
            } else if (i == 1) {
                yValues = new double[expected];
            }
        }
    }

    @Override
    public final void onReleased() { xValues = null; yValues = null; flags = null; }

    /**
     * Each side takes at most as many values as cells were counted; one more throws
     * ArrayIndexOutOfBoundsException, and a y value with fewer than two arguments hits a null
     * array.
     */
    public final void addPoint(boolean isX, double value) {
        if (isX) { xValues[xCount++] = value; }
        else { yValues[yCount++] = value; }
    }
}
