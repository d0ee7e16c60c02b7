/*
 * Evaluates each threshold formula of the source icon-set rule into a samples array when state is
 * true. It then collects statistics, asking for percentile data when any threshold is a
 * percentile. source must be set before update, since update reads its lower-bound list without a
 * null check.
 */
package formula;

final class GradientStopsFill extends StatisticsRange {
    public final void setSource(IconSetRule3 source) {
        this.source = source;
    }

    public final IconSetRule3 getSource() {
        return source;
    }

    private IconSetRule3 source = null;

    private double[] samples = null;


    public final double[] getSamples() {
        return samples;
    }




    public GradientStopsFill()

    {
        super();
        samples = null;
    }


    public final void onReleased() {
        source = null;
        samples = null;
    }


    public final void update(SheetModel sheet, int row, int column, boolean state) {
        CellError error = new CellError();
        int numValues = 0;
        numValues = CurrencyData.countOf(source.getLowerBound());

        double[] tempArray = null;
        if (state) {
            // The array has one slot per entry of the lower-bound list, and slot i holds the value
            // of entry i. When state is false the previous samples are kept.
            tempArray = new double[numValues];
        }


        int numb1 = CurrencyData.countOf(source.getLowerBound());
        boolean useStats = false;
        {
            for (int i = 0; i < numb1; i++) {
                FormulaRule rule = CurrencyData.itemAt(source.getLowerBound(), i);
                // The percentile check runs whether or not values are evaluated, so collect always
                // gets the right flag.
                if (rule.getKind() == ThresholdKind.PERCENTILE) {
                    useStats = true;
                }

                if (state) {
                    tempArray[i] = evaluateFormula(sheet, row, column, rule.getFormula(), error);
                }
            }
        }

        if (state) {
            this.samples = null;
            this.samples = tempArray;
        }

        super.collect(sheet, useStats, state);


        error.release();
    }




    public final ChildNode createChild() {
        child = new ThresholdRule(this);
        return child;
    }


}
