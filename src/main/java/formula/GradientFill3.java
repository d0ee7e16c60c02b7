/*
 * Computes a numeric range and the paints for a bar-style rule based on StatisticsRange. update
 * first collects statistics, then replaces the collected min and max with bounds chosen by the
 * left and right border thresholds. It may make them symmetric, stores them with setMin and
 * setMax, and rebuilds the paints only when asked. The GradientShader2 made by createChild reads
 * those bounds and getPaint per cell. spec must be set before update, because update and
 * buildPaints read it without a null check.
 */
package formula;

final class GradientFill3 extends StatisticsRange {
    public final void setSpec(StyleOverride spec) {
        this.spec = spec;
    }

    public final StyleOverride getSpec() {
        return spec;
    }

    private StyleOverride spec = null;




    public GradientFill3()

    {
        super();
        startPaint = null;
        endPaint = null;

    }


    public final void onReleased() {
        spec = null;
        if (startPaint != null) {
            startPaint.release();
            startPaint = null;
        }
        if (endPaint != null) {
            endPaint.release();
            endPaint = null;
        }
    }


    public final void update(SheetModel sheet, int row, int column, boolean state) {
        CellError error = new CellError();

        {
            boolean rightInUse = false;
            {
                // Percentile data is asked of collect only when either border uses a percentile
                // threshold.
                if (((spec.getRightBorder() != null) && (spec.getRightBorder().getKind() == ThresholdKind.PERCENTILE)) || ((spec.getLeftBorder() != null) && (spec.getLeftBorder().getKind() == ThresholdKind.PERCENTILE))) {
                    rightInUse = true;
                }
            }
            // collect must run first, because getMin, getMax and percentile below read what it
            // gathers.
            super.collect(sheet, rightInUse, state);
        }


        double lower = this.getMin();
        double upper = this.getMax();
        // This keeps the collected minimum, so a percent right border is measured from it even
        // after lower has been replaced by the left border.
        double min = lower;


        {
            double result = lower;
            if (spec.getLeftBorder() != null) {


                {

                    // MIN starts the range at zero when all data is positive. Example: a collected
                    // min of 5 becomes 0, while -3 stays -3.
                    if (spec.getLeftBorder().getKind() == ThresholdKind.MIN) {
                        result = lower;
                        if (result > 0) {
                            result = 0.0;
                        }

                    } else if ((spec.getLeftBorder().getKind() == ThresholdKind.FORMULA) || (spec.getLeftBorder().getKind() == ThresholdKind.NUMBER)) {
                        result = evaluateFormula(sheet, row, column, spec.getLeftBorder().getFormula(), error);
                    } else if (spec.getLeftBorder().getKind() == ThresholdKind.PERCENT) {
                        // Example: lower 10, upper 50 and a value of 25 give 10 + 40 * 25 / 100 =
                        // 20.
                        result = lower + ((upper - lower) * CurrencyData.toDouble(spec.getLeftBorder().getFormula()) / 100.0);
                    } else if (spec.getLeftBorder().getKind() == ThresholdKind.PERCENTILE) {
                        result = super.percentile(CurrencyData.toDouble(spec.getLeftBorder().getFormula()));
                    }

                }
            }
            lower = result;
        }

        {
            double result = upper;
            if (spec.getRightBorder() != null) {


                {
                    if (spec.getRightBorder().getKind() == ThresholdKind.MAX) {
                        result = upper;
                        // The mirror of MIN: a collected max of -4 becomes 0, so the range reaches
                        // zero.
                        if (result < 0) {
                            result = 0.0;
                        }

                    } else if ((spec.getRightBorder().getKind() == ThresholdKind.FORMULA) || (spec.getRightBorder().getKind() == ThresholdKind.NUMBER)) {
                        result = evaluateFormula(sheet, row, column, spec.getRightBorder().getFormula(), error);
                    } else if (spec.getRightBorder().getKind() == ThresholdKind.PERCENT) {
                        result = min + ((upper - min) * CurrencyData.toDouble(spec.getRightBorder().getFormula()) / 100.0);
                    } else if (spec.getRightBorder().getKind() == ThresholdKind.PERCENTILE) {
                        result = super.percentile(CurrencyData.toDouble(spec.getRightBorder().getFormula()));
                    }
                }
            }
            upper = result;
        }


        {
            // A centered axis needs bounds that are symmetric around zero
            if (spec.getAlignment() == AxisPosition.CENTERED) {
                // Example: lower -3 and upper 10 make lower -10; lower -8 and upper 5 make upper
                // 8.
                if (-lower > upper) {
                    upper = -lower;
                } else {
                    lower = -upper;
                }
            }
        }

        this.setMax(upper);
        this.setMin(lower);


        boolean updateCache = state;
        if (updateCache) {
            // Without a cache refresh the paints from the previous build stay in use with the new
            // bounds.
            buildPaints(sheet);
        }

        error.release();
    }


    private ShapeSpec startPaint = null;
    private ShapeSpec endPaint = null;




    /**
     * true picks startPaint. false picks endPaint, which is null unless the alignment is SPLIT.
     */
    public final ShapeSpec getPaint(boolean positive) {
        return ((positive) ? startPaint : endPaint);
    }

    public final ChildNode createChild() {
        child = new GradientShader2(this);
        return child;
    }


    /**
     * Gives where zero lies within [min, max] as a fraction. It is 0 when min >= 0 and max > 0, 1
     * when min < 0 and max <= 0, and otherwise -min / (max - min). Example: min -2 and max 6 give
     * 0.25. A zero-width range that is not all positive also gives 0.
     */
    private double computeFraction() {
        double alignFraction = 0.0;


        {
            if ((getMin() >= 0) && (getMax() > 0)) {
                alignFraction = 0.0;
            } else if (getMax() - getMin() != 0.0) {
                if ((getMin() < 0) && (getMax() <= 0)) {
                    alignFraction = 1.0;
                } else {
                    alignFraction = -getMin() / (getMax() - getMin());
                }
            }
        }

        return alignFraction;
    }


    /**
     * Registers each optional spec colour through the sheet listener and wraps the returned index
     * in an IndexedFlag, which stays null when the colour is absent. It then builds startPaint
     * and, for SPLIT only, a mirrored endPaint. Always returns true.
     */
    private boolean buildPaints(SheetModel sheet)


    {
        boolean result = false;
        {

            {

                IndexedFlag indexArg = null;
                if (spec.getFont() != null) {
                    indexArg = new IndexedFlag();
                    indexArg.index = sheet.sheetListener.registerFont(spec.getFont());
                }


                IndexedFlag topIndex = null;
                if (spec.getTopBorder() != null) {
                    topIndex = new IndexedFlag();
                    topIndex.index = sheet.sheetListener.registerFont(spec.getTopBorder());
                }


                IndexedFlag fillIndex = null;
                if (spec.getFill() != null) {
                    fillIndex = new IndexedFlag();
                    fillIndex.index = sheet.sheetListener.registerFont(spec.getFill());
                }


                IndexedFlag bottomIndex = null;
                if (spec.getBottomBorder() != null) {
                    bottomIndex = new IndexedFlag();
                    bottomIndex.index = sheet.sheetListener.registerFont(spec.getBottomBorder());
                }


                double alignFraction = 0.0;


                {
                    // Any other alignment value leaves the fraction at 0.0.
                    switch (spec.getAlignment()) {
                        case AxisPosition.AUTOMATIC: {
                            alignFraction = computeFraction();
                            break;
                        }
                        case AxisPosition.CENTERED: {
                            alignFraction = 0.5;
                            break;
                        }
                        case AxisPosition.SPLIT: {
                            alignFraction = 0.0;
                            break;
                        }
                    }
                }


                IndexedFlag leftIndex = null;
                if (spec.getNumberFormat() != null) {
                    leftIndex = new IndexedFlag();
                    // At a fraction of 0 or 1 the axis colour is not registered and -256 is stored
                    // instead.
                    leftIndex.index = ((alignFraction == 0.0) || (alignFraction == 1.0)) ? -256 : sheet.sheetListener.registerFont(spec.getNumberFormat());
                }


                IndexedFlag indexArg1 = null;
                IndexedFlag indexArg2 = null;


                // Reversed direction swaps the two colour pairs and mirrors the axis fraction
                if (spec.isHidden()) {
                    alignFraction = 1.0 - alignFraction;
                    // Hidden passes fill and bottom first and the original pair second. The other
                    // branch reassigns the locals so that the original pair comes first and fill
                    // and bottom come second.
                    indexArg2 = topIndex;
                    indexArg1 = indexArg;
                } else {
                    indexArg2 = bottomIndex;
                    indexArg1 = fillIndex;
                    bottomIndex = topIndex;
                    fillIndex = indexArg;
                }

                // startPaint is always replaced just below, so it is not nulled. endPaint is
                // nulled because it is recreated only for SPLIT.
                if (startPaint != null) {
                    startPaint.release();
                }
                if (endPaint != null) {
                    endPaint.release();
                    endPaint = null;
                }
                startPaint = new ShapeSpec(fillIndex, bottomIndex, indexArg1, indexArg2, leftIndex, alignFraction, spec.isWrapped(), spec.isEnabled());


                if (spec.getAlignment() == AxisPosition.SPLIT) {
                    // The second paint swaps the two colour pairs of the first.
                    endPaint = new ShapeSpec(indexArg1, indexArg2, fillIndex, bottomIndex, leftIndex, alignFraction, spec.isWrapped(), spec.isEnabled());
                }

                // Through the aliasing above, each of the five IndexedFlags is released exactly
                // once, after both ShapeSpecs have been built from them.
                if (fillIndex != null) {
                    fillIndex.release();
                }
                if (bottomIndex != null) {
                    bottomIndex.release();
                }
                if (indexArg1 != null) {
                    indexArg1.release();
                }
                if (indexArg2 != null) {
                    indexArg2.release();
                }
                if (leftIndex != null) {
                    leftIndex.release();
                }

                result = true;
            }
        }
        return result;
    }

}
