package formula;

/**
 * Renders chart series.
 */
public final class SeriesRenderer extends DocumentLayoutHelper {

    private ValueList items = null;

    public RectF2 bounds = null;

    private float rotation = 0.0F;
    private float scale2 = 0.0F;

    private float depth = 0.0F;

    private float minX = 0.0F;
    private float rangeX = 0.0F;
    private float maxValue = 0.0F;
    private float lineWidth = 0.0F;
    private float count = 0.0F;
    private float lastUnitSize = 0.0F;

    private float minValue = 0.0F;
    private float rangeY = 0.0F;
    private float barWidth = 0.0F;
    private float[] pointValues = null;
    private float scale3 = 0.0F;
    private float lastTickSize = 0.0F;

    private boolean hasFixedRange = false;

    private int seriesCount = 0;
    private int pointCount = 0;

    private boolean stacked = false;
    private boolean centered = false;
    private boolean reversed = false;

    public float scale = 0.0F;

    //--------------------------------------------------------------------------

    private Series dataSet = null;
    private ChartAxis axis = null;
    private RectF2 axis2 = null;
    private int chartType = 0;
    private float thickness = 0.0F;

    //--------------------------------------------------------------------------

    /**
     * Adjusts the tick scale for a dimension.
     *
     * @param numTicks    index of the value slot to adjust
     * @param canvasSize  canvas size in the target dimension
     * @param labelSize   label size in the target dimension
     * @param horizontal  selects which of the two tick scales is adjusted
     */
    private void adjustTickScale(
            int numTicks, float canvasSize, float labelSize, boolean horizontal) {

        float unitsPerTick = canvasSize / (
                horizontal ? this.scale3 : this.count);

        if (horizontal) {
            // This loop widens the step until one label fits in the space of a single tick. It
            // stops once the step is not positive or the tick count drops to 1 or below, so a
            // non-positive step cannot loop forever.
            while (labelSize > unitsPerTick &&
                    this.barWidth > 0.0F && this.scale3 > 1.0F) {

                // This is the leading digit of the step: 20 gives 20 / 10^1 = 2, and 0.5 gives 5.
                int magnitude = (int) (this.barWidth /
                        MathUtil.pow(10.0, MathUtil.floor(
                                MathUtil.log10(this.barWidth))));

                float scaleFactor =
                        (float) (this.dataSet instanceof Axis ? 3.5 : 2.5);

                // A leading 2 is multiplied by 2.5, or by 3.5 for an Axis; any other leading digit
                // doubles. So 20 becomes 50 (70 for an Axis), and 50 becomes 100.
                this.barWidth = (magnitude == 2)
                        ? scaleFactor * this.barWidth
                        : this.barWidth * 2.0F;

                float ratio = this.pointValues[numTicks] /
                        (this.barWidth != 0.0F ? this.barWidth : 1.0F);

                float adjusted;
                if (this.dataSet instanceof Axis) {
                    adjusted = (float) MathUtil.ceil(ratio);
                } else {
                    adjusted = (float) MathUtil.floor(ratio);
                }

                // The maximum is rounded up to the next multiple of the new step unless it already
                // lies within 0.0001 of one. For example, max 95 with step 20 gives floor(4.75) =
                // 4 and a new maximum of 100.
                this.pointValues[numTicks] = (ratio - adjusted < 0.0001)
                        ? this.pointValues[numTicks]
                        : (adjusted + 1.0F) * this.barWidth;

                // The minimum floors to a step multiple, so min 15 with step 20 becomes 0, and the
                // tick count becomes (100 - 0) / 20 = 5.
                this.minValue = (float) (MathUtil.floor(
                        this.minValue / this.barWidth) * this.barWidth);

                this.rangeY = this.pointValues[numTicks] - this.minValue;
                this.scale3 = this.rangeY / (this.barWidth != 0.0F
                        ? this.barWidth : 1.0F);

                // This is recomputed on each pass so the loop condition sees the new tick count.
                unitsPerTick = canvasSize / (this.scale3 != 0.0F
                        ? this.scale3 : 1.0F);
            }
        } else {
            // This applies the same widening to the other dimension, with count as the tick count,
            // maxValue as the step, lineWidth as the maximum and minX as the minimum.
            while (labelSize > unitsPerTick &&
                    this.maxValue > 0.0F && this.count > 1.0F) {

                int magnitude = (int) (this.maxValue /
                        MathUtil.pow(10.0, MathUtil.floor(
                                MathUtil.log10(this.maxValue))));

                float scaleFactor =
                        (float) (this.dataSet instanceof Axis ? 3.5 : 2.5);

                this.maxValue = (magnitude == 2)
                        ? scaleFactor * this.maxValue
                        : this.maxValue * 2.0F;

                float ratio = this.lineWidth /
                        (this.maxValue != 0.0F ? this.maxValue : 1.0F);

                float adjusted;
                if (this.dataSet instanceof Axis) {
                    adjusted = (float) MathUtil.ceil(ratio);
                } else {
                    adjusted = (float) MathUtil.floor(ratio);
                }

                this.lineWidth = (ratio - adjusted < 0.0001)
                        ? this.lineWidth
                        : (adjusted + 1.0F) * this.maxValue;

                this.minX = (float) (MathUtil.floor(
                        this.minX / this.maxValue) * this.maxValue);

                this.rangeX = this.lineWidth - this.minX;
                this.count = this.rangeX / (this.maxValue != 0.0F
                        ? this.maxValue : 1.0F);

                unitsPerTick = canvasSize / (this.count != 0.0F
                        ? this.count : 1.0F);

                // depth is refreshed only when this branch actually widens the step.
                this.depth = this.axis2.getRight() / (this.count != 0.0F
                        ? this.count : 1.0F);
            }
        }

        // lastTickSize and lastUnitSize hold the counts from the previous call, and a change in
        // either invalidates the cached items.
        if (this.scale3 != this.lastTickSize || this.count != this.lastUnitSize) {

            // Only slot 0 releases the cached list, and only when the list is non-empty; other
            // slots just record the new counts.
            if (CurrencyData.sizeOf((ArgList) this.items) > 0 && numTicks == 0) {

                CurrencyData.releaseList(this.items);

                if (this.items != null) {
                    this.items.release();
                    this.items = null;
                }
            }

            this.lastTickSize = this.scale3;
            this.lastUnitSize = this.count;
        }
    }


    /**
     * Computes layout information for a series,
     * setting up tick spacing.
     *
     * @param listener  the render listener
     * @param axis      the chart shape
     * @param group     the series group
     * @param fontSize  index of the value slot to adjust
     */
    private void computeLayout(
            RenderListener listener, ShapeBase axis,
            SeriesGroup group, int fontSize) {

        // Explicit bounds or a major unit set this flag in computeAxisBounds, and those ranges are
        // kept as given.
        if (this.hasFixedRange) {
            return;
        }

        float labelWidth = measureLabel(
                this.axis, listener, axis, group, this.scale2);

        float labelHeight = computeSeriesSum(
                listener, axis, group, this.axis, fontSize);

        // Labels get 35% extra room for chart type 1 and 15% otherwise. Reversed layouts triple
        // the factor, so 1.15 becomes 3.45.
        float paddingFactor = (this.chartType == 1) ? 1.35F : 1.15F;
        if (this.reversed) {
            paddingFactor *= 3.0F;
        }

        // These are the corners of the unit face projected onto the front (-thickness/2) and back
        // (+thickness/2) planes. Each tl/br pair shares a y value, so each pair spans one
        // horizontal edge.
        FloatPair tl0 = projectToTexCoord(newVector3(
                0.0F, 1.0F, -0.5F * this.thickness));
        FloatPair br0 = projectToTexCoord(newVector3(
                1.0F, 1.0F, -0.5F * this.thickness));
        FloatPair tl1 = projectToTexCoord(newVector3(
                0.0F, 0.0F, -0.5F * this.thickness));
        FloatPair br1 = projectToTexCoord(newVector3(
                1.0F, 0.0F, -0.5F * this.thickness));
        FloatPair tl2 = projectToTexCoord(newVector3(
                0.0F, 1.0F, 0.5F * this.thickness));
        FloatPair br2 = projectToTexCoord(newVector3(
                1.0F, 1.0F, 0.5F * this.thickness));
        FloatPair tl3 = projectToTexCoord(newVector3(
                0.0F, 0.0F, 0.5F * this.thickness));
        FloatPair br3 = projectToTexCoord(newVector3(
                1.0F, 0.0F, 0.5F * this.thickness));

        // The w values are horizontal edge widths and the h values are vertical edge heights on
        // each plane. They are taken as absolute values because projection can flip the order of
        // the corners.
        float w0 = (float) MathUtil.absDouble(br0.offsetX - tl0.offsetX);
        float w1 = (float) MathUtil.absDouble(br1.offsetX - tl1.offsetX);
        float w2 = (float) MathUtil.absDouble(br2.offsetX - tl2.offsetX);
        float w3 = (float) MathUtil.absDouble(br3.offsetX - tl3.offsetX);
        float h0 = (float) MathUtil.absDouble(tl1.offsetY - tl0.offsetY);
        float h1 = (float) MathUtil.absDouble(br1.offsetY - br0.offsetY);
        float h2 = (float) MathUtil.absDouble(tl3.offsetY - tl2.offsetY);
        float h3 = (float) MathUtil.absDouble(br3.offsetY - br2.offsetY);

        // The smallest projected edge is used so that labels fit even on the most foreshortened
        // side.
        float minW = MathUtil.minFloat(
                MathUtil.minFloat(MathUtil.minFloat(w0, w1), w2), w3);
        float minH = MathUtil.minFloat(
                MathUtil.minFloat(MathUtil.minFloat(h0, h1), h2), h3);

        float dim = this.reversed ? minW : minH;

        // This is the label box rotated by -rotation. At rotation 0, estW equals labelHeight and
        // estH equals labelWidth.
        float estW = (float) (labelWidth * MathUtil.sin(-this.rotation) +
                labelHeight * MathUtil.cos(-this.rotation));
        float estH = (float) (labelWidth * MathUtil.cos(-this.rotation) +
                labelHeight * MathUtil.sin(-this.rotation));

        float extent = !this.reversed
                ? paddingFactor * estH
                : estW * paddingFactor;

        // Non-reversed layouts fit the horizontal tick scale against the vertical extent; reversed
        // layouts fit the other scale against the width.
        adjustTickScale(fontSize, dim, extent, !this.reversed);

        if (this.dataSet instanceof Axis) {

            // An Axis with no major unit also has its other tick scale fitted to the narrowest
            // width.
            if (((Axis) this.dataSet != null
                    ? ((Axis) this.dataSet).majorUnit : null) == null) {

                adjustTickScale(fontSize, minW,
                        paddingFactor * labelHeight, false);
            }
        }
    }


    /**
     * Returns per-point totals across the group's series. Unstacked, uncentered groups add every
     * series, while stacked or centered groups keep only the first series. The result holds
     * pointCount entries, with zeros where no series reaches.
     */
    private float[] sumValues(SeriesGroup group) {

        float[] results = new float[this.pointCount];
        clearArray(results, this.pointCount);

        if (group.axIds != null) {

            int groupSize = CurrencyData.sizeOf((ArgList) group.axIds);
            for (int i = 0; i < groupSize; i++) {

                SeriesBase series = (SeriesBase) CurrencyData.itemAt(
                        group.axIds, i);
                if (series != null) {

                    for (int j = 0; j < this.pointCount; j++) {

                        float value = (float) getPointValue(series, j);
                        // A value of Integer.MAX_VALUE ends this series' points, and later points
                        // keep what earlier series left there.
                        if (value == Integer.MAX_VALUE) {
                            break;
                        }

                        if (!this.stacked && !this.centered) {

                            // Because results start at zero, the first series lands unchanged
                            // either way, and later series add onto the running total.
                            if (!(value > 0.0F) || i != 0) {
                                value += results[j];
                            }
                            results[j] = value;

                        } else if (i == 0) {

                            if (!(value > 0.0F)) {
                                value += results[j];
                            }
                            results[j] = value;
                        }
                    }
                }
            }
        }

        return results;
    }

    /**
     * Returns the per-point sum of magnitudes. For example, values 3 and -2 at one point give 5,
     * because non-positive values are subtracted.
     */
    private float[] stackValues(SeriesGroup group) {

        float[] results = new float[this.pointCount];
        clearArray(results, this.pointCount);

        if (group.axIds != null) {

            int groupSize = CurrencyData.sizeOf((ArgList) group.axIds);
            for (int i = 0; i < groupSize; i++) {

                SeriesBase series = (SeriesBase) CurrencyData.itemAt(
                        group.axIds, i);
                if (series != null) {

                    for (int j = 0; j < this.pointCount; j++) {

                        float value = (float) getPointValue(series, j);
                        if (value == Integer.MAX_VALUE) {
                            break;
                        }

                        results[j] = (value > 0.0F)
                                ? value + results[j]
                                : results[j] - value;
                    }
                }
            }
        }

        return results;
    }

    /**
     * Collects every series' point values into one ascending array of seriesCount * pointCount
     * slots, and slots past the last collected value stay zero. The list must hold at most
     * seriesCount series, or the index runs past the end of the array.
     */
    private float[] sortedSeriesValues(SurfaceSource group) {

        float[] results = new float[this.seriesCount * this.pointCount];
        clearArray(results, this.seriesCount * this.pointCount);

        if (group.seriesList != null) {

            int index = 0;
            int groupSize = CurrencyData.sizeOf((ArgList) group.seriesList);

            for (int i = 0; i < groupSize; i++) {

                BarSeries series = (BarSeries) CurrencyData.itemAt(
                        group.seriesList, i);
                if (series != null) {

                    for (int j = 0; j < this.pointCount; j++) {

                        results[index] = (float) getPointValue(series, j);
                        // The sentinel is written, but index is not advanced, so the next series
                        // overwrites it.
                        if (results[index] == Integer.MAX_VALUE) {
                            break;
                        }

                        // keep the collected values sorted (insertion sort)
                        if (index > 0) {
                            int k = index;
                            // The new value sinks until the prefix up to index is ascending again,
                            // and equal values keep their order.
                            while (k > 0 && results[k] < results[k - 1]) {
                                float temp = results[k];
                                results[k] = results[k - 1];
                                results[k - 1] = temp;
                                k--;
                            }
                        }

                        index++;
                    }
                }
            }
        }

        return results;
    }


    /**
     * Returns the major unit of the given axis, if available.
     *
     * @param series        the series
     * @param defaultValue  unused
     * @return the start value or zero
     */
    private static float getStartValue(Series series, float defaultValue) {

        // Returns the axis major unit, not a bound. Zero means there is no unit, and
        // computeAxisBounds then computes a step.
        float startValue = 0.0F;

        if (series instanceof ChartAxis) {

            ChartSpaceShape majorUnit = ((ChartAxis) series).majorUnit;
            if (majorUnit != null) {
                startValue = (float) majorUnit.value.toDouble();
            }
        }

        return startValue;
    }


    /**
     * Returns the end value if a {@link ChartAxis} with a minimum bound is provided.
     *
     * @param series        the axis series
     * @param defaultValue  value to return if no min bound is defined
     * @return the end value or defaultValue
     */
    private static float getEndValue(Series series, float defaultValue) {

        float result = defaultValue;

        if (series instanceof ChartAxis) {

            Scaling scaling = ((ChartAxis) series).scaling;
            if (scaling != null) {

                ShowNegativeBubbles minBound = scaling.min;
                if (minBound != null) {
                    result = (float) minBound.value.toDouble();
                }
            }
        }

        return result;
    }


    /**
     * Returns the base value if a {@link ChartAxis} with a maximum bound exists;
     * otherwise returns {@code defaultValue}.
     *
     * @param series        the axis series
     * @param defaultValue  the default value
     * @return base axis value or default
     */
    private static float getBaseValue(Series series, float defaultValue) {

        float result = defaultValue;

        if (series instanceof ChartAxis) {

            Scaling scaling = ((ChartAxis) series).scaling;
            if (scaling != null) {

                BubbleScaleShape maxBound = scaling.max;
                if (maxBound != null) {
                    result = (float) maxBound.value.toDouble();
                }
            }
        }

        return result;
    }


    /**
     * Checks whether the given series defines a non-null start value.
     *
     * @param series the series to check
     * @return true if a start value exists, false otherwise
     */
    private static boolean hasStartBound(Series series) {

        return series instanceof ChartAxis &&
               ((ChartAxis) series).majorUnit != null;
    }


    /**
     * Checks whether the given axis has an end value defined with a non-null min bound.
     *
     * @param series the series to check
     * @return true if an end value exists, false otherwise
     */
    private static boolean hasEndBound(Series series) {

        boolean isNull = false;

        if (series instanceof ChartAxis) {

            Scaling scaling = ((ChartAxis) series).scaling;
            if (scaling != null && scaling.min != null) {
                isNull = true;
            }
        }

        return isNull;
    }


    /**
     * Checks whether the given series defines a non-null base (max) bound.
     *
     * @param series the series to check
     * @return true if a base bound exists, false otherwise
     */
    private static boolean hasBaseBound(Series series) {

        return series instanceof ChartAxis &&
               ((ChartAxis) series).scaling != null &&
               ((ChartAxis) series).scaling.max != null;
    }


    /**
     * Extends a bound by the error bar values of the group's series.
     *
     * @param group         the series group
     * @param which         0 - negative error bar, 1 - positive error bar
     * @param paddingFactor the initial bound
     * @return adjusted bound
     */
    private static float applyPadding(
            SeriesGroup group, int which, float paddingFactor) {

        // Each offset is measured from the original bound, not from the running result. For
        // example, bound 10 with minus errors 2 and 3 gives 7, and with plus errors 2 and 3 gives
        // 13.
        float adjustedPadding = paddingFactor;

        int numSeries = CurrencyData.sizeOf((ArgList) (
                group != null ? group.axIds : null));

        for (int i = 0; i < numSeries; i++) {

            ErrBars errBars = ((SeriesBase) CurrencyData.itemAt(
                    group.axIds, i)).errorBars;

            if (errBars != null) {

                NumericReference numRef = null;

                if (which == 0) {

                    SeriesNumericReference minErrValue = (errBars != null)
                            ? errBars.minus : null;

                    if (minErrValue != null) {
                        numRef = minErrValue.numericReference;
                    }

                } else if (which == 1) {

                    NumRefHolder errVal =
                            (errBars != null) ? errBars.plus : null;

                    if (errVal != null) {
                        numRef = errVal.numRef;
                    }
                }

                NumericCache numCache =
                        (numRef != null) ? numRef.numCache : null;

                ValueList shapePropsList =
                        (numCache != null) ? numCache.points : null;

                int listSize = CurrencyData.sizeOf((ArgList) shapePropsList);

                for (int j = 0; j < listSize; j++) {

                    SeriesHeader currentShape =
                            (SeriesHeader) CurrencyData.itemAt(
                                    shapePropsList, j);

                    float padOffset = (float) (((currentShape != null)
                            ? currentShape.cache : null) != null
                            ? currentShape.cache.value18 : null).toDouble();

                    adjustedPadding = (which == 0)
                            ? MathUtil.minFloat(adjustedPadding,
                                    paddingFactor - padOffset)
                            : MathUtil.maxFloat(adjustedPadding,
                                    padOffset + paddingFactor);
                }
            }
        }

        return adjustedPadding;
    }


    /**
     * Computes a nice step size for a value range using 1, 2 or 5 times 10^n.
     *
     * @param min minimum value
     * @param max maximum value
     * @return step size
     */
    private static double niceStep(double min, double max) {

        // Each candidate is the smallest of its 1, 2 or 5 × 10^n form that is at least range/10.
        // For example, 0..37 gives raw 3.7 and candidates 10, 10/2 = 5 and 100/5 = 20, and the
        // smallest, 5, wins.
        double range = max - min;
        double raw = range / 10.0;
        double a = MathUtil.pow(10.0, MathUtil.ceil(MathUtil.log10(raw)));
        double b = MathUtil.pow(10.0, MathUtil.ceil(MathUtil.log10(raw * 2.0))) / 2.0;
        double c = MathUtil.pow(10.0, MathUtil.ceil(MathUtil.log10(raw * 5.0))) / 5.0;

        return MathUtil.minDouble(a, MathUtil.minDouble(b, c));
    }


    /**
     * Computes a nice step size for an axis given min and max values.
     *
     * @param min minimum value
     * @param max maximum value
     * @return step size
     */
    private static double niceRange(double min, double max) {

        double spread = max - min;
        double raw = spread / 10.0;

        double s1 = MathUtil.pow(10.0, MathUtil.ceil(MathUtil.log10(raw)));
        double s2 = MathUtil.pow(10.0, MathUtil.ceil(MathUtil.log10(raw * 2.0))) / 2.0;
        double s3 = MathUtil.pow(10.0, MathUtil.ceil(MathUtil.log10(raw * 5.0))) / 5.0;

        double result;
        double lo = MathUtil.minDouble(s1, MathUtil.minDouble(s2, s3));
        double hi = MathUtil.maxDouble(s1, MathUtil.maxDouble(s2, s3));

        // This picks the middle of the three candidates. For example, 0..3.7 gives raw 0.37 and
        // candidates 1, 0.5 and 2, so the result is 1.
        if (s1 > lo && s1 < hi) {
            result = s1;
        } else if (s2 > lo && s2 < hi) {
            result = s2;
        } else if (s3 > lo && s3 < hi) {
            result = s3;
        } else {
            result = lo;
        }

        // The fractional part of the spread selects the step. Below lo, the smallest candidate
        // stays; below the middle one, the middle is used; otherwise the largest. For spread 3.7,
        // frac 0.7 is at least 0.5 and below 1, so 1 is returned.
        double frac = spread - MathUtil.floor(spread);

        if (!(frac < lo)) {
            lo = (frac < result) ? result : hi;
        }

        return lo;
    }


    /**
     * Clamps an adjusted floor value for a value range if necessary
     * based on overall data patterns.
     *
     * @param axis         the chart shape
     * @param seriesGroup  the series group
     * @param min          the computed minimum value
     * @param max          the computed maximum value
     * @return clamped min value
     */
    private float clampOffset(
            ShapeBase axis, SeriesGroup seriesGroup, float min, float max) {

        ValueList series = getSeries(axis);
        ValueList valueSeries = seriesGroup.axIds;

        boolean isSingleShapeProp =
                !this.stacked && !this.centered &&
                        CurrencyData.sizeOf((ArgList) series) == 1 &&
                        CurrencyData.sizeOf((ArgList) valueSeries) == 1;

        // A non-negative minimum snaps to 0 unless a single unstacked series in a single-entry
        // axis spans no more than its own minimum. So min 80 with max 120 keeps 80, while min 10
        // with max 100 becomes 0. A negative minimum is always kept.
        if ((!isSingleShapeProp || (min > 0.0F && max - min > min)) &&
                !(min < 0.0F)) {
            return 0.0F;
        }

        return min;
    }


    /**
     * Computes the step size and the rounded maximum for a value range.
     *
     * @param axis     the chart shape
     * @param min      minimum value
     * @param max      maximum value
     * @param stepSize step size, or zero to compute one
     * @return (step size, maximum) as a FloatPair
     */
    private FloatPair makeRange(
            ShapeBase axis, float min, float max, float stepSize) {

        float range = max - min;
        boolean isZeroAxisRange = this.reversed && axis.autoRange;
        // The padding uses the unpadded range, so 0..95 gives 4.75 and a maximum of 99.75.
        float padding = 0.05F * range;

        if (!isZeroAxisRange) {

            max += padding;
        }

        // For example, niceStep(0, 99.75) yields 10.
        if (stepSize == 0.0F) {
            stepSize = (float) niceStep((double) min, (double) max);
        }

        float rangeSize = max / stepSize;
        float f = (float) MathUtil.floor(rangeSize);

        // The maximum rounds up to the next step multiple, so 99.75 becomes 100. A maximum within
        // 0.0001 of a multiple, or any maximum when padding is skipped, is returned as is.
        float maxValue = (!isZeroAxisRange &&
                !(rangeSize - f < 0.0001)) ? (1.0F + f) * stepSize : max;

        return newVector2(stepSize, maxValue);
    }


    /**
     * Resolves the effective interval (step size) for an axis.
     *
     * @param axis          the chart shape
     * @param min           minimum value
     * @param max           maximum value
     * @param interval      the existing interval (may be zero)
     * @return              the existing interval, or a computed one if it was zero
     */
    private float resolveStep(
            ShapeBase axis, float min, float max, float interval) {

        float range = max - min;
        boolean isZeroAxisRange = this.reversed && axis.autoRange;

        // pad the maximum by 5% of the range
        float padding = 0.05F * range;

        // The padding matters only when the interval must be computed; a non-zero interval is
        // returned unchanged. This reads this.axis, not the axis argument.
        boolean hasAxisPos = (this.axis != null && this.axis.axisPosition != null);
        boolean hideAxis = hasAxisPos ? this.axis.axisPosition.other : false;
        if (hideAxis) {
            padding = 0.0F;
        }

        if (!isZeroAxisRange) {
            max += padding;
        }

        // fallback when interval is zero
        if (interval == 0.0F) {
            interval = (float) niceRange((double) min, (double) max);
        }

        return interval;
    }


    /**
     * Determines the axis minimum, maximum, and unit step values for a chart view.
     *
     * <p>The output vector contains the range minimum in x, range maximum in y, and
     * major unit step in z. This method considers explicit axis bounds, the error
     * bars of the group and fallback heuristics.
     *
     * @param axis                the chart shape
     * @param group               the series group
     * @param minValue            baseline minimum value for the axis
     * @param maxValue            baseline maximum value for the axis
     * @param paddingFactor       whether the step is computed by {@link #resolveStep}
     * @param secondaryAxis       the series whose axis settings bound the range
     * @return                    vector3 with [min, max, unit]
     */
    private Point3 computeAxisBounds(
            ShapeBase axis, SeriesGroup group, float minValue,
            float maxValue, boolean paddingFactor, Series secondaryAxis) {

    	float start; // start value bound (if available)
    	float end; // end value bound (if available)
    	float base; // base value bound (if available)
        boolean hasStart;
        boolean hasEnd;
        boolean hasBase;

        // The values fall back to the data range: end to minValue, base to maxValue, and the unit
        // to zero. A zero unit means a step is computed below.
        start = getStartValue(secondaryAxis, 0.0F);
        end = getEndValue(secondaryAxis, minValue);
        base = getBaseValue(secondaryAxis, maxValue);

        // The branch below is chosen by these flags, not by the values. The hasFixedRange flag set
        // from them makes computeLayout return before any label-fit widening.
        hasStart = hasStartBound(secondaryAxis);
        hasEnd = hasEndBound(secondaryAxis);
        hasBase = hasBaseBound(secondaryAxis);

        // extend the bounds by the error bars
        end = applyPadding(group, 0, end);
        base = applyPadding(group, 1, base);

        // configure fixed mode
        this.hasFixedRange = (hasEnd && hasBase) || hasStart;

        float minRoundedFloor;

        if (hasStart) {
            if (!hasEnd && hasBase) {
                // With a major unit and only a maximum, the minimum is the maximum minus enough
                // whole units to cover the range. For example, max 100, min 13 and unit 20 give
                // ceil(4.35) = 5 units and a minimum of 0. A maximum of exactly 1 forces the
                // minimum to 0.
                end = base == 1.0F ? 0.0F
                        : base - (float) MathUtil.ceil((base - end) / start) * start;
            } else if (!hasBase && hasEnd) {
                // With a major unit and only a minimum, the maximum is the minimum plus enough
                // whole units to reach the data maximum. For example, min 10, max 95 and unit 20
                // give 10 + 5*20 = 110.
                base = (float) MathUtil.ceil((base - end) / start) * start + end;
            } else if (!hasEnd && !hasBase) {
                // With no bounds, the minimum is floored to a unit multiple before clamping. The
                // maximum is rounded from that floored value, not from the clamped one.
                minRoundedFloor = (float) (MathUtil.floor(end / start) * start);
                end = clampOffset(axis, group, minRoundedFloor, base);
                base = makeRange(axis, minRoundedFloor, base, start).offsetY;
            }
        } else if (!hasEnd && hasBase) {
            // With only a maximum, the step comes from the clamped minimum. The minimum is then
            // floored to a multiple of that step.
            minRoundedFloor = clampOffset(axis, group, end, base);
            start = (float) niceStep((double) minRoundedFloor, (double) base);
            end = (float) (MathUtil.floor(minRoundedFloor / start) * start);
        } else if (!hasBase && hasEnd) {
            // The maximum is rounded first. The step is then recomputed against that rounded
            // maximum, which makeRange pads again unless the axis is reversed with auto range.
            base = makeRange(axis, end, base, start).offsetY;
            start = makeRange(axis, end, base, start).offsetX;
        } else if (!hasEnd && !hasBase) {
            minRoundedFloor = clampOffset(axis, group, end, base);
            base = makeRange(axis, minRoundedFloor, base, start).offsetY;
            if (paddingFactor) {
                // This branch derives the step from the unrounded maxValue argument, not from the
                // rounded maximum.
                start = resolveStep(axis, minRoundedFloor, maxValue, start);
            } else {
                start = makeRange(axis, minRoundedFloor, base, start).offsetX;
            }
            // When the rounded minimum is positive, it is shifted by (10 - steps) steps so that
            // the axis spans about ten steps. For example, min 80, max 120 and step 5 give 8
            // steps, so the minimum becomes 80 - 2*5 = 70. More than ten steps moves the minimum
            // up instead.
            end = minRoundedFloor > 0.0F ? minRoundedFloor -
                    ((float) (10.0 - MathUtil.round((base - minRoundedFloor) /
                            start)) * start) : minRoundedFloor;
        } else if (hasEnd && hasBase) {
            // Both bounds are explicit, so only the step is computed. The bounds are returned as
            // the error bars left them.
            start = (float) niceStep((double) end, (double) base);
        }

        return newVector3(end, base, start);
    }


    /**
     * Resolves the ShapeProperties7 for a given Series.
     *
     * @param series The Series to extract ShapeProperties7 from.
     * @return The ShapeProperties7 or null if not found.
     */
    private static ShapeProperties7 resolveConfig(
            Series series) {

        // The first matching type wins, so a series that is several of these types takes the
        // earliest branch. Any other type gives null.
        ShapeProperties7 config = null;

        if (series instanceof SeriesBase) {
            config = ((SeriesBase) series).shapeProperties;

        } else if (series instanceof Axis) {
            config = ((Axis) series).spPr;

        } else if (series instanceof ChartShapeHolder) {
            config = ((ChartShapeHolder) series).shapeProperties;

        } else if (series instanceof ChartAxis) {
            config = ((ChartAxis) series).shapeProperties;

        } else if (series instanceof TitleShapeHolder) {
            config = ((TitleShapeHolder) series).shapeProperties;

        } else if (series instanceof DataPoint) {
            config = ((DataPoint) series).spPr;

        } else if (series instanceof PlotArea) {
            config = ((PlotArea) series).shapeProperties;

        } else if (series instanceof ShapeProperties6) {
            config = ((ShapeProperties6) series).shapeProperties;

        } else if (series instanceof SeriesShapeProperties) {
            config = ((SeriesShapeProperties) series).shapeProperties;

        } else if (series instanceof MarkerGroup) {
            config = ((MarkerGroup) series).shapeProperties;

        } else if (series instanceof Surface2) {
            config = ((Surface2) series).shapeProperties;

        } else if (series instanceof ChartShapeProperties) {
            config = ((ChartShapeProperties) series).shapeProperties;
        }

        return config;
    }


    /**
     * Resolves the effective color to apply for a given series.
     *
     * @param seriesIndex        The current series index.
     * @param seriesCollection   The collection of series.
     * @param seriesGroup        The series group containing color info.
     * @return The resolved ARGB color.
     */
    private static int resolveColor(
            int seriesIndex, ShapeHandler seriesCollection,
            SeriesGroup seriesGroup) {

        // -256 is the same value buildStyle uses for no fill.
        return (seriesCollection != null)
                ? XmlUtils.lookupColorIndex(seriesIndex + 4, seriesCollection,
                        seriesGroup.dTable)
                : -256;
    }


    /**
     * Checks whether the given shape kind supports fills.
     *
     * @param shape     The shape base.
     * @return True if the shape supports fills.
     */
    private static boolean isFilledType(
            ShapeBase shape) {

        boolean isFilled = false;

        // Kinds 1–16 and 33–40 report no fill. Kinds 17–32 and every other kind, including 0 and
        // negatives, report fill.
        switch (shape.kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                isFilled = true;
                break;
            default:
                isFilled = true;
                break;
        }

        return isFilled;
    }


    /**
     * Builds the format style for a series based on its resolved fill and border.
     *
     * <p>Evaluates solid, gradient, no or default fills, and applies
     * edge styling for line borders when present.</p>
     *
     * @param series        The series to style.
     * @param shape         The chart shape used to resolve color context.
     * @param color         The default color applied to styling.
     * @return A populated {@link FormatRecord2} for rendering the series.
     */
    private FormatRecord2 buildStyle(
            Series series, ShapeBase shape, int color) {

        FormatRecord2 result = new FormatRecord2();

        ShapeProperties7 config = resolveConfig(series);

        // resolve fill type
        SimpleRecord2 solidFill = config != null ? config.solidFill : null;
        GradientFillProperties gradientFill = null;
        LineProperties outline = null;

        boolean hasSolidFill;
        boolean hasGradientFill;
        boolean hasNoFill;
        boolean hasOutline;

        if (config != null) {
            hasSolidFill = ((config != null) ? config.solidFill : 
            	null) != null;
            if (config != null) {
                gradientFill = config.gradientFill;
            }
            hasGradientFill = gradientFill != null;
            hasNoFill = ((config != null) ? config.noFill : 
            	null) != null;
            if (config != null) {
                outline = config.outline;
            }
            hasOutline = outline != null;
        } else {
            hasSolidFill = false;
            hasGradientFill = false;
            hasNoFill = false;
            hasOutline = false;
        }

        // determine series/chart-type flags
        boolean isLineLike =
                series instanceof ShapeProperties6 ||
                        series instanceof SeriesShapeProperties;
        boolean isAxisLike =
                series instanceof ChartShapeHolder ||
                        series instanceof Axis || series instanceof ChartAxis;
        boolean isLine = series instanceof LineSeries;
        boolean isScatter = series instanceof ScatterSeries;
        boolean isChartSpacePProps =
                series instanceof ChartShapeProperties;

        // A ChartShapeProperties with no explicit fill gets no fill settings, so result keeps the
        // values of a new FormatRecord2.
        boolean defaultFill = !hasSolidFill && !hasGradientFill &&
                        !hasNoFill && !isChartSpacePProps;

        // The fill precedence is solid, then gradient, then no fill, then the default. kind
        // records which one applied: 1 solid, 2 gradient, 4 none, 0 default gradient.
        if (hasSolidFill) {

            // solid fill
            result.minX = resolveSolidColor(shape,
                    solidFill, color);
            result.kind = 1;
        } else if (hasGradientFill) {

            // explicit gradient fill
            ValueList stops = (gradientFill != null
                    && gradientFill.gradientStops != null)
                    ? gradientFill.gradientStops.children : null;

            float[] positions =
                    new float[CurrencyData.sizeOf((ArgList) stops)];

            int[] colors =
                    new int[CurrencyData.sizeOf((ArgList) stops)];

            for (int i = 0; i < CurrencyData.sizeOf((ArgList) stops);
                    i++) {

                PositionHandler stopPos = (PositionHandler) 
                    CurrencyData.elementAt((ArgList) stops, i);
                StringValue stopText =
                        (stopPos != null) ? stopPos.position : null;

                // Reversed layouts mirror the positions while colors stay in stop order. With
                // three stops, stop 0's position goes to slot 2.
                int secondsInRainbow = !this.reversed ? i :
                        CurrencyData.sizeOf((ArgList) stops) - 1 - i;

                // Stop positions are divided by 100000, so 50000 becomes 0.5.
                positions[secondsInRainbow] =
                        (float) stopText.toDouble() / 100000.0F;

                colors[i] = resolvePositionColor(
                        shape, stopPos, color);
            }

            result.style = 
                new GradientStops(colors, positions,
                            CurrencyData.sizeOf((ArgList) stops));
            result.kind = 2;
        } else if (hasNoFill) {

            // no fill
            result.minX = -256;
            result.kind = 4;
        } else if (defaultFill) {

            // default fill logic
            if (isFilledType(shape) &&
                    (!isLineLike || !isLine || !isAxisLike)) {

                float[] positions = new float[2];
                int[] colors = new int[2];

                ColorRgba currentColor =
                        colorFromArgb(color);

                // Pure white would give two identical ends, so its dark end is lowered by 0.3 per
                // channel. Other colors keep their own value as the dark end.
                float offset = currentColor.red == 1.0F &&
                        currentColor.green == 1.0F &&
                        currentColor.blue == 1.0F ? 0.3F : 0.0F;

                float majorShadeDark =
                        (float) (currentColor.red + 0.3 > 1.0
                                ? 1.0 : currentColor.red + 0.3) * 255.0F;

                float greenDark = (float) (currentColor.green + 0.3 >
                        1.0 ? 1.0 : currentColor.green + 0.3) * 255.0F;

                float c3 = 255.0F * (float) (currentColor.blue + 0.3 >
                        1.0 ? 1.0 : currentColor.blue + 0.3);

                float c4 = 255.0F * currentColor.alpha;

                float c5 = 255.0F *
                        (currentColor.red - offset < 0.0F ? 0.0F :
                                currentColor.red - offset);

                float c6 = 255.0F *
                        (currentColor.green - offset < 0.0F ? 0.0F :
                                currentColor.green - offset);

                float c7 = 255.0F *
                        (currentColor.blue - offset < 0.0F ? 0.0F :
                                currentColor.blue - offset);

                float c8 = 255.0F * currentColor.alpha;

                // The channels are packed as red, green, blue, alpha from high byte to low, and
                // the light end adds 0.3 per channel, capped at 1. For example, red (1,0,0) gives
                // a light end of 255,76,76 and a dark end of 255,0,0.
                colors[0] = (((int) majorShadeDark  & 0xFF) << 24 |
                                ((int) greenDark  & 0xFF) << 16 |
                                ((int) c3 & 0xFF) << 8  |
                                ((int) c4 & 0xFF));
                colors[1] = (((int) c5  & 0xFF) << 24 |
                                ((int) c6 & 0xFF) << 16 |
                                ((int) c7  & 0xFF) << 8 |
                                ((int) c8 & 0xFF));

                positions[0] = 0.0F;
                positions[1] = 1.0F;

                result.minX = color;
                result.style = 
                    new GradientStops(
                                colors, positions, 2);
                result.kind = 0;
            } else {

                result.minX = color;
                result.kind = 1;
            }
        }

        if (hasOutline) {

            // edge properties
            SimpleRecord2 outlineColor = (outline != null)
                    ? outline.solidFill : null;
            EntryRecord3 outlineFill = (outline != null)
                    ? outline.noFill : null;

            // For line, axis, scatter and chart-space types, the outline replaces the main color
            // and kind. Other types keep their fill and take the outline as minY. An outline with
            // neither solid fill nor noFill changes nothing.
            if (isLineLike || isAxisLike || isLine ||
                    isScatter || isChartSpacePProps) {

                if (outlineColor != null) {

                    result.minX = resolveSolidColor(shape,
                            outlineColor, color);
                    result.kind = 1;
                } else if (outlineFill != null) {

                    result.minX = -256;
                    result.kind = 4;
                }
            } else if (outlineColor != null) {
                result.minY = resolveSolidColor(shape,
                        outlineColor, color);
            } else if (outlineFill != null) {
                result.minY = -256;
            }
        }

        return result;
    }

}
