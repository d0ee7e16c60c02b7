package formula;

/**
 * Draws the series of line, scatter, stock, bubble and surface charts into a plot area. The minX,
 * rangeX, minValue and rangeY fields give the axis ranges, and pointCount sizes the per-point
 * scratch arrays.
 */
public final class SeriesRenderer extends StyleResolver {
    private ValueList items = null;
    public RectF2 bounds = null;
    private float depth = 0.0F;
    private float minX = 0.0F;
    private float rangeX = 0.0F;
    private float minValue = 0.0F;
    private float rangeY = 0.0F;
    private int seriesCount = 0;
    private int pointCount = 0;
    public float scale = 0.0F;

    /**
     * X value of a point. It is read from the x values of a ScatterSeries or BubbleSeries. Any
     * other series uses its 1-based index, so point 0 sits at x = 1. A point or cached value that
     * is missing reads as 0.
     */
    private static float getPointValue2(SeriesBase series, int index) {
        float result;
        CategoryData catData = null;
        if (series instanceof ScatterSeries) {
            catData = ((ScatterSeries) series).xValues;
        } else if (series instanceof BubbleSeries) {
            catData = ((BubbleSeries) series).xValues;
        }
        NumericReference numRef = (catData != null) ? catData.numRef : null;
        if (numRef != null) {
            NumericCache cache = (numRef != null) ? numRef.numCache : null;
            SeriesHeader point = (SeriesHeader) CurrencyData.itemAt((cache != null ? cache.points : null), index);
            StringValue value = (point != null ? point.cache : null) != null ? ((point != null ? point.cache : null)).value18 : null;
            result = (value != null) ? (float) value.toDouble() : 0.0F;
        } else {
            result = index + 1;
        }
        return result;
    }

    /**
     * A null point reads as 0 through the "0" fallback. A point that is present must carry a
     * cache, because its value is read without a check.
     */
    private static float getValueAt(ValueList list, int index) {
        SeriesHeader point = (SeriesHeader) CurrencyData.itemAt(list, index);
        StringValue fallback = new StringValue("0");
        StringValue value = (point != null) ? point.cache.value18 : fallback;
        return (float) value.toDouble();
    }

    // bubble sizes of the series, or null when they are missing
    private static ValueList getValueRef(BubbleSeries series) {
        if ((series != null) && (series.bubbleSize != null) && (series.bubbleSize.numRef != null) && (series.bubbleSize.numRef.numCache != null) && (series.bubbleSize.numRef.numCache.points != null)) {
            return series.bubbleSize.numRef.numCache.points;
        }
        return null;
    }

    /**
     * The right and bottom of bounds are used as width and height. Points therefore map to x0 ..
     * x0 + width and y0 .. y0 + height.
     */
    private void drawLineSeries(RenderListener renderer, RectF2 bounds, ShapeBase chartSpace, ChartGroupBase lineChart, float sceneScale) {
        ValueList series = lineChart.series;
        float x0 = bounds.getLeft();
        float y0 = bounds.getTop();
        float width = bounds.getRight();
        float height = bounds.getBottom();
        float x1 = minX;
        // X is scaled from 0 to xMax and not from minX. For example, with xMax 10 and width 500, x
        // = 4 lands at x0 + 200. A zero xMax or yRange is replaced by 1 so the division stays
        // finite.
        float xMax = x1 + rangeX;
        float y1 = minValue;
        float yRange = rangeY;
        // Distance of each smoothing control point from its data point, 7% of the plot width. A
        // width of 500 gives 35.
        float controlOffset = 0.07F * width;
        // Indexed up to pointIdx - 1, so pointCount must be at least the length of every series
        // drawn here.
        float[] cubicStartsX = new float[pointCount];
        clearArray(cubicStartsX, pointCount);
        float[] cubicStartsY = new float[pointCount];
        clearArray(cubicStartsY, pointCount);
        float[] cubicLastModX = new float[pointCount];
        clearArray(cubicLastModX, pointCount);
        float[] cubicLastModY = new float[pointCount];
        clearArray(cubicLastModY, pointCount);
        renderer.setMiterLimit((float) (3.0F * sceneScale * scale / 72.0));
        ShapeHandler font = themeFontSource(chartSpace);
        for (int seriesIdx = 0; seriesIdx < CurrencyData.sizeOf(series); ++seriesIdx) {
            ScatterSeries data = (ScatterSeries) CurrencyData.itemAt(series, seriesIdx);
            int shapeIdx = computeSeriesIndex(seriesIdx, font, lineChart);
            ValueList values = getSeriesData(data);
            SmoothValue smooth = data.smooth;
            boolean smoothFlag = (smooth == null) ? false : smooth.smooth;
            PathBuilder path = renderer.getPathBuilder();
            // A smoothed curve needs the point before each segment, so it starts at 2. A straight
            // line starts at 1. A series with fewer than 3 points (smoothed) or 2 points
            // (straight) draws nothing.
            for (int pointIdx = smoothFlag ? 2 : 1; pointIdx < CurrencyData.sizeOf(values); ++pointIdx) {
                float prevX = smoothFlag ? getPointValue2(data, pointIdx - 2) : 0.0F;
                float currX = getPointValue2(data, pointIdx - 1);
                float nextX = getPointValue2(data, pointIdx);
                float prevY = smoothFlag ? getValueAt(values, pointIdx - 2) : 0.0F;
                float currY = getValueAt(values, pointIdx - 1);
                float nextY = getValueAt(values, pointIdx);
                float screenXPrev = smoothFlag ? (float) (x0 + (prevX - 0.5) * width / (xMax == 0.0F ? 1 : xMax)) : 0.0F;
                float screenXCurr = x0 + currX * width / (xMax == 0.0F ? 1 : xMax);
                float screenXNext = x0 + nextX * width / (xMax == 0.0F ? 1 : xMax);
                float screenYPrev = smoothFlag ? (y0 + height - (prevY - y1) / (yRange == 0.0F ? 1 : yRange) * height) : 0.0F;
                float screenYCurr = y0 + height - (currY - y1) / (yRange == 0.0F ? 1 : yRange) * height;
                float screenYNext = y0 + height - (nextY - y1) / (yRange == 0.0F ? 1 : yRange) * height;
                // Segments with any point at or past the right edge are skipped. For straight
                // lines screenXPrev stays 0, so only the current and next points are tested.
                if (screenXPrev < (bounds.getLeft() + bounds.getRight()) && screenXCurr < (bounds.getLeft() + bounds.getRight()) && screenXNext < (bounds.getLeft() + bounds.getRight())) {
                    if (smoothFlag) {
                        // On the first segment the start point also serves as its own outgoing
                        // control. The curve therefore leaves the first point with no tangent
                        // pull.
                        if (pointIdx == 2) {
                            cubicStartsX[pointIdx - 2] = screenXPrev;
                            cubicStartsY[pointIdx - 2] = screenYPrev;
                            cubicLastModX[pointIdx - 2] = screenXPrev;
                            cubicLastModY[pointIdx - 2] = screenYPrev;
                        }
                        float ctrlPrevX = cubicLastModX[pointIdx - 2];
                        float ctrlPrevY = cubicLastModY[pointIdx - 2];
                        // A zero horizontal distance is replaced by 1 so a vertical segment yields
                        // slope dy rather than a division by zero.
                        float slope1 = (screenYCurr - screenYPrev) / (screenXCurr - screenXPrev == 0.0F ? 1 : screenXCurr - screenXPrev);
                        float slope2 = (screenYNext - screenYCurr) / (screenXNext - screenXCurr == 0.0F ? 1 : screenXNext - screenXCurr);
                        // The tangent at the current point runs along the mean of the two segment
                        // angles. ctrl1 lies controlOffset behind the point (angle minus pi) and
                        // ctrl2 the same distance ahead.
                        float ctrlX1 = (float) (screenXCurr + controlOffset * MathUtil.cos(0.5 * (MathUtil.atan(slope1) + MathUtil.atan(slope2)) - 3.14159265358979));
                        float ctrlY1 = (float) (screenYCurr + controlOffset * MathUtil.sin(0.5 * (MathUtil.atan(slope1) + MathUtil.atan(slope2)) - 3.14159265358979));
                        float ctrlX2 = (float) (screenXCurr + controlOffset * MathUtil.cos(0.5 * (MathUtil.atan(slope1) + MathUtil.atan(slope2))));
                        float ctrlY2 = (float) (screenYCurr + controlOffset * MathUtil.sin(0.5 * (MathUtil.atan(slope1) + MathUtil.atan(slope2))));
                        // ctrl2 becomes the first control of the next segment. This keeps the
                        // joint smooth because both controls lie on one tangent.
                        cubicLastModX[pointIdx - 1] = ctrlX2;
                        cubicLastModY[pointIdx - 1] = ctrlY2;
                        path.moveTo(screenXPrev, screenYPrev);
                        path.cubicTo(ctrlPrevX, ctrlPrevY, ctrlX1, ctrlY1, screenXCurr, screenYCurr);
                        // On the last pass the span to the final point is drawn too. It uses the
                        // final point as its end control, so the curve arrives there with no pull.
                        if (pointIdx >= CurrencyData.sizeOf(values) - 1) {
                            path.moveTo(screenXCurr, screenYCurr);
                            path.cubicTo(cubicLastModX[pointIdx - 1], cubicLastModY[pointIdx - 1], screenXNext, screenYNext, screenXNext, screenYNext);
                        }
                    } else {
                        path.moveTo(screenXCurr, screenYCurr);
                        path.lineTo(screenXNext, screenYNext);
                    }
                }
            }
            // The whole series path is handed over once, after all segments are added. The style's
            // colour is read before the style is released.
            ResolvedStyle seriesStyle = buildShapeStyle(data, chartSpace, shapeIdx);
            renderer.setStrokeOpacity(seriesStyle.minX);
            renderer.clipToShape(path);
            seriesStyle.release();
            Trendline trendline = data.trendline;
            int total = CurrencyData.sizeOf(values);
            // A fit needs at least two points. If all x values are equal the denominator below is
            // zero, and float division yields infinity or NaN.
            if (trendline != null && total > 1) {
                path = renderer.getPathBuilder();
                float minPlotX = 0.0F;
                float sumXY = 0.0F;
                float sumX = 0.0F;
                float sumY = 0.0F;
                float sumXX = 0.0F;
                float maxPlotX = 0.0F;
                // least-squares trend line through the series points
                for (int index = 0; index < total; ++index) {
                    float plotX = getPointValue2(data, index);
                    float plotY = getValueAt(values, index);
                    if (index == 0) {
                        maxPlotX = plotX;
                        minPlotX = plotX;
                    } else {
                        if (plotX < minPlotX) {
                            minPlotX = plotX;
                        }
                        if (plotX > maxPlotX) {
                            maxPlotX = plotX;
                        }
                    }
                    sumXY += plotX * plotY;
                    sumX += plotX;
                    sumY += plotY;
                    sumXX += plotX * plotX;
                }
                // Least-squares slope (nΣxy − ΣxΣy) / (nΣx² − (Σx)²). For (1,2), (2,4), (3,6) this
                // gives (84 − 72) / (42 − 36) = 2, with intercept (12 − 2·6) / 3 = 0.
                float lineSlope = (total * sumXY - sumX * sumY) / (sumXX * total - sumX * sumX);
                float lineIntercept = (sumY - lineSlope * sumX) / total;
                // The trend line spans only from the smallest to the largest x of the series.
                float trendStartX = x0 + minPlotX * width / (xMax == 0.0F ? 1 : xMax);
                float trendStartY = y0 + height - (lineSlope * minPlotX + lineIntercept - y1) / (yRange == 0.0F ? 1 : yRange) * height;
                float trendEndX = x0 + maxPlotX * width / (xMax == 0.0F ? 1 : xMax);
                float trendEndY = y0 + height - (lineIntercept + lineSlope * maxPlotX - y1) / (yRange == 0.0F ? 1 : yRange) * height;
                path.moveTo(trendStartX, trendStartY);
                path.lineTo(trendEndX, trendEndY);
                ResolvedStyle resolved = buildShapeStyle(trendline, chartSpace, shapeIdx);
                renderer.setStrokeOpacity(resolved.minX);
                ShapeProperties7 props = trendline.shapeProperties;
                LineProperties2 line = (props != null) ? props.outline : null;
                StringValue widthAttr = (line != null) ? line.width : null;
                // The width is in EMU, with 12700 per point. The 47625 default gives 3.75 points
                // before sceneScale, and dash lengths below are multiples of it.
                float widthVal = ((widthAttr != null) ? (float) widthAttr.toDouble() : 47625) / 12700.0F * sceneScale;
                renderer.setMiterLimit(widthVal);
                DateFormatBuilder dashStyle = line != null ? line.prstDash : null;
                StringValue dashValue = (dashStyle != null) ? dashStyle.value : null;
                // For "dash" at 3.75 points, the pattern is 15 on and 15 off. A value that is
                // missing or unlisted leaves the dash pattern as it was.
                if (CurrencyData.equalsIgnoreCaseString(dashValue, "dash")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal * 4.0F, widthVal * 4.0F}, 2);
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "dashDot")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal * 4.0F, widthVal * 3.0F, widthVal, widthVal * 3.0F}, 4);
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "dot")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal, widthVal * 3.0F}, 2);
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "lgDash")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal * 8.0F, widthVal * 3.0F}, 2);
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "lgDashDot")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal * 8.0F, widthVal * 3.0F, widthVal, widthVal * 3.0F}, 4);
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "lgDashDotDot")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal * 8.0F, widthVal * 3.0F, widthVal, widthVal * 3.0F, widthVal, widthVal * 3.0F}, 6);
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "solid")) {
                    // solid lines keep the stroke without a dash pattern
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "sysDash")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal * 3.0F, widthVal}, 2);
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "sysDashDot")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal * 3.0F, widthVal, widthVal, widthVal}, 4);
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "sysDashDotDot")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal * 3.0F, widthVal, widthVal, widthVal, widthVal, widthVal}, 6);
                } else if (CurrencyData.equalsIgnoreCaseString(dashValue, "sysDot")) {
                    renderer.setDashPattern(0.0F, new float[]{widthVal, widthVal}, 2);
                }
                renderer.clipToShape(path);
            }
        }
    }

    /**
     * With exactly 3 series, the line joins series 0 and 1. With 4 or more it joins series 1 and
     * 2, and a candle body spans series 0 and 3. Values are scaled against maxValue from a zero
     * baseline.
     */
    private void drawHighLowLines(RenderListener renderer, RectF2 bounds, PlainShape stockChart) {
        int x0 = (int) bounds.getLeft();
        int y0 = (int) bounds.getTop();
        // The int casts truncate fractional bounds.
        int width = (int) bounds.getRight();
        int height = (int) bounds.getBottom();
        float[] avgValues = new float[pointCount];
        clearArray(avgValues, pointCount);
        float[] avgCounts = new float[pointCount];
        clearArray(avgCounts, pointCount);
        float minValue = this.minValue;
        float maxValue = minValue + rangeY;
        if (CurrencyData.sizeOf(stockChart.seriesList) >= 3) {
            ItemList highSeries = CurrencyData.sizeOf(stockChart.seriesList) <= 3 ? (CurrencyData.sizeOf(stockChart.seriesList) > 0 ? (ItemList) CurrencyData.itemAt(stockChart.seriesList, 0) : null) : (ItemList) CurrencyData.itemAt(stockChart.seriesList, 1);
            ItemList lowSeries = CurrencyData.sizeOf(stockChart.seriesList) <= 3 ? (CurrencyData.sizeOf(stockChart.seriesList) >= 2 ? (ItemList) CurrencyData.itemAt(stockChart.seriesList, 1) : null) : (ItemList) CurrencyData.itemAt(stockChart.seriesList, 2);
            for (int point = 0; point < pointCount; ++point) {
                Segment highSeg = (Segment) CurrencyData.itemAt(highSeries.items, point);
                Segment lowSeg = (Segment) CurrencyData.itemAt(lowSeries.items, point);
                // Each point gets an equal slot, and the line sits at its centre. For width 400
                // and pointCount 8 the slots are 50 wide and the centres are 25, 75 and so on.
                float pointWidth = (float) width / pointCount;
                float centerX = x0 + point * pointWidth + pointWidth / 2.0F;
                float topY = (float) (y0 + height - lowSeg.scale / maxValue * height);
                float bottomY = (float) (y0 + height - highSeg.scale / maxValue * height);
                PathBuilder linePath = renderer.getPathBuilder();
                linePath.moveTo(centerX, topY);
                linePath.lineTo(centerX, bottomY);
                linePath.close();
                renderer.setMiterLimit(1.0F);
                renderer.setStrokeOpacity(255);
                renderer.clipToShape(linePath);
            }
        }
        if (CurrencyData.sizeOf(stockChart.seriesList) >= 4) {
            ItemList highSeries = CurrencyData.sizeOf(stockChart.seriesList) > 0 ? (ItemList) CurrencyData.itemAt(stockChart.seriesList, 0) : null;
            ItemList lineSeries = CurrencyData.sizeOf(stockChart.seriesList) >= 4 ? (ItemList) CurrencyData.itemAt(stockChart.seriesList, 3) : null;
            if (highSeries != null && lineSeries != null) {
                for (int point = 0; point < pointCount; ++point) {
                    Segment highSeg = (Segment) CurrencyData.itemAt(highSeries.items, point);
                    Segment lowSeg = (Segment) CurrencyData.itemAt(lineSeries.items, point);
                    float pointWidth = (float) width / pointCount;
                    // The body is a quarter of the slot and centred in it. A slot of 50 gives a
                    // body of 12.5 starting 18.75 into the slot.
                    float candleWidth = pointWidth / 4.0F;
                    float leftX = x0 + point * pointWidth + (pointWidth - candleWidth) / 2.0F;
                    float topY = (float) (y0 + height - lowSeg.scale / maxValue * height);
                    float bottomY = (float) (y0 + height - highSeg.scale / maxValue * height);
                    PathBuilder wickPath;
                    int color;
                    // The fill colour depends only on whether the series 3 value exceeds the
                    // series 0 value. Both branches build the same rectangle.
                    if (lowSeg.scale / maxValue > highSeg.scale / maxValue) {
                        wickPath = renderer.getPathBuilder();
                        wickPath.moveTo(leftX, topY);
                        wickPath.lineTo(leftX, bottomY);
                        wickPath.lineTo(leftX + candleWidth, bottomY);
                        wickPath.lineTo(leftX + candleWidth, topY);
                        color = -993737473;
                        drawPathWithColor(renderer, wickPath, color, new Vector2F(0.0F, bottomY), new Vector2F(0.0F, topY));
                    } else {
                        wickPath = renderer.getPathBuilder();
                        wickPath.moveTo(leftX, topY);
                        wickPath.lineTo(leftX, bottomY);
                        wickPath.lineTo(leftX + candleWidth, bottomY);
                        wickPath.lineTo(leftX + candleWidth, topY);
                        color = -2139062017;
                        drawPathWithColor(renderer, wickPath, color, new Vector2F(0.0F, bottomY), new Vector2F(0.0F, topY));
                    }
                    // The outline is drawn after the fill so it stays visible on top.
                    PathBuilder outlinePath = renderer.getPathBuilder();
                    outlinePath.moveTo(leftX, topY);
                    outlinePath.lineTo(leftX, bottomY);
                    outlinePath.lineTo(leftX + candleWidth, bottomY);
                    outlinePath.lineTo(leftX + candleWidth, topY);
                    renderer.setMiterLimit(1.0F);
                    color = packArgb(0.5F, 0.5F, 0.5F, 1.0F);
                    renderer.setStrokeOpacity(color);
                    renderer.clipToShape(outlinePath);
                }
            }
        }
    }

    private void drawPieSeries(RenderListener renderer, RectF2 bounds, ShapeBase chartSpace, PieChartData pieChart) {
        int x0 = (int) bounds.getLeft();
        int y0 = (int) bounds.getTop();
        int width = (int) bounds.getRight();
        int height = (int) bounds.getBottom();
        ValueList series = pieChart.slices;
        float maxYValue = 0.0F;
        int seriesSize = CurrencyData.sizeOf(series);
        float maxBubbleSize = width;
        int maxDataPoints = 0;
        // First pass: the largest bubble size and the longest series over all series. The second
        // pass needs both before drawing.
        for (int s = 0; s < seriesSize; ++s) {
            BubbleSeries ser = (BubbleSeries) CurrencyData.itemAt(series, s);
            ValueList data = getSeriesData(ser);
            ValueList bubbleSizes = getValueRef(ser);
            for (int d = 0; d < CurrencyData.sizeOf(data); ++d) {
                maxYValue = MathUtil.maxFloat(maxYValue, getValueAt(bubbleSizes, d));
            }
            maxDataPoints = (int) MathUtil.maxFloat((float) maxDataPoints, (float) CurrencyData.sizeOf(data));
        }
        float minX = this.minX;
        float rangeX = this.rangeX;
        float minY = this.minValue;
        float rangeY = this.rangeY;
        ShapeHandler fontDef = themeFontSource(chartSpace);
        for (int s = 0; s < seriesSize; ++s) {
            BubbleSeries ser = (BubbleSeries) CurrencyData.itemAt(series, s);
            ValueList data = getSeriesData(ser);
            ValueList bubbleSizes = getValueRef(ser);
            int baseIndex = computeSliceIndex(s, fontDef, pieChart);
            ResolvedStyle resolved = buildAreaStyle(ser, chartSpace, baseIndex);
            int packedColor = resolved.minX;
            for (int d = 0; d < CurrencyData.sizeOf(data); ++d) {
                float bx = getPointValue2(ser, d);
                float by = getValueAt(data, d);
                float bs = getValueAt(bubbleSizes, d);
                float axisX = x0 + (bx - minX) / (rangeX == 0.0F ? 1 : rangeX) * width;
                float axisY = y0 + height - (by - minY) / (rangeY == 0.0F ? 1 : rangeY) * height;
                // The height * sqrt(bs / 2π) / rangeY term makes the drawn area grow in proportion
                // to bs. With height 300, rangeY 10 and bs = 2π it adds 30.
                float size = (float) (maxBubbleSize / ((maxBubbleSize == width ? (float) maxDataPoints : seriesSize) != 0.0F ? maxBubbleSize == width ? (float) maxDataPoints : seriesSize : 1.0F) * 0.3
                        * (maxYValue != 0.0F ? bs / (maxYValue != 0.0F ? maxYValue : 1.0F) : 1.0F) * 0.0
                        + (float) height * (float) MathUtil.sqrt(bs / 6.28318530717958) / rangeY);
                PathBuilder shapePath = renderer.getPathBuilder();
                shapePath.addRect(axisX, axisY, size, 0.0F, 6.2831855F);
                drawPathWithColor(renderer, shapePath, packedColor, new Vector2F(0.0F, axisY - 0.5F * size), new Vector2F(0.0F, axisY + size * 0.5F));
            }
        }
    }

    private void drawSurface(SurfaceChart surfaceChart) {
        int[] surfaceColors = new int[]{packArgb(0.34F, 0.55F, 0.78F, 1.0F), packArgb(0.83F, 0.4F, 0.39F, 1.0F), packArgb(0.66F, 0.78F, 0.43F, 1.0F), packArgb(0.56F, 0.44F, 0.68F, 1.0F), packArgb(0.96F, 0.6F, 0.29F, 1.0F)};
        float minValue = this.minValue;
        float rangeY = this.rangeY;
        boolean showWireframe = surfaceChart.optionFlag;
        // Cells join adjacent series and adjacent points. With one series or one point the loops
        // never run, so the divisions by seriesCount − 1 and pointCount − 1 are never reached.
        if (seriesCount > 0 && pointCount > 0) {
            for (int s = 0; s < seriesCount - 1; ++s) {
                ItemList currSeries = (ItemList) CurrencyData.itemAt(surfaceChart.seriesList, s);
                ItemList nextSeries = (ItemList) CurrencyData.itemAt(surfaceChart.seriesList, s + 1);
                for (int p = 0; p < pointCount - 1; ++p) {
                    Segment currPoint = (Segment) CurrencyData.itemAt(currSeries.items, p);
                    Segment nextPoint = (Segment) CurrencyData.itemAt(currSeries.items, p + 1);
                    Segment prevPoint = (Segment) CurrencyData.itemAt(nextSeries.items, p);
                    Segment prevNextPoint = (Segment) CurrencyData.itemAt(nextSeries.items, p + 1);
                    // A cell is skipped when its far corner has no value.
                    if (!hasValue(prevNextPoint)) {
                        continue;
                    }
                    float currValue = (float) currPoint.scale;
                    float nextValue = (float) nextPoint.scale;
                    float prevValue = (float) prevPoint.scale;
                    float prevNextValue = (float) prevNextPoint.scale;
                    // Positions are normalised to 0..1. For pointCount 5 and p = 1 the cell runs
                    // from 0.25 to 0.5.
                    float zBackOuter = p / (pointCount - 1.0F);
                    float zFrontOuter = (p + 1) / (pointCount - 1.0F);
                    float zBackInner = p / (pointCount - 1.0F);
                    float zFrontInner = (p + 1) / (pointCount - 1.0F);
                    float yBottomBackPt = s / (seriesCount - 1.0F);
                    float yBottomFrontPt = s / (seriesCount - 1.0F);
                    float yTopBackPt = (s + 1) / (seriesCount - 1.0F);
                    float yTopFrontPt = (s + 1) / (seriesCount - 1.0F);
                    // Height is flipped, so minValue maps to 1 and minValue + rangeY maps to 0.
                    Vector3F backOuter = newVector3(zBackOuter, 1.0F - (currValue - minValue) / rangeY, yBottomBackPt);
                    Vector3F frontOuter = newVector3(zFrontOuter, 1.0F - (nextValue - minValue) / rangeY, yBottomFrontPt);
                    Vector3F backInner = newVector3(zBackInner, 1.0F - (prevValue - minValue) / rangeY, yTopBackPt);
                    Vector3F frontInner = newVector3(zFrontInner, 1.0F - (prevNextValue - minValue) / rangeY, yTopFrontPt);
                    // the lower diagonal decides how the cell is split into two triangles
                    float sliceTopY = (float) (1.0 - ((prevNextValue - currValue) * 0.5 + currValue));
                    float sliceBottomY = (float) (1.0 - (prevValue + (nextValue - prevValue) * 0.5));
                    // Five bands, each 0.2 high, from 1 down to 0. Slice 1 covers 1.0 to 0.8. The
                    // band count must match the five entries of surfaceColors.
                    for (int slice = 1; slice < 6; ++slice) {
                        float y0 = 1.0F - (slice - 1) / 5.0F;
                        float y1 = 1.0F - slice / 5.0F;
                        if (sliceTopY <= sliceBottomY) {
                            int color = surfaceColors[slice - 1];
                            addTriangleContours(backOuter, backInner, frontInner, y0, y1, color, showWireframe, s, p);
                            color = surfaceColors[slice - 1];
                            addTriangleContours(backOuter, frontInner, frontOuter, y0, y1, color, showWireframe, s, p);
                            continue;
                        }
                        int color = surfaceColors[slice - 1];
                        addTriangleContours(backInner, frontOuter, backOuter, y0, y1, color, showWireframe, s, p);
                        color = surfaceColors[slice - 1];
                        addTriangleContours(backInner, frontInner, frontOuter, y0, y1, color, showWireframe, s, p);
                    }
                }
            }
        }
    }
}
