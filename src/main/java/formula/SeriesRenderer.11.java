package formula;

// Renders chart visuals such as the legend and its series entries.
public final class SeriesRenderer extends DocumentLayoutHelper {
    private ObjectList cachedEntries = null;
    public RectF2 plotArea = null;
    private float scale2 = 0.0F;
    private float plotLeft = 0.0F;
    private float plotTop = 0.0F;
    private float plotWidth = 0.0F;
    private float plotHeight = 0.0F;
    private float marginLeft = 0.0F;
    private float marginTop = 0.0F;
    private float marginRight = 0.0F;
    private int pointCount = 0;
    public float displayScale = 0.0F;

    // Converts the chart's series into legend entries (label, format and marker style).
    // Series with a trendline get an extra "Linear (...)" entry.
    private ObjectList createEntries(ShapeBase info) {
        ObjectList entries = CurrencyData.newDefault();
        ObjectList seriesGroups = getSeries(info);
        ShapeHandler fontSource = themeFontSource(info);
        // Marker style bits indexed by marker symbol minus one; every value is a single power of
        // two, so it can be added to styleOffset without carrying.
        int[] markerStyles = {256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64};
        ObjectList dataPoints = info.itemLists;
        int trendlineMask = 0;
        if (info instanceof FlagShape) {
            int groupCount = CurrencyData.sizeOf(seriesGroups);
            for (int g = 0; g < groupCount; ++g) {
                PieChartBase chartSeries = (PieChartBase) CurrencyData.entryAt(seriesGroups, g);
                PieSeries pieSeries = (PieSeries) CurrencyData.elementAt(chartSeries != null ? chartSeries.slices : null, 0);
                ObjectList points = pieSeries != null ? pieSeries.points : null;
                SeriesTextHolder sh = pieSeries != null ? pieSeries.textHolder : null;
                SeriesTextRef str = sh != null ? sh.textRef : null;
                ChartPointList cache = str != null ? str.stringCache : null;
                ObjectList cacheEntries = cache != null ? cache.entries : null;
                // The number of slices comes from pointCount, not from the size of the label
                // cache; missing cached labels fall back to "1", "2", ...
                for (int i = 0; i < this.pointCount; ++i) {
                    int argbColor = resolveSliceColor(i, fontSource, chartSeries);
                    ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(cacheEntries, i);
                    CellValue2 value = ptIndex != null ? ptIndex.element : null;
                    StringValue cached = value != null ? value.value19 : null;
                    StringValue label = cached != null ? cached : CurrencyData.formatStringWithInt("%d", i + 1);
                    DataPoint dp = (DataPoint) CurrencyData.elementAt(points, i);
                    // A data point with its own shape properties gets its own style; otherwise the
                    // series-level pie style is used.
                    FormatRecord2 pr = (dp != null ? dp.spPr : null) != null ? buildDataPointStyle(dp, info, argbColor) : buildPieStyle(pieSeries, info, argbColor);
                    CurrencyData.addEntry(entries, new CellValue(label, pr, 16), false);
                }
            }
        } else {
            int groupCount = CurrencyData.sizeOf(seriesGroups);
            for (int g = 0; g < groupCount; ++g) {
                ChartGroup cs = (ChartGroup) CurrencyData.entryAt(seriesGroups, g);
                ObjectList chartseries = cs != null ? cs.axIds : null;
                boolean scatter = cs instanceof ChartGroup2;
                boolean polar = cs instanceof ChartGroupBase;
                boolean pieradar = cs instanceof PieChartData;
                boolean ring = cs instanceof RadarChart;
                int styleOffset = !scatter && !polar && !ring ? 1 : 4;
                int lines = CurrencyData.sizeOf(chartseries);
                for (int ser = 0; ser < lines; ++ser) {
                    SeriesBase series = (SeriesBase) CurrencyData.entryAt(chartseries, ser);
                    // Bit ser records that series ser has a trendline; as an int, the shift count
                    // wraps modulo 32, so only the first 32 positions have distinct bits.
                    trendlineMask |= (series.trendline != null ? 1 : 0) << ser;
                    CategorySource categorysource = series != null ? series.text : null;
                    SeriesTextRef strRef = categorysource != null ? categorysource.strRef : null;
                    ChartPointList pt = strRef != null ? strRef.stringCache : null;
                    StringValue seriesName;
                    if (pt != null) {
                        ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pt.entries, 0);
                        CellValue2 value = ptIndex != null ? ptIndex.element : null;
                        seriesName = value != null ? value.value19 : null;
                    } else {
                        LiteralValue2 literal = categorysource != null ? categorysource.literal : null;
                        seriesName = literal != null ? literal.value18 : null;
                    }
                    MarkerGroup wb = series != null ? series.options : null;
                    MarkerSymbol ms = wb != null ? wb.symbol : null;
                    int symbol;
                    if (ms != null && ms.symbol > 0) {
                        symbol = ms.symbol;
                    } else {
                        symbol = 5;
                    }
                    int dsymbol;
                    if (ms != null) {
                        // A stored symbol is 1-based, so it is shifted down to index markerStyles.
                        // A missing or non-positive symbol was already set to 5, which picks index
                        // 4, the value 1.
                        symbol--;
                        dsymbol = markerStyles[symbol];
                    } else {
                        // Operator precedence makes this 1 << ((ser + 3) % 10), so the default
                        // marker bit cycles with the series position: ser 0 gives 8, ser 6 gives
                        // 512, ser 7 wraps to 1, ser 8 gives 2.
                        dsymbol = 1 << (ser + 3) % 10;
                    }
                    if (dsymbol == 1 || dsymbol > 2048) {
                        dsymbol = 1;
                    }
                    // Groups that are not scatter, polar or ring always get marker bit 16,
                    // overriding the symbol computed above.
                    if (!scatter && !polar && !ring) {
                        dsymbol = 16;
                    }
                    // Style is the marker bit plus the group offset, e.g. 16 + 1 = 17 for a plain
                    // group; pie/radar groups always get 256 whatever the marker.
                    int style = pieradar ? 256 : dsymbol + styleOffset;

                    TextBuffer temp = CurrencyData.newBuilder();
                    StringValue temp2 = CurrencyData.formatStringWithInt("%d", ser + 1);
                    // The fallback name has no space, e.g. "Series3" for ser 2.
                    if (seriesName == null) {
                        CurrencyData.appendIfPresent(temp, new StringValue("Series"));
                        CurrencyData.appendIfPresent(temp, temp2);
                        seriesName = temp;
                    }

                    // The item list is looked up by the series' own index when set, otherwise by
                    // its position in the group.
                    ItemList pt2 = (ItemList) CurrencyData.elementAt(dataPoints, series.index == null ? ser : series.index.value);
                    // -256 marks "no item list" for series entries; trendline entries use 255 in
                    // that case.
                    int colorIndex = pt2 != null ? pt2.colorIndex : -256;
                    if (series != null) {
                        ShapeProperties7 shapeProperties = series.shapeProperties;
                    }
                    FormatRecord2 pr = buildPointStyle(series, info, colorIndex);
                    CellValue cellValue = new CellValue(seriesName, pr, style);
                    // temp2's text has already been appended into temp, so it can be released
                    // here; temp is kept because it may be this entry's label.
                    if (temp2 != null) {
                        temp2.release();
                    }
                    CurrencyData.addEntry(entries, cellValue, false);
                }
                // Trendline entries are appended after all series entries of the group, in series
                // order, each labelled "Linear (name)" with style 4096.
                if (trendlineMask != 0) {
                    for (int i3 = 0; i3 < CurrencyData.sizeOf(chartseries); ++i3) {
                        if ((1 << i3 & trendlineMask) != 0) {
                            SeriesBase ss = (SeriesBase) CurrencyData.elementAt(chartseries, i3);
                            ItemList pt = (ItemList) CurrencyData.elementAt(dataPoints, ss.index == null ? i3 : ss.index.value);
                            int color = pt != null ? pt.colorIndex : 255;
                            if (ss != null) {
                                ShapeProperties7 sp = ss.shapeProperties;
                            }
                            FormatRecord2 pr = buildPointStyle(ss, info, color);
                            CategorySource categorysource = ss != null ? ss.text : null;
                            SeriesTextRef strRef = categorysource != null ? categorysource.strRef : null;
                            ChartPointList pt2 = strRef != null ? strRef.stringCache : null;
                            StringValue seriesName;
                            if (pt2 != null) {
                                ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pt2.entries, 0);
                                CellValue2 value = ptIndex != null ? ptIndex.element : null;
                                seriesName = value != null ? value.value19 : null;
                            } else {
                                LiteralValue2 literal = categorysource != null ? categorysource.literal : null;
                                seriesName = literal != null ? literal.value18 : null;
                            }

                            TextBuffer temp = CurrencyData.newBuilder();
                            CurrencyData.appendIfPresent(temp, new StringValue("Linear ("));
                            CurrencyData.appendIfPresent(temp, seriesName);
                            CurrencyData.appendIfPresent(temp, new StringValue(")"));
                            CurrencyData.addEntry(entries, new CellValue(temp, pr, 4096), false);
                        }
                    }
                }
            }
        }
        // The font source is released only after every entry has been styled with it.
        if (fontSource != null) {
            fontSource.release();
        }
        return entries;
    }

    // Encodes the legend position flags as a single number (0 right, 1 bottom, 2 left, 3 top, 4 other).
    private static int getLegendPosition(ShapeBase info) {
        int right;
        int bottom;
        int left;
        int top;
        int other = 0;
        if (info.chartSpace != null && info.chartSpace.chart != null && info.chartSpace.chart.legend != null && info.chartSpace.chart.legend.legendPosition != null) {
            LegendPosition lp = info.chartSpace.chart.legend.legendPosition;
            right = lp.right ? 1 : 0;
            bottom = lp.bottom ? 1 : 0;
            left = lp.left ? 1 : 0;
            top = lp.top ? 1 : 0;
            other = lp.other ? 1 : 0;
        } else {
            top = 0;
            left = 0;
            bottom = 0;
            right = 0;
        }
        // Weighted sum of the flags: with one flag set this gives its code, with none it gives 0
        // (right), and several flags add up, e.g. bottom plus left gives 3.
        return right * 0 + bottom * 1 + left * 2 + top * 3 + other * 4;
    }

    private static boolean isAutoRange(ShapeBase initData) {
        ScaleOrientationFlag aFalse = null;
        ChartSpace chartSpace = initData != null ? initData.chartSpace : null;
        Chart base = chartSpace != null ? chartSpace.chart : null;
        ChartTitle title = base != null ? base.title : null;
        if (title != null) {
            aFalse = title.overlay;
        }
        // && binds tighter than ||, so this is true when there is no title at all, or when the
        // title's overlay flag has isDeleted set.
        return aFalse != null && aFalse.isDeleted || title == null;
    }

    private static boolean isLabelVisible(ShapeBase initData) {
        ScaleOrientationFlag aFalse = null;
        ChartSpace chartSpace = initData != null ? initData.chartSpace : null;
        Chart base = chartSpace != null ? chartSpace.chart : null;
        Legend legend = base != null ? base.legend : null;
        if (legend != null) {
            aFalse = legend.overlay;
        }
        // A missing legend or overlay flag counts as false.
        return aFalse != null ? aFalse.isDeleted : false;
    }

    // Draws the legend entries (marker followed by label), in a single row when they fit,
    // otherwise in a grid of columns and rows.
    private void drawLegend(RenderListener g, RectF2 clip, ShapeBase initData, float sy) {
        ObjectList entries = createEntries(initData);
        int position = getLegendPosition(initData);
        // Codes 2 (left) and 0 (right, also the default) stack entries vertically beside the plot.
        boolean horizontal = position == 2 || position == 0;
        // Reversal only takes effect for side legends.
        boolean reverse = initData.reversed || initData.stacked;
        RectF2 panel = layoutLegend(g, initData, clip, horizontal);
        // The panel is built as (left, top, width, height), so its right and bottom are read here
        // as width and height.
        float ox = panel.getLeft();
        float oy = panel.getTop();
        float w = panel.getRight();
        float h = panel.getBottom();
        ChartSpace chartSpace = initData != null ? initData.chartSpace : null;
        Chart base = chartSpace != null ? chartSpace.chart : null;
        Legend legend = base != null ? base.legend : null;
        TextMetrics tm = legendMetrics(legend, g, initData, null, sy, false);
        float fontSize = legendLineHeight(legend, g, initData, null, sy);
        // The marker is half the line height and the space after it a quarter, e.g. 20 gives a
        // marker of 10 and a space of 5.
        float markerSize = 0.5f * fontSize;
        float markerWidth = 0.5f * markerSize;
        int n = CurrencyData.sizeOf(entries);
        // Truncated to whole units: scale 1.0 gives 7, scale 1.3 gives 9.
        int gap = (int) (7.0f * this.scale2);
        float width = 0.0f;
        float maxw = 0.0f;
        for (int i = 0; i < n; ++i) {
            CellValue entry = (CellValue) CurrencyData.elementAt(entries, i);
            StringValue text = entry != null ? entry.text : null;
            float cw = (text != null ? measureLabel(g, text, tm) : new Dimension2F(0.0f, 0.0f)).getWidth();
            maxw = MathUtil.maxFloat(maxw, cw);
            width = gap + markerSize + markerWidth + cw + width;
        }
        // The single row is used only when the summed entry widths fit the panel width.
        boolean fits = width <= w;
        float cellWidth = gap + markerSize + markerWidth + maxw + gap;

        // At least one column, e.g. a width of 300 and cells of 70 give 4 columns.
        float cols = (float) (w > cellWidth ? MathUtil.floor(w / cellWidth) : 1.0);
        int colCount = (int) (fits ? n : cols);
        // With 10 entries in 4 columns this gives 3 rows. With no entries the row still fits,
        // giving zero columns, so nothing is drawn.
        int rows = (int) (fits ? 1.0 : MathUtil.ceil((float) n / colCount));
        float rh = h / rows;

        float startX = gap + ox + 0.5f * markerSize;
        // The free width of the single row is split into n + 1 equal slots, one before each entry
        // and one after the last.
        float dxgap = (w - width) / (n + 1);
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < colCount; ++col) {
                int k = row * colCount + col;
                if (k < n) {
                    int legendEntryIndex = reverse && horizontal ? (n - 1) - k : k;
                    CellValue entry = (CellValue) CurrencyData.elementAt(entries, legendEntryIndex);

                    StringValue text = entry != null ? entry.text : null;
                    float labelWidth = (text != null ? measureLabel(g, text, tm) : new Dimension2F(0.0f, 0.0f)).getWidth();

                    float colFraction = (float) col / colCount;
                    // A single column is centred: (w - cellWidth) / 2 from the left.
                    if (colCount <= 1) {
                        colFraction = 0.5f * (w - cellWidth) / w;
                    }
                    float centerX = colFraction * w + startX;
                    if (fits) {
                        // Spread the entries evenly over the free width of the single row.
                        int pos = (n - 1 - k) * 2 - (n - 1);
                        float off = 0.0f;
                        if (n != 1) {
                            off = (float) (pos * 0.25 * gap) / (n - 1);
                        }
                        centerX = off + gap + dxgap + 0.5f * markerSize + ox;
                        // ox is moved to the end of this label so the next entry starts after it;
                        // single-row positions therefore depend on drawing order.
                        ox = 0.5f * markerSize + centerX + markerWidth + labelWidth;
                    }
                    float centerY = (float) row / rows * h + (0.5f * rh + oy);

                    // The fallback marker colour follows the displayed (possibly reversed) index;
                    // an entry's own format takes precedence.
                    ItemList dp = (ItemList) CurrencyData.elementAt(initData.itemLists, legendEntryIndex);

                    int markerColor = dp != null ? dp.colorIndex : -256;
                    FormatRecord2 fillFormat = new FormatRecord2();
                    fillFormat.minX = markerColor;
                    drawMarker(g, centerX, centerY, entry.valueFormat != null ? entry.valueFormat : fillFormat, this.scale2, entry.index, markerSize);
                    // The temporary format is released right after use; it is created again for
                    // each entry.
                    fillFormat.release();

                    float lineStart = 0.5f * markerSize + centerX + markerWidth;
                    float textY = centerY - 0.5f * fontSize;
                    // Each entry is drawn in its own reset/flush cycle, and the legend bounds are
                    // drawn again for every entry.
                    g.reset();
                    g.drawRect(legendBounds(initData, legend));
                    if (text != null) {
                        g.drawText(text, new Vector2F(lineStart, textY), tm);
                    }
                    g.flush();
                }
            }
        }
        // The entries are released before the list that holds them.
        CurrencyData.releaseList(entries);
        if (entries != null) {
            entries.release();
        }
    }

    // Computes the legend rectangle: from the chart's own legend bounds when set,
    // otherwise from the measured entries and the legend position.
    private RectF2 layoutLegend(RenderListener g, ShapeBase initData, RectF2 clip, boolean horizontal) {
        float scaledSpacing = 7.0f * this.scale2;
        float ox = clip.getLeft();
        float oy = clip.getTop();
        float w = 0.0f;
        float h = 0.0f;

        // Without hasBounds the result is a zero-sized rectangle at the clip origin.
        if (initData != null && initData.hasBounds) {
            ShapeBounds legendBounds = initData != null ? initData.shapeBounds : null;
            EndpointPair bounds = legendBounds != null ? legendBounds.endpoints : null;
            if (bounds != null) {
                float startX = (float) bounds.getStartX();
                float startY = (float) bounds.getStartY();
                float endX = (float) bounds.getEndX();
                float endY = (float) bounds.getEndY();
                // Stored bounds are fractions of the clip size, e.g. startX 0.1 on a clip 500 wide
                // moves the left edge by 50.
                ox += startX * clip.getRight();
                oy += clip.getBottom() * startY;
                w = endX * clip.getRight();
                h = clip.getBottom() * endY;
            } else {
                // The width starts at 7 * scale so an empty legend still has a minimum width.
                float maxw = 7.0f * this.scale2;
                float padding = 5.0f * this.scale2;
                ChartSpace chartSpace = initData != null ? initData.chartSpace : null;
                Chart base = chartSpace != null ? chartSpace.chart : null;
                Legend legend = base != null ? base.legend : null;
                TextMetrics tm = legendMetrics(legend, g, initData, null, this.scale2, false);
                float lineHeight = 0.5f * legendLineHeight(legend, g, initData, null, this.scale2);
                ObjectList series = getSeries(initData);
                int mask = 0;
                float maxh;

                if (initData instanceof FlagShape) {
                    int groupCount = CurrencyData.sizeOf(series);
                    maxh = padding;
                    for (int gi = 0; gi < groupCount; ++gi) {
                        ChartGroup cs = (ChartGroup) CurrencyData.entryAt(series, gi);
                        SeriesBase ss = (SeriesBase) CurrencyData.elementAt(cs != null ? cs.axIds : null, 0);
                        SeriesTextHolder sh = ss != null ? ss.categories : null;
                        SeriesTextRef str = sh != null ? sh.textRef : null;
                        ChartPointList pt = str != null ? str.stringCache : null;
                        ObjectList pointEntries = pt != null ? pt.entries : null;
                        for (int i2 = 0; i2 < this.pointCount; ++i2) {
                            ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pointEntries, i2);
                            CellValue2 value = ptIndex != null ? ptIndex.element : null;
                            StringValue label = value != null ? value.value19 : null;
                            if (label == null) {
                                label = CurrencyData.formatStringWithInt("%d", i2 + 1);
                            }
                            Dimension2F size = measureLabel(g, label, tm);
                            float sw = size.getWidth();
                            float sh2 = size.getHeight();
                            // The entry width is label width plus label height, a marker
                            // allowance, plus half a line height.
                            float cw = sw + (0.5f * sh2 * 2.0f + lineHeight);
                            // Side legends stack entries, so width is the widest entry and heights
                            // add up; top and bottom legends add widths and keep the tallest
                            // height.
                            if (horizontal) {
                                maxw = MathUtil.maxFloat(maxw, cw);
                                maxh = sh2 + lineHeight + maxh;
                            } else {
                                maxw += cw;
                                maxh = MathUtil.maxFloat(maxh, sh2);
                            }
                        }
                    }
                } else if (series != null) {
                    int groupCount = CurrencyData.sizeOf(series);
                    maxh = padding;
                    for (int gi = 0; gi < groupCount; ++gi) {
                        ChartGroup cs = (ChartGroup) CurrencyData.entryAt(series, gi);
                        ObjectList vector = cs != null ? cs.axIds : null;
                        int lines = CurrencyData.sizeOf(vector);
                        for (int i = 0; i < lines; ++i) {
                            SeriesBase series2 = (SeriesBase) CurrencyData.entryAt(vector, i);
                            mask |= (series2.trendline != null ? 1 : 0) << i;
                            CategorySource categorysource = series2 != null ? series2.text : null;
                            SeriesTextRef strRef = categorysource != null ? categorysource.strRef : null;
                            ChartPointList pt = strRef != null ? strRef.stringCache : null;
                            StringValue seriesName;
                            if (pt != null) {
                                ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pt.entries, 0);
                                CellValue2 value = ptIndex != null ? ptIndex.element : null;
                                seriesName = value != null ? value.value19 : null;
                            } else {
                                LiteralValue2 literal = categorysource != null ? categorysource.literal : null;
                                seriesName = literal != null ? literal.value18 : null;
                            }
                            TextBuffer temp = CurrencyData.newBuilder();
                            StringValue temp2 = CurrencyData.formatStringWithInt("%d", i + 1);
                            if (seriesName == null) {
                                CurrencyData.appendIfPresent(temp, new StringValue("Series"));
                                CurrencyData.appendIfPresent(temp, temp2);
                                seriesName = temp;
                            }
                            Dimension2F size = measureLabel(g, seriesName, tm);
                            // Only the size was needed, so the generated name is released at once.
                            temp.release();
                            if (temp2 != null) {
                                temp2.release();
                            }
                            float sw = size.getWidth();
                            float sh3 = size.getHeight();
                            float cw = sw + (0.5f * sh3 * 2.0f + lineHeight);
                            if (horizontal) {
                                maxw = MathUtil.maxFloat(maxw, cw);
                                maxh = sh3 + lineHeight + maxh;
                            } else {
                                maxw = cw + maxw;
                                maxh = MathUtil.maxFloat(maxh, sh3);
                            }
                        }
                        if (mask != 0) {
                            for (int i3 = 0; i3 < CurrencyData.sizeOf(vector); ++i3) {
                                if ((1 << i3 & mask) != 0) {
                                    SeriesBase ss = (SeriesBase) CurrencyData.elementAt(vector, i3);
                                    CategorySource categorysource = ss != null ? ss.text : null;
                                    SeriesTextRef strRef = categorysource != null ? categorysource.strRef : null;
                                    ChartPointList pt = strRef != null ? strRef.stringCache : null;
                                    StringValue seriesName;
                                    if (pt != null) {
                                        ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pt.entries, 0);
                                        CellValue2 value = ptIndex != null ? ptIndex.element : null;
                                        seriesName = value != null ? value.value19 : null;
                                    } else {
                                        LiteralValue2 literal = categorysource != null ? categorysource.literal : null;
                                        seriesName = literal != null ? literal.value18 : null;
                                    }

                                    TextBuffer temp = CurrencyData.newBuilder();
                                    CurrencyData.appendIfPresent(temp, new StringValue("Linear ("));
                                    CurrencyData.appendIfPresent(temp, seriesName);
                                    CurrencyData.appendIfPresent(temp, new StringValue(")"));
                                    Dimension2F dim = measureLabel(g, temp, tm);
                                    temp.release();
                                    float sw3 = dim.getWidth();
                                    float sh4 = dim.getHeight();
                                    float cw2 = sw3 + (0.5f * sh4 * 2.0f + lineHeight);
                                    if (horizontal) {
                                        maxw = MathUtil.maxFloat(maxw, cw2);
                                        maxh += sh4 + lineHeight;
                                    } else {
                                        maxw += cw2;
                                        maxh = MathUtil.maxFloat(maxh, sh4);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    maxh = padding;
                }
                // The title rectangle is needed to place a top legend below it.
                RectF2 title = layoutTitle(g, clip, initData, this.scale2);
                float top = title.getTop() - clip.getTop();
                float titleHeight = title.getBottom();
                float titleGap = 11.0f * this.scale2;
                int position = getLegendPosition(initData);
                // 4% extra width, capped at 80% of the clip width.
                w = MathUtil.minFloat(1.04f * maxw, clip.getRight() * 0.8f);
                // Padding goes on top and bottom; stacked legends drop one line spacing because a
                // spacing was added after the last entry too.
                h = padding + maxh + padding - (horizontal ? lineHeight : 0.0f);
                // Left legends (code 2) sit one spacing from the left edge, all others one spacing
                // from the right edge.
                float sideX = position == 2 ? scaledSpacing : clip.getRight() - w - scaledSpacing;
                // Legends that are not on a side are centred horizontally.
                float cx2 = !horizontal ? (float) (0.5 * (clip.getRight() - w)) : sideX;
                // A top legend (code 3) sits below the title plus an 11 * scale gap; others are
                // centred vertically.
                float middleY = position == 3 ? top + titleHeight + titleGap : (float) (0.5 * (clip.getBottom() - h));
                // A bottom legend (code 1) is placed flush with the bottom of the clip.
                float cy2 = position == 1 ? clip.getBottom() - h : middleY;
                ox = cx2 + ox;
                oy = cy2 + oy;
            }
        }
        return new RectF2(ox, oy, w, h);
    }
}
