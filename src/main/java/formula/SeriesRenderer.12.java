package formula;

public final class SeriesRenderer extends DocumentLayoutHelper {
    private ValueList valueList = null;
    public RectF2 chartBounds = null;
    private float scaleX = 0.0F;
    private float scale2 = 0.0F;
    private float scaleY = 0.0F;
    private float minX = 0.0F;
    private float rangeX = 0.0F;
    private float lineWidth = 0.0F;
    private float maxValue = 0.0F;
    private float count = 0.0F;
    private float minValue = 0.0F;
    private float rangeY = 0.0F;
    private float barWidth = 0.0F;
    private float[] pointValues = null;
    private float scale3 = 0.0F;
    private int pointCount = 0;
    private boolean stacked = false;
    private boolean centered = false;
    private boolean reversed = false;
    public float zoom = 0.0F;
    private RectF2 axis2 = null;
    private int chartType = 0;
    private ValueList minPoints = null;
    private ValueList maxPoints = null;
    private float extent = 0.0F;

    /**
     * Title precedence is the shape's own titleText, then the first series' literal text, then the
     * first cached string of that series' reference, then the literal "Chart Title". The last one
     * is the fallback, so the method never returns null.
     */
    private static StringValue getTitle(ShapeBase shape) {
        StringValue title = null;
        StringValue defaultTitle = new StringValue("Chart Title");
        Chart chart;
        if ((shape != null ? shape.chartHolder : null) != null) {
            chart = (shape != null ? shape.chartHolder : null).chart;
        } else {
            chart = null;
        }
        ChartTitle chartTitle;
        if (chart != null) {
            chartTitle = chart.title;
        } else {
            chartTitle = null;
        }
        ManualLayout layout;
        if (chartTitle != null) {
            layout = chartTitle.layout;
        } else {
            layout = null;
        }
        ManualLayout2 manualLayout;
        if (layout != null) {
            manualLayout = layout.manualLayout;
        } else {
            manualLayout = null;
        }
        if ((shape != null ? shape.titleText : null) != null) {
            if (shape != null) {
                title = shape.titleText;
            }
        } else {
            PlotArea plotArea;
            if (chart != null) {
                plotArea = chart.plotArea;
            } else {
                plotArea = null;
            }
            SeriesGroup group = (SeriesGroup) ListUtil.elementAt(plotArea != null ? (ItemCollection) plotArea.charts : (ItemCollection) null, 0);
            SeriesBase series = (SeriesBase) ListUtil.elementAt(group != null ? (ItemCollection) group.series : (ItemCollection) null, 0);
            SeriesText text;
            if (series != null) {
                text = series.text;
            } else {
                text = null;
            }
            LiteralValue2 literal;
            if (text != null) {
                literal = text.literal;
            } else {
                literal = null;
            }
            StringValue literalValue;
            if (literal != null) {
                literalValue = literal.value;
            } else {
                literalValue = null;
            }
            if (literalValue != null) {
                title = literalValue;
            } else {
                if (manualLayout != null || literalValue == null && manualLayout == null) {
                    SeriesTextRef strRef;
                    if (text != null) {
                        strRef = text.strRef;
                    } else {
                        strRef = null;
                    }
                    StringCache stringCache;
                    if (strRef != null) {
                        stringCache = strRef.stringCache;
                    } else {
                        stringCache = null;
                    }
                    // Only the first cached point is used; any further cached strings are ignored.
                    ChartIndexed point = (ChartIndexed) ListUtil.elementAt(stringCache != null ? (ItemCollection) stringCache.points : (ItemCollection) null, 0);
                    CellValue2 element;
                    if (point != null) {
                        element = point.element;
                    } else {
                        element = null;
                    }
                    if (element != null) {
                        title = element.value;
                    }
                    if (title != null) {
                        return title;
                    }
                }
                title = defaultTitle;
            }
        }
        return title;
    }

    private RectF2 layoutTitle(RenderListener canvas, RectF2 bounds, ShapeBase shape, float scale) {
        float left = bounds.getLeft();
        float top = bounds.getTop();
        float height = 0.0F;
        Chart chart = shape.chartHolder.chart;
        ChartTitle chartTitle = chart.title;
        StringValue title = getTitle(shape);
        float width;
        if (title != null && chartTitle != null) {
            TextMetrics metrics = createTitleMetrics(chartTitle, canvas, shape, null, scale, true);
            new Dimension2F(bounds.getWidth(), bounds.getWidth());
            Dimension2F size = canvas.measureTextBox(title, metrics);
            ChartTitle chartTitle2;
            if (chart != null) {
                chartTitle2 = chart.title;
            } else {
                chartTitle2 = null;
            }
            width = size.getWidth();
            height = size.getHeight();
            ManualLayout layout;
            if (chartTitle2 != null) {
                layout = chartTitle2.layout;
            } else {
                layout = null;
            }
            ManualLayout2 manualLayout;
            if (layout != null) {
                manualLayout = layout.manualLayout;
            } else {
                manualLayout = null;
            }
            // Manual layout x and y are fractions of the bounds: an x of 0.1 on a 400-wide box
            // moves the title 40 to the right. An absent x or y leaves that coordinate at the
            // bounds' edge. Without manual layout, a 100-wide title in a 400-wide box starts 150
            // in.
            if (manualLayout != null) {
                SeriesOffset offsetX;
                if (manualLayout != null) {
                    offsetX = manualLayout.x;
                } else {
                    offsetX = null;
                }
                left = offsetX != null ? left + (float) offsetX.value.toDouble() * bounds.getWidth() : left;
                LayoutOffset offsetY;
                if (manualLayout != null) {
                    offsetY = manualLayout.y;
                } else {
                    offsetY = null;
                }
                top = offsetY != null ? (float) offsetY.value.toDouble() * bounds.getHeight() + top : top;
            } else {
                // centered horizontally, a fixed distance below the top edge
                left = (float) (0.5 * (bounds.getWidth() - width)) + left;
                top += 11.0F * scale2;
            }
        } else {
            // With no title text or no title element, the result is a zero-size rectangle at the
            // bounds' top-left corner.
            width = 0.0F;
        }
        return new RectF2(left, top, width, height);
    }

    private void drawTitle(RenderListener canvas, RectF2 bounds, ShapeBase shape, float scale) {
        ChartTitle chartTitle = shape.chartHolder.chart.title;
        StringValue title = getTitle(shape);
        if (title != null && chartTitle != null) {
            TextMetrics metrics = createTitleMetrics(chartTitle, canvas, shape, null, scale, true);
            // layoutTitle builds its metrics with the same arguments as here, so the box it
            // returns is sized for the text drawn into it.
            RectF2 titleBounds = layoutTitle(canvas, bounds, shape, scale);
            canvas.reset();
            canvas.setFill(titleFill(shape, chartTitle));
            canvas.drawTextInRect(title, titleBounds, metrics);
            canvas.flush();
        }
    }

    /** Returns the element's value scaled from thousandths of a percent, or -1 when absent. */
    private static float scaledValue(BaseColorElement element) {
        float result = -1.0F;
        if (element != null) {
            StringValue value;
            if (element != null) {
                value = element.value;
            } else {
                value = null;
            }
            if (value != null) {
                // For example, 50000 becomes 0.5 and 100000 becomes 1.0.
                result = value.toFloat() * 1e-05F;
            }
        }
        return result;
    }

    private int applyStyle(ColorTransforms transforms, int color) {
        // Transforms apply in this fixed order, each on the result of the previous one, so
        // reordering them changes the final colour. A scaled value of -1 marks an absent element,
        // which is skipped.
        if (transforms != null) {
            float scaledValue = scaledValue(transforms != null ? transforms.alpha : null);
            if (scaledValue != -1.0F) {
                color = ColorUtil.withAlpha(color, scaledValue);
            }
            float scaledValue2 = scaledValue(transforms != null ? transforms.alphaMod : null);
            if (scaledValue2 != -1.0F) {
                color = ColorUtil.withAlphaMod(color, scaledValue2);
            }
            float scaledValue3 = scaledValue(transforms != null ? transforms.alphaOff : null);
            if (scaledValue3 != -1.0F) {
                color = ColorUtil.withAlphaOff(color, scaledValue3);
            }
            float scaledValue4 = scaledValue(transforms != null ? transforms.lum : null);
            if (scaledValue4 != -1.0F) {
                color = ColorUtil.withLum(color, scaledValue4);
            }
            float scaledValue5 = scaledValue(transforms != null ? transforms.lumMod : null);
            if (scaledValue5 != -1.0F) {
                color = ColorUtil.withLumMod(color, scaledValue5);
            }
            float scaledValue6 = scaledValue(transforms != null ? transforms.lumOff : null);
            if (scaledValue6 != -1.0F) {
                color = ColorUtil.withLumOff(color, scaledValue6);
            }
            float scaledValue7 = scaledValue(transforms != null ? transforms.shade : null);
            if (scaledValue7 != -1.0F) {
                color = ColorUtil.withShade(color, (double) scaledValue7);
            }
            float scaledValue8 = scaledValue(transforms != null ? transforms.tint : null);
            if (scaledValue8 != -1.0F) {
                color = ColorUtil.withTint(color, (double) scaledValue8);
            }
            float scaledValue9 = scaledValue(transforms != null ? transforms.red : null);
            if (scaledValue9 != -1.0F) {
                color = ColorUtil.withRed(color, scaledValue9);
            }
            float scaledValue10 = scaledValue(transforms != null ? transforms.redMod : null);
            if (scaledValue10 != -1.0F) {
                color = ColorUtil.withRedMod(color, scaledValue10);
            }
            float scaledValue11 = scaledValue(transforms != null ? transforms.redOff : null);
            if (scaledValue11 != -1.0F) {
                color = ColorUtil.withRedOff(color, scaledValue11);
            }
            float scaledValue12 = scaledValue(transforms != null ? transforms.green : null);
            if (scaledValue12 != -1.0F) {
                color = ColorUtil.withGreen(color, scaledValue12);
            }
            float scaledValue13 = scaledValue(transforms != null ? transforms.greenMod : null);
            if (scaledValue13 != -1.0F) {
                color = ColorUtil.withGreenMod(color, scaledValue13);
            }
            float scaledValue14 = scaledValue(transforms != null ? transforms.greenOff : null);
            if (scaledValue14 != -1.0F) {
                color = ColorUtil.withGreenOff(color, scaledValue14);
            }
            float scaledValue15 = scaledValue(transforms != null ? transforms.blue : null);
            if (scaledValue15 != -1.0F) {
                color = ColorUtil.withBlue(color, scaledValue15);
            }
            float scaledValue16 = scaledValue(transforms != null ? transforms.blueMod : null);
            if (scaledValue16 != -1.0F) {
                color = ColorUtil.withBlueMod(color, scaledValue16);
            }
            float scaledValue17 = scaledValue(transforms != null ? transforms.blueOff : null);
            if (scaledValue17 != -1.0F) {
                color = ColorUtil.withBlueOff(color, scaledValue17);
            }
            float scaledValue18 = scaledValue(transforms != null ? transforms.sat : null);
            if (scaledValue18 != -1.0F) {
                color = ColorUtil.withSat(color, scaledValue18);
            }
            float scaledValue19 = scaledValue(transforms != null ? transforms.satMod : null);
            if (scaledValue19 != -1.0F) {
                color = ColorUtil.withSatMod(color, scaledValue19);
            }
            float scaledValue20 = scaledValue(transforms != null ? transforms.satOff : null);
            if (scaledValue20 != -1.0F) {
                color = ColorUtil.withSatOff(color, scaledValue20);
            }
        }
        return color;
    }

    private int applyEffects(ShapeBase shape, ColorChoice2 choice, int color) {
        // Only the first present choice is used, in this priority: explicit RGB colour, then
        // scheme colour, then system colour.
        if (choice != null) {
            ValueElement srgbColor = choice.srgbColor;
            FieldMarker schemeColor = choice.schemeColor;
            if (srgbColor != null) {
                color = applyValueElement(srgbColor, srgbColor.value2);
            } else if (schemeColor != null) {
                StringValue schemeName = schemeColor.text;
                // A scheme name is resolved against the document hosting the shape, which can be a
                // slide container, a sheet drawing anchor or a word-processing shape. One
                // ShapeGroup3 wrapper is skipped to reach that host.
                DocumentLayoutHelper parent = shape.parent;
                if (parent != null) {
                    if (parent instanceof ShapeGroup3) {
                        parent = ((ShapeGroup3) parent).parent;
                    }
                    if (parent instanceof PlaceholderContainer) {
                        PlaceholderContainer container = (PlaceholderContainer) parent;
                        SlidePart slidePart;
                        if (container != null) {
                            slidePart = container.slidePart;
                        } else {
                            slidePart = null;
                        }
                        if (slidePart != null) {
                            SlideShapeContext context = new SlideShapeContext(slidePart);
                            context.setHyperlinks(container.hyperlinkSet);
                            SlidePart resolvedPart = context.getShape();
                            // Resolution happens only when the resolved slide part has a partRef.
                            // Otherwise color keeps the value passed in.
                            if (shape.hostPart != null) {
                                if (resolvedPart.partRef != null) {
                                    color = XmlUtils.resolveTextValue(shape.hostPart, schemeName, null, null, context);
                                }
                            } else if (resolvedPart.partRef != null) {
                                color = XmlUtils.resolveTextValue(schemeName, null, null, context);
                            }
                            // Once a slide part exists, the context is released on every path.
                            context.release();
                        }
                    } else if (parent instanceof DrawingAnchor) {
                        ShapeLink link = (ShapeLink) parent;
                        SheetModel sheet = (SheetModel) (link != null ? link.inner : null);
                        BaseDocument workbook;
                        if (sheet != null) {
                            workbook = sheet.workbook;
                        } else {
                            workbook = null;
                        }
                        SharedStringsSource sharedStrings = (SharedStringsSource) (workbook != null ? workbook.sharedStrings : null);
                        StringTable table;
                        if (sharedStrings != null) {
                            table = sharedStrings.table;
                        } else {
                            table = null;
                        }
                        if (table != null) {
                            color = XmlUtils.resolveTextValue(schemeName, null, null, new HyperlinkShapeHandler(table));
                        }
                    } else if (parent instanceof ShapeProperties) {
                        LayoutNode node = ((LayoutNode) parent).parent;
                        int depth = 0;
                        // walk up at most ten levels looking for the editor
                        while (!(node instanceof DocumentEditor)) {
                            node = node.parent;
                            if (++depth > 10) {
                                break;
                            }
                        }
                        Document host = ((DocumentEditor) node).getHost();
                        TextRunHolder runHolder = (TextRunHolder) (host != null ? host.runHolder : null);
                        WordDocument content;
                        if (runHolder != null) {
                            content = runHolder.content;
                        } else {
                            content = null;
                        }
                        if (content != null) {
                            color = XmlUtils.resolveTextValue(schemeName, null, null, new DocumentRoot(content));
                        }
                    }
                }
                // This is applied even when the name was not resolved, and then it works on the
                // colour passed in.
                color = applyFieldMarker(schemeColor, color);
            } else if (choice != null && choice.sysColor != null) {
                LastColorStyle sysColor = choice.sysColor;
                // The stored last colour is resolved, falling back to the incoming colour, and the
                // system-colour transforms are applied to the result.
                color = applyLastColor(sysColor, XmlUtils.resolveSystemColor(sysColor != null ? sysColor.lastColor : null, color));
            }
        }
        return color;
    }

    private void drawFrame(ShapeBase shape, RenderListener canvas, RectF2 bounds) {
        DocumentLayoutHelper parent = shape.parent;
        if (parent != null) {
            if (parent instanceof ShapeGroup3) {
                parent = ((ShapeGroup3) parent).parent;
            }
            // chartType becomes 1 for a sheet drawing anchor and 2 for a word-processing shape,
            // and it picks the default frame colour below.
            if (parent instanceof DrawingAnchor) {
                chartType = 1;
            }
            if (parent instanceof ShapeProperties) {
                chartType = 2;
            }
        }
        // -256 is also the value the stroke branch below treats as "no stroke".
        int defaultColor = chartType == 1 ? -1 : -256;
        float left = bounds.getLeft();
        float top = bounds.getTop();
        float right = bounds.getWidth() + left;
        float bottom = bounds.getHeight() + top;
        canvas.reset();
        PathBuilder path = canvas.getPathBuilder();
        // The outline is not explicitly closed; the fill and clip calls receive the four corners
        // as given.
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        FormatRecord2 format = resolveFormat(shape.chartHolder, shape, defaultColor);
        int kind = format.kind;
        // Kinds 0 and 2 paint a vertical gradient running from the bottom edge to the top edge.
        // Kind 1 fills with a solid colour. Any other kind draws only when its stroke value
        // differs from -256.
        if (kind != 0 && kind != 2) {
            if (kind == 1) {
                canvas.setFill(format.minX);
                canvas.fillShape(path);
            } else if (format.minY != -256) {
                canvas.setStrokeOpacity(format.minY);
                canvas.setMiterLimit(1.0F);
                canvas.clipToShape(path);
            }
        } else {
            canvas.drawGradient(createGradientPaint(canvas, format.style, 1.0F), new Vector2F(0.0F, bottom), new Vector2F(0.0F, top));
            canvas.fillShape(path);
            canvas.close();
        }
        canvas.flush();
        ChartHolder chartHolder;
        if (shape != null) {
            chartHolder = shape.chartHolder;
        } else {
            chartHolder = null;
        }
        Chart chart;
        if (chartHolder != null) {
            chart = chartHolder.chart;
        } else {
            chart = null;
        }
        FormatRecord2 plotFormat = resolveFormat(chart != null ? chart.plotArea : null, shape, -256);
        int plotColor = plotFormat.minX;
        canvas.reset();
        canvas.setFill(plotColor);
        canvas.drawPicture(axis2, PaintMode._o2canvas_pdm_fill);
        canvas.flush();
        // plotFormat is released as soon as its colour has been read.
        plotFormat.release();
    }

    /**
     * Returns null when any link from the shape down to the plot area is missing.
     */
    private static ValueList getSeries(ShapeBase shape) {
        ValueList charts = null;
        if (shape != null) {
            ChartHolder chartHolder = shape.chartHolder;
            if (chartHolder != null) {
                Chart chart = chartHolder.chart;
                if (chart != null) {
                    PlotArea plotArea = chart.plotArea;
                    if (plotArea != null) {
                        charts = plotArea.charts;
                    }
                }
            }
        }
        return charts;
    }

    /**
     * For a value axis (ValueAxisBase or Axis), an increasing group always yields true, and
     * otherwise the axis's max-to-min orientation decides. A ChartAxis uses only its orientation.
     * Any other axis type yields false.
     */
    private boolean hasLabel(SeriesGroup group, ValueElement2 axis) {
        boolean result = false;
        ReverseOrder orientation = null;
        if (!(axis instanceof ValueAxisBase) && !(axis instanceof Axis)) {
            if (axis instanceof ChartAxis) {
                ChartAxis chartAxis = (ChartAxis) axis;
                Scaling scaling;
                if (chartAxis != null) {
                    scaling = chartAxis.scaling;
                } else {
                    scaling = null;
                }
                ReverseOrder axisOrientation;
                if (scaling != null) {
                    axisOrientation = scaling.orientation;
                } else {
                    axisOrientation = null;
                }
                if (axisOrientation != null) {
                    result = axisOrientation.isMaxMin;
                }
            }
        } else {
            boolean increasing = isIncreasing(group);
            Scaling scaling;
            if (axis instanceof ValueAxisBase) {
                scaling = ((ValueAxisBase) axis).scaling;
            } else if (axis instanceof Axis) {
                scaling = ((Axis) axis).scaling;
            } else {
                scaling = null;
            }
            if (scaling != null) {
                orientation = scaling.orientation;
            }
            if (!increasing) {
                if (orientation != null) {
                    result = orientation.isMaxMin;
                }
            } else {
                result = increasing;
            }
        }
        return result;
    }

    /** Sets one bit per (axis, series group) pair whose primary or secondary axis id matches. */
    private static int buildMask(ShapeBase shape, ValueList groups, boolean primary) {
        int mask = 0;
        int groupCount = ListUtil.sizeOf((ItemCollection) groups);
        ChartHolder chartHolder = shape.chartHolder;
        if (chartHolder != null) {
            Chart chart = chartHolder.chart;
            if (chart != null) {
                PlotArea plotArea = chart.plotArea;
                if (plotArea != null) {
                    ValueList axes = plotArea.axes;
                    int axisCount = ListUtil.sizeOf((ItemCollection) axes);
                    mask = 0;
                    for (int axisIndex = 0; axisIndex < axisCount; axisIndex++) {
                        ValueElement2 axis = (ValueElement2) ListUtil.get(axes, axisIndex);
                        IntValue axisId;
                        if (axis instanceof ValueAxisBase) {
                            ValueAxisBase valueAxis = (ValueAxisBase) axis;
                            if (valueAxis != null) {
                                axisId = valueAxis.axisId;
                            } else {
                                axisId = null;
                            }
                        } else if (axis instanceof Axis) {
                            Axis plainAxis = (Axis) axis;
                            if (plainAxis != null) {
                                axisId = plainAxis.axisId;
                            } else {
                                axisId = null;
                            }
                        } else if (axis instanceof ChartAxis) {
                            ChartAxis chartAxis = (ChartAxis) axis;
                            if (chartAxis != null) {
                                axisId = chartAxis.axisId;
                            } else {
                                axisId = null;
                            }
                        } else {
                            axisId = null;
                        }
                        if (axisId != null) {
                            int id = axisId.value;
                            int count = ListUtil.sizeOf((ItemCollection) groups);
                            for (int groupIndex = 0; groupIndex < count; groupIndex++) {
                                SeriesGroup group = (SeriesGroup) ListUtil.get(groups, groupIndex);
                                IntValue groupAxisId = (IntValue) ListUtil.elementAt(group != null ? (ItemCollection) group.axisIds : (ItemCollection) null, primary ? 0 : 1);
                                // The bit index is axisIndex * groupCount + groupIndex. With 3
                                // groups, the group at index 2 on axis 1 sets bit 5. The primary
                                // pass compares a group's first axis id and the secondary pass its
                                // second; a missing id counts as 0.
                                mask = (groupAxisId != null ? groupAxisId.value : 0) == id ? (1 << (axisIndex * groupCount + groupIndex)) | mask : mask;
                            }
                        }
                    }
                }
            }
        }
        return mask;
    }

    private void updateRanges(ShapeBase shape, ValueList groups, int mask, int groupCount, boolean primary) {
        ChartHolder chartHolder;
        if (shape != null) {
            chartHolder = shape.chartHolder;
        } else {
            chartHolder = null;
        }
        Chart chart;
        if (chartHolder != null) {
            chart = chartHolder.chart;
        } else {
            chart = null;
        }
        PlotArea plotArea;
        if (chart != null) {
            plotArea = chart.plotArea;
        } else {
            plotArea = null;
        }
        ValueList axes;
        if (plotArea != null) {
            axes = plotArea.axes;
        } else {
            axes = null;
        }
        for (int axisIndex = 0; axisIndex < ListUtil.sizeOf((ItemCollection) axes); axisIndex++) {
            // Min starts at a large positive sentinel, and max and majorUnit at a large negative
            // one. The first matching group therefore always replaces all three and sets changed.
            float min = 2.1474836E09F;
            float max = -2.1474836E09F;
            float majorUnit = -2.1474836E09F;
            boolean changed = false;
            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                // This uses the same bit layout as buildMask. Because bit is axisIndex *
                // groupCount + groupIndex, bit % groupCount always equals groupIndex.
                int bit = axisIndex * groupCount + groupIndex;
                if ((1 << bit & mask) != 0) {
                    int seriesIndex = bit % groupCount;
                    SeriesGroup group = (SeriesGroup) ListUtil.elementAt((ItemCollection) groups, seriesIndex);
                    // These fields end up holding the flags of the last group visited. pointCount
                    // only grows, so it keeps the largest label digit count seen across both
                    // passes.
                    stacked = isPrimaryEnabled(group);
                    centered = isSecondaryEnabled(group);
                    reversed = isTertiaryEnabled(group);
                    pointCount = MathUtil.max(pointCount, getLabelDigits(group));
                    boolean inverted;
                    // On the primary pass inverted is the opposite of reversed. On the secondary
                    // pass it equals reversed.
                    if (primary) {
                        if (!reversed) {
                            inverted = true;
                        } else {
                            inverted = false;
                        }
                    } else {
                        inverted = reversed;
                    }
                    float lowest = findExtreme(group, inverted, 0);
                    float highest = findExtreme(group, inverted, 1);
                    boolean isPie = group instanceof PieChartData || group instanceof ChartGroupBase;
                    ValueElement2 axis = (ValueElement2) ListUtil.elementAt((ItemCollection) axes, axisIndex);
                    Point3 axisBounds;
                    // A non-pie group on an inverted axis spans category slots rather than values.
                    // With pointCount 12 the bounds are 0 to 12 with a unit of 1.
                    if (!isPie && inverted) {
                        axisBounds = newVector3(0.0F, pointCount, 1.0F);
                    } else {
                        axisBounds = computeAxisBounds(shape, group, lowest, highest, inverted, axis);
                    }
                    // A pie whose lowest and highest values are both 1 gets a fixed range of 0 to
                    // 1.2 with a 0.2 unit, replacing the computed bounds.
                    if (group instanceof PieChartData && highest == 1.0F && lowest == highest) {
                        axisBounds = newVector3(0.0F, 1.2F, 0.2F);
                    }
                    if (axisBounds.x < min) {
                        min = axisBounds.x;
                        changed = true;
                    }
                    if (axisBounds.y > max) {
                        max = axisBounds.y;
                        changed = true;
                    }
                    if (axisBounds.z > majorUnit) {
                        majorUnit = axisBounds.z;
                        changed = true;
                    }
                    ValueList series = group.series;
                    for (int i = 0; i < ListUtil.sizeOf((ItemCollection) series); i++) {
                        FloatTriple range = new FloatTriple(min, max, majorUnit);
                        if (primary) {
                            ListUtil.setAt(minPoints, range, seriesIndex);
                        } else {
                            ListUtil.setAt(maxPoints, range, seriesIndex);
                        }
                        range.release();
                    }
                }
            }
            // The first loop writes the running range as each group is visited, so earlier groups
            // hold partial ranges. This loop overwrites every group on the axis with the final
            // combined min, max and unit.
            if (changed) {
                // give every group on this axis the combined range
                for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                    int bit = axisIndex * groupCount + groupIndex;
                    if ((1 << bit & mask) != 0) {
                        int seriesIndex = bit % groupCount;
                        SeriesGroup group = (SeriesGroup) ListUtil.elementAt((ItemCollection) groups, seriesIndex);
                        ValueList series = group != null ? group.series : null;
                        for (int i = 0; i < ListUtil.sizeOf((ItemCollection) series); i++) {
                            FloatTriple range = new FloatTriple(min, max, majorUnit);
                            if (primary) {
                                ListUtil.setAt(minPoints, range, seriesIndex);
                            } else {
                                ListUtil.setAt(maxPoints, range, seriesIndex);
                            }
                            range.release();
                        }
                    }
                }
            }
        }
    }

    private void initRanges(ShapeBase shape, ValueList groups) {
        int primaryMask = buildMask(shape, groups, true);
        int secondaryMask = buildMask(shape, groups, false);
        int groupCount = ListUtil.sizeOf((ItemCollection) groups);
        // One zeroed slot per group goes into both lists before the passes run, so setAt in
        // updateRanges writes to an index that already exists. Primary ranges land in minPoints
        // and secondary ranges in maxPoints.
        for (int i = 0; i < ListUtil.sizeOf((ItemCollection) groups); i++) {
            FloatTriple empty = new FloatTriple(0.0F, 0.0F, 0.0F);
            ListUtil.append(minPoints, empty, true);
            ListUtil.append(maxPoints, empty, true);
            empty.release();
        }
        // The primary pass runs first. Both passes share pointCount and the group flag fields.
        updateRanges(shape, groups, primaryMask, groupCount, true);
        updateRanges(shape, groups, secondaryMask, groupCount, false);
    }

    private void loadRange(int index) {
        FloatTriple primaryRange = (FloatTriple) ListUtil.elementAt((ItemCollection) minPoints, index);
        // When the slot is missing, the primary fields keep their previous values. The same holds
        // for the secondary slot below.
        if (primaryRange != null) {
            minX = primaryRange.x;
            maxValue = primaryRange.y;
            lineWidth = primaryRange.z;
            rangeX = maxValue - minX;
            // This is the number of major intervals: min 0, max 100 and unit 20 give 5. A unit of
            // 0 is treated as 1, so the division never divides by zero.
            count = rangeX / (lineWidth != 0.0F ? lineWidth : 1.0F);
        }
        FloatTriple secondaryRange = (FloatTriple) ListUtil.elementAt((ItemCollection) maxPoints, index);
        if (secondaryRange != null) {
            minValue = secondaryRange.x;
            // pointValues must already hold at least index + 1 entries.
            pointValues[index] = secondaryRange.y;
            barWidth = secondaryRange.z;
            rangeY = pointValues[index] - minValue;
            // This is the same interval count for the secondary axis. For example, min -50, max 50
            // and unit 25 give 4.
            scale3 = rangeY / (barWidth != 0.0F ? barWidth : 1.0F);
        }
    }
}
