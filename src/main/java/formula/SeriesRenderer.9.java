package formula;

/**
 * Draws series as polygons around a centre and builds their axis labels, using the range, counts
 * and scale held in its fields.
 */
public final class SeriesRenderer extends DocumentLayoutHelper {

    private ValueList items = null;
    public RectF2 bounds = null;
    private float rotation = 0.0F;
    private float scale2 = 0.0F;
    private float depth = 0.0F;
    private float count = 0.0F;
    private float lastUnitSize = 0.0F;
    private float minValue = 0.0F;
    private float rangeY = 0.0F;
    private int seriesCount = 0;
    private int pointCount = 0;
    private boolean stacked = false;
    private boolean centered = false;
    private boolean mirrored = false;
    public float scale = 0.0F;
    private ValueElement2 dataSet = null;
    private ChartAxis axis = null;

    // Draws every series as a polygon around the centre, the first point pointing straight up.
    private void drawSeries(RenderListener renderer, RectF2 bounds, PairFlagShape series, float zoom) {
        // Three points converted at 72 points per inch: with zoom 1 and scale 96 the stroke is
        // 4.0.
        renderer.setStrokeWidth((float) (3.0F * zoom * this.scale / 72.0));
        float left = bounds.getLeft();
        float top = bounds.getTop();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float min = this.minValue;
        float range = this.rangeY;
        int[] size = new int[]{8, 16, 32, 64, 128, 256, 512, 1024, 2048};
        // keep the chart round inside a non-square area
        float xScale = 0.5F * (width == MathUtil.max(width, height) ? height / width : 1.0F);
        // For width 200 and height 100, xScale is 0.25 and yScale is 0.5, so a full radius spans
        // 50 on both axes.
        float yScale = 0.5F * (height == MathUtil.max(width, height) ? width / height : 1.0F);
        // Sentinels for the vertical extent of the drawn points, used only by the filled branch.
        float minY = 2.14748365E9F;
        float maxY = -2.14748365E9F;

        for (int i = 0; i < this.seriesCount; i++) {
            ItemList item = (ItemList) CurrencyData.getItemAt((ArgList) series.seriesList, i);
            int color = item.color;
            PathBuilder path = renderer.newPath();
            float pointIndex = 0.0F;

            while (pointIndex < this.pointCount) {
                Segment segment = (Segment) CurrencyData.getItemAt((ArgList) item.points, (int) pointIndex);
                // Evenly spaced angles: with 4 points they are 0, π/2, π and 3π/2.
                float angle = (float) pointIndex / (float) (this.pointCount != 0 ? this.pointCount : 1) * 6.2831855F;
                double point;
                if (segment != null) {
                    point = segment.value;
                } else {
                    // A missing point is drawn at value 0, not skipped, so the polygon keeps one
                    // vertex per point.
                    point = 0.0D;
                }

                float y = (float) point;
                // Maps min to the centre and min + range to the full radius; a zero range divides
                // by 1 instead.
                y = (y - min) / (range != 0.0F ? range : 1.0F);
                // The vertical radius is taken here, before y is reused for the horizontal one.
                float radiusY = yScale * y;
                y *= xScale;
                // Starting at -π/2 puts index 0 straight above the centre, since screen y grows
                // downward.
                float startAngle = -1.5707964F;
                float x = 0.5F + y * (float) MathUtil.cos(startAngle + angle);
                y = 0.5F + radiusY * (float) MathUtil.sin(angle + startAngle);
                x = x * width + left;
                y = y * height + top;
                minY = MathUtil.min(minY, y);
                maxY = MathUtil.max(maxY, y);
                if (pointIndex == 0.0F) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }

                ++pointIndex;
            }

            if (!series.filled) {
                // close the outline back to the first point
                Segment segment = (Segment) CurrencyData.getItemAt((ArgList) item.points, 0);
                double point;
                if (segment != null) {
                    point = segment.value;
                } else {
                    point = 0.0D;
                }

                float value = (float) point;
                value = (value - min) / (range != 0.0F ? range : 1.0F);
                // The closing point repeats the first point at angle 0: cos gives about 0 and sin
                // gives -1, so it lies on the vertical line through the centre.
                float x = 0.5F + value * xScale * (float) MathUtil.cos(-1.5707963705062866D);
                float y = 0.5F + value * yScale * (float) MathUtil.sin(-1.5707963705062866D);
                path.lineTo(left + x * width, top + y * height);
                renderer.setColor(color);
                renderer.drawPath(path);
            } else {
                // minY and maxY are not reset between series, so the span handed to drawSpanLine
                // covers every series drawn so far, not just this one.
                this.drawSpanLine(renderer, path, color, new Vector2F(0.0F, minY), new Vector2F(0.0F, maxY));
            }

            // Markers are drawn only for outlines, and only where hasValue holds, so missing
            // points stay vertices without markers.
            if (item.showMarkers && !series.filled) {
                float markerIndex = 0.0F;

                while (markerIndex < this.pointCount) {
                    Segment segment = (Segment) CurrencyData.getItemAt((ArgList) item.points, (int) markerIndex);
                    if (hasValue(segment)) {
                        float angle = (float) markerIndex / (float) (this.pointCount != 0 ? this.pointCount : 1) * 6.2831855F;
                        double point;
                        if (segment != null) {
                            point = segment.value;
                        } else {
                            point = 0.0D;
                        }

                        float y = (float) point;
                        y = (y - min) / (range != 0.0F ? range : 1.0F);
                        float radiusY = yScale * y;
                        y *= xScale;
                        float startAngle = -1.5707964F;
                        float x = 0.5F + y * (float) MathUtil.cos(startAngle + angle);
                        y = 0.5F + radiusY * (float) MathUtil.sin(angle + startAngle);
                        x = left + x * width;
                        y = top + y * height;
                        // Marker types cycle with the series index, so series 0 and series 9 share
                        // the same type.
                        int markerType = size[i % 9];
                        FormatRecord2 format = new FormatRecord2();
                        format.color = color;
                        this.drawMarker(renderer, x, y, format, zoom, markerType, zoom * 7.0F);
                        // Each marker gets its own FormatRecord2, released right after drawing.
                        format.release();
                    }

                    ++markerIndex;
                }
            }
        }

    }

    private static boolean hasValue(Segment segment) {
        // True only for a present segment whose rawValue is non-null; value alone does not count.
        return (segment != null ? segment.rawValue : null) != null;
    }

    private static int getLabelDigits(SeriesGroup series) {
        // The result comes from the last non-null entry, since each one overwrites it; a null or
        // empty series gives 0.
        int digits = 0;
        if (series != null) {
            ValueList list = series.entries;
            int count = CurrencyData.sizeOf((ArgList) list);

            for (int index = 0; index < count; index++) {
                SeriesBase entry = (SeriesBase) CurrencyData.getElement(list, index);
                if (entry == null) {
                    continue;
                }

                SeriesTextRef textRef = null;
                NumericReference numberRef = null;
                if (entry instanceof ScatterSeries) {
                    ScatterSeries scatterSeries = (ScatterSeries) entry;
                    CategoryData categoryData = null;
                    if (scatterSeries != null) {
                        categoryData = scatterSeries.xValues;
                    }

                    textRef = categoryData != null ? categoryData.textRef : null;
                    numberRef = categoryData != null ? categoryData.numberRef : null;
                } else {
                    SeriesRefHolder refHolder = null;
                    if (entry != null) {
                        refHolder = entry.categories;
                    }

                    textRef = refHolder != null ? refHolder.textRef : null;
                    numberRef = refHolder != null ? refHolder.numberRef : null;
                }

                PointListHolder pointHolder = textRef != null ? textRef.cache : null;
                DoubleCacheBase doubleCache = numberRef != null ? numberRef.cache : null;
                // The text category count wins over the numeric category count, which wins over
                // the count of the values reference.
                if (pointHolder != null) {
                    IntValueNode valueNode = pointHolder.countNode;
                    digits = valueNode != null ? valueNode.value : 0;
                } else if (doubleCache != null) {
                    IntValueNode valueNode = doubleCache.countNode;
                    digits = valueNode != null ? valueNode.value : 0;
                } else {
                    NumberSource formula = null;
                    if (entry != null) {
                        formula = entry.values;
                    }

                    NumericReference formulaRef1 = formula != null ? formula.numberRef : null;
                    DoubleCacheBase doubleCache1 = formulaRef1 != null ? formulaRef1.cache : null;
                    IntValueNode valueNode = doubleCache1 != null ? doubleCache1.countNode : null;
                    digits = valueNode != null ? valueNode.value : 0;
                }
            }
        }

        return digits;
    }

    // mode 0 yields the smallest value, any other mode the largest
    private float aggregateExtent(SeriesGroup series, boolean useDataSet, int mode) {
        boolean isGroup = series instanceof ChartGroupBase || series instanceof PieChartData;
        // With nothing scanned the sentinel comes back unchanged: 2.14748365E9 for mode 0 and
        // -2.14748365E9 for any other mode.
        float extent = mode == 0 ? 2.14748365E9F : -2.14748365E9F;
        if (!isGroup) {
            if (useDataSet) {
                // A non-group series asked for data-set values returns the sentinel at once.
                return extent;
            }

            if (this.stacked) {
                // Mode 0 takes sumValues and other modes take stackValues; both arrays must hold
                // at least pointCount entries.
                float[] values = mode == 0 ? this.sumValues(series) : this.stackValues(series);

                for (int index = 0; index < this.pointCount; index++) {
                    if (mode == 0) {
                        extent = MathUtil.min(extent, values[index]);
                    } else {
                        extent = MathUtil.max(extent, values[index]);
                    }
                }
            } else if (this.centered) {
                // Centered charts always span 0 to 1, whatever the data.
                extent = mode != 0 ? 1.0F : 0.0F;
            } else {
                ValueList list = series.entries;
                if (list != null) {
                    int count = CurrencyData.sizeOf((ArgList) list);

                    for (int entryIndex = 0; entryIndex < count; entryIndex++) {
                        SeriesBase entry = (SeriesBase) CurrencyData.getElement(list, entryIndex);

                        for (int index = 0; index < this.pointCount; index++) {
                            float value = (float) getPointValue(entry, index);
                            // 2.14748365E9 from getPointValue ends the scan of this entry; later
                            // points of the same entry are ignored.
                            if (value == 2.14748365E9F) {
                                break;
                            }

                            if (mode == 0) {
                                extent = MathUtil.min(extent, value);
                            } else {
                                extent = MathUtil.max(extent, value);
                            }
                        }
                    }
                }
            }
        } else {
            ValueList list = series.entries;
            int count = CurrencyData.sizeOf((ArgList) list);

            for (int entryIndex = 0; entryIndex < count; entryIndex++) {
                SeriesBase entry = (SeriesBase) CurrencyData.getItemAt((ArgList) list, entryIndex);
                ValueList data = getSeriesData(entry);
                if (data != null) {
                    int dataCount = CurrencyData.sizeOf((ArgList) data);

                    for (int index = 0; index < dataCount; index++) {
                        float value;
                        if (useDataSet) {
                            value = getDataSetPointValue(entry, index);
                        } else {
                            value = getValueAt(data, index);
                        }

                        if (mode == 0) {
                            extent = MathUtil.min(extent, value);
                        } else {
                            extent = MathUtil.max(extent, value);
                        }
                    }
                }
            }
        }

        return extent;
    }

    /**
     * Only for the "General" code, compared ignoring case: 3.14159 becomes 3.1, while 0.25 and 2.0
     * stay as they are.
     */
    private static double roundForDisplay(StringValue formatCode, double value) {
        boolean isGeneral = CurrencyData.equalsIgnoreCaseString(formatCode, "General");
        boolean isNonIntegral = value != (double) ((int) value);
        boolean isGreaterThanOne = value > 1.0D;
        if (isNonIntegral && isGreaterThanOne && isGeneral) {
            value = MathUtil.round(value * 10.0D) / 10.0D;
        }

        return value;
    }

    private StringValue formatValue(double value, StringValue formatCode) {
        ShapeBundle bundle = new ShapeBundle();
        ColorUtil.applyText(bundle, formatCode);
        double number = roundForDisplay(formatCode, value);
        IndexedEntry entry = new IndexedEntry();
        StringValue formatted = bundle.build().format(entry, number, false);
        // The helpers are released here; the formatted string goes to the caller.
        entry.release();
        bundle.release();
        return formatted;
    }

    private static double scaleByUnit(ChartAxis axis, double baseValue) {
        DisplayUnits displayUnits = null;
        if (axis != null) {
            displayUnits = axis.displayUnits;
        }

        BuiltInUnit unit = displayUnits != null ? displayUnits.builtInUnit : null;
        StringValue unitLabel = unit != null ? unit.value : null;
        if (unitLabel != null) {
            int exponent = 0;
            if (CurrencyData.equalsIgnoreCaseString(unitLabel, "hundreds")) {
                exponent = 2;
            } else if (CurrencyData.equalsIgnoreCaseString(unitLabel, "thousands")) {
                exponent = 3;
            } else if (CurrencyData.equalsIgnoreCaseString(unitLabel, "10000")) {
                exponent = 4;
            } else if (CurrencyData.equalsIgnoreCaseString(unitLabel, "100000")) {
                exponent = 5;
            } else if (CurrencyData.equalsIgnoreCaseString(unitLabel, "millions")) {
                exponent = 6;
            } else if (CurrencyData.equalsIgnoreCaseString(unitLabel, "10000000")) {
                exponent = 7;
            } else if (CurrencyData.equalsIgnoreCaseString(unitLabel, "100000000")) {
                exponent = 8;
            } else if (CurrencyData.equalsIgnoreCaseString(unitLabel, "billions")) {
                exponent = 9;
            }

            // Divides by 10 to the exponent: "thousands" turns 2500 into 2.5; an unknown label
            // leaves the exponent at 0 and the value unchanged.
            baseValue *= MathUtil.pow(10.0D, -exponent);
        }

        return baseValue;
    }

    private StringValue createLabel(ShapeBase shape, SeriesGroup series, boolean forcePrefix, double min, double step, int index) {
        // Tick value: min 0, step 20 and index 3 give 60.
        double value = min + step * (double) index;
        NumberFormat3 axisFormat = null;
        if (this.axis != null) {
            axisFormat = this.axis.numberFormat;
        }

        StringValue axisFormatCode = axisFormat != null ? axisFormat.formatCode : null;
        double scaledValue = scaleByUnit(this.axis, value);
        StringValue label = this.formatValue(scaledValue, axisFormatCode);
        boolean isPieOrGroup = series instanceof PieChartData || series instanceof ChartGroupBase;
        if (forcePrefix && series != null) {
            NumberFormat3 numberFormat = null;
            if (this.dataSet instanceof Axis) {
                Axis axisData = (Axis) this.dataSet;
                numberFormat = axisData != null ? axisData.numberFormat : null;
            } else if (this.dataSet instanceof ChartAxis) {
                ChartAxis chartAxis = (ChartAxis) this.dataSet;
                numberFormat = chartAxis != null ? chartAxis.numberFormat : null;
            }

            ValueList entries = series.entries;
            if (CurrencyData.sizeOf((ArgList) entries) > 0) {
                SeriesBase seriesBase = (SeriesBase) CurrencyData.getItemAt((ArgList) entries, 0);
                if (seriesBase != null) {
                    SeriesRefHolder refHolder = null;
                    if (seriesBase != null) {
                        refHolder = seriesBase.categories;
                    }

                    SeriesTextRef textRef = refHolder != null ? refHolder.textRef : null;
                    NumericReference numberRef = refHolder != null ? refHolder.numberRef : null;
                    // Text categories replace the axis label with the cached text at index,
                    // retained; a missing cell leaves the label null.
                    if (textRef != null) {
                        PointListHolder pointList = textRef != null ? textRef.cache : null;
                        ChartPointList pointArray = pointList != null ? pointList.points : null;
                        ChartIndexed indexed = (ChartIndexed) CurrencyData.getItemAt((ArgList) pointArray, index);
                        CellValue2 cell = indexed != null ? indexed.text : null;
                        if (label != null) {
                            label.release();
                        }

                        StringValue cellValue = cell != null ? cell.value : null;
                        label = cellValue != null ? (StringValue) cellValue.retain() : null;
                    } else if (numberRef != null || numberFormat != null) {
                        DoubleCacheBase doubleCache = numberRef != null ? numberRef.cache : null;
                        ValueRef2 valueRef = doubleCache != null ? doubleCache.formatCode : null;
                        ValueList valueList = doubleCache != null ? doubleCache.points : null;
                        SeriesHeader header = (SeriesHeader) CurrencyData.getItemAt((ArgList) valueList, index);
                        LiteralValue2 literal = header != null ? header.text : null;
                        // The data set's number format takes precedence over the format code
                        // cached with the numbers.
                        StringValue refFormat = numberFormat != null
                                ? (numberFormat != null ? numberFormat.formatCode : null)
                                : (valueRef != null ? valueRef.value : null);
                        LeafBlock leaf = (LeafBlock) CurrencyData.getItemAt(shape != null ? (ArgList) shape.children : null, index);
                        StringValue leafLabel = leaf != null ? leaf.label : null;
                        // A label on the shape child at index is preferred over the cached
                        // literal; either is parsed as a number and reformatted.
                        if (leafLabel == null) {
                            leafLabel = literal != null ? literal.value : null;
                        }

                        if (leafLabel != null) {
                            if (label != null) {
                                label.release();
                            }

                            label = this.formatValue(leafLabel.toDouble(), refFormat);
                        }
                    } else if (textRef == null && textRef == null && !isPieOrGroup) {
                        if (label != null) {
                            label.release();
                        }

                        label = this.formatValue(1.0D + scaledValue, axisFormatCode);
                    }
                }
            }
        }

        return label;
    }

    private TextMetrics measureLabelStyle(ValueElement2 element, RenderListener renderer, ShapeBase shape, SeriesGroup series, float scale, boolean forceScale) {
        StringValue font = this.fontNameFor(shape, element);
        float baseSize = this.fontSizeFor(shape, element, scale, forceScale);
        float size = baseSize * scale;
        int style = this.fontStyleFlags(element);
        return renderer.getTextMetrics(font, size, style);
    }

    private ValueElement2 getSourceChart(ShapeBase shape, SeriesGroup series) {
        // Only the first axis id is used, and only a BarSeries, Axis or ChartAxis passes; through
        // the fallback in findElementById an unmatched id can still yield an element.
        IntValue sourceRef = (IntValue) CurrencyData.getItemAt((ArgList) series.axisIds, 0);
        if (sourceRef != null) {
            ValueElement2 source = findElementById(shape, sourceRef.value);
            if (source instanceof BarSeries) {
                return (BarSeries) source;
            }

            if (source instanceof Axis) {
                return (Axis) source;
            }

            if (source instanceof ChartAxis) {
                return (ChartAxis) source;
            }
        }

        return null;
    }

    private ChartAxis getSecondaryAxis(ShapeBase shape, SeriesGroup series) {
        // The second axis id, looked up through findElementById with the same fallback.
        IntValue secondaryRef = (IntValue) CurrencyData.getItemAt((ArgList) series.axisIds, 1);
        return secondaryRef != null ? (ChartAxis) findElementById(shape, secondaryRef.value) : null;
    }

    // Falls back to the last element checked when no id matches.
    private static ValueElement2 findElementById(ShapeBase shape, int targetId) {
        ValueElement2 result = null;
        // shape must be non-null; it is dereferenced before any check.
        ChartRoot chartRoot = shape.chartRoot;
        if (chartRoot != null) {
            Chart chart = chartRoot.chart;
            if (chart != null) {
                PlotArea plotArea = chart.plotArea;
                if (plotArea != null) {
                    ValueList children = plotArea.axes;
                    int count = CurrencyData.sizeOf((ArgList) children);

                    for (int i = 0; i < count; i++) {
                        // result keeps the last element looked at, which is what the fallback
                        // returns.
                        result = (ValueElement2) CurrencyData.getItemAt((ArgList) children, i);
                        IntValue idValue = null;
                        if (result instanceof BarSeries) {
                            BarSeries barSeries = (BarSeries) result;
                            idValue = barSeries != null ? barSeries.idRef : null;
                        } else if (result instanceof Axis) {
                            Axis axisData = (Axis) result;
                            idValue = axisData != null ? axisData.axisId : null;
                        } else if (result instanceof ChartAxis) {
                            ChartAxis chartAxis = (ChartAxis) result;
                            idValue = chartAxis != null ? chartAxis.axisId : null;
                        }

                        // Elements of none of the three types count as id 0, so a targetId of 0
                        // matches the first such element.
                        int currentId = idValue != null ? idValue.value : 0;
                        if (currentId == targetId) {
                            return (ValueElement2) CurrencyData.getItemAt((ArgList) children, i);
                        }
                    }
                }
            }
        }

        return result;
    }

    // bit 1: shape properties present, bit 2: series shape properties present
    private int getFlags(ValueElement2 element) {
        boolean hasPrimary = false;
        boolean hasSecondary = false;
        ShapeProperties6 primary = null;
        SeriesShapeProperties secondary = null;
        if (element instanceof BarSeries) {
            // The element only picks the branch; the properties are read from this.dataSet or
            // this.axis, so the element and those fields must be of the same kind for the casts to
            // hold.
            BarSeries barSeries = (BarSeries) this.dataSet;
            primary = barSeries != null ? barSeries.shapeProps : null;
            secondary = barSeries != null ? barSeries.seriesShapeProps : null;
        } else if (element instanceof Axis) {
            Axis axisData = (Axis) this.dataSet;
            primary = axisData != null ? axisData.shapeProps : null;
            secondary = axisData != null ? axisData.seriesShapeProps : null;
        } else if (element instanceof ChartAxis) {
            primary = this.axis != null ? this.axis.shapeProps : null;
            secondary = this.axis != null ? this.axis.seriesShapeProps : null;
        }

        if (primary != null) {
            hasPrimary = true;
        }

        if (secondary != null) {
            hasSecondary = true;
        }

        int flags = 0;
        if (hasPrimary) {
            flags |= 1;
        }

        if (hasSecondary) {
            flags |= 2;
        }

        return flags;
    }

    private static boolean isVisible(ValueElement2 element) {
        // Any element type other than the three checked below is reported as not visible.
        boolean visible = false;
        if (element instanceof BarSeries) {
            BarSeries barSeries = (BarSeries) element;
            Delete delete = barSeries.delete;
            // Visible unless a delete flag is present and set to true.
            visible = delete == null || !delete.value;
        } else if (element instanceof Axis) {
            Axis axisData = (Axis) element;
            Delete delete = axisData.delete;
            visible = delete == null || !delete.value;
        } else if (element instanceof ChartAxis) {
            ChartAxis chartAxis = (ChartAxis) element;
            Delete delete = chartAxis.delete;
            visible = delete == null || !delete.value;
            CrossBetween2 crossBetween = chartAxis != null ? chartAxis.crossBetween : null;
            TickLabelsHidden hidden = chartAxis != null ? chartAxis.tickLabelsHidden : null;
            boolean crossingHidden = crossBetween != null && crossBetween.value;
            boolean labelHidden = hidden != null && hidden.value;
            // A ChartAxis is also hidden when both crossBetween and tickLabelsHidden are set.
            if (crossingHidden && labelHidden) {
                visible = false;
            }
        }

        return visible;
    }

    private boolean isIncreasing(SeriesGroup series) {
        float first = 0.0F;
        float last = 0.0F;
        SeriesBase entry = (SeriesBase) CurrencyData.getItemAt((ArgList) series.entries, 0);
        SeriesRefHolder refHolder = null;
        if (entry != null) {
            refHolder = entry.categories;
        }

        NumericReference numberRef = refHolder != null ? refHolder.numberRef : null;
        DoubleCacheBase doubleCache = numberRef != null ? numberRef.cache : null;
        IntValueNode countNode = null;
        if (doubleCache != null) {
            countNode = doubleCache.countNode;
        }

        int count = countNode != null ? countNode.value : 0;
        ValueList valueList = null;
        if (doubleCache != null) {
            valueList = doubleCache.points;
        }

        SeriesHeader head = (SeriesHeader) CurrencyData.getItemAt((ArgList) valueList, 0);
        // countNode, not the list size, picks which category counts as the last.
        SeriesHeader tail = (SeriesHeader) CurrencyData.getItemAt((ArgList) valueList, count - 1);
        LiteralValue2 firstLiteral = head != null ? head.text : null;
        LiteralValue2 lastLiteral = tail != null ? tail.text : null;
        StringValue firstValue = firstLiteral != null ? firstLiteral.value : null;
        StringValue lastValue = lastLiteral != null ? lastLiteral.value : null;
        if (firstValue != null) {
            first = (float) firstValue.toDouble();
        }

        if (lastValue != null) {
            last = (float) lastValue.toDouble();
        }

        // mirrored forces true; otherwise the result is true only when the first cached category
        // value exceeds the last, with missing values read as 0.
        boolean increasing = this.mirrored || first > last;
        return increasing;
    }

    private float resolveFontScale() {
        // A data set of an unrecognised type reads "1", giving a scale of 1.0.
        StringValue defaultValue = new StringValue("1");
        StringValue valueNode = null;
        if (this.dataSet instanceof BarSeries) {
            BarSeries barSeries = (BarSeries) this.dataSet;
            TextNode textNode = barSeries != null ? barSeries.textNode : null;
            valueNode = textNode != null ? textNode.value : null;
        } else if (this.dataSet instanceof Axis) {
            Axis axisData = (Axis) this.dataSet;
            ChartSpaceShape shape = axisData != null ? axisData.scaleNode : null;
            valueNode = shape != null ? shape.value : null;
        } else if (this.dataSet instanceof ChartAxis) {
            ChartAxis chartAxis = (ChartAxis) this.dataSet;
            ChartSpaceShape shape = chartAxis != null ? chartAxis.scaleNode : null;
            valueNode = shape != null ? shape.value : null;
        } else {
            valueNode = defaultValue;
        }

        // A missing value node also yields 1.0; a text of "0.8" gives 0.8.
        float scale = valueNode != null ? (float) valueNode.toDouble() : 1.0F;
        return scale;
    }

    // Splits after each space, keeping the space at the end of its word.
    private static ValueList splitWords(StringValue input, char delimiter) {
        int length = CurrencyData.lengthOrZero(input);
        ValueList parts = CurrencyData.newDefault();
        int start = 0;

        // The character right after each split is never tested, because the loop increment turns
        // the reset offset into 1; "ab cd" gives "ab " and "cd", while "a  b" gives "a " and " b".
        for (int offset = 0; start + offset < length; offset++) {
            char current = CurrencyData.charAtOrNul(input, start + offset);
            if (current == ' ') {
                // ByteRange2 here takes a start and a length; offset + 1 includes the space
                // itself.
                StringValue segment = input.substringIn(new ByteRange2(start, offset + 1));
                CurrencyData.addItem(parts, segment, true);
                offset++;
                start += offset;
                offset = 0;
            }
        }

        // The tail after the last split is always added, even when it has zero length, so a string
        // ending in a space yields one extra item.
        StringValue remainder = input.substringIn(new ByteRange2(start, length - start));
        CurrencyData.addItem(parts, remainder, true);
        return parts;
    }

}
