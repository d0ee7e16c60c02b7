package formula;

public final class SeriesRenderer extends DocumentLayoutHelper {

    private ValueList items;
    public RectF2 bounds;
    private float rotation;
    private float scale2;
    private float depth;
    private boolean hasFixedRange;
    private float minX;
    private float rangeX;
    private float maxValue;
    private float lineWidth;
    private float count;
    private float lastUnitSize;
    private float minValue;
    private float rangeY;
    private float barWidth;
    private float[] pointValues;
    private float scale3;
    private float lastTickSize;

    private boolean topEnabled;
    private boolean bottomEnabled;
    private boolean labelsOnTop;
    private boolean labelsOnBottom;
    private int seriesCount;
    private int pointCount;

    private boolean leftOutside;

    private boolean rightOutside;

    private float leftLabelWidth;

    private float rightLabelWidth;

    private float topExtent;

    private float bottomExtent;

    private float leftExtent;

    private float rightExtent;

    private float topLabelHeight;

    private boolean stacked;

    private boolean percentStackedMode;

    private boolean reversed;

    private boolean mirrored;

    private boolean flipped;

    /**
     * Output resolution; font sizes in hundredths of a point are scaled by {@code scale / 72}.
     */
    public float scale;

    private ValueElement2 dataSet;

    private ChartAxis axis;

    private RectF2 plotAreaRect;

    private int chartType;

    private Vector2F[] tracePoints;

    private StringValue[] labelTexts;

    private int[] percentValues;

    private boolean clipped;

    private int layoutPass;

    private float barGap;

    private int[] orderIndices;

    private ValueList[] labelArrays;

    private int lineCount;

    private ValueList minPoints;

    private ValueList maxPoints;

    private Vector2F[] points;

    @Override
    public final void onReleased() {
        // Each field is set to null after release, so a second onReleased call skips it.
        CurrencyData.releaseList(items);
        if (items != null) { items.release(); items = null; }
        CurrencyData.releaseList(minPoints);
        if (minPoints != null) { minPoints.release(); minPoints = null; }
        CurrencyData.releaseList(maxPoints);
        if (maxPoints != null) { maxPoints.release(); maxPoints = null; }
    }

    private float baseAngle;

    private boolean hasHeadingFix;

    public SeriesRenderer() {
        this.items = null;
        this.bounds = new RectF2(0.0f, 0.0f, 0.0f, 0.0f);
        this.rotation = 0.0f;
        this.scale2 = 0.0f;
        this.depth = 0.0f;
        this.minX = 0.0f;
        this.rangeX = 0.0f;
        this.maxValue = 0.0f;
        this.lineWidth = 0.0f;
        this.count = 0.0f;
        this.lastUnitSize = 0.0f;
        this.minValue = 0.0f;
        this.rangeY = 0.0f;
        this.barWidth = 0.0f;
        this.pointValues = null;
        this.scale3 = 0.0f;
        this.lastTickSize = 0.0f;
        this.hasFixedRange = false;
        this.topEnabled = false;
        this.bottomEnabled = false;
        this.labelsOnTop = false;
        this.labelsOnBottom = false;
        this.seriesCount = 0;
        this.pointCount = 0;
        this.leftOutside = false;
        this.rightOutside = false;
        this.leftLabelWidth = 0.0f;
        this.rightLabelWidth = 0.0f;
        this.topExtent = 0.0f;
        this.bottomExtent = 0.0f;
        this.stacked = false;
        this.percentStackedMode = false;
        this.reversed = false;
        this.mirrored = false;
        this.flipped = false;
        // At 72, sizes map one to one onto points.
        this.scale = 72.0f;
        this.dataSet = null;
        this.axis = null;
        this.plotAreaRect = new RectF2(0.0f, 0.0f, 0.0f, 0.0f);
        this.chartType = 0;
        this.tracePoints = null;
        this.labelTexts = null;
        this.percentValues = null;
        this.clipped = false;
        this.layoutPass = 1;
        this.barGap = 0.0f;
        this.orderIndices = null;
        this.baseAngle = 0.0f;
        this.angle = 0.0f;
        this.textureRect = new RectF2(0.0f, 0.0f, 0.0f, 0.0f);
        this.controlPoints = null;
        this.thickness = 0.0f;
        this.labelArrays = null;
        this.lineCount = 0;
        this.hasHeadingFix = false;
        this.minPoints = null;
        this.maxPoints = null;
        this.points = null;
    }

    /**
     * length must not exceed values.length. Only the first length entries are zeroed.
     */
    private static void clearArray(float[] values, int length) {
        for (int i = 0; i < length; i++) {
            values[i] = 0.0f;
        }
    }

    // Selection sort by value; each value keeps its paired index.
    private static void sortSamples(EntryArray samples) {
        int count = samples.count;
        for (int x = 0; x < count; x++) {
            double minimumValue = samples.getValue(x);
            int minimumIndex = x;

            // Starting at x rather than x + 1 is harmless, because the entry at x is already the
            // starting minimum.
            for (int y = x; y < count; y++) {
                double value = samples.getValue(y);
                // Strict less-than keeps the first of equal values as the minimum. When x already
                // holds it, the swap writes the entry back onto itself.
                if (value < minimumValue) {
                    minimumValue = value;
                    minimumIndex = y;
                }
            }

            // The old entry at x is read before setEntry overwrites it, so it can be moved into
            // the slot the minimum came from.
            double currentValue = samples.getValue(x);
            int currentZ = samples.getIndex(x);
            samples.setEntry(x, minimumValue, samples.getIndex(minimumIndex));
            samples.setEntry(minimumIndex, currentValue, currentZ);
        }
    }

    private static ColorF colorFromArgb(int color) {
        // The unsigned shift already limits this to 0..255, so unlike the other channels it needs
        // no mask.
        char r = (char) (color >>> 24);
        char g = (char) (color >>> 16 & 255);
        char b = (char) (color >>> 8 & 255);
        char a = (char) (color & 255);
        return new ColorF((float) ((double) r / 255.0), (float) ((double) g / 255.0), (float) ((double) b / 255.0), (float) ((double) a / 255.0));
    }

    // Red, green and blue are clamped to [0, 1]; alpha is used as given.
    private static int packArgb(float r, float g, float b, float a) {
        if ((double) r < (double) 0.0f) {
            r = 0.0f;
        }

        if ((double) g < (double) 0.0f) {
            g = 0.0f;
        }

        if ((double) b < (double) 0.0f) {
            b = 0.0f;
        }

        if ((double) r > (double) 1.0f) {
            r = 1.0f;
        }

        if ((double) g > (double) 1.0f) {
            g = 1.0f;
        }

        if ((double) b > (double) 1.0f) {
            b = 1.0f;
        }

        // Red lands in the top byte and alpha in the lowest, the same layout colorFromArgb reads
        // back. For example, (1, 0, 0, 1) packs to 0xFF0000FF. Alpha is not clamped, so only the
        // low byte of a * 255 is kept.
        return ((char) ((int) ((double) r * (double) 255.0f)) & 255) << 24 | ((char) ((int) ((double) g * (double) 255.0f)) & 255) << 16 | ((char) ((int) ((double) b * (double) 255.0f)) & 255) << 8 | (char) ((int) ((double) a * (double) 255.0f)) & 255;
    }

    private static float vectorLength(Point3 v) {
        return (float) MathUtil.sqrt((float) MathUtil.pow((double) v.x, (double) 2.0F) + (float) MathUtil.pow((double) v.y, (double) 2.0F) + (float) MathUtil.pow((double) v.z, (double) 2.0F));
    }

    private static Point3 vectorSubtract(Point3 v1, Point3 v2) {
        // A null v2 is treated as the origin, so the result equals v1.
        return newVector3(v1.x - (v2 != null ? v2.x : 0.0f), v1.y - (v2 != null ? v2.y : 0.0f), v1.z - (v2 != null ? v2.z : 0.0f));
    }

    private static Point3 vectorCross(Point3 v1, Point3 v2) {
        return newVector3(v1.y * v2.z - v1.z * v2.y, v1.z * v2.x - v1.x * v2.z, v1.x * v2.y - v1.y * v2.x);
    }

    private static float vectorDot(Point3 v1, Point3 v2) {
        // A null v1 contributes zero to every term, so the result is 0.
        return (v1 != null ? v1.x : 0.0f) * v2.x + (v1 != null ? v1.y : 0.0f) * v2.y + (v1 != null ? v1.z : 0.0f) * v2.z;
    }

    private static Point3 vectorNormalize(Point3 v1) {
        // A zero-length vector divides by zero here, and each component becomes NaN.
        float x = v1.x / vectorLength(v1);
        float y = v1.y / vectorLength(v1);
        float z = v1.z / vectorLength(v1);
        return newVector3(x, y, z);
    }

    private static FloatPair newVector2(float x, float y) {
        return new FloatPair(x, y);
    }

    public static Point3 newVector3(float x, float y, float z) {
        return new Point3(x, y, z);
    }

    // Queues a quad with its centre and unit normal; degenerate corners pick another edge pair.
    private ContourLabel buildQuad(Point3 corner1, Point3 corner2, Point3 corner3, Point3 corner4, FormatRecord2 style) {
        ContourLabel contour = new ContourLabel();
        contour.corner1 = (Point3) (corner1 == null ? null : corner1.retain());
        contour.corner2 = (Point3) (corner2 == null ? null : corner2.retain());
        contour.corner3 = (Point3) (corner3 == null ? null : corner3.retain());
        contour.corner4 = (Point3) (corner4 == null ? null : corner4.retain());
        Point3 centre = newVector3((corner1.x + corner2.x + corner3.x + corner4.x) / 4.0f, (corner1.y + corner2.y + corner3.y + corner4.y) / 4.0f, (corner1.z + corner2.z + corner3.z + corner4.z) / 4.0f);
        Point3 normal = vectorCross(vectorSubtract(corner2, corner1), vectorSubtract(corner3, corner1));
        // If corners 1 and 2 coincide, the first edge has zero length, so the normal is taken from
        // the edges towards corners 4 and 3 instead.
        if (corner1.x == corner2.x && corner1.y == corner2.y && corner1.z == corner2.z) {
            normal = vectorCross(vectorSubtract(corner4, corner1), vectorSubtract(corner3, corner1));
        }

        // This check runs after the one above, so when both apply, the edges 1→2 and 1→4 decide.
        // If all four corners coincide, every cross product is zero, and normalising divides by a
        // zero length, which gives NaN components.
        if (corner2.x == corner3.x && corner2.y == corner3.y && corner2.z == corner3.z || corner3.x == corner4.x && corner3.y == corner4.y && corner3.z == corner4.z) {
            normal = vectorCross(vectorSubtract(corner2, corner1), vectorSubtract(corner4, corner1));
        }

        // vectorNormalize returns a new vector, so the unnormalised cross product is no longer
        // referenced.
        normal = vectorNormalize(normal);

        contour.normal = (Point3) (normal == null ? null : normal.retain());
        contour.center = (Point3) (centre == null ? null : centre.retain());
        contour.style = (FormatRecord2) (style == null ? null : style.retain());
        contour.flag = (true);
        CurrencyData.appendItem(items, contour, false);
        // The contour keeps its own retained reference to the normal. Only the local reference is
        // released here.
        if (normal != null) {
            normal.release();
        }

        return contour;
    }

    // Queues a line segment as a degenerate quad with a zero normal.
    private void buildLine(Point3 start, Point3 end, FormatRecord2 style) {
        // A null style queues nothing.
        if (style != null) {
            ContourLabel contour = new ContourLabel();
            contour.corner1 = (Point3) (start == null ? null : start.retain());
            contour.corner2 = (Point3) (start == null ? null : start.retain());
            contour.corner3 = (Point3) (end == null ? null : end.retain());
            contour.corner4 = (Point3) (end == null ? null : end.retain());
            Point3 centre = newVector3((start.x + end.x) / 2.0F, (start.y + end.y) / 2.0F, (start.z + end.z) / 2.0F);
            // The all-zero normal, together with flag false and flag2 true, is what marks this
            // entry as a line rather than a quad.
            contour.normal = (Point3) (newVector3(0.0F, 0.0F, 0.0F) == null ? null : newVector3(0.0F, 0.0F, 0.0F).retain());
            contour.center = (Point3) (centre == null ? null : centre.retain());
            contour.style = (FormatRecord2) (style == null ? null : style.retain());
            contour.flag = (false);
            contour.flag2 = (true);
            CurrencyData.appendItem(items, contour, false);
        }

    }

    private Point3[] controlPoints;

    private float thickness;

    private float angle;

    private RectF2 textureRect;

    // Fills the path with a two-stop gradient from a lightened shade to the base colour.
    private static void paintGradient(RenderListener g3d, PathBuilder path, int colorArgb, Vector2F start, Vector2F end) {
        ColorF base = colorFromArgb(colorArgb);
        ValueList stops = CurrencyData.newDefault();
        // Every component, alpha included, is raised by 0.3 and may exceed 1.0. This colour sits
        // at position 0 of the gradient and the base colour at position 1.
        FontRun topColor = g3d.createFill((float) (base.red + 0.3), (float) (base.green + 0.3), (float) (base.blue + 0.3), (float) (base.alpha + 0.3));
        FontRun bottomColor = g3d.createFill(base.red, base.green, base.blue, base.alpha);
        CurrencyData.appendItem(stops, topColor, true);
        CurrencyData.appendItem(stops, bottomColor, true);
        float[] positions = new float[]{0.0F, 1.0F};
        g3d.save();
        GradientStopList gradientStopList = g3d.createGradient(stops, positions);
        g3d.setFillColor(colorArgb);
        g3d.setGradient(gradientStopList, start, end);
        g3d.fillShape(path);
        g3d.clearShader();
        // The stop list is released only after drawing, once the gradient built from it has been
        // used.
        CurrencyData.releaseList(stops);
        if (stops != null) {
            stops.release();
        }

        g3d.restore();
    }

    /**
     * Returns the text properties of a chart element, or null if it has none.
     */
    private static TextBody4 shapeOf(ValueElement2 series) {
        // A null or unrecognised element matches no branch and yields null.
        TextBody4 uiProperties = null;
        if (series instanceof CategoryAxis) {
            CategoryAxis lineDataSeries = (CategoryAxis) series;
            if (lineDataSeries != null) {
                uiProperties = lineDataSeries.txPr;
            }
        } else if (series instanceof ChartSpace) {
            ChartSpace barDataSeries = (ChartSpace) series;
            if (barDataSeries != null) {
                uiProperties = barDataSeries.textProperties;
            }
        } else if (series instanceof Axis) {
            Axis toggle = (Axis) series;
            if (toggle != null) {
                uiProperties = toggle.txPr;
            }
        } else if (series instanceof DataLabels) {
            DataLabels chartShapePropertiesGroup = (DataLabels) series;
            if (chartShapePropertiesGroup != null) {
                uiProperties = chartShapePropertiesGroup.txPr;
            }
        } else if (series instanceof Legend) {
            Legend chartLegendShape = (Legend) series;
            if (chartLegendShape != null) {
                uiProperties = chartLegendShape.textProperties;
            }
        } else if (series instanceof Axis2) {
            Axis2 groupShape = (Axis2) series;
            if (groupShape != null) {
                uiProperties = groupShape.textProperties;
            }
        } else if (series instanceof ChartTitle) {
            ChartTitle titleShape = (ChartTitle) series;
            if (titleShape != null) {
                uiProperties = titleShape.textProperties;
            }
        } else if (series instanceof ChartAxis) {
            ChartAxis axisShape = (ChartAxis) series;
            if (axisShape != null) {
                uiProperties = axisShape.textProperties;
            }
        }

        return uiProperties;
    }

    private static SeriesText textStyleOf(ValueElement2 series) {
        SeriesText uiText = null;
        if (series instanceof ChartTitle) {
            ChartTitle removed = (ChartTitle) series;
            if (removed != null) {
                uiText = removed.text;
            }
        } else if (series instanceof DataLabel) {
            DataLabel editText = (DataLabel) series;
            if (editText != null) {
                uiText = editText.text;
            }
        }

        return uiText;
    }

    private DefaultRunProperties runDefaults(ValueElement2 series) {
        DefaultRunProperties shapePr = null;
        TextBody4 shape = shapeOf(series);
        SeriesText uiText = textStyleOf(series);
        // The element's text properties take priority. Rich text is used only when there are none,
        // and then only its first paragraph.
        ParagraphGroup firstParagraph = null;
        if (shape != null) {
            firstParagraph = shape.paragraphs;
        } else if (uiText != null) {
            RichText pPr = uiText.richText;
            TextBody3 shape2 = pPr != null ? pPr.paragraphs : null;
            firstParagraph = (ParagraphGroup) CurrencyData.getAt(shape2 != null ? (ArgList) shape2.paragraphs : (ArgList) null, 0);
        }

        ParagraphDefaults pPr = firstParagraph != null ? firstParagraph.paragraphProperties : null;
        if (pPr != null) {
            shapePr = pPr.defaultRunProperties;
        }

        return shapePr;
    }

    private int fontColorIndex(ShapeBase shape) {
        ChartSpace chartGroup = null;
        if (shape != null) {
            chartGroup = shape.chartSpace;
        }

        TextBody4 textBodyGroup = null;
        if (chartGroup != null) {
            textBodyGroup = chartGroup.textProperties;
        }

        ParagraphGroup paragraphs = null;
        if (textBodyGroup != null) {
            paragraphs = textBodyGroup.paragraphs;
        }

        ParagraphDefaults pPr = null;
        if (paragraphs != null) {
            pPr = paragraphs.paragraphProperties;
        }

        DefaultRunProperties shapePr = null;
        if (pPr != null) {
            shapePr = pPr.defaultRunProperties;
        }

        SimpleRecord2 fill = null;
        if (shapePr != null) {
            fill = shapePr.fill;
        }

        return applyEffects(shape, fill, 255);
    }

    private int fontColorIndexFor(ShapeBase shape, ValueElement2 series) {
        int indexOfColor = this.fontColorIndex(shape);
        DefaultRunProperties def = this.runDefaults(series);
        SimpleRecord2 fill = null;
        if (def != null) {
            fill = def.fill;
        }

        // A fill on the element's own run defaults overrides the colour from the chart group.
        if (fill != null) {
            indexOfColor = applyEffects(shape, fill, 255);
        }

        return indexOfColor;
    }

    private static int defaultFontSize(ShapeBase shape) {
        ChartSpace chartGroup = null;
        if (shape != null) {
            chartGroup = shape.chartSpace;
        }

        TextBody4 textBodyGroup = null;
        if (chartGroup != null) {
            textBodyGroup = chartGroup.textProperties;
        }

        ParagraphGroup paragraphs = null;
        if (textBodyGroup != null) {
            paragraphs = textBodyGroup.paragraphs;
        }

        ParagraphDefaults pPr = null;
        if (paragraphs != null) {
            pPr = paragraphs.paragraphProperties;
        }

        DefaultRunProperties shapePr = null;
        if (pPr != null) {
            shapePr = pPr.defaultRunProperties;
        }

        // 1000 hundredths is 10 pt, used when the group sets no size or sets 0.
        int sz = 1000;
        if (shapePr != null && shapePr.fontSize != 0) {
            sz = shapePr.fontSize;
        }

        return sz;
    }

    private int fontSizeFor(ShapeBase shape, ValueElement2 series, float scale, boolean largeOverride) {
        int basePt = defaultFontSize(shape);
        if (largeOverride) {
            // 2100 is 21 pt. It still yields to a non-zero size on the element itself.
            basePt = 2100;
        }

        DefaultRunProperties shapePr = this.runDefaults(series);
        // Sizes are stored in hundredths of a point and scaled by this.scale / 72, then truncated
        // to int. For example, 1000 at scale 72 gives 10, and 1050 at scale 144 gives 21. A
        // non-zero size on the element's own run defaults wins over both the group default and the
        // large override.
        int sz = (int) (float) ((shapePr != null && shapePr.fontSize != 0 ? shapePr.fontSize : basePt) / 100.0f * this.scale / (double) 72.0F);
        return sz;
    }

    // Resolves the theme source of the document that hosts the shape.
    private static ShapeHandler themeFontSource(ShapeBase shape) {
        WordDocument wordprocessingDocument = null;
        if (shape != null) {
            DocumentLayoutHelper par = shape.getEffectiveParent();
            if (par != null) {
                // The checks run in order, and a later matching branch replaces the handler chosen
                // by an earlier one. A floating anchor returns directly once it resolves a
                // document.
                ShapeHandler hyperlinks = null;
                if (par instanceof PlaceholderContainer) {
                    PlaceholderContainer placeholder = (PlaceholderContainer) par;
                    if (placeholder != null && placeholder.tableRef instanceof SlidePart) {
                        SlidePart slide = (SlidePart) placeholder.tableRef;
                        SlideShapeContext slidePart = new SlideShapeContext(slide);
                        hyperlinks = slidePart;
                        // The slide context is given the placeholder's hyperlinks before it is
                        // returned.
                        slidePart.setHyperlinks(placeholder.host);
                    }
                }

                if (par instanceof DrawingAnchor) {
                    ShapeLink sharedStringsTablePart = (ShapeLink) par;
                    SheetModel worksheetCellLayout = (SheetModel) (sharedStringsTablePart != null ? sharedStringsTablePart.inner : null);

                    TableStyleManager spreadsheetDocument = null;
                    if (worksheetCellLayout != null) {
                        spreadsheetDocument = worksheetCellLayout.workbook;
                    }

                    SharedStringsSource sharedStringsTablePart1 = (SharedStringsSource) (spreadsheetDocument != null ? spreadsheetDocument.listener : null);
                    WorkbookPart workbookPart = null;
                    if (sharedStringsTablePart1 != null) {
                        workbookPart = sharedStringsTablePart1.table;
                    }

                    if (workbookPart != null) {
                        hyperlinks = new HyperlinkShapeHandler(workbookPart);
                    }
                }

                if (par instanceof ShapeProperties) {
                    ShapeProperties paragraphToken = (ShapeProperties) par;
                    Document document = paragraphToken.getHost();
                    TextRunHolder mainDocumentPart = (TextRunHolder) (document != null ? document.runHolder : null);
                    WordDocument w = null;
                    if (mainDocumentPart != null) {
                        w = mainDocumentPart.content;
                    }

                    if (w != null) {
                        hyperlinks = new DocumentRoot(w);
                    }
                }

                if (par instanceof FloatingShapeAnchor) {
                    FloatingShapeAnchor paragraph = (FloatingShapeAnchor) par;
                    Document document = paragraph.anchor.getHost();
                    TextRunHolder mainDocumentPart = (TextRunHolder) (document != null ? document.runHolder : null);
                    if (mainDocumentPart != null) {
                        wordprocessingDocument = mainDocumentPart.content;
                    }

                    if (wordprocessingDocument != null) {
                        return new DocumentRoot(wordprocessingDocument);
                    }
                }

                return hyperlinks;
            }
        }

        // Returns null when the shape or its effective parent is null, or when no branch resolves
        // a host.
        return null;
    }

    // Replaces the theme font placeholders "+mj-lt" / "+mn-lt" with the theme's latin typeface.
    private StringValue resolveThemeFont(ShapeBase shape, StringValue face) {
        // Any other face, including null, is returned unchanged. So is a placeholder whose shape
        // has no parent, no theme source, or no a:latin element.
        if (CurrencyData.equalsIgnoreCaseString(face, "+mj-lt") || CurrencyData.equalsIgnoreCaseString(face, "+mn-lt")) {
            StringValue attributeName = new StringValue("typeface");
            XmlElement themeFontsPr = null;
            if (shape.parent != null) {
                ShapeHandler lhs = themeFontSource(shape);
                if (lhs != null) {
                    if (CurrencyData.equalsIgnoreCaseString(face, "+mj-lt")) {
                        themeFontsPr = XmlUtils.themeFontElement(new StringValue("major"), lhs);
                    } else if (CurrencyData.equalsIgnoreCaseString(face, "+mn-lt")) {
                        themeFontsPr = XmlUtils.themeFontElement(new StringValue("minor"), lhs);
                    }

                    if (themeFontsPr != null) {
                        XmlElement latinFont = themeFontsPr.findChildNamed("a:latin", 0);
                        if (latinFont != null) {
                            face = latinFont.getAttributeString(attributeName.toString());
                        }
                    }
                }

                // themeFontSource builds a new handler on every call, so this method releases the
                // one it received.
                if (lhs != null) {
                    lhs.release();
                }
            }
        }

        return face;
    }

    private StringValue fontNameFor(ShapeBase shape, ValueElement2 series) {
        StringValue defaultFace = new StringValue("Calibri");
        DefaultRunProperties shapePr = this.runDefaults(series);
        LatinFontElement latin = null;
        if (shapePr != null) {
            latin = shapePr.latinFont;
        }

        // Calibri is used only when there is no latin font element. A latin element is passed on
        // as is, even when its typeface is null.
        return latin != null ? this.resolveThemeFont(shape, latin.typeface) : defaultFace;
    }

    private boolean isBold(ValueElement2 series) {
        DefaultRunProperties shapePr = this.runDefaults(series);
        return shapePr != null ? shapePr.bold : false;
    }

    private boolean isItalic(ValueElement2 series) {
        DefaultRunProperties shapePr = this.runDefaults(series);
        return shapePr != null ? shapePr.italic : false;
    }

    // Bold sets bit 2, italic bit 1.
    private int fontStyleFlags(ValueElement2 series) {
        // Bold alone gives 2, italic alone 1, and both 3.
        int docIdx = 0;
        if (this.isBold(series)) {
            docIdx = 2;
        }

        if (this.isItalic(series)) {
            docIdx |= 1;
        }

        return docIdx;
    }

    // Bit mask of the data label indices that are marked deleted.
    private static int colorMaskOf(ValueList point) {
        int hiddenMask = 0;

        for (int i = 0; i < CurrencyData.sizeOf(point); ++i) {
            DataLabel lbl = (DataLabel) CurrencyData.getAt(point, i);
            Scale index = null;
            if (lbl != null) {
                index = lbl.index;
            }

            // A label with no index is treated as index 0.
            int pi = 0;
            if (index != null) {
                pi = index.value;
            }

            Delete delete = null;
            boolean shouldBeDeleted = false;
            if (lbl != null) {
                delete = lbl.delete;
            }

            // A label without a delete element counts as shown.
            if (delete != null && delete.deleted) {
                shouldBeDeleted = true;
            }

            if (shouldBeDeleted) {
                // Only label indices 0 to 31 map to distinct bits. Java uses only the low five
                // bits of an int shift count, so index 32 sets bit 0 again.
                hiddenMask |= 1 << pi;
            }
        }

        return hiddenMask;
    }

    // Concatenates the runs of the label's rich text, each followed by a space.
    private static StringValue textOfShape(DataLabel pt) {
        SeriesText uiText = null;
        if (pt != null) {
            uiText = pt.text;
        }

        RichText pPr = null;
        if (uiText != null) {
            pPr = uiText.richText;
        }

        TextBody3 shape2 = null;
        if (pPr != null) {
            shape2 = pPr.paragraphs;
        }

        ValueList paragraphs = null;
        if (shape2 != null) {
            paragraphs = shape2.paragraphs;
        }

        // Stays null when there are no runs, so the result is null rather than an empty string.
        TextBuffer joined = null;

        for (int i = 0; i < CurrencyData.sizeOf(paragraphs); ++i) {
            ParagraphGroup paragraph = (ParagraphGroup) CurrencyData.getAt(paragraphs, i);
            ValueList runs = null;
            if (paragraph != null) {
                runs = paragraph.runs;
            }

            for (int j = 0; j < CurrencyData.sizeOf(runs); ++j) {
                TextRun2 text = (TextRun2) CurrencyData.getAt(runs, j);
                TextContent textContent = null;
                if (text != null) {
                    textContent = text.text;
                }

                // A run without text still adds its trailing space. Runs "Q1" and "Sales" give "Q1
                // Sales ", ending in a space.
                StringValue runText = textContent != null ? textContent.secondaryValue : null;
                StringValue separator = new StringValue(" ");
                if (joined == null) {
                    joined = new TextBuffer();
                }

                CurrencyData.appendIfPresent(joined, runText);
                if (joined == null) {
                    joined = new TextBuffer();
                }

                CurrencyData.appendIfPresent(joined, separator);
            }
        }

        return joined;
    }


	/**
	 * Draws one data label per visible point of each series in the group. Placement depends on the
	 * group type: surface bars, ChartGroup2 slots, pie slices or styled-shape points.
	 */
	private void drawLabels(ShapeBase shape, SeriesGroup group,
			RenderListener renderer, RectF2 rect, float labelScale) {
		float left = rect.getLeft();
		float top = rect.getTop();
		float right = rect.getRight();
		float bottom = rect.getBottom();
		DataLabels groupLabels = group != null ? group.dataLabels : null;
		fontColorIndexFor(shape, groupLabels);
		measureLabelStyle(groupLabels, renderer, shape, group, labelScale, false);
		double total = 0.0D;
		float angle = 0.0F;
		float previousAngle = 0.0F;
		// Only pie groups fill total, and it sums only the first series. Other groups leave it 0
		// and never reach the slice fraction.
		if (group instanceof PieChartBase) {
			SeriesBase firstSeries = (SeriesBase) CurrencyData.itemAt(
					group != null ? (ArgList) group.series : (ArgList) null, 0);
			if (firstSeries != null) {
				for (int i = 0; i < this.pointCount; i++) {
					total += getPointValue(firstSeries, i);
				}
			}
		}
		float[][] cumulative = buildCumulativeTable(group);
		float[] sums = sumValues(group);
		float[] stacks = stackValues(group);
		SurfaceSource surface = (group instanceof SurfaceSource) ? (SurfaceSource) group
				: null;
		ValueList shapeKeys = getSeries(shape);
		ValueList seriesList = group.series;
		boolean single = (CurrencyData.countOf(shapeKeys) == 1)
				&& (CurrencyData.countOf(seriesList) == 1);
		// Both flags reduce to stacked and not single, so every multi-series stacked chart forces
		// centred labels.
		boolean stackedOnly = (this.stacked) && (!this.percentStackedMode) && (!single);
		boolean percentStack = (this.stacked) && (this.percentStackedMode) && (!single);
		boolean forceCenter = (stackedOnly) || (percentStack);
		EntryArray entries;
		int rotation;
		// Styled shapes keep the first series' values sorted in entries, which are released after
		// drawing.
		if ((shape instanceof StyledShape)) {
			rotation = (int) ((StyledShape) shape).rotation3;
			entries = new EntryArray(this.pointCount);
			PieSeries pieSeries = (PieSeries) CurrencyData.elementAt(seriesList, 0);
			for (int i = 0; i < this.pointCount; i++) {
				entries.setEntry(i, (float) getPointValue(pieSeries, i), i);
			}
			sortSamples(entries);
		} else {
			entries = null;
			rotation = 0;
		}
		int seriesTotal = CurrencyData.countOf(group.series);
		for (int s = 0; s < seriesTotal; s++) {
			SeriesBase series = (SeriesBase) CurrencyData.elementAt(group.series, s);
			if (series != null) {
				DataLabels labels;
				if (series != null) {
					labels = series.dataLabels;
				} else {
					labels = null;
				}
				if (labels == null) {
					labels = groupLabels;
				}
				fontColorIndexFor(shape, labels);
				NumberFormat3 numFmt = labels != null ? labels.numFmt : null;
				StringValue format = numFmt != null ? numFmt.numberFormat : null;
				if (format == null) {
					format = getPrimaryPoint(series);
				}
				ValueList labelList = labels != null ? labels.labels : null;
				TextMetrics metrics = measureLabelStyle(labels, renderer, shape,
						group, labelScale, false);
				AutoTitleDeleted3 showCatName = labels != null ? labels.showCatName : null;
				boolean showCategory = showCatName != null ? showCatName.enabled : false;
				SmoothFlag showVal = labels != null ? labels.showVal : null;
				boolean showValue = showVal != null ? showVal.enabled : false;
				VaryColors2 showPercent = labels != null ? labels.showPercent : null;
				boolean showPercentage = showPercent != null ? showPercent.enabled : false;
				if (showPercentage) {
					// This is refilled for each series that shows percentages and dropped at the
					// end of the call.
					this.percentValues = new int[this.pointCount];
					normalizePercentages(series, this.pointCount);
				}
				if (!showCategory && !showValue && !showPercentage) {
					groupLabels = labels;
				} else {
					DataLabelPosition seriesPosition = labels != null ? labels.labelPosition
							: null;
					StringValue position = seriesPosition != null ? seriesPosition.value
							: null;
					// Mirrored or flipped charts read cumulative rows in reverse. With seriesCount
					// 3, series 0 reads row 2.
					int row;
					if (!this.mirrored && !this.flipped) {
						row = s;
					} else {
						row = this.seriesCount - 1 - s;
					}
					float[] rowValues = new float[this.pointCount];
					int[] labelIndex = new int[this.pointCount];
					int labelCount = 0;
					// labelIndex maps a point to the 1-based position of its own label in
					// labelList; 0 means it has none. Each label's index must be below pointCount.
					for (int p = 0; p < this.pointCount; p++) {
						rowValues[p] = cumulative[row][p];
						DataLabel dataLabel = (DataLabel) CurrencyData.itemAt(
								(ArgList) labelList, p);
						Scale indexRef = dataLabel != null ? dataLabel.index : null;
						if (indexRef != null) {
							labelCount++;
							labelIndex[indexRef.value] = labelCount;
						}
					}
					// Bits set in this mask mark points whose label is hidden.
					int hiddenMask = colorMaskOf(labelList);
					for (int p = 0; p < this.pointCount; p++) {
						// Java uses only the low five bits of the shift count, so point 32 tests
						// the same bit as point 0.
						boolean hidden = (1 << p & hiddenMask) != 0;
						int point;
						if (!this.mirrored && !this.flipped) {
							point = p;
						} else {
							point = this.pointCount - 1 - p;
						}
						if (!hidden) {
							DataLabel pointLabel = (labelIndex[point] > 0) ? (DataLabel) CurrencyData
									.itemAt((ArgList) labelList, labelIndex[point] - 1)
									: null;
							// A per-point alpha is used only when the series-level alpha is fully
							// opaque (255).
							int alpha = fontColorIndexFor(shape, labels);
							if ((pointLabel != null) && (alpha == 255)) {
								int pointAlpha = fontColorIndexFor(shape, pointLabel);
								if (pointAlpha != 255) {
									alpha = pointAlpha;
								}
							}
							DataLabelPosition pointPosition = pointLabel != null ? pointLabel.position
									: null;
							// Position is not reset per point, so a point without its own position
							// keeps whatever an earlier point of this series left here.
							position = pointPosition != null ? pointPosition.value : position;
							if (forceCenter) {
								position = new StringValue("ctr");
							}
							// This runs after forceCenter, so a per-point label with no position
							// of its own gets "outEnd" or "t" even on a stacked chart.
							if ((pointLabel != null) && (pointPosition == null)) {
								if ((group instanceof SurfaceSource)) {
									position = new StringValue("outEnd");
								} else if ((group instanceof ChartGroup2)) {
									position = new StringValue("t");
								}
							}
							double value = getPointValue(series, point);
							int ordinal = getPointOrdinal(series, p);
							StringValue pointFormat = getPointAt(series, ordinal);
							if (pointFormat == null) {
								pointFormat = format;
							}
							// Unstacked or single-series charts place the label at the raw value.
							// Stacked charts use the cumulative row value, with offset as the
							// segment base: values 2 then 3 give labelValue 5 and offset 3 for the
							// second series.
							float labelValue = ((!this.percentStackedMode) && (!this.stacked))
									|| (single) ? (float) value : rowValues[p];
							float offset = ((!this.percentStackedMode) && (!this.stacked))
									|| (single) ? 0.0F : (float) (labelValue - value);
							// Axis unit scaling changes only the displayed text, never the
							// position.
							double scaled = scaleByUnit(this.axis, (double) (float) value);
							// Explicit text on the point label takes precedence over the formatted
							// value.
							StringValue text = textOfShape(pointLabel);
							if (text == null) {
								text = formatValue(scaled, pointFormat);
							}
							TextBuffer buffer = CurrencyData.newBuilder();
							if (showCategory) {
								StringValue category = createLabel(shape, group,
										true, 0.0D, 1.0D, ordinal);
								CurrencyData.appendIfPresent(buffer, category);
								CurrencyData.appendIfPresent(buffer,
										new StringValue(", "));
								if (category != null) {
									category.release();
								}
							}
							CurrencyData.appendIfPresent(buffer, text);
							Dimension2F size = measureLabel(renderer, buffer,
									metrics);
							Vector2F anchor = computeRangeBounds(offset,
									labelValue, sums[ordinal], stacks[ordinal]);
							if (text != null) {
								text.release();
							}
							float anchorY = anchor.getY();
							float labelX;
							float labelY;
							// The x of barRect is the bar start and its y is the length, so barEnd
							// is start plus length.
							if ((group instanceof SurfaceSource)) {
								Vector2F barRect = computeRectAt(surface, row, ordinal);
								float barStart = barRect.getX();
								float barEnd = barRect.getY() + barStart;
								float anchorX = anchor.getX();
								float spanStart;
								float spanEnd;
								// When not reversed, the span takes the bar's extent and barStart
								// and barEnd take the anchor range. Reversed keeps them the other
								// way round.
								if (this.reversed) {
									spanStart = anchorX;
									spanEnd = anchorY;
								} else {
									spanEnd = barEnd;
									barEnd = anchorY;
									spanStart = barStart;
									barStart = anchorX;
								}
								if (!this.reversed) {
									// Label size is divided by the rect size so it shares the
									// 0-to-1 units of the bar before projection.
									float relWidth = size.getWidth() / right;
									float relHeight = size.getHeight() / bottom;
									FloatPair projected = projectToTexCoord(newVector3(
											(float) (0.5D * (spanEnd + spanStart) - 0.5D * relWidth),
											CurrencyData.equalsIgnoreCaseString(position, "inEnd")
													? (float) (barEnd + relHeight * 0.5D)
													: CurrencyData.equalsIgnoreCaseString(position, "inBase")
															? (float) (barStart - relHeight * 1.3D)
															: CurrencyData.equalsIgnoreCaseString(position, "ctr")
																	? (barStart + barEnd - relHeight) * 0.5F
																	: (float) (barEnd - 1.3D * relHeight),
											0.0F));
									labelX = projected.offsetX;
									labelY = projected.offsetY;
								} else {
									float defaultX = (spanStart + spanEnd) * right + left + 10.0F;
									labelY = (barStart + barEnd) * 0.5F * bottom + top - 0.5F
											* size.getHeight();
									if (CurrencyData.equalsIgnoreCaseString(position, "inEnd")) {
										labelX = (spanStart + spanEnd) * right + left - 1.5F
												* size.getWidth();
									} else if (CurrencyData.equalsIgnoreCaseString(position,
											"inBase")) {
										labelX = left + spanStart + 0.5F * size.getWidth();
									} else {
										labelX = CurrencyData.equalsIgnoreCaseString(position, "ctr")
												? 0.5F * (spanEnd + spanStart) * right + left - 0.5F
														* size.getWidth()
												: defaultX;
									}
								}
							} else if ((group instanceof ChartGroup2)) {
								// This is the centre of the category slot. With pointCount 4 and
								// ordinal 1 it is 0.375 of the width.
								float center = (0.5F + ordinal) / this.pointCount;
								labelX = center * right + left - 0.5F * size.getWidth();
								labelY = anchorY * bottom + top - 0.5F * size.getHeight();
								if (CurrencyData.equalsIgnoreCaseString(position, "r")) {
									labelX = center * right + left;
								} else if (CurrencyData.equalsIgnoreCaseString(position, "l")) {
									labelX = center * right + left - size.getWidth();
								} else if (CurrencyData.equalsIgnoreCaseString(position, "t")) {
									labelY = anchorY * bottom + top - size.getHeight();
								} else if (CurrencyData.equalsIgnoreCaseString(position, "b")) {
									labelY = anchorY * bottom + top + size.getHeight();
								}
							} else if (((group instanceof PieChartBase))
									&& (!(shape instanceof StyledShape))) {
								boolean is3D = group instanceof Pie3DChart;
								float centerX = left + 0.5F * right;
								// 3D pies sit higher, at 0.43 of the height, and are drawn as an
								// ellipse with half the vertical radius.
								float centerY = top + (float) (is3D ? 0.43D : 0.5D) * bottom;
								float radiusX = 0.5F * MathUtil.minFloat(right, bottom);
								double fraction = getPointValue(series, ordinal) / total;
								// Percentage text replaces the formatted value, keeping only the
								// category prefix. It reads percentValues by ordinal.
								if (showPercentage) {
									buffer.release();
									buffer = null;
									if (showCategory) {
										StringValue category = createLabel(shape, group,
												true, 0.0D, 1.0D, ordinal);
										buffer = new TextBuffer();
										CurrencyData.appendIfPresent(buffer, category);
										CurrencyData.appendIfPresent(buffer,
												new StringValue(", "));
										if (category != null) {
											category.release();
										}
									}
									StringValue percentText = CurrencyData.formatInt(
											this.percentValues[ordinal], 0);
									if (buffer == null) {
										buffer = new TextBuffer();
									}
									CurrencyData.appendIfPresent(buffer, percentText);
									if (buffer == null) {
										buffer = new TextBuffer();
									}
									CurrencyData.appendIfPresent(buffer,
											new StringValue("%"));
									if (percentText != null) {
										percentText.release();
									}
									size = measureLabel(renderer, buffer, metrics);
								}
								// Angle is advanced before the midpoint is taken, so midAngle
								// bisects the current slice. A first slice of 25% gives angle π/2
								// and midAngle π/4.
								angle += (float) (6.28318530717958D * fraction);
								FirstSliceAngle firstSliceAngle = null;
								if ((group instanceof PieChart)) {
									PieChart pieChart = (PieChart) group;
									if (pieChart != null) {
										firstSliceAngle = pieChart.firstSliceAngle;
									}
								} else if ((group instanceof DoughnutChart)) {
									DoughnutChart doughnutChart = (DoughnutChart) group;
									if (doughnutChart != null) {
										firstSliceAngle = doughnutChart.firstSliceAngle;
									}
								}
								int startDegrees = firstSliceAngle != null ? firstSliceAngle.value7
										: 0;
								float midAngle = 0.5F * (angle + previousAngle);
								// Slices start at 12 o'clock, shifted by the first slice angle.
								float startAngle = (float) (startDegrees * 3.14159265358979D)
										/ 180.0F + -1.5707964F;
								float radiusY = radiusX * (float) (is3D ? 0.5D : 1.0D);
								// The label's extent is approximated by the mean of its width and
								// height. It is subtracted from the rim to pull the label inside,
								// or added to push it outside.
								float labelRadius = 0.5F * (size.getWidth() + size.getHeight());
								float labelHeight = size.getHeight();
								ManualLayout layout = pointLabel != null ? pointLabel.layout
										: null;
								ManualLayout2 manualLayout = (layout != null) ? layout.manualLayout
										: null;
								labelX = (float) MathUtil.cos(startAngle + midAngle) * radiusX
										+ centerX - 0.5F * size.getWidth()
										- (float) MathUtil.cos(startAngle + midAngle) * labelRadius;
								labelY = (float) MathUtil.sin(startAngle + midAngle) * radiusY
										+ centerY - 0.5F * size.getHeight()
										- (float) MathUtil.sin(startAngle + midAngle) * labelHeight;
								// Only "ctr" and "bestFit" are moved here; other inside positions
								// keep the rim-minus-size default. Any manual layout takes the
								// outside branch whatever the position.
								if (!CurrencyData.equalsIgnoreCaseString(position, "outEnd")
										&& (manualLayout == null)) {
									if (CurrencyData.equalsIgnoreCaseString(position, "ctr")) {
										labelX = 0.5F * radiusX
												* (float) MathUtil.cos(startAngle + midAngle)
												+ centerX - 0.5F * size.getWidth();
										labelY = 0.5F * radiusY
												* (float) MathUtil.sin(startAngle + midAngle)
												+ centerY - size.getHeight() * 0.5F;
									} else if (CurrencyData.equalsIgnoreCaseString(position,
											"bestFit")) {
										labelX = (float) MathUtil.cos(startAngle + midAngle)
												* radiusX + centerX - 0.5F * size.getWidth()
												- (float) MathUtil.cos(startAngle + midAngle)
												* labelRadius;
										labelY = (float) MathUtil.sin(startAngle + midAngle)
												* radiusY + centerY - size.getHeight() * 0.5F
												- (float) MathUtil.sin(startAngle + midAngle)
												* labelHeight;
									}
								} else {
									labelX = (float) MathUtil.cos(startAngle + midAngle)
											* radiusX + centerX - 0.5F * size.getWidth()
											+ (float) MathUtil.cos(startAngle + midAngle)
											* labelRadius;
									labelY = (float) MathUtil.sin(startAngle + midAngle)
											* radiusY + centerY - size.getHeight() * 0.5F
											+ (float) MathUtil.sin(startAngle + midAngle)
											* labelHeight;
									// Manual x and y are fractions of this.bounds, which must be
									// set whenever a point label has a manual layout.
									if (manualLayout != null) {
										MarkerElement layoutX = manualLayout.x;
										ShapeElement2 layoutY = manualLayout.y;
										if (layoutX != null) {
											StringValue xValue = layoutX != null ? layoutX.value
													: null;
											float boundsRight = this.bounds.getRight();
											labelX += (float) xValue.toDouble() * boundsRight;
										}
										if (layoutY != null) {
											StringValue yValue = layoutY != null ? layoutY.value
													: null;
											float boundsBottom = this.bounds.getBottom();
											labelY = (float) yValue.toDouble() * boundsBottom
													+ labelY;
										}
									}
								}
								previousAngle = angle;
							} else if (shape instanceof StyledShape) {
								getPointValue(series, ordinal);
								if (showPercentage) {
									buffer.release();
									buffer = null;
									if (showCategory) {
										StringValue category = createLabel(shape, group,
												true, 0.0D, 1.0D, ordinal);
										buffer = new TextBuffer();
										CurrencyData.appendIfPresent(buffer, category);
										CurrencyData.appendIfPresent(buffer,
												new StringValue(", "));
										if (category != null) {
											category.release();
										}
									}
									StringValue percentText = CurrencyData.formatInt(
											this.percentValues[ordinal], 0);
									if (buffer == null) {
										buffer = new TextBuffer();
									}
									CurrencyData.appendIfPresent(buffer, percentText);
									if (buffer == null) {
										buffer = new TextBuffer();
									}
									CurrencyData.appendIfPresent(buffer,
											new StringValue("%"));
									if (percentText != null) {
										percentText.release();
									}
									size = measureLabel(renderer, buffer, metrics);
								}
								Vector2F pointPos = this.points[p];
								// Points at index pointCount - rotation or later start at their
								// anchor; earlier points are centred on it. With pointCount 6 and
								// rotation 2, points 0 to 3 are centred and points 4 and 5 start
								// at the anchor.
								float shift = p <= this.pointCount - rotation - 1 ? 0.5F
										* size.getWidth() : 0.0F;
								labelX = pointPos.getX() - shift;
								labelY = pointPos.getY() - 0.5F * size.getHeight();
							} else {
								labelY = 0.0F;
								labelX = 0.0F;
							}
							renderer.setFill(renderer.createFillColor(alpha));
							renderer.drawText(buffer, new Vector2F(labelX, labelY), metrics);
							// A point's own format becomes the fallback for the points after it.
							format = pointFormat;
						}
					}
					groupLabels = labels;
				}
			}
			// Pie series share one set of slices, so only the first series is labelled.
			if (series instanceof PieSeries) {
				break;
			}
		}
		// Rows, percentages and points are dropped so the next call rebuilds them; sorted entries
		// are released here.
		for (int s = 0; s < CurrencyData.countOf(group.series); s++) {
			if (this.pointCount > 0) {
				cumulative[s] = null;
			}
		}
		if (this.percentValues != null) {
			this.percentValues = null;
		}
		if (this.points != null) {
			this.points = null;
		}
		if (entries != null) {
			NumericEntry[] entryItems = entries.entries;
			for (int i = 0; i < this.pointCount; i++) {
				NumericEntry entry = entryItems[i];
				if (entry != null) {
					entry.release();
				}
			}
			if (entries != null) {
				entries.release();
			}
		}
	}

	/**
	 * Returns the height of the sample text "LABEL" in the data-label text style.
	 */
	private float measureLabel(ValueElement2 labels, RenderListener renderer, ShapeBase shape, SeriesGroup group, float labelScale) {
		Dimension2F size = measureLabel(renderer, new StringValue("LABEL"), this.measureLabelStyle(labels, renderer, shape, group, labelScale, false));
		return size.getHeight();
	}

	/**
	 * Returns one list of lines per axis label, wrapping at spaces so no line exceeds maxWidth.
	 */
	private ValueList[] wrapLabel(RenderListener renderer, ShapeBase shape, SeriesGroup group, float maxWidth) {
		boolean radar = group instanceof RadarChart;
		boolean categoryAxis = (group instanceof ChartGroupBase) || (group instanceof PieChartBase);
		boolean withoutExtra = (!this.reversed) && (!radar) && (!categoryAxis);
		double min = this.minX;
		double max = this.maxValue;
		float labelTotal = this.count;
		TextBody4 textBody = null;
		if ((this.dataSet instanceof CategoryAxis)) {
			textBody = (this.dataSet != null) ? ((CategoryAxis) this.dataSet).txPr : null;
		} else if ((this.dataSet instanceof Axis)) {
			textBody = (this.dataSet != null) ? ((Axis) this.dataSet).txPr : null;
		} else if ((this.dataSet instanceof ChartAxis)) {
			textBody = (this.dataSet != null) ? ((ChartAxis) this.dataSet).textProperties : null;
		}
		RotationRun bodyProperties = (textBody != null) ? textBody.bodyProperties : null;
		int rotation = (bodyProperties != null) ? bodyProperties.rotation : 0;
		this.clipped = ((rotation != 0) && (rotation != -6E07F));
		int step = (int) getScaleFactor();
		// Reversed, radar and category-axis groups get one extra label slot.
		if (!withoutExtra) {
			labelTotal = 1.0F + labelTotal;
		}
		TextMetrics metrics = this.measureLabelStyle(!this.reversed ? this.dataSet : this.axis, renderer, shape, group, this.scale2, false);
		ValueList[] lines = new ValueList[(int) labelTotal];
		// Only every step-th slot is filled; the rest of lines stay null. Step 2 with 5 slots
		// fills 0, 2 and 4.
		for (int i = 0; i < (int) labelTotal; i += step) {
			int index;
			// Mirroring picks labels from the far end but still stores them at slot i.
			if (this.mirrored) {
				index = (int) labelTotal - 1 - i;
			} else {
				index = i;
			}
			StringValue label = createLabel(shape, group, !this.reversed, min, max, index);
			Dimension2F size = renderer.measureTextSize(label, metrics);
			float width = size.getWidth() == 0.0F ? 0.0F * CurrencyData.lengthOrZero(label) : size.getWidth();
			ValueList labelLines = CurrencyData.newDefault();
			// A label is wrapped unless it is strictly narrower than maxWidth.
			if (!(maxWidth > width)) {
				ValueList words = this.splitWords(label, ' ');
				TextBuffer line = CurrencyData.newBuilder();
				float lineWidth = 0.0F;
				for (int w = 0; w < CurrencyData.countOf(words); w++) {
					StringValue word = (StringValue) CurrencyData.itemAt(words, w);
					Dimension2F wordSize = renderer.measureTextSize(word, metrics);
					float wordWidth = wordSize.getWidth() == 0.0F ? 0.0F * CurrencyData.lengthOrZero(word) : wordSize.getWidth();
					lineWidth += wordWidth;
					// A word wider than maxWidth, or any Axis data set, stops wrapping and adds
					// the whole label as one line.
					if ((wordWidth > maxWidth) || ((this.dataSet instanceof Axis))) {
						this.clipped = (!(this.dataSet instanceof ChartAxis)) && (!this.reversed);
						if (line != null) {
							line.release();
						}
						CurrencyData.addValue(labelLines, label, true);
						break;
					}
					// lineWidth already includes this word; on overflow the current line is
					// flushed and the word starts the next one.
					if (lineWidth <= maxWidth) {
						if (line == null) {
							line = new TextBuffer();
						}
						CurrencyData.appendIfPresent(line, word);
					} else {
						CurrencyData.addBufferItem(labelLines, line, true);
						if (line != null) {
							line.release();
							line = null;
						}
						if (line == null) {
							line = new TextBuffer();
						}
						CurrencyData.appendIfPresent(line, word);
						lineWidth = wordWidth;
					}
					// The last word flushes whatever line is still open.
					if (w >= CurrencyData.countOf(words) - 1) {
						CurrencyData.addBufferItem(labelLines, line, true);
						if (line != null) {
							line.release();
							line = null;
						}
					}
				}
				CurrencyData.clearValues(words);
				if (words != null) {
					words.release();
				}
			} else {
				CurrencyData.addValue(labelLines, label, true);
			}
			lines[i] = labelLines;
			if (label != null) {
				label.release();
			}
			// lineCount counts labels processed and is never reset in this method.
			this.lineCount += 1;
		}
		return lines;
	}
  public RectF2 plotRect = null;
  private float labelTextSize = 0.0F;
  private float valueRange = 0.0F;
  private float majorUnit = 0.0F;
  private float labelCount = 0.0F;
  private float crossMinValue = 0.0F;
  private float crossValueRange = 0.0F;
  private float crossMajorUnit = 0.0F;
  private float[] crossMaxValues = null;
  private boolean percentStacked = false;
  private boolean horizontal = false;
  private boolean reverseOrder = false;
  public float fontScale = 0.0F;
  private ValueElement2 categoryAxis = null;
  private ChartAxis valueAxis = null;
  private int[] percentages = null;
  private boolean rotateLabels = false;
  private int maxLineCount = 0;
  private ValueList[] labelRows = null;
  private int labelRowCount = 0;
  private boolean rotationFixed = false;
  
  private float computeBarValue(RenderListener renderer, ShapeBase shape, SeriesGroup group, float labelSpace, float textSize)
  {
    // Category labels on an Axis get 1.75 times the label space to wrap into.
    float spacingFactor = (float) (categoryAxis instanceof Axis ? 1.75 : 1.0);
    boolean radar = group instanceof RadarChart;
    boolean groupedOrPie = group instanceof ChartGroupBase || group instanceof PieChartBase;
    boolean betweenTicks;
    // Labels sit between ticks only for vertical charts that are neither radar, grouped nor pie.
    if (!horizontal && !radar && !groupedOrPie) {
      betweenTicks = true;
    } else {
      betweenTicks = false;
    }
    float count = labelCount;
    double start = minValue;
    double step = majorUnit;
    float interval = getScaleFactor();
    if (!betweenTicks) {
      // When labels are not placed between ticks, there is one more label position than
      // labelCount.
      count += 1.0F;
    }
    // Only the first count / interval rows are searched for the tallest wrapped label, because the
    // others are skipped when drawing.
    float visibleCount = count / interval;
    float scaledSpace = spacingFactor * labelSpace;
    TextMetrics metrics = measureLabelStyle(!horizontal ? categoryAxis : valueAxis, renderer, shape, group, textSize, false);
    labelRows = wrapLabel(renderer, shape, group, scaledSpace);
    int widestRow = 0;
    if (labelRows != null)
    {
      if (betweenTicks && !rotateLabels)
      {
        for (int row = 0; row < visibleCount; row++)
        {
          if (row < labelRowCount)
          {
            ValueList lines = labelRows[row];
            if (CurrencyData.sizeOf(lines) > maxLineCount)
            {
              maxLineCount = CurrencyData.sizeOf(lines);
              widestRow = row;
            }
          }
        }
      }
      float maxWidth;
      if (rotateLabels)
      {
        maxWidth = 0.0F;
        // The step is (int) interval, which must be at least 1 or the index never advances. The
        // same holds for the point loops that use interval below.
        for (int index = 0; index < (int) count; index += (int) interval)
        {
          // With reverseOrder set, labels are read from the far end of the category range.
          int labelIndex = reverseOrder ? (int) count - 1 - index : index;
          StringValue label = createLabel(shape, group, !horizontal, start, step, labelIndex);
          Dimension2F size = renderer.measureTextSize(label, metrics);
          float width = size.getWidth() == 0.0F ? 0.0F * CurrencyData.lengthOf(label) : size.getWidth();
          if (label != null) {
            label.release();
          }
          maxWidth = MathUtil.maxFloat(maxWidth, width);
        }
      }
      else
      {
        maxWidth = 0.0F;
      }
      if (widestRow < labelRowCount)
      {
        float lineHeight = renderer.measureTextSize((StringValue) CurrencyData.getAt((ArgList) labelRows[widestRow], 0), metrics).getHeight();
        if (lineHeight == 0.0F) {
          // A zero measurement falls back to a height of 9, so the extent is never 0 for wrapped
          // labels.
          lineHeight = 9.0F;
        }
        // Unrotated extent is the line count times the line height, for example 3 lines × 9 = 27.
        float extent = maxLineCount * lineHeight;
        rotation = 0.0F;
        if (rotateLabels)
        {
          TextBody4 textProperties = null;
          if (categoryAxis instanceof ChartAxis)
          {
            ChartAxis axis = (ChartAxis) categoryAxis;
            if (axis != null) {
              textProperties = axis.textProperties;
            } else {
              textProperties = null;
            }
          }
          else if (categoryAxis instanceof Axis)
          {
            Axis axis = (Axis) categoryAxis;
            if (axis != null) {
              textProperties = axis.txPr;
            } else {
              textProperties = null;
            }
          }
          else if (categoryAxis instanceof ChartAxis)
          {
            ChartAxis axis = (ChartAxis) categoryAxis;
            if (axis != null) {
              textProperties = axis.textProperties;
            } else {
              textProperties = null;
            }
          }
          RotationRun bodyProperties;
          if (textProperties != null) {
            bodyProperties = textProperties.bodyProperties;
          } else {
            bodyProperties = null;
          }
          int angle;
          if (bodyProperties != null) {
            angle = bodyProperties.rotation;
          } else {
            angle = 0;
          }
          if (angle != 0 && angle != -6.0E7F)
          {
            // the angle is given in 60000ths of a degree
            float radians = (float) (1.0 * (angle / 60000.0F) / 360.0 * 6.28318530717958);
            // Rotation was reset to zero just above, so any nonzero angle from the text properties
            // replaces it.
            if (MathUtil.absDouble(radians) > MathUtil.absDouble(rotation)) {
              rotation = radians;
            }
            rotationFixed = true;
          }
          else if (!rotationFixed)
          {
            // This is the automatic tilt. Example: maxWidth 40, labelSpace 20 and interval 2 give
            // atan(1), so the rotation is -pi/4.
            rotation = -(float) MathUtil.atan(maxWidth / (labelSpace * interval));
          }
          else
          {
            // Once rotationFixed is set and no explicit angle is found, labels are turned fully
            // vertical at -pi/2.
            rotation = -1.5707964F;
          }
          // extent of the rotated label block
          double verticalPart = lineHeight * MathUtil.sin(-rotation);
          // The rotated block's extent is width·cos plus line height·sin. At -pi/2 this reduces to
          // just the line height.
          extent = (float) (maxWidth * MathUtil.cos(-rotation) + verticalPart);
        }
        return extent;
      }
    }
    // Returns 0 when no wrapped label rows were produced.
    return 0.0F;
  }
  
  private float computeSeriesSum(RenderListener renderer, ShapeBase shape, SeriesGroup group, ValueElement2 axis, int seriesIndex)
  {
    float maxWidth = 0.0F;
    if (!(axis instanceof ChartAxis) && !(axis instanceof Axis))
    {
      if (axis instanceof ChartAxis)
      {
        TextMetrics metrics = measureLabelStyle(axis, renderer, shape, group, labelTextSize, false);
        NumberFormat3 numberFormat;
        if (valueAxis != null) {
          numberFormat = valueAxis.numberFormat;
        } else {
          numberFormat = null;
        }
        StringValue format = numberFormat != null ? numberFormat.numberFormat : null;
        float value;
        if (!horizontal) {
          value = crossMinValue;
        } else {
          value = minValue;
        }
        float step = !horizontal ? crossMajorUnit : majorUnit;
        float end;
        if (!horizontal) {
          // Vertical charts take the upper bound per series from crossMaxValues, so seriesIndex
          // must be within that array.
          end = crossMaxValues[seriesIndex];
        } else {
          end = maxValue;
        }
        if (end != value)
        {
          // This accumulates step in float, so step must be positive. The end != value check skips
          // the loop when the range holds a single value.
          for (; value <= end; value += step)
          {
            StringValue label = formatValue(scaleByUnit(valueAxis, (double) value), format);
            maxWidth = MathUtil.maxFloat(maxWidth, measureLabel(renderer, label, metrics).getWidth());
            if (label != null) {
              label.release();
            }
          }
        }
      }
    }
    else
    {
      TextMetrics metrics = measureLabelStyle(axis, renderer, shape, group, labelTextSize, false);
      int interval = (int) getScaleFactor();
      NumberFormat3 numberFormat;
      if (categoryAxis instanceof Axis)
      {
        Axis categoryAxisInfo = (Axis) categoryAxis;
        numberFormat = categoryAxisInfo != null ? categoryAxisInfo.numFmt : null;
      }
      else if (categoryAxis instanceof ChartAxis)
      {
        ChartAxis categoryAxisInfo = (ChartAxis) categoryAxis;
        numberFormat = categoryAxisInfo != null ? categoryAxisInfo.numberFormat : null;
      }
      else
      {
        numberFormat = null;
      }
      ValueList seriesList = group.series;
      if (CurrencyData.sizeOf(seriesList) > 0)
      {
        int seriesTotal = CurrencyData.sizeOf(seriesList);
        maxWidth = 0.0F;
        for (int seriesNumber = 0; seriesNumber < seriesTotal; seriesNumber++)
        {
          SeriesBase series = (SeriesBase) CurrencyData.elementAt(seriesList, seriesNumber);
          if (series != null)
          {
            NumericReference numRef;
            SeriesTextRef strRef;
            if (!(series instanceof ScatterSeries) && !(series instanceof BubbleSeries))
            {
              CategoryData categories;
              if (series != null) {
                categories = series.categories;
              } else {
                categories = null;
              }
              strRef = categories != null ? categories.strRef : null;
              numRef = categories != null ? categories.numRef : null;
            }
            else
            {
              // Scatter and bubble series take their labels from x values rather than from
              // categories.
              ScatterSeries scatter = (ScatterSeries) series;
              CategoryData xValues;
              if (scatter != null) {
                xValues = scatter.xValues;
              } else {
                xValues = null;
              }
              strRef = xValues != null ? xValues.strRef : null;
              numRef = xValues != null ? xValues.numRef : null;
            }
            // Numeric references, or an axis number format, route labels through value formatting.
            // Otherwise the cached strings are measured directly.
            if (numRef == null && numberFormat == null)
            {
              if (strRef != null)
              {
                ValueList points = strRef.stringCache.points;
                for (int pointIndex = 0; pointIndex < CurrencyData.sizeOf(points); pointIndex += interval)
                {
                  ChartIndexed point = (ChartIndexed) CurrencyData.getAt(points, pointIndex);
                  if (point != null)
                  {
                    StringValue text = point.element.value;
                    if (text != null) {
                      maxWidth = MathUtil.maxFloat(maxWidth, measureLabel(renderer, text, metrics).getWidth());
                    }
                  }
                }
              }
              else
              {
                // no category data: labels are the point numbers
                for (int pointIndex = 0; pointIndex < pointCount; pointIndex += interval)
                {
                  // Without category data, labels are 1-based point numbers.
                  StringValue label = formatValue((double) (pointIndex + 1), (StringValue) null);
                  if (label != null) {
                    maxWidth = MathUtil.maxFloat(maxWidth, measureLabel(renderer, label, metrics).getWidth());
                  }
                }
              }
            }
            else
            {
              NumericCache numCache;
              if (numRef != null) {
                numCache = numRef.numCache;
              } else {
                numCache = null;
              }
              ValueList points;
              if (numCache != null) {
                points = numCache.points;
              } else {
                points = null;
              }
              ValueRef2 formatCode;
              if (numCache != null) {
                formatCode = numCache.formatCode;
              } else {
                formatCode = null;
              }
              // The category axis number format, when present, takes precedence over the format
              // code stored in the cache.
              StringValue format = numberFormat != null ? numberFormat != null ? numberFormat.numberFormat : null : formatCode != null ? formatCode.value : null;
              for (int pointIndex = 0; pointIndex < CurrencyData.sizeOf(points); pointIndex += interval)
              {
                SeriesHeader point = (SeriesHeader) CurrencyData.getAt(points, pointIndex);
                if (point != null)
                {
                  StringValue text = point.cache.value;
                  if (text != null)
                  {
                    StringValue label = formatValue(text.toDouble(), format);
                    maxWidth = MathUtil.maxFloat(maxWidth, measureLabel(renderer, label, metrics).getWidth());
                    if (label != null) {
                      label.release();
                    }
                  }
                }
              }
            }
          }
        }
      }
      else
      {
        maxWidth = 0.0F;
      }
    }
    // Area3DChart2 groups that are not RevolvedSurface report no width for a ChartAxis.
    return !(group instanceof RevolvedSurface) && group instanceof Area3DChart2 && axis instanceof ChartAxis ? 0.0F : maxWidth;
  }
  
  private static StringValue getPrimaryPoint(SeriesBase series)
  {
    StringValue result = null;
    NumberSource values;
    if (series != null) {
      values = series.values;
    } else {
      values = null;
    }
    NumericReference numRef;
    if (values != null) {
      numRef = values.numRef;
    } else {
      numRef = null;
    }
    NumericCache numCache;
    if (numRef != null) {
      numCache = numRef.numCache;
    } else {
      numCache = null;
    }
    ValueRef2 formatCode;
    if (numCache != null) {
      formatCode = numCache.formatCode;
    } else {
      formatCode = null;
    }
    return formatCode != null ? formatCode.value : result;
  }
  
  private static StringValue getPointAt(SeriesBase series, int index)
  {
    StringValue result = null;
    NumberSource values;
    if (series != null) {
      values = series.values;
    } else {
      values = null;
    }
    NumericReference numRef;
    if (values != null) {
      numRef = values.numRef;
    } else {
      numRef = null;
    }
    NumericCache numCache;
    if (numRef != null) {
      numCache = numRef.numCache;
    } else {
      numCache = null;
    }
    SeriesHeader point = (SeriesHeader) CurrencyData.getAt(numCache != null ? (ArgList) numCache.points : (ArgList) null, index);
    return point != null ? point.formatCode : result;
  }
  
  private static int getPointOrdinal(SeriesBase series, int index)
  {
    ValueList noPoints = null;
    NumberSource values;
    if (series != null) {
      values = series.values;
    } else {
      values = null;
    }
    NumericReference numRef;
    if (values != null) {
      numRef = values.numRef;
    } else {
      numRef = null;
    }
    NumericCache numCache;
    if (numRef != null) {
      numCache = numRef.numCache;
    } else {
      numCache = null;
    }
    SeriesHeader point = (SeriesHeader) CurrencyData.getAt(numCache != null ? (ArgList) numCache.points : (ArgList) noPoints, index);
    // Falls back to the requested position when no cached point exists there.
    return point != null ? point.index : index;
  }
  
  private static double getPointValue(SeriesBase series, int index)
  {
    StringValue text = null;
    NumberSource values;
    if (series != null) {
      values = series.values;
    } else {
      values = null;
    }
    NumericReference numRef;
    if (values != null) {
      numRef = values.numRef;
    } else {
      numRef = null;
    }
    NumericCache numCache;
    if (numRef != null) {
      numCache = numRef.numCache;
    } else {
      numCache = null;
    }
    SeriesHeader point = (SeriesHeader) CurrencyData.getAt(numCache != null ? (ArgList) numCache.points : (ArgList) null, index);
    if ((point != null ? point.cache : null) != null) {
      text = (point != null ? point.cache : null).value;
    }
    // Integer.MAX_VALUE marks a missing value
    return text != null ? text.toDouble() : 2.147483647E9;
  }
  
  private void normalizePercentages(SeriesBase series, int count)
  {
    double[] values = new double[count];
    double total = 0.0;
    for (int index = 0; index < count; index++)
    {
      values[index] = getPointValue(series, index);
      total = values[index] + total;
    }
    int sum = 0;
    for (int index = 0; index < count; index++)
    {
      // Example: three equal values give 33 each, for a sum of 99. The one missing unit then goes
      // to the entry that sorts first by rounding error.
      percentages[index] = (int) MathUtil.round(100.0 * values[index] / total);
      sum = percentages[index] + sum;
    }
    // rounded shares may not add up to 100; adjust entries in the comparator's order of rounding error
    if (sum != 100)
    {
      ValueList errors = CurrencyData.newDefault();
      for (int index = 0; index < count; index++) {
        // The error is the distance between the rounded share and the exact share.
        CurrencyData.addEntry(errors, new SortKey(index, MathUtil.absDouble(percentages[index] - 100.0 * values[index] / total)), false);
      }
      SortKeyComparator comparator = new SortKeyComparator();
      CurrencyData.sortWith(errors, comparator);
      comparator.release();
      if (sum > 100)
      {
        int excess = sum - 100;
        // Each unit of difference goes to a different entry, taken in sorted order, so the
        // adjustment needs no more units than there are entries.
        for (int step = 0; step < excess; step++)
        {
          int target = ((SortKey) CurrencyData.elementAt(errors, step)).index;
          percentages[target]--;
        }
      }
      else
      {
        int missing = 100 - sum;
        for (int step = 0; step < missing; step++)
        {
          int target = ((SortKey) CurrencyData.elementAt(errors, step)).index;
          percentages[target]++;
        }
      }
      CurrencyData.dispose(errors);
      if (errors != null) {
        errors.release();
      }
    }
  }
  
  private float[][] buildCumulativeTable(SeriesGroup group)
  {
    // Rows are indexed by series number. Rows for null series stay null, and so do rows past the
    // series list size.
    float[][] table = new float[seriesCount * pointCount][];
    float[] negativeTotals = new float[pointCount];
    float[] positiveTotals = new float[pointCount];
    if (seriesCount > 0 && pointCount > 0)
    {
      int seriesTotal = CurrencyData.sizeOf(group.series);
      for (int seriesNumber = 0; seriesNumber < seriesTotal; seriesNumber++)
      {
        SeriesBase series = (SeriesBase) CurrencyData.elementAt(group.series, seriesNumber);
        if (series != null)
        {
          table[seriesNumber] = new float[pointCount];
          for (int pointIndex = 0; pointIndex < pointCount; pointIndex++)
          {
            float value = (float) getPointValue(series, pointIndex);
            // This is the float form of the missing-value marker from getPointValue. The row for
            // this series stops at its first missing point, and the later entries stay 0.
            if (value == 2.1474836E9F) {
              break;
            }
            // Negative and positive values keep separate running totals per point, so each stack
            // grows away from zero in its own direction. Values 3, -2, 4 at one point store 3, -2
            // and 7.
            if (value < 0.0F)
            {
              if (seriesNumber == 0) {
                negativeTotals[pointIndex] = 0.0F;
              }
              negativeTotals[pointIndex] = value + negativeTotals[pointIndex];
              table[seriesNumber][pointIndex] = negativeTotals[pointIndex];
            }
            else if (value >= 0.0F)
            {
              if (seriesNumber == 0) {
                positiveTotals[pointIndex] = 0.0F;
              }
              positiveTotals[pointIndex] = value + positiveTotals[pointIndex];
              table[seriesNumber][pointIndex] = positiveTotals[pointIndex];
            }
          }
        }
      }
    }
    return table;
  }
  
  private Vector2F computeRectAt(SurfaceSource chart, int seriesIndex, int pointIndex)
  {
    RotatedSurface overlapChart;
    if (chart instanceof RotatedSurface) {
      overlapChart = (RotatedSurface) chart;
    } else {
      overlapChart = null;
    }
    GapWidth2 gapWidth;
    if (chart != null) {
      gapWidth = chart.gapWidth;
    } else {
      gapWidth = null;
    }
    IntValue overlap;
    if (overlapChart != null) {
      overlap = overlapChart.overlap;
    } else {
      overlap = null;
    }
    int gapPercent = gapWidth != null ? gapWidth.width : 0;
    int overlapPercent = overlap != null ? overlap.value3 : 0;
    float gap = gapPercent / 100.0F;
    float overlapRatio = overlapPercent / 100.0F;
    boolean atOrigin = chart instanceof RevolvedSurface && stacked;
    boolean percent = stacked && percentStacked;
    // Stacked bars share a single slot per category.
    float slots = !(stacked || percent) ? seriesCount : 1;
    // Horizontal charts reverse both the slot order and the point order.
    float slot = !horizontal ? seriesIndex : slots - 1.0F - seriesIndex;
    int point = horizontal ? pointCount - 1 - pointIndex : pointIndex;
    float gapTotal = pointCount * gap;
    float slotTotal = pointCount * slots;
    float total = (1.0F - slots) * (pointCount * overlapRatio) + (gapTotal + slotTotal);
    float width = 1.0F / total;
    // Worked example with 2 points, 2 series, gap 150 and overlap 0, not stacked: slots 2,
    // gapTotal 3, slotTotal 4, total 7, width 1/7. Series 1 at point 1 then lands at 1/7 + 0.5 +
    // 1.5 * 0.5 / 7, about 0.75. Both values are fractions of the category axis length.
    float position = (atOrigin ? 0.0F : slot) * ((0.5F - overlapRatio * 0.5F) * 2.0F) / total + ((float) point / pointCount + gap * (0.5F * width));
    return new Vector2F(position, width);
  }
  
  private Vector2F computeRangeBounds(float low, float high, float negativeTotal, float positiveTotal)
  {
    boolean percent;
    if (stacked && percentStacked) {
      percent = true;
    } else {
      percent = false;
    }
    float min;
    if (!horizontal) {
      min = minValue;
    } else {
      min = minValue;
    }
    float range;
    if (!horizontal) {
      range = rangeY;
    } else {
      range = valueRange;
    }
    float scale = range + min;
    // When the axis starts above zero, a bar base at zero (within 0.001) is moved to the axis
    // minimum, so the bar starts at the visible edge.
    if (min > 0.0F && low >= -0.001 && low <= 0.001) {
      low = min;
    }
    float divisor;
    if (percent)
    {
      if (positiveTotal >= negativeTotal) {
        divisor = positiveTotal;
      } else {
        divisor = -negativeTotal;
      }
    }
    else
    {
      divisor = 1.0F;
    }
    if (percent)
    {
      if (!(positiveTotal >= -negativeTotal)) {
        scale = -min;
      }
    }
    else
    {
      scale = 1.0F;
    }
    // Maps the value onto a 0 to 1 fraction of the axis. Outside percent mode, scale and divisor
    // are both 1, so this is (low - min) / range.
    float start = (low * scale / divisor - min) / range;
    float end = (scale * high / divisor - min) / range;
    float first;
    // Vertical axes count from the opposite end, so the fraction is taken from one.
    if (!horizontal) {
      first = 1.0F - start;
    } else {
      first = start;
    }
    float second;
    if (!horizontal) {
      second = 1.0F - end;
    } else {
      second = end;
    }
    // After this swap the larger coordinate always comes first. Example, not percent: min 0, range
    // 50, low 10, high 30 gives 0.2 and 0.6; a vertical bar yields (0.8, 0.4) and a horizontal one
    // (0.6, 0.2).
    if (!horizontal && 1.0F - end >= 1.0F - start || horizontal && end >= start)
    {
      float swap = first;
      first = second;
      second = swap;
    }
    return new Vector2F(first, second);
  }

    /**
     * Builds the quads of one surface. Shape id 0 gives a slab, split into one segment
     * per value for unstacked revolved surfaces; shape id 3 gives a round body of 30
     * sectors; shape ids 1 and 4 give a body of 30 or 4 faces.
     */
    private void buildSurface(
            SurfaceSource surface,
            FloatPair min, FloatPair max,
            Point3 catIndex, FormatRecord2 format,
            float[] values, boolean isFill,
            BarSeries series)
    {
        // revolve is a second format of kind 1, built per call, for end caps and faces that must
        // not use the series format.
        FormatRecord2 revolve = new FormatRecord2();
        revolve.kind = 1;
        revolve.minX = format.minX;
        revolve.minY = format.minX;

        // Both stack flags require stacked and exclude fills, so isStackMode is just stacked &&
        // !isFill.
        boolean isStacked     = stacked && !percentStackedMode && !isFill;
        boolean isPercentStack = stacked && percentStackedMode && !isFill;
        boolean isStackMode = isStacked || isPercentStack;
        // True in stack mode or for any surface that is not a RevolvedSurface. Only a
        // RevolvedSurface outside stack mode is split into segments.
        boolean isRevolved = isStackMode ||
                (!(surface instanceof RevolvedSurface));
        RevolvedSurface revolvedSurface =
                (surface instanceof RevolvedSurface)
                ? (RevolvedSurface) surface : null;
        ShapeType4 revolveShape = null;
        if (revolvedSurface != null) {
            // The series' own shape wins over the surface's shape
            revolveShape = (series.shape != null)
                    ? series.shape : revolvedSurface.shape;
        }
        // Surfaces that are not RevolvedSurface always get shape id 0, the slab.
        int revolveId =
                (revolveShape != null) ? revolveShape.shape : 0;

        // Reversed surfaces normalise against minX/rangeX instead of minValue/rangeY. A value v
        // maps to (v - minV) / maxV, so minV = 10, maxV = 40 and v = 30 give 0.5. Float division
        // by a zero maxV gives Infinity or NaN and does not throw.
        float minV = (!reversed ? minValue : minX);
        float maxV = (!reversed ? rangeY : rangeX);

        // The category coordinates are truncated to ints: x selects the series for the depth
        // offset, and y and z select the cell.
        int seriesIdx = (int) catIndex.x;
        int ptIdx = (int) catIndex.y;
        int zOrder = (int) catIndex.z;

        // The slab is half of thickness deep, and each series is pushed back by a further 0.001
        // per index so faces of different series do not share a depth. For example, thickness 2
        // and series 3 give zNeg = -0.503 and zPos = 0.497.
        float zNeg = (float) (-0.25 * thickness - 0.001 * seriesIdx);
        float zPos = (float) (zNeg + 0.5 * thickness);

        float seriesMinX = min.offsetX;
        float seriesMinY = min.offsetY;
        float seriesMaxX = max.offsetX;
        float seriesMaxY = max.offsetY;

        Vector2F rect = computeRectAt(surface, ptIdx, zOrder);
        Vector2F range = computeRangeBounds(
                seriesMinX, seriesMinY, seriesMaxX, seriesMaxY);

        // rect gives a start and a length, so maxY is the far end of the cell.
        float minY = rect.getX(), maxY = minY + rect.getY();

        float rangeStart = range.getX(), rangeEnd = range.getY();

        // Non-empty needs maxY > minY and rangeStart > rangeEnd. Only the shape 1 and 4 branches
        // read this flag.
        boolean isEmpty = (minY >= maxY) || (rangeEnd >= rangeStart);
        if (revolveId == 0) {
            // Reversing swaps the cell extent and the range between the two axes. y3 to y4 then
            // becomes the x span, and y2 to y5 the y span.
            float y2 = (!reversed ? rangeStart : minY);
            float y3 = (!reversed ? minY : rangeStart);
            float y4 = (!reversed ? maxY : rangeEnd);
            float y5 = (!reversed ? rangeEnd : maxY);

            // yMinEdge and yMaxEdge are y2 and y5, ordered by direction. The slab stops use them.
            float yMinEdge = (!reversed ? y2 : y5);
            float yMaxEdge = (!reversed ? y5 : y2);

            // Only unstacked revolved surfaces get one segment per value
            int contourLimit = isRevolved
                    ? 1 : seriesCount * pointCount;
            for (int idx = 0; idx < contourLimit; idx++)
            {
                float prevY = (idx > 0) ? values[idx - 1] : 0.0f;
                boolean prevSame = values[idx] == prevY;
                boolean belowMin = (values[idx] <= seriesMinY);

                // A segment is drawn only if its value differs from the one before it and does not
                // exceed seriesMinY. The first value is compared with 0, so a leading 0 draws
                // nothing, and a run of equal values yields a single segment.
                boolean doRender = isRevolved
                        || (!prevSame && belowMin);

                if (!doRender) continue;

                float negStartY = 0.0f;

                if (!isRevolved && reversed)
                {
                    // In a reversed split slab, each segment starts where the previous value
                    // ended.
                    negStartY = (idx > 0)
                            ? (prevY - minV) / maxV
                            : 0.0f;
                }
                // When isRevolved is true, negStartY and posStartY stay 0 and the ends come out as
                // y3 - y4 and y2 - y5. The corner expressions then reduce to x from y3 to y4 and y
                // from y2 to y5, which is one slab over the whole cell.
                float negEndY =
                        (!isRevolved && reversed)
                        ? (values[idx] - minV) / maxV
                        : (y3 - y4);

                float posStartY = 0.0f;
                if (!isRevolved && !reversed)
                {
                    // The first segment of an unreversed split slab starts at 1 - y2, which puts
                    // its y corner at 2 * y2 - 1.
                    posStartY = (idx > 0)
                            ? (prevY - minV) / maxV
                            : (1.0f - y2);
                }
                float posEndY =
                        (!isRevolved && !reversed)
                        ? (values[idx] - minV) / maxV
                        : (y2 - y5);

                // This face lies at zNeg. The matching face at zPos uses the same corners with the
                // first two swapped, which gives it the opposite winding.
                Point3[] negBot = {
                        newVector3(y3 - negStartY, y2 - posStartY, zNeg),
                        newVector3(y3 - negStartY, y2 - posEndY, zNeg),
                        newVector3(y3 - negEndY, y2 - posEndY, zNeg),
                        newVector3(y3 - negEndY, y2 - posStartY, zNeg)
                };

                ContourLabel mesh2 = buildQuad(
                        negBot[0], negBot[1],
                        negBot[2], negBot[3], format);
                float midNegBot = (float) (0.5 * (2.0f * y3 + negEndY - negStartY));
                // The stops cover the slab's full y extent, from yMaxEdge to yMinEdge, rather than
                // just this segment's span.
                mesh2.stops[0] = newVector3(
                        midNegBot, yMaxEdge, zNeg);
                mesh2.stops[1] =
                        newVector3(midNegBot, yMinEdge, zNeg);

                Point3[] posBot = {
                        newVector3(y3 - negStartY, y2 - posEndY, zPos),
                        newVector3(y3 - negStartY, y2 - posStartY, zPos),
                        newVector3(y3 - negEndY, y2 - posStartY, zPos),
                        newVector3(y3 - negEndY, y2 - posEndY, zPos)
                };

                ContourLabel lowerQuad = buildQuad(
                        posBot[0], posBot[1],
                        posBot[2], posBot[3], format);
                float midPosBot = (float) (0.5 * (2.0f * y3 + negEndY - negStartY));
                // The stops use the same x and y as the zNeg face, only at zPos.
                lowerQuad.stops[0] = newVector3(
                        midPosBot, yMaxEdge, zPos);
                lowerQuad.stops[1] =
                        newVector3(midPosBot, yMinEdge, zPos);

                // Not reversed: the walls stand at the segment's two x edges and use format.
                // Reversed: they stand at its two y edges and use revolve.
                if (!reversed) {
                    Point3[] sideA = {
                            newVector3(y3 - negStartY, y2 - posStartY, zPos),
                            newVector3(y3 - negStartY, y2 - posEndY, zPos),
                            newVector3(y3 - negStartY, y2 - posEndY, zNeg),
                            newVector3(y3 - negStartY, y2 - posStartY, zNeg)
                    };
                    ContourLabel sideA2 = buildQuad(
                            sideA[0], sideA[1],
                            sideA[2], sideA[3], format);
                    // Side stops sit at mid-depth between zNeg and zPos.
                    sideA2.stops[0] = newVector3(
                            y3 - negStartY, yMaxEdge,
                            (float) (0.5 * (zNeg + zPos)));
                    sideA2.stops[1] = newVector3(
                            y3 - negStartY, yMinEdge,
                            (float) (0.5 * (zNeg + zPos)));

                    Point3[] sideB = {
                            newVector3(y3 - negEndY, y2 - posStartY, zNeg),
                            newVector3(y3 - negEndY, y2 - posEndY, zNeg),
                            newVector3(y3 - negEndY, y2 - posEndY, zPos),
                            newVector3(y3 - negEndY, y2 - posStartY, zPos)
                    };
                    ContourLabel sideB2 = buildQuad(
                            sideB[0], sideB[1],
                            sideB[2], sideB[3], format);
                    sideB2.stops[0] = newVector3(
                            y3 - negEndY, yMaxEdge,
                            (float) (0.5 * (zNeg + zPos)));
                    sideB2.stops[1] = newVector3(
                            y3 - negEndY, yMinEdge,
                            (float) (0.5 * (zNeg + zPos)));
                } else {
                    Point3[] backFace = {
                            newVector3(y3 - negEndY, y2 - posStartY, zNeg),
                            newVector3(y3 - negEndY, y2 - posStartY, zPos),
                            newVector3(y3 - negStartY, y2 - posStartY, zPos),
                            newVector3(y3 - negStartY, y2 - posStartY, zNeg)
                    };
                    buildQuad(
                            backFace[0], backFace[1],
                            backFace[2], backFace[3], revolve);

                    Point3[] frontFace = {
                            newVector3(y3 - negEndY, y2 - posEndY, zPos),
                            newVector3(y3 - negEndY, y2 - posEndY, zNeg),
                            newVector3(y3 - negStartY, y2 - posEndY, zNeg),
                            newVector3(y3 - negStartY, y2 - posEndY, zPos)
                    };
                    buildQuad(
                            frontFace[0], frontFace[1],
                            frontFace[2], frontFace[3], revolve);
                }
            }
            // The end caps are built once after the loop, whatever number of segments was drawn.
            // Not reversed closes the y2 and y5 ends across x y3 to y4. Reversed closes the y4 and
            // y3 ends across y y2 to y5.
            if (!reversed) {
                Point3[] endCap1 = {
                        newVector3(y3, y2, zPos),
                        newVector3(y3, y2, zNeg),
                        newVector3(y4, y2, zNeg),
                        newVector3(y4, y2, zPos)
                };
                buildQuad(
                        endCap1[0], endCap1[1],
                        endCap1[2], endCap1[3], revolve);

                Point3[] endCap2 = {
                        newVector3(y3, y5, zNeg),
                        newVector3(y3, y5, zPos),
                        newVector3(y4, y5, zPos),
                        newVector3(y4, y5, zNeg)
                };
                buildQuad(
                        endCap2[0], endCap2[1],
                        endCap2[2], endCap2[3], revolve);
            } else {
                Point3[] endCap1 = {
                        newVector3(y4, y2, zPos),
                        newVector3(y4, y2, zNeg),
                        newVector3(y4, y5, zNeg),
                        newVector3(y4, y5, zPos)
                };
                buildQuad(
                        endCap1[0], endCap1[1],
                        endCap1[2], endCap1[3], revolve);

                Point3[] endCap2 = {
                        newVector3(y3, y2, zNeg),
                        newVector3(y3, y2, zPos),
                        newVector3(y3, y5, zPos),
                        newVector3(y3, y5, zNeg)
                };
                buildQuad(
                        endCap2[0], endCap2[1],
                        endCap2[2], endCap2[3], revolve);
            }
        }
        // From here on, y2 and y3 are the range bounds from computeRangeBounds, not the swapped
        // slab edges above. x0 and x1 are the cell's extent across the body.
        float x0 = minY, x1 = maxY, y2 = rangeStart, y3 = rangeEnd;

        // Shape 3: round body of 30 sectors
        boolean shapeCap = (revolveId == 3);
        if (shapeCap)
        {
            // One half-width serves as both the in-plane and the depth radius, so the
            // cross-section is a circle centred at x0 + start. For example, x1 - x0 = 4 gives
            // radius 2 centred at x0 + 2.
            float start = 0.5f * (x1 - x0), direction = start;

            float angleStart = 0.0f;
            // 30 steps of this angle add up to 2 pi, so each sector is 12 degrees and the last one
            // closes the ring.
            float angleEnd   = 0.20943952f;

            for (int sector = 0; sector < 10 * 3;
                    sector++, angleStart += 0.20943952f, angleEnd += 0.20943952f)
            {
                if (!reversed) {
                    // The last two corners coincide on the axis, so this quad is a triangle of the
                    // fan that caps the y3 end.
                    Point3[] cone = {
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleEnd))),
                                    y3,
                                    (float) (direction * MathUtil.sin(angleEnd))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleStart))),
                                    y3,
                                    (float) (direction * MathUtil.sin(angleStart))),
                            newVector3(x0 + start, y3, 0.0f),
                            newVector3(x0 + start, y3, 0.0f)
                    };
                    buildQuad(
                            cone[0], cone[1], cone[2], cone[3],
                            revolve);

                    // The second y expression equals y3 up to float rounding. The wall runs
                    // between y2 and y3.
                    Point3[] coneSurface = {
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleStart))),
                                    y2,
                                    (float) (direction * MathUtil.sin(angleStart))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleStart))),
                                    (y2 - (y2 - y3)),
                                    (float) (direction * MathUtil.sin(angleStart))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleEnd))),
                                    (y2 - (y2 - y3)),
                                    (float) (direction * MathUtil.sin(angleEnd))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleEnd))),
                                    y2,
                                    (float) (direction * MathUtil.sin(angleEnd)))
                    };
                    buildQuad(
                            coneSurface[0], coneSurface[1], coneSurface[2],
                            coneSurface[3], format);

                    Point3[] coneBottom = {
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleStart))),
                                    y2,
                                    (float) (direction * MathUtil.sin(angleStart))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleEnd))),
                                    y2,
                                    (float) (direction * MathUtil.sin(angleEnd))),
                            newVector3(x0 + start, y2, 0.0f),
                            newVector3(x0 + start, y2, 0.0f)
                    };
                    buildQuad(
                            coneBottom[0], coneBottom[1],
                            coneBottom[2], coneBottom[3], format);
                } else
                {
                    // The reversed body lies along x: the range bounds become x, and sine and
                    // cosine trade places so the ring is traced in the y/z plane.
                    Point3[] cap = {
                            newVector3(
                                    y3,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleEnd))),
                                    (float) (direction * MathUtil.cos(angleEnd))),
                            newVector3(
                                    y3,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleStart))),
                                    (float) (direction * MathUtil.cos(angleStart))),
                            newVector3(y3, x0 + start, 0.0f),
                            newVector3(y3, x0 + start, 0.0f)
                    };
                    buildQuad(
                            cap[0], cap[1], cap[2], cap[3], format);

                    ContourLabel capSurface = buildQuad(
                            newVector3(
                                    y2,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleStart))),
                                    (float) (direction * MathUtil.cos(angleStart))),
                            newVector3(
                                    y3,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleStart))),
                                    (float) (direction * MathUtil.cos(angleStart))),
                            newVector3(
                                    y3,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleEnd))),
                                    (float) (direction * MathUtil.cos(angleEnd))),
                            newVector3(
                                    y2,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleEnd))),
                                    (float) (direction * MathUtil.cos(angleEnd))),
                            format);
                    // Both stops sit midway along the body at depth -start, one at x0 - start and
                    // one at x0 + start.
                    capSurface.stops[0] = newVector3(
                            (float) (0.5 * (y2 + y3)), x0 - start,
                            -start);
                    capSurface.stops[1] = newVector3(
                            (float) (0.5 * (y2 + y3)), x0 + start,
                            -start);

                    Point3[] botSurface = {
                            newVector3(
                                    y2,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleStart))),
                                    (float) (direction * MathUtil.cos(angleStart))),
                            newVector3(
                                    y2,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleEnd))),
                                    (float) (direction * MathUtil.cos(angleEnd))),
                            newVector3(y2, x0 + start, 0.0f),
                            newVector3(y2, x0 + start, 0.0f)
                    };
                    buildQuad(
                            botSurface[0], botSurface[1], botSurface[2],
                            botSurface[3], revolve);
                }
            }
        }

        // Shapes 1 and 4: a body of 30 or 4 faces, starting at an eighth of a turn
        boolean isCylCap = (revolveId == 1) || (revolveId == 4);
        if (isCylCap)
        {
            // Shape 4 gives 4 faces and shape 1 gives 30.
            int nFaces = (revolveId == 4) ? 4 : 10 * 3;

            // Starting at a quarter of pi puts the corners of the 4-face body at 45, 135, 225 and
            // 315 degrees, so its edges line up with the axes.
            float angle0 = (float) ((revolveId == 2) ? 0.0 : 0.7853981633974475);
            float angleE = (float) ((revolveId == 2)
                    ? (6.28318530717958 / nFaces)
                    : (0.7853981633974475 + 6.28318530717958 / nFaces));

            // sideLen is the distance from the axis to each corner, not an edge length. With x1 -
            // x0 = 2 the 4-face body spans x0 + 0.293 to x0 + 1.707, which is narrower than the
            // cell.
            float sideLen = 0.5f * (x1 - x0);

            if (!isStackMode) {
                // Both angles advance by 2 pi / nFaces, which is a quarter turn each for 4 faces.
                for (int face = 0; face < nFaces; face++, angle0 += (float) (6.28318530717958 / nFaces), angleE += (float) (6.28318530717958 / nFaces)) {
                    if (!reversed) {
                        // Each face is a triangle, built as a quad with one corner repeated, from
                        // the base ring to an apex on the axis. When isEmpty is true, the ring
                        // lies at y3 and the apex at y2, with a cap over the ring at y3. Otherwise
                        // the ring lies at y2 and the apex at y3, with the cap at y2.
                        if (isEmpty) {
                            buildQuad(
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(
                                            x0 + sideLen, y2, 0.0f),
                                    format);

                            Point3[] side2 = {
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            x0 + sideLen, y3, 0.0f),
                                    newVector3(
                                            x0 + sideLen, y3, 0.0f)
                            };
                            buildQuad(
                                    side2[0], side2[1], side2[2], side2[3],
                                    format);
                        } else {
                            Point3[] quad1 = {
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            x0 + sideLen, y3, 0.0f),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angleE)))
                            };
                            buildQuad(
                                    quad1[0], quad1[1], quad1[2],
                                    quad1[3], format);

                            Point3[] quad2 = {
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(x0 + sideLen, y2, 0.0f),
                                    newVector3(x0 + sideLen, y2, 0.0f)
                            };
                            buildQuad(
                                    quad2[0], quad2[1], quad2[2], quad2[3],
                                    format);
                        }
                    } else {
                        if (isEmpty) {
                            buildQuad(
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angle0))),
                                            (float) (sideLen * MathUtil.cos(angle0))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(y2, x0 + sideLen, 0.0f),
                                    revolve);

                            Point3[] bottomCap = {
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angle0))),
                                            (float) (sideLen * MathUtil.cos(angle0))),
                                    newVector3(y3, x0 + sideLen, 0.0f),
                                    newVector3(y3, x0 + sideLen, 0.0f)
                            };
                            buildQuad(
                                    bottomCap[0], bottomCap[1],
                                    bottomCap[2], bottomCap[3], revolve);
                        } else {
                            ContourLabel sideSurface = buildQuad(
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angle0))),
                                            (float) (sideLen * MathUtil.cos(angle0))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(y2, x0 + sideLen, 0.0f),
                                    format);
                            sideSurface.stops[0] = newVector3(
                                    (float) (0.5 * (y2 + y3)), x0 - sideLen,
                                    -sideLen);
                            sideSurface.stops[1] = newVector3(
                                    (float) (0.5 * (y2 + y3)), x0 + sideLen,
                                    -sideLen);

                            Point3[] quad2 = {
                                    newVector3(
                                            x0,
                                            (float) (y2 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            x0,
                                            (float) (y2 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(x0, y2 + sideLen, 0.0f),
                                    newVector3(x0, y2 + sideLen, 0.0f)
                            };
                            buildQuad(
                                    quad2[0], quad2[1], quad2[2], quad2[3],
                                    format);
                        }
                    }
                }
            } else {
                // The stack radii scale the half width by 1 - min/max. For example, seriesMinY = 2
                // and seriesMaxY = 8 give 0.75. A zero seriesMaxX or seriesMaxY divides by zero
                // and yields Infinity or NaN.
                float stopChange1 =
                        isEmpty
                        ? (1.0f - (seriesMinY / seriesMaxX))
                        : (1.0f - (seriesMinX / seriesMaxY));
                float stopChange2 =
                        isEmpty
                        ? (1.0f - (seriesMinX / seriesMaxX))
                        : (1.0f - (seriesMinY / seriesMaxY));

                float radius = 0.5f * (x1 - x0);

                // rOuter is the ring radius at y2 and rInner is the ring radius at y3, and the two
                // swap their factors when reversed. For example, x1 - x0 = 4, stopChange1 = 0.5
                // and stopChange2 = 0.75 give rOuter 1 and rInner 1.5 when not reversed.
                float rOuter = (x1 - x0) * 0.5f * (!reversed
                        ? stopChange1 : stopChange2);

                float rInner = 0.5f * (x1 - x0) * (reversed
                        ? stopChange1 : stopChange2);

                // Each face is a side quad between the two rings plus a triangle to the axis at
                // y2. Only the y2 end is closed.
                for (int face = 0; face < nFaces; face++, angle0 += (float) (6.28318530717958 / nFaces), angleE += (float) (6.28318530717958 / nFaces)) {
                    if (!reversed) {
                        {
                            Point3[] outerQuad = {
                                    newVector3(
                                            (float) (x0 + radius + rOuter
                                                            * MathUtil.cos(angle0)),
                                            y2,
                                            (float) (rOuter
                                                            * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + radius + rInner
                                                            * MathUtil.cos(angle0)),
                                            y3,
                                            (float) (rInner
                                                            * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + radius + rInner
                                                            * MathUtil.cos(angleE)),
                                            y3,
                                            (float) (rInner
                                                            * MathUtil.sin(angleE))),
                                    newVector3(
                                            (float) (x0 + radius + rOuter
                                                            * MathUtil.cos(angleE)),
                                            y2,
                                            (float) (rOuter
                                                            * MathUtil.sin(angleE)))
                            };
                            buildQuad(
                                    outerQuad[0], outerQuad[1],
                                    outerQuad[2], outerQuad[3], format);
                        }

                        {
                            Point3[] innerQuad = {
                                    newVector3(
                                            (float) (x0 + radius + rOuter
                                                            * MathUtil.cos(angle0)),
                                            y2,
                                            (float) (rOuter
                                                            * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + radius + rOuter
                                                            * MathUtil.cos(angleE)),
                                            y2,
                                            (float) (rOuter
                                                            * MathUtil.sin(angleE))),
                                    newVector3(x0 + radius, y2, 0.0f),
                                    newVector3(x0 + radius, y2, 0.0f)
                            };
                            buildQuad(
                                    innerQuad[0], innerQuad[1],
                                    innerQuad[2], innerQuad[3], format);
                        }
                    } else {
                        Point3[] quad1 = {
                                newVector3(
                                        y2,
                                        (float) (x0 + radius + rOuter
                                                        * MathUtil.sin(angle0)),
                                        (float) (rOuter
                                                        * MathUtil.cos(angle0))),
                                newVector3(
                                        y3,
                                        (float) (x0 + radius + rInner
                                                        * MathUtil.sin(angle0)),
                                        (float) (rInner
                                                        * MathUtil.cos(angle0))),
                                newVector3(
                                        y3,
                                        (float) (x0 + radius + rInner
                                                        * MathUtil.sin(angleE)),
                                        (float) (rInner
                                                        * MathUtil.cos(angleE))),
                                newVector3(
                                        y2,
                                        (float) (x0 + radius + rOuter
                                                        * MathUtil.sin(angleE)),
                                        (float) (rOuter
                                                        * MathUtil.cos(angleE)))
                        };
                        buildQuad(
                                quad1[0], quad1[1],
                                quad1[2], quad1[3], revolve);

                        Point3[] quad2 = {
                                newVector3(
                                        y2,
                                        (float) (x0 + radius + rOuter
                                                        * MathUtil.sin(angle0)),
                                        (float) (rOuter
                                                        * MathUtil.cos(angle0))),
                                newVector3(
                                        y2,
                                        (float) (x0 + radius + rOuter
                                                        * MathUtil.sin(angleE)),
                                        (float) (rOuter
                                                        * MathUtil.cos(angleE))),
                                newVector3(y2, x0 + radius, 0.0f),
                                newVector3(y2, x0 + radius, 0.0f)
                        };
                        buildQuad(
                                quad2[0], quad2[1],
                                quad2[2], quad2[3], format);
                    }
                }
            }
        }
        // revolve is released only after the last createQuad that takes it.
        revolve.release();
    }
   private ValueList valueList = null;
   public ChartStyle chartStyle = null;

   // Cuts the triangle p1-p2-p3 to the band between lowerLevel and upperLevel (heights taken
   // from y), orders the corners of the resulting polygon by their angle around its centre and
   // either fills it or draws its outline.
   private void drawTriangleSlice(Point3 p1, Point3 p2, Point3 p3, float upperLevel, float lowerLevel, int minX, boolean outlineOnly, int columns, int rows) {
      FormatRecord2 shape = new FormatRecord2();
      shape.minX = minX;
      shape.kind = 1;
      Point3 top = newVector3(0.0F, 0.0F, 0.0F);
      Point3 middle = newVector3(0.0F, 0.0F, 0.0F);
      Point3 bottom = newVector3(0.0F, 0.0F, 0.0F);
      // order the corners by height
      if (p1.y <= p2.y && p2.y <= p3.y) {
         bottom = p1;
         middle = p2;
         top = p3;
      } else if (p1.y <= p3.y && p3.y <= p2.y) {
         bottom = p1;
         middle = p3;
         top = p2;
      } else if (p2.y <= p1.y && p1.y <= p3.y) {
         bottom = p2;
         middle = p1;
         top = p3;
      } else if (p2.y <= p3.y && p3.y <= p1.y) {
         bottom = p2;
         middle = p3;
         top = p1;
      } else if (p3.y <= p1.y && p1.y <= p2.y) {
         bottom = p3;
         middle = p1;
         top = p2;
      } else if (p3.y <= p2.y && p2.y <= p1.y) {
         bottom = p3;
         middle = p2;
         top = p1;
      }

      // points where the edges cross the two levels; horizontal edges get a far-away marker value
      float topMidUpperX = middle.y != top.y ? top.x + (middle.x - top.x) * (upperLevel - top.y) / (middle.y - top.y) : 2.1474836E09F;
      float topMidUpperZ = middle.y != top.y ? top.z + (middle.z - top.z) * (upperLevel - top.y) / (middle.y - top.y) : 2.1474836E09F;
      float topBottomUpperX = bottom.y != top.y ? top.x + (bottom.x - top.x) * (upperLevel - top.y) / (bottom.y - top.y) : 2.1474836E09F;
      float topBottomUpperZ = bottom.y != top.y ? top.z + (bottom.z - top.z) * (upperLevel - top.y) / (bottom.y - top.y) : 2.1474836E09F;
      float midBottomUpperX = bottom.y != middle.y ? middle.x + (bottom.x - middle.x) * (upperLevel - middle.y) / (bottom.y - middle.y) : 2.1474836E09F;
      float midBottomUpperZ = bottom.y != middle.y ? middle.z + (bottom.z - middle.z) * (upperLevel - middle.y) / (bottom.y - middle.y) : 2.1474836E09F;
      float topMidLowerX = middle.y != top.y ? top.x + (middle.x - top.x) * (lowerLevel - top.y) / (middle.y - top.y) : 2.1474836E09F;
      float topMidLowerZ = middle.y != top.y ? top.z + (middle.z - top.z) * (lowerLevel - top.y) / (middle.y - top.y) : 2.1474836E09F;
      float topBottomLowerX = bottom.y != top.y ? top.x + (bottom.x - top.x) * (lowerLevel - top.y) / (bottom.y - top.y) : 2.1474836E09F;
      float topBottomLowerZ = bottom.y != top.y ? top.z + (bottom.z - top.z) * (lowerLevel - top.y) / (bottom.y - top.y) : 2.1474836E09F;
      float midBottomLowerX = bottom.y != middle.y ? middle.x + (bottom.x - middle.x) * (lowerLevel - middle.y) / (bottom.y - middle.y) : 2.1474836E09F;
      float midBottomLowerZ = bottom.y != middle.y ? middle.z + (bottom.z - middle.z) * (lowerLevel - middle.y) / (bottom.y - middle.y) : 2.1474836E09F;

      Point3 upperA = newVector3(0.0F, 0.0F, 0.0F);
      Point3 upperB = newVector3(0.0F, 0.0F, 0.0F);
      Point3 lowerA = newVector3(0.0F, 0.0F, 0.0F);
      Point3 lowerB = newVector3(0.0F, 0.0F, 0.0F);
      if (top.y == middle.y) {
         if (upperLevel >= top.y) {
            upperB = middle;
            upperA = top;
         } else if (top.y > upperLevel && upperLevel >= bottom.y) {
            upperA = newVector3(topBottomUpperX, upperLevel, topBottomUpperZ);
            upperB = newVector3(midBottomUpperX, upperLevel, midBottomUpperZ);
         } else if (bottom.y > upperLevel) {
            upperB = bottom;
            upperA = bottom;
         }
      } else if (top.y > middle.y) {
         if (upperLevel >= top.y) {
            upperB = top;
            upperA = top;
         } else if (top.y > upperLevel && upperLevel >= middle.y) {
            upperA = newVector3(topBottomUpperX, upperLevel, topBottomUpperZ);
            upperB = newVector3(topMidUpperX, upperLevel, topMidUpperZ);
         } else if (middle.y > upperLevel && upperLevel >= bottom.y) {
            upperA = newVector3(topBottomUpperX, upperLevel, topBottomUpperZ);
            upperB = newVector3(midBottomUpperX, upperLevel, midBottomUpperZ);
         } else if (bottom.y > upperLevel) {
            upperB = bottom;
            upperA = bottom;
         }
      }

      if (middle.y == bottom.y) {
         if (lowerLevel >= top.y) {
            lowerB = top;
            lowerA = top;
         } else if (top.y > lowerLevel && lowerLevel >= bottom.y) {
            lowerA = newVector3(topBottomLowerX, lowerLevel, topBottomLowerZ);
            lowerB = newVector3(topMidLowerX, lowerLevel, topMidLowerZ);
         } else if (lowerLevel < bottom.y) {
            lowerB = middle;
            lowerA = bottom;
         }
      }

      if (middle.y > bottom.y) {
         if (lowerLevel >= top.y) {
            lowerB = top;
            lowerA = top;
         } else if (top.y > lowerLevel && lowerLevel >= middle.y) {
            lowerA = newVector3(topBottomLowerX, lowerLevel, topBottomLowerZ);
            lowerB = newVector3(topMidLowerX, lowerLevel, topMidLowerZ);
         } else if (middle.y > lowerLevel && lowerLevel >= bottom.y) {
            lowerA = newVector3(topBottomLowerX, lowerLevel, topBottomLowerZ);
            lowerB = newVector3(midBottomLowerX, lowerLevel, midBottomLowerZ);
         } else if (lowerLevel < bottom.y) {
            lowerB = bottom;
            lowerA = bottom;
         }
      }

      // The fifth polygon corner. It is the middle vertex when the band spans it; otherwise it is
      // lowerB, or upperB when the upper cut lies at or below the middle, so it repeats an
      // existing point.
      Point3 corner = lowerB.y >= middle.y ? lowerB : middle;
      if (upperB.y <= middle.y) {
         corner = upperB;
      }

      // A slice with height gives up to five points. Otherwise the slice is drawn only when the
      // whole triangle lies on one level.
      if (lowerA.y != upperA.y) {
         Point3[] points = {upperA, upperB, corner, lowerA, lowerB};
         Point3 centre = newVector3((points[0].x + points[1].x + points[2].x + points[3].x + points[4].x) / 5.0F,
                 (points[0].y + points[1].y + points[2].y + points[3].y + points[4].y) / 5.0F,
                 (points[0].z + points[1].z + points[2].z + points[3].z + points[4].z) / 5.0F);
         float[] angles = new float[5];
         clearArray(angles, 5);
         for (int i = 0; i < 5; i++) {
            float distance = (float) MathUtil.sqrt(MathUtil.pow(points[i].x - centre.x, 2.0) + MathUtil.pow(points[i].z - centre.z, 2.0));
            // The angle around the centre in the x-z plane, in [0, 2π]. acos covers [0, π] for
            // points with z at or above the centre and is mirrored below it. For example, a point
            // straight below the centre in z gives 2π - π/2 = 3π/2.
            angles[i] = (float) (points[i].z >= centre.z ? MathUtil.acos((points[i].x - centre.x) / distance)
                    : 6.28318530717958 - MathUtil.acos((points[i].x - centre.x) / distance));
         }

         // order the points by falling angle
         int maxIndex = 0;
         int[] order = {0, 0, 0, 0, 0};
         for (int i = 0; i < 5; i++) {
            // -99 is below every real angle. Each picked index is set to -100, so it is never
            // picked again. On ties, >= keeps the last index.
            float maxAngle = -99.0F;
            for (int j = 0; j < 5; j++) {
               if (angles[j] >= maxAngle) {
                  maxAngle = angles[j];
                  maxIndex = j;
               }
            }
            angles[maxIndex] = -100.0F;
            order[i] = maxIndex;
         }

         Point3[] distinct = {newVector3(0.0F, 0.0F, 0.0F), newVector3(0.0F, 0.0F, 0.0F), newVector3(0.0F, 0.0F, 0.0F), newVector3(0.0F, 0.0F, 0.0F),
                 newVector3(0.0F, 0.0F, 0.0F)};
         // Runs of equal consecutive points collapse, so count is the number of distinct corners
         // in angle order.
         int count = 1;
         for (int i = 1; i < 5; i++) {
            if (points[order[i]].x != points[order[i - 1]].x || points[order[i]].y != points[order[i - 1]].y
                    || points[order[i]].z != points[order[i - 1]].z) {
               distinct[count - 1] = points[order[i - 1]];
               distinct[count] = points[order[i]];
               count++;
            }
         }

         // buildQuad takes four corners, so at most four distinct points are used here.
         if (count > 4) {
            count = 4;
         }

         if (!outlineOnly) {
            // The fourth index is count*3-9: three corners give index 0, which closes a triangle
            // by repeating the first corner, and four corners give index 3. Below three, index 3
            // is used.
            buildQuad(distinct[0], distinct[1], distinct[2], distinct[count >= 3 ? count * 3 - 9 : 3], shape);
            // A fifth point that differs from the fourth and the first needs a second triangle to
            // cover the rest of the pentagon.
            if ((points[order[3]].x != points[order[4]].x || points[order[3]].y != points[order[4]].y
                    || points[order[3]].z != points[order[4]].z) && (points[order[3]].x != points[order[0]].x
                    || points[order[3]].y != points[order[0]].y || points[order[3]].z != points[order[0]].z)) {
               buildQuad(points[order[3]], points[order[4]], points[order[0]], points[order[0]], shape);
            }
         } else {
            // edges whose slope is +-slope are left out of the outline
            float slope = (float) (rows - 1) / (columns - 1);
            for (int i = 1; i < 5; i++) {
               // An edge with no x extent gives an infinite slope, or NaN if it has no length.
               // Neither value passes the band tests, so such edges are drawn. The match tolerance
               // is 0.001.
               float edgeSlope = (points[order[i]].z - points[order[i - 1]].z) / (points[order[i]].x - points[order[i - 1]].x);
               if ((!(edgeSlope >= -slope - 0.001F) || !(edgeSlope <= -slope + 0.001F))
                       && (!(edgeSlope <= 0.001F + slope) || !(edgeSlope >= slope - 0.001F))) {
                  buildLine(points[order[i]], points[order[i - 1]], shape);
               }
            }
            // The closing edge from the last sorted point back to the first.
            float edgeSlope = (points[order[0]].z - points[order[4]].z) / (points[order[0]].x - points[order[4]].x);
            if ((!(edgeSlope >= -slope - 0.001F) || !(edgeSlope <= -slope + 0.001F))
                    && (!(edgeSlope <= 0.001F + slope) || !(edgeSlope >= slope - 0.001F))) {
               buildLine(points[order[0]], points[order[4]], shape);
            }
         }
      } else if (p1.y == p2.y && p2.y == p3.y) {
         // The whole triangle lies on one level, so it is drawn unchanged.
         Point3[] points = {p1, p2, p3};
         Point3 centre = newVector3((points[0].x + points[1].x + points[2].x) / 3.0F, (points[0].y + points[1].y + points[2].y) / 3.0F,
                 (points[0].z + points[1].z + points[2].z) / 3.0F);
         float[] angles = new float[3];
         clearArray(angles, 3);
         for (int i = 0; i < 3; i++) {
            float distance = (float) MathUtil.sqrt(MathUtil.pow(points[i].x - centre.x, 2.0) + MathUtil.pow(points[i].z - centre.z, 2.0));
            angles[i] = (float) (points[i].z >= centre.z ? MathUtil.acos((points[i].x - centre.x) / distance)
                    : 6.28318530717958 - MathUtil.acos((points[i].x - centre.x) / distance));
         }

         // order the points by rising angle
         int[] order = new int[3];
         int minIndex = 0;
         // 99 is above every angle in [0, 2π]. Used indices are set to 100 to exclude them.
         for (int i = 0; i < 3; i++) {
            float minAngle = 99.0F;
            for (int j = 0; j < 3; j++) {
               if (angles[j] <= minAngle) {
                  minAngle = angles[j];
                  minIndex = j;
               }
            }
            angles[minIndex] = 100.0F;
            order[i] = minIndex;
         }

         if (!outlineOnly) {
            buildQuad(points[order[0]], points[order[1]], points[order[2]], points[order[0]], shape);
         } else {
            buildLine(points[order[0]], points[order[1]], shape);
            buildLine(points[order[1]], points[order[2]], shape);
            buildLine(points[order[2]], points[order[0]], shape);
         }
      }

      // The shape is released here, after all quads and lines are added.
      shape.release();
   }

   /**
    * Maps each series value to a fraction 1 - (v - minValue)/dRange, so maxValue maps to 0 and
    * minValue to 1. Example: min 0, max 10, plain mode, value 4 gives 0.6. Rows stay null for
    * series missing from the list, or for all series when the list is empty.
    */
   private float[][] computeBandFractions(ChartGroup group, float minValue, float maxValue, float[] positiveSums, float[] negativeSums) {
      float dRange = maxValue - minValue;
      float[] stackTotal = new float[this.pointCount];
      clearArray(stackTotal, this.pointCount);
      float useScale = this.stacked && this.percentStackedMode ? maxValue : 1.0F;
      float[][] bandFraction = new float[this.seriesCount][];
      if (this.seriesCount > 0 && this.pointCount > 0) {
         for(int index = 0; index < this.seriesCount; ++index) {
            ValueList seriesList = group.series;
            if (CurrencyData.size((ValueList)seriesList) > 0) {
               PictureSeries nextSeries = (PictureSeries)CurrencyData.get((ValueList)seriesList, index);
               if (nextSeries != null) {
                  bandFraction[index] = new float[this.pointCount];

                  for(int idx = 0; idx < this.pointCount; ++idx) {
                     float bNext = (float)getPointValue(nextSeries, idx);
                     // In stacked or percent-stacked mode each point accumulates the values of the
                     // earlier series, so a series sits on top of the ones before it. In plain
                     // mode the total is just this series' value.
                     if (this.percentStackedMode || this.stacked) {
                        bNext += stackTotal[idx];
                     }

                     stackTotal[idx] = bNext;
                     // In percent-stacked mode the total is scaled by the larger of negativeSums and
                     // -positiveSums. That choice is paired with maxValue or -minValue
                     // respectively.
                     float denom = this.percentStackedMode ? (negativeSums[idx] >= -positiveSums[idx] ? negativeSums[idx] : -positiveSums[idx]) : 1.0F;
                     float num = this.percentStackedMode ? (negativeSums[idx] >= -positiveSums[idx] ? maxValue : -minValue) : useScale;
                     bandFraction[index][idx] = 1.0F - (num * stackTotal[idx] / denom - minValue) / dRange;
                  }
               }
            }
         }
      }

      return bandFraction;
   }

   /**
    * Draws series currentSeries as an extruded band. The band runs between its curve and either
    * the baseline or the previous series' curve. Front and back faces go to s1; ends and strips go
    * to s2.
    */
   private void drawBand(RectF2 style, ShapeBase chParam, ChartGroup group, float minValue, float maxValue, float[] positiveSums, float[] negativeSums, int currentSeries) {
      float dRange = maxValue - minValue;
      CrossBetween crossBetween = this.axis != null ? this.axis.crossBetween : null;
      boolean bCrossBetween = crossBetween != null ? crossBetween.between : false;
      float[][] bandFraction = this.computeBandFractions(group, minValue, maxValue, positiveSums, negativeSums);
      // In 2D the series index is reversed in plain mode. In 3D it is reversed in stacked or
      // percent-stacked mode.
      int seriesIdx = !this.stacked && !this.percentStackedMode ? this.seriesCount - 1 - currentSeries : currentSeries;
      if (group instanceof Area3DChart) {
         seriesIdx = !this.stacked && !this.percentStackedMode ? currentSeries : this.seriesCount - 1 - currentSeries;
      }

      // The x step between points. Without crossBetween the points span 0..1 (5 points give a step
      // of 0.25). With it they sit in slot centres (5 points give a step of 0.2 and x from 0.1 to
      // 0.9).
      float depth = 1.0F / (bCrossBetween ? this.pointCount : this.pointCount - 1);
      ValueList areaSeries = chParam != null ? chParam.itemLists : null;
      ValueList itemSeries = group.series;
      ItemList barSerie = (ItemList)CurrencyData.get((ValueList)areaSeries, seriesIdx);
      PictureSeries nextSeries = (PictureSeries)CurrencyData.get((ValueList)itemSeries, seriesIdx);
      if (nextSeries != null) {
         // -256 is the fallback colour when the series has no format.
         FormatRecord2 s1 = this.buildStyle(nextSeries, chParam, barSerie != null ? barSerie.mask : -256);
         FormatRecord2 s2 = new FormatRecord2();
         s2.kind = 1;
         s2.minX = s1.minX;
         s2.minY = s1.minX;
         float bandMaxValues = 1.0F;
         float bandMinValues = 0.0F;

         int idx;
         // the range is taken from the last segment only
         for(int i = 1; i < this.pointCount; ++i) {
            // 1 + minValue/dRange is the fraction of value 0, i.e. the baseline. Example: min -5,
            // max 5 gives 0.5.
            float dp2 = 1.0F + minValue / dRange;
            float dp1 = dp2;
            if ((this.stacked || this.percentStackedMode) && seriesIdx > 0) {
               dp1 = bandFraction[seriesIdx - 1][i - 1];
               dp2 = bandFraction[seriesIdx - 1][i];
            }
            bandMinValues = MathUtil.minFloat(MathUtil.minFloat(MathUtil.minFloat(dp1, dp2), bandFraction[seriesIdx][i]), bandFraction[seriesIdx][i - 1]);
            bandMaxValues = MathUtil.maxFloat(MathUtil.maxFloat(MathUtil.maxFloat(dp1, dp2), bandFraction[seriesIdx][i]), bandFraction[seriesIdx][i - 1]);
         }

         for(int i = 1; i < this.pointCount; ++i) {
            // x of point i-1 (fp2) and point i (fp1), shifted by half a slot under crossBetween.
            float fp2 = (float)(bCrossBetween ? 0.5 : 0.0) + (float)(i - 1);
            float fp1 = (float)(bCrossBetween ? 0.5 : 0.0) + (float)i;
            float dp2 = fp2 * depth;
            float dp1 = fp1 * depth;
            float dn1 = 1.0F + minValue / dRange;
            float dn2 = dn1;
            if ((this.stacked || this.percentStackedMode) && seriesIdx > 0) {
               dn2 = bandFraction[seriesIdx - 1][i - 1];
               dn1 = bandFraction[seriesIdx - 1][i];
            }

            // Plain series each get their own z slice. Example: 2 series give depthBar 0.25, with
            // series 0 from -0.1875 to -0.0625 and series 1 from 0.0625 to 0.1875. Stacked or
            // percent-stacked series all share -0.05..0.05.
            float depthBar = (float)(0.5 / CurrencyData.size((ValueList)itemSeries));
            float depthBarPerSeries = depthBar / 2.0F;
            float offset1 = (float)((depthBar - depthBarPerSeries) / 2.0F + (-0.25 + depthBar * currentSeries));
            float offset2 = (float)(!this.stacked && !this.percentStackedMode ? offset1 : -0.05);
            float offset3 = (float)(!this.stacked && !this.percentStackedMode ? offset1 + depthBarPerSeries : 0.05);
            // The curve is above the lower edge at point i-1 and at or below it at point i. The
            // else branch lists the same four corners in reverse order, which flips the face
            // winding.
            if (bandFraction[seriesIdx][i - 1] < dn2 && bandFraction[seriesIdx][i] >= dn1) {
               ContourLabel h1 = this.buildQuad(newVector3(dp2, dn2, offset2), newVector3(dp1, dn1, offset2), newVector3(dp1, bandFraction[seriesIdx][i], offset2), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), s1);
               // Only the front face gets gradient points. They span bandMaxValues to
               // bandMinValues at the segment's mid x.
               h1.stops[0] = newVector3((float)(0.5 * (dp2 + dp1)), bandMaxValues, offset2);
               h1.stops[1] = newVector3((float)(0.5 * (dp2 + dp1)), bandMinValues, offset2);
               this.buildQuad(newVector3(dp1, dn1, offset3), newVector3(dp2, dn2, offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp1, bandFraction[seriesIdx][i], offset3), s1);
               // End caps are added only on the last and first segments.
               if (i >= this.pointCount - 1) {
                  this.buildQuad(newVector3(dp1, bandFraction[seriesIdx][i], offset2), newVector3(dp1, dn1, offset2), newVector3(dp1, dn1, offset3), newVector3(dp1, bandFraction[seriesIdx][i], offset3), s2);
               }

               if (i <= 1) {
                  this.buildQuad(newVector3(dp2, dn2, offset2), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp2, dn2, offset3), s2);
               }
            } else {
               ContourLabel h1 = this.buildQuad(newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), newVector3(dp1, bandFraction[seriesIdx][i], offset2), newVector3(dp1, dn1, offset2), newVector3(dp2, dn2, offset2), s1);
               h1.stops[0] = newVector3((float)(0.5 * (dp2 + dp1)), bandMaxValues, offset2);
               h1.stops[1] = newVector3((float)(0.5 * (dp2 + dp1)), bandMinValues, offset2);
               this.buildQuad(newVector3(dp1, bandFraction[seriesIdx][i], offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp2, dn2, offset3), newVector3(dp1, dn1, offset3), s1);
               if (i >= this.pointCount - 1) {
                  this.buildQuad(newVector3(dp1, bandFraction[seriesIdx][i], offset3), newVector3(dp1, dn1, offset3), newVector3(dp1, dn1, offset2), newVector3(dp1, bandFraction[seriesIdx][i], offset2), s2);
               }

               if (i <= 1) {
                  this.buildQuad(newVector3(dp2, dn2, offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), newVector3(dp2, dn2, offset2), s2);
               }
            }

            // The strips along the curve and along the lower edge. Their corner order depends on
            // which side the curve lies at each end.
            if (bandFraction[seriesIdx][i - 1] >= dn2 && bandFraction[seriesIdx][i] < dn1) {
               this.buildQuad(newVector3(dp1, bandFraction[seriesIdx][i], offset2), newVector3(dp1, bandFraction[seriesIdx][i], offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), s2);
               this.buildQuad(newVector3(dp2, dn2, offset3), newVector3(dp2, dn2, offset2), newVector3(dp1, dn1, offset2), newVector3(dp1, dn1, offset3), s2);
            } else {
               this.buildQuad(newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp1, bandFraction[seriesIdx][i], offset3), newVector3(dp1, bandFraction[seriesIdx][i], offset2), s2);
               if (bandFraction[seriesIdx][i - 1] < dn2 && bandFraction[seriesIdx][i] >= dn1) {
                  this.buildQuad(newVector3(dp1, dn1, offset3), newVector3(dp1, dn1, offset2), newVector3(dp2, dn2, offset2), newVector3(dp2, dn2, offset3), s2);
               } else {
                  this.buildQuad(newVector3(dp2, dn2, offset3), newVector3(dp2, dn2, offset2), newVector3(dp1, dn1, offset2), newVector3(dp1, dn1, offset3), s2);
               }
            }
         }

         s2.release();
         s1.release();

         for(idx = 0; idx < this.seriesCount; ++idx) {
            if (this.pointCount > 0) {
               bandFraction[idx] = null;
            }
         }
      }

   }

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
                this.depth = this.plotAreaRect.getRight() / (this.count != 0.0F
                        ? this.count : 1.0F);
            }
        }

        // lastTickSize and lastUnitSize hold the counts from the previous call, and a change in
        // either invalidates the cached items.
        if (this.scale3 != this.lastTickSize || this.count != this.lastUnitSize) {

            // Only slot 0 releases the cached list, and only when the list is non-empty; other
            // slots just record the new counts.
            if (CurrencyData.sizeOf(this.items) > 0 && numTicks == 0) {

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
     * Returns per-point totals across the group's series. Unstacked, non-percent-stacked groups add every
     * series, while stacked or percent-stacked groups keep only the first series. The result holds
     * pointCount entries, with zeros where no series reaches.
     */
    private float[] sumValues(SeriesGroup group) {

        float[] results = new float[this.pointCount];
        clearArray(results, this.pointCount);

        if (group.series != null) {

            int groupSize = CurrencyData.sizeOf(group.series);
            for (int i = 0; i < groupSize; i++) {

                SeriesBase series = (SeriesBase) CurrencyData.itemAt(
                        group.series, i);
                if (series != null) {

                    for (int j = 0; j < this.pointCount; j++) {

                        float value = (float) getPointValue(series, j);
                        // A value of Integer.MAX_VALUE ends this series' points, and later points
                        // keep what earlier series left there.
                        if (value == Integer.MAX_VALUE) {
                            break;
                        }

                        if (!this.stacked && !this.percentStackedMode) {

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

        if (group.series != null) {

            int groupSize = CurrencyData.sizeOf(group.series);
            for (int i = 0; i < groupSize; i++) {

                SeriesBase series = (SeriesBase) CurrencyData.itemAt(
                        group.series, i);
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
     * Per-point total of the group's negative values (zero or less), the bottom a stack of bars
     * or bands reaches. Points past a series' Integer.MAX_VALUE end marker add nothing.
     */
    private float[] lowerBounds(SeriesGroup group) {
        return boundsOf(group, false);
    }

    /**
     * Per-point total of the group's positive values, the top a stack of bars or bands reaches.
     */
    private float[] upperBounds(SeriesGroup group) {
        return boundsOf(group, true);
    }

    private float[] boundsOf(SeriesGroup group, boolean positive) {
        float[] results = new float[this.pointCount];
        clearArray(results, this.pointCount);
        int groupSize = CurrencyData.sizeOf(group.series);
        for (int i = 0; i < groupSize; i++) {
            SeriesBase series = (SeriesBase) CurrencyData.itemAt(group.series, i);
            if (series == null) {
                continue;
            }
            for (int j = 0; j < this.pointCount; j++) {
                float value = (float) getPointValue(series, j);
                if (value == Integer.MAX_VALUE) {
                    break;
                }
                if ((value > 0.0F) == positive) {
                    results[j] += value;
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

        if (group.series != null) {

            int index = 0;
            int groupSize = CurrencyData.sizeOf(group.series);

            for (int i = 0; i < groupSize; i++) {

                BarSeries series = (BarSeries) CurrencyData.itemAt(
                        group.series, i);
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
    private static float getStartValue(ValueElement2 series, float defaultValue) {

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
    private static float getEndValue(ValueElement2 series, float defaultValue) {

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
    private static float getBaseValue(ValueElement2 series, float defaultValue) {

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
    private static boolean hasStartBound(ValueElement2 series) {

        return series instanceof ChartAxis &&
               ((ChartAxis) series).majorUnit != null;
    }


    /**
     * Checks whether the given axis has an end value defined with a non-null min bound.
     *
     * @param series the series to check
     * @return true if an end value exists, false otherwise
     */
    private static boolean hasEndBound(ValueElement2 series) {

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
    private static boolean hasBaseBound(ValueElement2 series) {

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
                group != null ? group.series : null));

        for (int i = 0; i < numSeries; i++) {

            ErrBars errBars = ((SeriesBase) CurrencyData.itemAt(
                    group.series, i)).errorBars;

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

                int listSize = CurrencyData.sizeOf(shapePropsList);

                for (int j = 0; j < listSize; j++) {

                    SeriesHeader currentShape =
                            (SeriesHeader) CurrencyData.itemAt(
                                    shapePropsList, j);

                    float padOffset = (float) (((currentShape != null)
                            ? currentShape.cache : null) != null
                            ? currentShape.cache.value : null).toDouble();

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
        ValueList valueSeries = seriesGroup.series;

        boolean isSingleShapeProp =
                !this.stacked && !this.percentStackedMode &&
                        CurrencyData.sizeOf(series) == 1 &&
                        CurrencyData.sizeOf(valueSeries) == 1;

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
        boolean isZeroAxisRange = this.reversed && axis.hasFill;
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
        float wholeSteps = (float) MathUtil.floor(rangeSize);

        // The maximum rounds up to the next step multiple, so 99.75 becomes 100. A maximum within
        // 0.0001 of a multiple, or any maximum when padding is skipped, is returned as is.
        float maxValue = (!isZeroAxisRange &&
                !(rangeSize - wholeSteps < 0.0001)) ? (1.0F + wholeSteps) * stepSize : max;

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
        boolean isZeroAxisRange = this.reversed && axis.hasFill;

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
            float maxValue, boolean paddingFactor, ValueElement2 secondaryAxis) {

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
            ValueElement2 series) {

        // The first matching type wins, so a series that is several of these types takes the
        // earliest branch. Any other type gives null.
        ShapeProperties7 config = null;

        if (series instanceof SeriesBase) {
            config = ((SeriesBase) series).shapeProperties;

        } else if (series instanceof Axis) {
            config = ((Axis) series).spPr;

        } else if (series instanceof CategoryAxis) {
            config = ((CategoryAxis) series).spPr;

        } else if (series instanceof ChartAxis) {
            config = ((ChartAxis) series).shapeProperties;

        } else if (series instanceof ChartTitle) {
            config = ((ChartTitle) series).shapeProperties;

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
        } else if (series instanceof ChartSpace) {
            config = ((ChartSpace) series).shapeProperties;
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
                        null)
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
            ValueElement2 series, ShapeBase shape, int color) {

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
                series instanceof CategoryAxis ||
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
            result.minX = applyEffects(shape,
                    solidFill, color);
            result.kind = 1;
        } else if (hasGradientFill) {

            // explicit gradient fill
            ValueList stops = (gradientFill != null
                    && gradientFill.gradientStops != null)
                    ? gradientFill.gradientStops.children : null;

            float[] positions =
                    new float[CurrencyData.sizeOf(stops)];

            int[] colors =
                    new int[CurrencyData.sizeOf(stops)];

            for (int i = 0; i < CurrencyData.sizeOf(stops);
                    i++) {

                PositionHandler stopPos = (PositionHandler) 
                    CurrencyData.elementAt(stops, i);
                StringValue stopText =
                        (stopPos != null) ? stopPos.position : null;

                // Reversed layouts mirror the positions while colors stay in stop order. With
                // three stops, stop 0's position goes to slot 2.
                int secondsInRainbow = !this.reversed ? i :
                        CurrencyData.sizeOf(stops) - 1 - i;

                // Stop positions are divided by 100000, so 50000 becomes 0.5.
                positions[secondsInRainbow] =
                        (float) stopText.toDouble() / 100000.0F;

                colors[i] = applyEffects(
                        shape, stopPos, color);
            }

            result.style = 
                new GradientSamples(colors, positions,
                            CurrencyData.sizeOf(stops));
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

                ColorF currentColor =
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
                    new GradientSamples(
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

                    result.minX = applyEffects(shape,
                            outlineColor, color);
                    result.kind = 1;
                } else if (outlineFill != null) {

                    result.minX = -256;
                    result.kind = 4;
                }
            } else if (outlineColor != null) {
                result.minY = applyEffects(shape,
                        outlineColor, color);
            } else if (outlineFill != null) {
                result.minY = -256;
            }
        }

        return result;
    }

  /**
   * Draws only the first series as a 3D pie. The top face is at y 0.575 and, when doubleSided, the
   * bottom face is at 0.425. The pie lies in the unit square with radius 0.5.
   */
  private void drawSlices(ShapeBase srcShape, PieChartBase pch) {
    FirstSliceAngle firstAngle = null;
    if (pch instanceof PieChart) {
      firstAngle = ((PieChart)pch).firstSliceAngle;
    }
    else {
      if (pch instanceof DoughnutChart) {
        firstAngle = ((DoughnutChart)pch).firstSliceAngle;
      }
    }
    // First slice angle from degrees to radians, shifted back by a quarter turn
    float maxAngle = (float)((firstAngle != null ? firstAngle.value7 : 0) * 3.14159265358979) / 180f + -1.5707964f;
    boolean needQuads = ((FlagShape)(srcShape)).lockedFlag;
    boolean isTransparent = ((FlagShape)(srcShape)).visibleFlag;
    ValueList seriesEntryList = (pch != null? pch.series : null);
    PieSeries ps = (PieSeries)(CurrencyData.getItemAt((ValueList) seriesEntryList, 0));
    ValueList ptList = srcShape.itemLists;
    int pointIdx = 0;
    while (pointIdx < CurrencyData.sizeOf((ValueList) ptList)) {
      ItemList dPt = (ItemList)(CurrencyData.getItemAt((ValueList) ptList, pointIdx));
      if (dPt != null) {
        break;
      }
      pointIdx++;
    }
    ShapeHandler prefixObj = themeFontSource(srcShape);
    BubbleScale ex = (ps != null? ps.explosion : null);
    int exVal = (ex != null)? ex.intValue : 0;
    // Explosion is read from the first series. A value of 40 gives an offset of 40 / 100 * 0.5 =
    // 0.2. With visibleFlag set and no explosion, the offset is 0.125.
    float rb = (isTransparent && exVal == 0)? 0.125f : exVal / 100f * 0.5f;
    // Sum of absolute point values per series, stopping at the end marker. These sums are the
    // denominators for the slice sweeps.
    float[] grouped = new float[seriesCount];
    clearArray(grouped, seriesCount);
    int seriesTotal = CurrencyData.sizeOf((ValueList) seriesEntryList);
    int seriesIdx = 0;
    while (seriesIdx < seriesTotal) {
      PieSeries ser = (PieSeries)(CurrencyData.getEntryAt(seriesEntryList, seriesIdx));
      int ptIdx = 0;
      while (ptIdx < pointCount) {
        float ptVal = (float)(getPointValue(ser, ptIdx));
        if (ptVal == (float)(2147483647)) {
          break;
        }
        grouped[seriesIdx] = (float)(MathUtil.absDouble(ptVal)) + grouped[seriesIdx];
        ptIdx++;
      }
      seriesIdx++;
    }
    float zDepth = (float)(ColorUtil.normalizeAngle(maxAngle, true));
    float prevDepth = zDepth;
    int gIdx = 0;
    // Only series 0 is swept, against the total in grouped[0].
    while (gIdx <= 0) {
      PieSeries ser2 = (PieSeries)(CurrencyData.getItemAt((ValueList) seriesEntryList, gIdx));
      int ptIdx2 = 0;
      while (ptIdx2 < pointCount) {
        float ptVal2 = (float)(getPointValue(ser2, ptIdx2));
        if (ptVal2 == (float)(2147483647)) {
          break;
        }
        // Zero values add no slice and leave prevDepth unchanged, so the next slice starts where
        // the last drawn one ended.
        if (MathUtil.absDouble(ptVal2) > 0.0) {
          // Each slice sweeps 2π·|v|/total. With values 1 and 3, the slices sweep a quarter turn
          // and three quarters.
          zDepth += (float)(6.28318530717958 * MathUtil.absDouble(ptVal2) / grouped[gIdx]);
          DataPoint pt = (DataPoint)(CurrencyData.getItemAt(ser2 != null? (ValueList) ser2.points : (ValueList) null, ptIdx2));
          int ptFmtIdx = resolveColor(ptIdx2, prefixObj, pch);
          FormatRecord2 ptFmt = buildStyle(pt, srcShape, ptFmtIdx);
          // Slice centre, pushed outwards by the explosion
          float cx = (float)(0.5 + rb * MathUtil.cos(0.5 * (prevDepth + zDepth)));
          float cy = (float)(0.5 + rb * MathUtil.sin(0.5 * (prevDepth + zDepth)));
          if (needQuads) {
            buildQuad(newVector3(cx, 0.425f, cy), newVector3((float)(cx + 0.5 * MathUtil.cos(prevDepth)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(prevDepth))), newVector3((float)(cx + 0.5 * MathUtil.cos(prevDepth)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(prevDepth))), newVector3(cx, 0.575f, cy), ptFmt);
          }
          // This is the absolute sweep of the slice.
          double arcLen = MathUtil.sqrt(MathUtil.pow(zDepth - prevDepth, 2.0));
          // A full circle gets about 130 segments and a half circle 65. The loop runs segCount − 1
          // times, so a count of 0 or 1 draws no face segments and no division by zero occurs.
          int segCount = (int)(MathUtil.round(130.0 * arcLen / 6.2831854820251465));
          int segIdx1 = 1;
          while (segIdx1 < segCount) {
            float segA1 = prevDepth + (zDepth - prevDepth) * ((float)(segIdx1 - 1) / (segCount - 1));
            float segA2 = prevDepth + (zDepth - prevDepth) * ((float)(segIdx1) / (segCount - 1));
            FormatRecord2 topFormat = buildStyle(pt, srcShape, ptFmtIdx);
            FormatRecord2 sideFormat = buildStyle(pt, srcShape, ptFmtIdx);
            // With a single segment (segCount 2), the first-segment masks win over the
            // last-segment ones.
            if (segIdx1 == 1) {
              topFormat.mask = 3;
              sideFormat.mask = 13;
            }
            else {
              if ((segIdx1 > 1)&&(segIdx1 < segCount - 1)) {
                topFormat.mask = 2;
                sideFormat.mask = 5;
              }
              else {
                if (segIdx1 >= segCount - 1) {
                  topFormat.mask = 6;
                  sideFormat.mask = 7;
                }
              }
            }
            ContourLabel quad = null;
            // With lockedFlag set, each top segment becomes a ring piece whose inner radius is
            // 0.5·opacity instead of a wedge to the centre.
            if (!(((FlagShape)(srcShape)).lockedFlag)) {
              quad = buildQuad(newVector3(cx, 0.575f, cy), newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA1))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3(cx, 0.575f, cy), topFormat);
            }
            else {
              double op = ((FlagShape)(srcShape)).opacity;
              quad = buildQuad(newVector3((float)(cx + 0.5 * op * MathUtil.cos(segA1)), 0.575f, (float)(cy + 0.5 * op * MathUtil.sin(segA1))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA1))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3((float)(cx + 0.5 * op * MathUtil.cos(segA2)), 0.575f, (float)(op * 0.5 * MathUtil.sin(segA2) + cy)), topFormat);
            }
            // The top face's gradient runs along z across the whole pie, not per slice.
            quad.stops[0] = newVector3(0.5f, 0.575f, 0f);
            quad.stops[1] = newVector3(0.5f, 0.575f, 1f);
            if (needQuads) {
              // Outer wall between the two faces, plus the matching bottom-face wedge. The
              // bottom's vertex order is reversed relative to the top.
              ContourLabel sideQuad = buildQuad(newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(segA1))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA1))), sideFormat);
              sideQuad.stops[0] = newVector3(0f, 0.5f, 0f);
              sideQuad.stops[1] = newVector3(1f, 0.5f, 0f);
              buildQuad(newVector3(cx, 0.425f, cy), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(segA1))), newVector3(cx, 0.425f, cy), ptFmt);
            }
            // Segment formats are created per segment and must be released here. ptFmt lives until
            // the slice is finished.
            sideFormat.release();
            topFormat.release();
            segIdx1++;
          }
          if (needQuads) {
            // Closing radial wall at the slice's end angle, matching the starting wall drawn
            // before the segments.
            buildQuad(newVector3(cx, 0.575f, cy), newVector3((float)(cx + 0.5 * MathUtil.cos(zDepth)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(zDepth))), newVector3((float)(cx + 0.5 * MathUtil.cos(zDepth)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(zDepth))), newVector3(cx, 0.425f, cy), ptFmt);
          }
          ptFmt.release();
          prevDepth = zDepth;
        }
        ptIdx2++;
      }
      gIdx++;
    }
    if (prefixObj != null) {
      prefixObj.release();
    }
  }

  /**
   * Lays out a pie-of-pie or pie-of-bar chart: the first pie on the left, and the split-off points
   * as a second pie or a stacked bar on the right.
   */
  private void layoutPoints(RenderListener rl, RectF2 bounds, ShapeBase srcShape, PieOfPieChart chart) {
    float left = (float)(bounds.getLeft());
    float top = (float)(bounds.getTop());
    // getRight and getBottom are used as width and height. This matches the RectF2 built for the
    // stacked bar as (x, y, width, height).
    float width = (float)(bounds.getRight());
    float height = (float)(bounds.getBottom());
    points = new Vector2F[pointCount];
    StyledShape src = (StyledShape)(srcShape);
    ShapeSizing splitType = src.sizing;
    float splitVal = (float)(src.rotation3);
    float gapRatio = (chart != null? chart.gapWidth : null).value / 100f;
    float secondSize = (chart != null? chart.secondPieSize : null).width / 100f;
    OfPieBar barType = (chart != null? chart.ofPieType : null);
    boolean stackFlag = (barType != null ? barType.isBar : false);
    float spacing = top + 0.5f * height;
    // With secondSize 1.5, firstRadius is height·(0.695 − 0.3225) = 0.3725·height. Any secondSize
    // below 1 falls back to 0.43·height.
    float firstRadius = height * (0.695f - 0.215f * secondSize);
    if (secondSize < 1f) {
      firstRadius = 0.43f * height;
    }
    float secondRadius = firstRadius * secondSize;
    float stackSize = stackFlag ? 1f : 2f;
    // The combined width of both parts plus the gap is centred horizontally. bounceBack is the
    // first pie's centre x, and shiftRight is the right end minus secondRadius.
    float totalSpread = stackSize * secondRadius + (2f + 0.5f * stackSize * gapRatio) * firstRadius;
    float bounceBack = 0.5f * (width - totalSpread) + left + firstRadius;
    float shiftRight = left + width - (width - totalSpread) * 0.5f - secondRadius;
    ShapeHandler prefixObj = themeFontSource(srcShape);
    ValueList ptList = (chart != null)? chart.series : null;
    float sumVals = 0f;
    PieSeries ps = (PieSeries)(CurrencyData.getEntryAt(ptList, 0));
    int ptIdx = 0;
    // Each entry is (|value|, original point index) and is sorted before the split. All later
    // lookups go through the sorted order.
    EntryArray keyList = new EntryArray(pointCount);
    while (ptIdx < pointCount) {
      float ptVal = (float)(getPointValue(ps, ptIdx));
      if (ptVal == (float)(2147483647)) {
        break;
      }
      float absVal = (float)(MathUtil.absDouble(ptVal));
      sumVals = sumVals + absVal;
      keyList.setEntry(ptIdx, absVal, ptIdx);
      ptIdx++;
    }
    sortSamples(keyList);
    float takenVals = 0f;
    int startIndex;
    float takenPercent;
    if (splitType == ShapeSizing._st_pos) {
      // The first points up to the split position go to the second pie
      int splitCount = Math.max(0, Math.min((int) splitVal, pointCount));
      for (int k = 0; k < splitCount; k++) {
        takenVals += (float)(keyList.getValue(k));
      }
      startIndex = splitCount;
      // This is the fraction taken, not a percent: 25 of 100 gives 0.25.
      takenPercent = takenVals / sumVals / 100f * 100f;
    }
    else {
      if ((splitType != ShapeSizing._st_val)&&(splitType != ShapeSizing._st_percent)&&(splitType != ShapeSizing._st_cust)) {
        ShapeSizing autoSizing = ShapeSizing._st_auto;
      }
      startIndex = 0;
      takenPercent = 100f;
    }
    // The combined wedge of sweep 2π·p starts at −π·p, so it is centred on angle 0, facing the
    // second pie.
    float takenRange = (float)(ColorUtil.normalizeAngle(6.2831855f - 3.1415927f * takenPercent, true));
    ValueList pieList = (ps != null? ps.points : null);
    // The combined wedge is drawn with the format of point index 1.
    float accumAngle = drawAngleMark(rl, 1, takenVals, sumVals, takenRange, bounceBack, spacing, firstRadius, pieList, srcShape, chart, prefixObj, true);
    // Anchor for the combined wedge at half the first radius, stored in slot 0.
    float mx = 0.5f * firstRadius * (float)(MathUtil.cos(0.5f * accumAngle + takenRange)) + bounceBack;
    float my = 0.5f * firstRadius * (float)(MathUtil.sin(0.5f * accumAngle + takenRange)) + spacing;
    points[0] = new Vector2F(mx, my);
    mx = (float)(MathUtil.cos(takenRange)) * firstRadius + bounceBack;
    my = (float)(MathUtil.sin(takenRange)) * firstRadius + spacing;
    float ex = (float)(MathUtil.cos(accumAngle)) * firstRadius + bounceBack;
    float ey = (float)(MathUtil.sin(accumAngle)) * firstRadius + spacing;
    // Connector lines from the first pie to the second one
    PathBuilder path = rl.getPathBuilder();
    path.moveTo(mx, my);
    path.lineTo(shiftRight, spacing - secondRadius);
    rl.setStrokeColor(255);
    rl.strokeShape(path);
    path = rl.getPathBuilder();
    path.moveTo(ex, ey);
    path.lineTo(shiftRight, spacing + secondRadius);
    rl.setStrokeColor(255);
    rl.strokeShape(path);
    int kIdx = startIndex;
    // Points not split off continue counter-clockwise around the first pie, each starting where
    // the previous one ended.
    while (kIdx < pointCount) {
      float val = (float)(keyList.getValue(kIdx));
      int idx = keyList.getIndex(kIdx);
      accumAngle = drawAngleMark(rl, idx, val, sumVals, takenRange, bounceBack, spacing, firstRadius, pieList, srcShape, chart, prefixObj, false);
      mx = bounceBack + 0.5f * firstRadius * (float)(MathUtil.cos(0.5f * accumAngle + takenRange));
      my = spacing + 0.5f * firstRadius * (float)(MathUtil.sin(0.5f * accumAngle + takenRange));
      idx = keyList.getIndex(kIdx > 0? kIdx - 1 : 0);
      points[idx] = new Vector2F(mx, my);
      takenRange = accumAngle;
      kIdx++;
    }
    int jIdx = 0;
    // Split-off values are divided by the taken fraction, so measured against sumVals they fill a
    // whole circle. Taken 25 of 100 at 0.25 becomes 100, a full turn.
    while (jIdx < startIndex) {
      keyList.setValue(jIdx, (float)(keyList.getValue(jIdx)) / takenPercent);
      jIdx++;
    }
    if (!(stackFlag)) {
      jIdx = 0;
      while (jIdx < startIndex) {
        float takenVal = (float)(keyList.getValue(jIdx));
        int kk = keyList.getIndex(jIdx);
        // The end marker stops the second pie early.
        if (takenVal == (float)(2147483647)) {
          break;
        }
        takenRange = drawAngleMark(rl, kk, takenVal, sumVals, takenRange, shiftRight, spacing, secondRadius, pieList, srcShape, chart, prefixObj, false);
        jIdx++;
      }
    }
    else {
      drawStackedSegments(rl, new RectF2(shiftRight, spacing - secondRadius, secondRadius, 2f * secondRadius), startIndex, keyList, ps, srcShape, chart, prefixObj);
    }
    keyList.release();
    if (prefixObj != null) {
      prefixObj.release();
    }
  }

  /**
   * Fills and outlines one wedge and returns its end angle. Values that are not positive, or equal
   * the end marker, draw nothing and return ang1 unchanged.
   */
  private float drawAngleMark(RenderListener rl, int ptIdx, float ptVal, float sumVals, float ang1, float cx, float cy, float radius, ValueList pList, ShapeBase srcShape, PieOfPieChart chart, ShapeHandler prefixObj, boolean clockwise) {
    float ang2 = ang1;
    if ((ptVal > 0f)&&(ptVal != (float)(2147483647))) {
      if (clockwise) {
        ang2 = (float)(6.28318530717958 * ptVal / sumVals) + ang1;
      }
      else {
        ang2 = ang1 - (float)(6.28318530717958 * ptVal / sumVals);
      }
      DataPoint pt = (DataPoint)(CurrencyData.getItemAt((ValueList) pList, ptIdx));
      int ptFmtIdx = resolveColor(ptIdx, prefixObj, chart);
      FormatRecord2 ptFmt = buildStyle(pt, srcShape, ptFmtIdx);
      PathBuilder path = rl.getPathBuilder();
      path.moveTo(cx, cy);
      path.addRect(cx, cy, radius, ang1, ang2 - ang1);
      path.close();
      // The gradient spans the full circle vertically, not just the wedge.
      rl.setGradient(createGradientPaint(rl, ptFmt.style, 1f), new Vector2F(0f, cy + radius), new Vector2F(0f, cy - radius));
      rl.fillShape(path);
      rl.clearShader();
      rl.setStrokeColor(ptFmt.minY);
      rl.strokeShape(path);
      ptFmt.release();
    }
    return ang2;
  }

  /**
   * Stacks the first ptCount sorted entries as one bar, iterating them in reverse sorted order
   * from the top down. Each height is proportional to its share of their sum.
   */
  private void drawStackedSegments(RenderListener rl, RectF2 bounds, int ptCount, EntryArray keyList, PieSeries ps, ShapeBase srcShape, PieOfPieChart chart, ShapeHandler prefixObj) {
    float left = (float)(bounds.getLeft());
    float top = (float)(bounds.getTop());
    float width = (float)(bounds.getRight());
    float height = (float)(bounds.getBottom());
    float sumVals = 0f;
    int ptIdx = 0;
    while (ptIdx < ptCount) {
      float val = (float)(keyList.getValue(ptCount - ptIdx - 1));
      sumVals = val + sumVals;
      ptIdx++;
    }
    int segIdx = 0;
    float preHeight = top;
    while (segIdx < ptCount) {
      float segVal = (float)(keyList.getValue(ptCount - segIdx - 1));
      int idx = keyList.getIndex(ptCount - segIdx - 1);
      if (segVal == (float)(2147483647)) {
        break;
      }
      // Values 1 and 3 in a bar 100 high give segments 25 and 75 high.
      float myHeight = height * (segVal / sumVals);
      ValueList pointList = (ps != null? ps.points : null);
      DataPoint pt = (DataPoint)(CurrencyData.getItemAt((ValueList) pointList, idx));
      int ptFmtIdx = resolveColor(idx, prefixObj, chart);
      FormatRecord2 ptFmt = buildStyle(pt, srcShape, ptFmtIdx);
      PathBuilder path = rl.getPathBuilder();
      path.moveTo(left, top);
      path.lineTo(left + width, top);
      path.lineTo(left + width, top + myHeight);
      path.lineTo(left, top + myHeight);
      path.close();
      rl.setGradient(createGradientPaint(rl, ptFmt.style, 1f), new Vector2F(0f, top + myHeight), new Vector2F(0f, top));
      rl.fillShape(path);
      rl.clearShader();
      rl.setStrokeColor(ptFmt.minY);
      rl.strokeShape(path);
      // Label anchor right of the bar, kept apart from the previous one
      float mx = left + 1.05f * width;
      float my = 0.5f * myHeight + top;
      // Each label is kept at least 7.5% of the bar height below the previous one, or below the
      // bar top for the first.
      if (my < 0.075f * height + preHeight) {
        my = 0.075f * height + preHeight;
      }
      points[idx] = new Vector2F(mx, my);
      top = top + myHeight;
      ptFmt.release();
      preHeight = my;
      segIdx++;
    }
  }

  private void drawMarker(RenderListener rl, float x, float y, FormatRecord2 ptFmt, float baseWidth, int styleMask, float size) {
    // Marker size is in points, scaled by scale/72: size 10 at scale 96 gives half ≈ 6.67.
    float half = (float)(0.5f * size * scale / 72.0);
    PathBuilder path = rl.getPathBuilder();
    int fillIndex = ptFmt.minX;
    int borderIndex = ptFmt.minY;
    if (path != null) {
      // The horizontal line is drawn in addition to any shape below. It shrinks the following
      // shape to 75% of its size.
      if ((styleMask & 0x4) != 0) {
        path.moveTo(x - 1.5f * half, y);
        path.lineTo(1.5f * half + x, y);
        rl.setLineWidth(3f * baseWidth);
        rl.setStroke(rl.createFillColor(fillIndex));
        rl.strokeShape(path);
        half *= 0.75f;
      }
      // The square takes precedence. Among the other shape bits, only the first set bit in this
      // chain is drawn.
      if ((styleMask & 0x10) != 0) {
        path.drawRect(new RectF2(x - half, y - half, 2f * half, 2f * half), true);
        // Kind 1 is a solid fill and kinds 0 and 2 a vertical gradient. Any other kind leaves the
        // square unfilled.
        if (ptFmt.kind == 1) {
          rl.setFill(rl.createFillColor(fillIndex));
          rl.fillShape(path);
        }
        else {
          if ((ptFmt.kind == 0)||(ptFmt.kind == 2)) {
            paintGradient(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, y + half));
            Vector2F gradientStart = new Vector2F(0f, y - half);
            Vector2F gradientEnd = new Vector2F(0f, half + y);
            rl.setGradient(createGradientPaint(rl, ptFmt.style, 1f), gradientStart, gradientEnd);
            rl.fillShape(path);
            rl.clearShader();
          }
        }
        // The border is stroked only when its index is not −256.
        if (ptFmt.minY != -256) {
          rl.setStroke(rl.createFillColor(ptFmt.minY));
          rl.strokeShape(path);
        }
      }
      else {
        if ((styleMask & 0x8) != 0) {
          path.moveTo(x - half, y);
          path.lineTo(x, y - half);
          path.lineTo(x + half, y);
          path.lineTo(x, y + half);
          paintGradient(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
        }
        else {
          if ((styleMask & 0x20) != 0) {
            path.moveTo(x - half, y + half);
            path.lineTo(x + half, y + half);
            path.lineTo(x, y - half);
            paintGradient(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
          }
          else {
            if ((styleMask & 0x40) != 0) {
              rl.setLineWidth(1f * baseWidth);
              path.moveTo(x - half, y - half);
              path.lineTo(x + half, y + half);
              path.moveTo(x - half, y + half);
              path.lineTo(x + half, y - half);
              rl.setStroke(rl.createFillColor(fillIndex));
              rl.strokeShape(path);
            }
            else {
              if ((styleMask & 0x80) != 0) {
                rl.setLineWidth(1f * baseWidth);
                path.moveTo(x - half, y - half);
                path.lineTo(x + half, y + half);
                path.moveTo(x - half, y + half);
                path.lineTo(x + half, y - half);
                path.moveTo(x, y - half);
                path.lineTo(x, y + half);
                rl.setStroke(rl.createFillColor(fillIndex));
                rl.strokeShape(path);
              }
              else {
                if ((styleMask & 0x400) != 0) {
                  // Half-width bar extending right from the point.
                  path.drawRect(new RectF2(x, y - 0.25f * half, half, 0.5f * half), true);
                  paintGradient(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
                }
                else {
                  if ((styleMask & 0x800) != 0) {
                    path.drawRect(new RectF2(x - half, y - 0.25f * half, 2f * half, 0.5f * half), true);
                    paintGradient(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
                  }
                  else {
                    if ((styleMask & 0x100) != 0) {
                      // Circle of radius half, a full 2π sweep.
                      path.addRect(x, y, half, 0f, 6.2831855f);
                      paintGradient(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
                      if (borderIndex != -256) {
                        rl.setStroke(rl.createFillColor(borderIndex));
                        rl.strokeShape(path);
                      }
                    }
                    else {
                      if ((styleMask & 0x200) != 0) {
                        rl.setLineWidth(1f * baseWidth);
                        path.moveTo(x - half, y);
                        path.lineTo(x + half, y);
                        path.moveTo(x, y - half);
                        path.lineTo(x, y + half);
                        rl.setStroke(rl.createFillColor(fillIndex));
                        rl.strokeShape(path);
                      }
                      else {
                        if ((styleMask & 0x1000) != 0) {
                          rl.setLineWidth(1.5f * baseWidth);
                          path.moveTo(x - half, y);
                          path.lineTo(x + half, y);
                          rl.setDashPattern(0f, new float[]{2f, 2f}, 2);
                          rl.setStroke(rl.createFillColor(fillIndex));
                          rl.strokeShape(path);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Draws a vertical error line with a horizontal cap at each end. The cap half-width is
   * 2.8·scale2 in points scaled by scale/72.
   */
  private void drawErrorBars(RectF2 availRect, SeriesGroup grp, RenderListener rl, float cx, float cy, int seriesIdx, int ptIdx, float size) {
    float half = (float)(2.8f * scale2 * scale / 72.0);
    // The series is looked up in grp.series by seriesIdx, and ptIdx selects the value in each error
    // cache.
    ErrBars err = ((SeriesBase)(CurrencyData.getItemAt(grp != null? (ValueList) grp.series : (ValueList) null, seriesIdx))).errorBars;
    if (err != null) {
      SeriesNumericReference neg = (err != null? err.minus : null);
      NumericReference negRef = (neg != null? neg.numericReference : null);
      NumericCache negCache = (negRef != null? negRef.numCache : null);
      SeriesHeader negHeader = (SeriesHeader)(CurrencyData.getItemAt(negCache != null? (ValueList) negCache.points : (ValueList) null, ptIdx));
      LiteralValue2 negValue = (negHeader != null? negHeader.cache : null);
      float minusDouble = (float)((negValue != null? negValue.value : null).toDouble());
      NumRefHolder pos = (err != null? err.plus : null);
      NumericReference posRef = (pos != null? pos.numRef : null);
      NumericCache posCache = (posRef != null? posRef.numCache : null);
      SeriesHeader posHeader = (SeriesHeader)(CurrencyData.getItemAt(posCache != null? (ValueList) posCache.points : (ValueList) null, ptIdx));
      LiteralValue2 posValue = (posHeader != null? posHeader.cache : null);
      float plusDouble = (float)((posValue != null? posValue.value : null).toDouble());
      float bottom = (float)(availRect.getBottom());
      // Error values are converted to pixels by bottom/rangeY. With rangeY 50 and bottom 200, an
      // error of 5 becomes 20.
      float off1 = minusDouble * bottom / rangeY;
      float off2 = plusDouble * bottom / rangeY;
      rl.setLineWidth(scale2);
      rl.setStroke(rl.createFillColor(255));
      PathBuilder path = rl.getPathBuilder();
      path.moveTo(cx, cy - off1);
      path.lineTo(cx, cy + off2);
      rl.strokeShape(path);
      path = rl.getPathBuilder();
      path.moveTo(cx - half, cy - off1);
      path.lineTo(cx + half, cy - off1);
      rl.strokeShape(path);
      path = rl.getPathBuilder();
      path.moveTo(cx - half, cy + off2);
      path.lineTo(half + cx, off2 + cy);
      rl.strokeShape(path);
    }
  }

  /**
   * Returns the cached y values of a scatter or bubble series. Any other series type, or a missing
   * reference or cache, yields null.
   */
  private static ValueList getSeriesData(SeriesBase ser) {
    ValueList data = null;
    ValuesData ybv = (ser instanceof ScatterSeries? ((ser instanceof ScatterSeries? ((ScatterSeries)ser) : null)!= null? ((ScatterSeries)ser).yValues : null) : (ser instanceof BubbleSeries? ((ser instanceof BubbleSeries? ((BubbleSeries)ser) : null)!= null? ((BubbleSeries)ser).yValues : null) : null));
    if (ybv != null) {
      NumericReference numRef = ybv.numRef;
      if (numRef != null) {
        NumericCache numCache = numRef.numCache;
        if (numCache != null) {
          data = numCache.points;
        }
      }
    }
    return data;
  }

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
            StringValue value = (point != null ? point.cache : null) != null ? ((point != null ? point.cache : null)).value : null;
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
        StringValue value = (point != null) ? point.cache.value : fallback;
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
        renderer.setLineWidth((float) (3.0F * sceneScale * scale / 72.0));
        ShapeHandler font = themeFontSource(chartSpace);
        for (int seriesIdx = 0; seriesIdx < CurrencyData.sizeOf(series); ++seriesIdx) {
            ScatterSeries data = (ScatterSeries) CurrencyData.itemAt(series, seriesIdx);
            int shapeIdx = resolveColor(seriesIdx, font, lineChart);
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
            FormatRecord2 seriesStyle = buildStyle(data, chartSpace, shapeIdx);
            renderer.setStrokeColor(seriesStyle.minX);
            renderer.strokeShape(path);
            seriesStyle.release();
            ChartShapeProperties trendline = data.trendline;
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
                FormatRecord2 resolved = buildStyle(trendline, chartSpace, shapeIdx);
                renderer.setStrokeColor(resolved.minX);
                ShapeProperties7 props = trendline.shapeProperties;
                LineProperties line = (props != null) ? props.outline : null;
                StringValue widthAttr = (line != null) ? line.width : null;
                // The width is in EMU, with 12700 per point. The 47625 default gives 3.75 points
                // before sceneScale, and dash lengths below are multiples of it.
                float widthVal = ((widthAttr != null) ? (float) widthAttr.toDouble() : 47625) / 12700.0F * sceneScale;
                renderer.setLineWidth(widthVal);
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
                renderer.strokeShape(path);
            }
        }
    }

    /**
     * With exactly 3 series, the line joins series 0 and 1. With 4 or more it joins series 1 and
     * 2, and a candle body spans series 0 and 3. Values are scaled against maxValue from a zero
     * baseline.
     */
    private void drawHighLowLines(RenderListener renderer, RectF2 bounds, LineChartGroup stockChart) {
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
        if (CurrencyData.sizeOf(stockChart.series) >= 3) {
            ItemList highSeries = CurrencyData.sizeOf(stockChart.series) <= 3 ? (CurrencyData.sizeOf(stockChart.series) > 0 ? (ItemList) CurrencyData.itemAt(stockChart.series, 0) : null) : (ItemList) CurrencyData.itemAt(stockChart.series, 1);
            ItemList lowSeries = CurrencyData.sizeOf(stockChart.series) <= 3 ? (CurrencyData.sizeOf(stockChart.series) >= 2 ? (ItemList) CurrencyData.itemAt(stockChart.series, 1) : null) : (ItemList) CurrencyData.itemAt(stockChart.series, 2);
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
                renderer.setLineWidth(1.0F);
                renderer.setStrokeColor(255);
                renderer.strokeShape(linePath);
            }
        }
        if (CurrencyData.sizeOf(stockChart.series) >= 4) {
            ItemList highSeries = CurrencyData.sizeOf(stockChart.series) > 0 ? (ItemList) CurrencyData.itemAt(stockChart.series, 0) : null;
            ItemList lineSeries = CurrencyData.sizeOf(stockChart.series) >= 4 ? (ItemList) CurrencyData.itemAt(stockChart.series, 3) : null;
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
                        paintGradient(renderer, wickPath, color, new Vector2F(0.0F, bottomY), new Vector2F(0.0F, topY));
                    } else {
                        wickPath = renderer.getPathBuilder();
                        wickPath.moveTo(leftX, topY);
                        wickPath.lineTo(leftX, bottomY);
                        wickPath.lineTo(leftX + candleWidth, bottomY);
                        wickPath.lineTo(leftX + candleWidth, topY);
                        color = -2139062017;
                        paintGradient(renderer, wickPath, color, new Vector2F(0.0F, bottomY), new Vector2F(0.0F, topY));
                    }
                    // The outline is drawn after the fill so it stays visible on top.
                    PathBuilder outlinePath = renderer.getPathBuilder();
                    outlinePath.moveTo(leftX, topY);
                    outlinePath.lineTo(leftX, bottomY);
                    outlinePath.lineTo(leftX + candleWidth, bottomY);
                    outlinePath.lineTo(leftX + candleWidth, topY);
                    renderer.setLineWidth(1.0F);
                    color = packArgb(0.5F, 0.5F, 0.5F, 1.0F);
                    renderer.setStrokeColor(color);
                    renderer.strokeShape(outlinePath);
                }
            }
        }
    }

    private void drawPieSeries(RenderListener renderer, RectF2 bounds, ShapeBase chartSpace, BubbleChart pieChart) {
        int x0 = (int) bounds.getLeft();
        int y0 = (int) bounds.getTop();
        int width = (int) bounds.getRight();
        int height = (int) bounds.getBottom();
        ValueList series = pieChart.series;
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
            int baseIndex = resolveColor(s, fontDef, pieChart);
            FormatRecord2 resolved = buildStyle(ser, chartSpace, baseIndex);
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
                paintGradient(renderer, shapePath, packedColor, new Vector2F(0.0F, axisY - 0.5F * size), new Vector2F(0.0F, axisY + size * 0.5F));
            }
        }
    }

    private void drawSurface(OptionShape surfaceChart) {
        int[] surfaceColors = new int[]{packArgb(0.34F, 0.55F, 0.78F, 1.0F), packArgb(0.83F, 0.4F, 0.39F, 1.0F), packArgb(0.66F, 0.78F, 0.43F, 1.0F), packArgb(0.56F, 0.44F, 0.68F, 1.0F), packArgb(0.96F, 0.6F, 0.29F, 1.0F)};
        float minValue = this.minValue;
        float rangeY = this.rangeY;
        boolean showWireframe = surfaceChart.optionFlag;
        // Cells join adjacent series and adjacent points. With one series or one point the loops
        // never run, so the divisions by seriesCount − 1 and pointCount − 1 are never reached.
        if (seriesCount > 0 && pointCount > 0) {
            for (int s = 0; s < seriesCount - 1; ++s) {
                ItemList currSeries = (ItemList) CurrencyData.itemAt(surfaceChart.itemLists, s);
                ItemList nextSeries = (ItemList) CurrencyData.itemAt(surfaceChart.itemLists, s + 1);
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
                    Point3 backOuter = newVector3(zBackOuter, 1.0F - (currValue - minValue) / rangeY, yBottomBackPt);
                    Point3 frontOuter = newVector3(zFrontOuter, 1.0F - (nextValue - minValue) / rangeY, yBottomFrontPt);
                    Point3 backInner = newVector3(zBackInner, 1.0F - (prevValue - minValue) / rangeY, yTopBackPt);
                    Point3 frontInner = newVector3(zFrontInner, 1.0F - (prevNextValue - minValue) / rangeY, yTopFrontPt);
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
                            drawTriangleSlice(backOuter, backInner, frontInner, y0, y1, color, showWireframe, s, p);
                            color = surfaceColors[slice - 1];
                            drawTriangleSlice(backOuter, frontInner, frontOuter, y0, y1, color, showWireframe, s, p);
                            continue;
                        }
                        int color = surfaceColors[slice - 1];
                        drawTriangleSlice(backInner, frontOuter, backOuter, y0, y1, color, showWireframe, s, p);
                        color = surfaceColors[slice - 1];
                        drawTriangleSlice(backInner, frontInner, frontOuter, y0, y1, color, showWireframe, s, p);
                    }
                }
            }
        }
    }

    // Draws every series as a polygon around the centre, the first point pointing straight up.
    private void drawSeries(RenderListener renderer, RectF2 bounds, ShapeBase shape, RadarChart series, float zoom) {
        // Three points converted at 72 points per inch: with zoom 1 and scale 96 the stroke is
        // 4.0.
        renderer.rotate((float) (3.0F * zoom * this.scale / 72.0));
        float left = bounds.getLeft();
        float top = bounds.getTop();
        float width = bounds.getRight();
        float height = bounds.getBottom();
        float min = this.minValue;
        float range = this.rangeY;
        int[] size = new int[]{8, 16, 32, 64, 128, 256, 512, 1024, 2048};
        // keep the chart round inside a non-square area
        float xScale = 0.5F * (width == MathUtil.maxFloat(width, height) ? height / width : 1.0F);
        // For width 200 and height 100, xScale is 0.25 and yScale is 0.5, so a full radius spans
        // 50 on both axes.
        float yScale = 0.5F * (height == MathUtil.maxFloat(width, height) ? width / height : 1.0F);
        // Sentinels for the vertical extent of the drawn points, used only by the filled branch.
        float minY = 2.14748365E9F;
        float maxY = -2.14748365E9F;
        boolean filled = series.style != null && series.style.styleType == 1;
        ShapeHandler themeSource = themeFontSource(shape);

        for (int i = 0; i < this.seriesCount; i++) {
            RadarSeries item = (RadarSeries) CurrencyData.getItemAt(series.series, i);
            int color = resolveColor(item != null && item.index != null ? item.index.value : i, themeSource, series);
            PathBuilder path = renderer.getPathBuilder();
            float pointIndex = 0.0F;

            while (pointIndex < this.pointCount) {
                double value = getPointValue(item, (int) pointIndex);
                // Evenly spaced angles: with 4 points they are 0, π/2, π and 3π/2.
                float angle = (float) pointIndex / (float) (this.pointCount != 0 ? this.pointCount : 1) * 6.2831855F;
                double point;
                if (hasValue(value)) {
                    point = value;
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
                minY = MathUtil.minFloat(minY, y);
                maxY = MathUtil.maxFloat(maxY, y);
                if (pointIndex == 0.0F) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }

                ++pointIndex;
            }

            if (!(series.style != null && series.style.styleType == 1)) {
                // close the outline back to the first point
                double first = getPointValue(item, 0);
                double point;
                if (hasValue(first)) {
                    point = first;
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
                renderer.setStroke(renderer.createFillColor(color));
                renderer.drawPath(path, PaintMode._o2canvas_pdm_stroke);
            } else {
                // minY and maxY are not reset between series, so the span handed to paintGradient
                // covers every series drawn so far, not just this one.
                paintGradient(renderer, path, color, new Vector2F(0.0F, minY), new Vector2F(0.0F, maxY));
            }

            // Markers are drawn only for outlines, and only where hasValue holds, so missing
            // points stay vertices without markers.
            if (showsMarkers(series, item) && !filled) {
                float markerIndex = 0.0F;

                while (markerIndex < this.pointCount) {
                    double value = getPointValue(item, (int) markerIndex);
                    if (hasValue(value)) {
                        float angle = (float) markerIndex / (float) (this.pointCount != 0 ? this.pointCount : 1) * 6.2831855F;
                        double point;
                        if (hasValue(value)) {
                            point = value;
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
                        format.minX = color;
                        this.drawMarker(renderer, x, y, format, zoom, markerType, zoom * 7.0F);
                        // Each marker gets its own FormatRecord2, released right after drawing.
                        format.release();
                    }

                    ++markerIndex;
                }
            }
        }

        if (themeSource != null) {
            themeSource.release();
        }
    }

    /** getPointValue gives Integer.MAX_VALUE for a point with no cached value. */
    private static boolean hasValue(double value) {
        return value != 2.147483647E9;
    }

    /**
     * A radar series shows markers when its c:marker names a symbol other than none, or, with no
     * symbol of its own, when the radar style is "marker".
     */
    private static boolean showsMarkers(RadarChart chart, RadarSeries series) {
        MarkerGroup options = series != null ? series.options : null;
        MarkerSymbol symbol = options != null ? options.symbol : null;
        if (symbol != null) {
            return symbol.symbol != 0;
        }
        return chart.style != null && chart.style.styleType == 2;
    }

    private static boolean hasValue(Segment segment) {
        // True for a segment the item list holds; an empty slot has none.
        return segment != null;
    }

    private static int getLabelDigits(SeriesGroup series) {
        // The result comes from the last non-null entry, since each one overwrites it; a null or
        // empty series gives 0.
        int digits = 0;
        if (series != null) {
            ValueList list = series.series;
            int count = CurrencyData.sizeOf(list);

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

                    textRef = categoryData != null ? categoryData.strRef : null;
                    numberRef = categoryData != null ? categoryData.numRef : null;
                } else {
                    CategoryData refHolder = null;
                    if (entry != null) {
                        refHolder = entry.categories;
                    }

                    textRef = refHolder != null ? refHolder.strRef : null;
                    numberRef = refHolder != null ? refHolder.numRef : null;
                }

                ChartPointList pointHolder = textRef != null ? textRef.stringCache : null;
                NumericCache doubleCache = numberRef != null ? numberRef.numCache : null;
                // The text category count wins over the numeric category count, which wins over
                // the count of the values reference.
                if (pointHolder != null) {
                    IntValueNode valueNode = pointHolder.pointCount;
                    digits = valueNode != null ? valueNode.value : 0;
                } else if (doubleCache != null) {
                    IntValueNode valueNode = doubleCache.ptCount;
                    digits = valueNode != null ? valueNode.value : 0;
                } else {
                    NumberSource formula = null;
                    if (entry != null) {
                        formula = entry.values;
                    }

                    NumericReference formulaRef1 = formula != null ? formula.numRef : null;
                    NumericCache doubleCache1 = formulaRef1 != null ? formulaRef1.numCache : null;
                    IntValueNode valueNode = doubleCache1 != null ? doubleCache1.ptCount : null;
                    digits = valueNode != null ? valueNode.value : 0;
                }
            }
        }

        return digits;
    }

    // mode 0 yields the smallest value, any other mode the largest
    private float aggregateExtent(SeriesGroup series, boolean useDataSet, int mode) {
        boolean isGroup = series instanceof ChartGroupBase || series instanceof PieChartBase;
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
                        extent = MathUtil.minFloat(extent, values[index]);
                    } else {
                        extent = MathUtil.maxFloat(extent, values[index]);
                    }
                }
            } else if (this.percentStackedMode) {
                // Centered charts always span 0 to 1, whatever the data.
                extent = mode != 0 ? 1.0F : 0.0F;
            } else {
                ValueList list = series.series;
                if (list != null) {
                    int count = CurrencyData.sizeOf(list);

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
                                extent = MathUtil.minFloat(extent, value);
                            } else {
                                extent = MathUtil.maxFloat(extent, value);
                            }
                        }
                    }
                }
            }
        } else {
            ValueList list = series.series;
            int count = CurrencyData.sizeOf(list);

            for (int entryIndex = 0; entryIndex < count; entryIndex++) {
                SeriesBase entry = (SeriesBase) CurrencyData.getItemAt(list, entryIndex);
                ValueList data = getSeriesData(entry);
                if (data != null) {
                    int dataCount = CurrencyData.sizeOf(data);

                    for (int index = 0; index < dataCount; index++) {
                        float value;
                        if (useDataSet) {
                            value = getPointValue2(entry, index);
                        } else {
                            value = getValueAt(data, index);
                        }

                        if (mode == 0) {
                            extent = MathUtil.minFloat(extent, value);
                        } else {
                            extent = MathUtil.maxFloat(extent, value);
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
        StringValue formatted = bundle.build().formatNumber(entry, number, false);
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

        StringValue axisFormatCode = axisFormat != null ? axisFormat.numberFormat : null;
        double scaledValue = scaleByUnit(this.axis, value);
        StringValue label = this.formatValue(scaledValue, axisFormatCode);
        boolean isPieOrGroup = series instanceof PieChartBase || series instanceof ChartGroupBase;
        if (forcePrefix && series != null) {
            NumberFormat3 numberFormat = null;
            if (this.dataSet instanceof Axis) {
                Axis axisData = (Axis) this.dataSet;
                numberFormat = axisData != null ? axisData.numFmt : null;
            } else if (this.dataSet instanceof ChartAxis) {
                ChartAxis chartAxis = (ChartAxis) this.dataSet;
                numberFormat = chartAxis != null ? chartAxis.numberFormat : null;
            }

            ValueList entries = series.series;
            if (CurrencyData.sizeOf(entries) > 0) {
                SeriesBase seriesBase = (SeriesBase) CurrencyData.getItemAt(entries, 0);
                if (seriesBase != null) {
                    CategoryData refHolder = null;
                    if (seriesBase != null) {
                        refHolder = seriesBase.categories;
                    }

                    SeriesTextRef textRef = refHolder != null ? refHolder.strRef : null;
                    NumericReference numberRef = refHolder != null ? refHolder.numRef : null;
                    // Text categories replace the axis label with the cached text at index,
                    // retained; a missing cell leaves the label null.
                    if (textRef != null) {
                        ChartPointList pointList = textRef != null ? textRef.stringCache : null;
                        ValueList pointArray = pointList != null ? pointList.points : null;
                        ChartIndexed indexed = (ChartIndexed) CurrencyData.getItemAt(pointArray, index);
                        CellValue2 cell = indexed != null ? indexed.element : null;
                        if (label != null) {
                            label.release();
                        }

                        StringValue cellValue = cell != null ? cell.value : null;
                        label = cellValue != null ? (StringValue) cellValue.retain() : null;
                    } else if (numberRef != null || numberFormat != null) {
                        NumericCache doubleCache = numberRef != null ? numberRef.numCache : null;
                        ValueRef2 valueRef = doubleCache != null ? doubleCache.formatCode : null;
                        ValueList valueList = doubleCache != null ? doubleCache.points : null;
                        SeriesHeader header = (SeriesHeader) CurrencyData.getItemAt(valueList, index);
                        LiteralValue2 literal = header != null ? header.cache : null;
                        // The data set's number format takes precedence over the format code
                        // cached with the numbers.
                        StringValue refFormat = numberFormat != null
                                ? (numberFormat != null ? numberFormat.numberFormat : null)
                                : (valueRef != null ? valueRef.value : null);
                        LeafBlock leaf = (LeafBlock) CurrencyData.getItemAt(shape != null ? (ArgList) shape.leafBlocks : null, index);
                        StringValue leafLabel = leaf != null ? leaf.content : null;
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
        return renderer.createTextMetrics(font, size, style);
    }

    private ValueElement2 getSourceChart(ShapeBase shape, SeriesGroup series) {
        // Only the first axis id is used, and only a CategoryAxis, Axis or ChartAxis passes; through
        // the fallback in findElementById an unmatched id can still yield an element.
        IntValue sourceRef = (IntValue) CurrencyData.getItemAt(series.axIds, 0);
        if (sourceRef != null) {
            ValueElement2 source = findElementById(shape, sourceRef.value3);
            if (source instanceof CategoryAxis) {
                return (CategoryAxis) source;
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
        IntValue secondaryRef = (IntValue) CurrencyData.getItemAt(series.axIds, 1);
        return secondaryRef != null ? (ChartAxis) findElementById(shape, secondaryRef.value3) : null;
    }

    // Falls back to the last element checked when no id matches.
    private static ValueElement2 findElementById(ShapeBase shape, int targetId) {
        ValueElement2 result = null;
        // shape must be non-null; it is dereferenced before any check.
        ChartSpace chartRoot = shape.chartSpace;
        if (chartRoot != null) {
            Chart chart = chartRoot.chart;
            if (chart != null) {
                PlotArea plotArea = chart.plotArea;
                if (plotArea != null) {
                    ValueList children = plotArea.axes;
                    int count = CurrencyData.sizeOf(children);

                    for (int i = 0; i < count; i++) {
                        // result keeps the last element looked at, which is what the fallback
                        // returns.
                        result = (ValueElement2) CurrencyData.getItemAt(children, i);
                        IntValue idValue = null;
                        if (result instanceof CategoryAxis) {
                            CategoryAxis barSeries = (CategoryAxis) result;
                            idValue = barSeries != null ? barSeries.axId : null;
                        } else if (result instanceof Axis) {
                            Axis axisData = (Axis) result;
                            idValue = axisData != null ? axisData.axId : null;
                        } else if (result instanceof ChartAxis) {
                            ChartAxis chartAxis = (ChartAxis) result;
                            idValue = chartAxis != null ? chartAxis.axisId : null;
                        }

                        // Elements of none of the three types count as id 0, so a targetId of 0
                        // matches the first such element.
                        int currentId = idValue != null ? idValue.value3 : 0;
                        if (currentId == targetId) {
                            return (ValueElement2) CurrencyData.getItemAt(children, i);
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
        if (element instanceof CategoryAxis) {
            // The element only picks the branch; the properties are read from this.dataSet or
            // this.axis, so the element and those fields must be of the same kind for the casts to
            // hold.
            CategoryAxis barSeries = (CategoryAxis) this.dataSet;
            primary = barSeries != null ? barSeries.majorGridlines : null;
            secondary = barSeries != null ? barSeries.minorGridlines : null;
        } else if (element instanceof Axis) {
            Axis axisData = (Axis) this.dataSet;
            primary = axisData != null ? axisData.majorGridlines : null;
            secondary = axisData != null ? axisData.minorGridlines : null;
        } else if (element instanceof ChartAxis) {
            primary = this.axis != null ? this.axis.majorGridlines : null;
            secondary = this.axis != null ? this.axis.minorGridlines : null;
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
        if (element instanceof CategoryAxis) {
            CategoryAxis barSeries = (CategoryAxis) element;
            Delete delete = barSeries.delete;
            // Visible unless a delete flag is present and set to true.
            visible = delete == null || !delete.deleted;
        } else if (element instanceof Axis) {
            Axis axisData = (Axis) element;
            Delete delete = axisData.delete;
            visible = delete == null || !delete.deleted;
        } else if (element instanceof ChartAxis) {
            ChartAxis chartAxis = (ChartAxis) element;
            Delete delete = chartAxis.deleted;
            visible = delete == null || !delete.deleted;
            CrossBetween crossBetween = chartAxis != null ? chartAxis.crossBetween : null;
            TickLabelsHidden hidden = chartAxis != null ? chartAxis.tickLabelPosition : null;
            boolean crossingHidden = crossBetween != null && crossBetween.between;
            boolean labelHidden = hidden != null && hidden.hidden;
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
        SeriesBase entry = (SeriesBase) CurrencyData.getItemAt(series.series, 0);
        CategoryData refHolder = null;
        if (entry != null) {
            refHolder = entry.categories;
        }

        NumericReference numberRef = refHolder != null ? refHolder.numRef : null;
        NumericCache doubleCache = numberRef != null ? numberRef.numCache : null;
        IntValueNode countNode = null;
        if (doubleCache != null) {
            countNode = doubleCache.ptCount;
        }

        int count = countNode != null ? countNode.value : 0;
        ValueList valueList = null;
        if (doubleCache != null) {
            valueList = doubleCache.points;
        }

        SeriesHeader head = (SeriesHeader) CurrencyData.getItemAt(valueList, 0);
        // countNode, not the list size, picks which category counts as the last.
        SeriesHeader tail = (SeriesHeader) CurrencyData.getItemAt(valueList, count - 1);
        LiteralValue2 firstLiteral = head != null ? head.cache : null;
        LiteralValue2 lastLiteral = tail != null ? tail.cache : null;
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

    private float getScaleFactor() {
        // A data set of an unrecognised type reads "1", giving a scale of 1.0.
        StringValue defaultValue = new StringValue("1");
        StringValue valueNode = null;
        if (this.dataSet instanceof BarSeries) {
            // A bar series keeps no unit of its own, so it scales by 1.0 (see below).
            valueNode = null;
        } else if (this.dataSet instanceof Axis) {
            Axis axisData = (Axis) this.dataSet;
            ChartSpaceShape shape = axisData != null ? axisData.majorUnit : null;
            valueNode = shape != null ? shape.value : null;
        } else if (this.dataSet instanceof ChartAxis) {
            ChartAxis chartAxis = (ChartAxis) this.dataSet;
            ChartSpaceShape shape = chartAxis != null ? chartAxis.majorUnit : null;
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
	private ValueList valueLabels = null;
	private float numberBetween = 0.0F;
	private float valueStep = 0.0F;
	private boolean axisOnRight = false;
	private boolean labelsAbove = false;
	private boolean forwardOrder = false;
	public float extent = 0.0F;

	private void drawTicks(final RenderListener renderListener, final RectF2 rect, final ShapeBase shape, final SeriesGroup mark, final float scale)
	{
		final boolean isAreaChart = mark instanceof AreaChartBase;
		final boolean isRadar = mark instanceof RadarChart;
		final boolean isGroup = ( (mark instanceof ChartGroupBase) || (mark instanceof PieChartBase) );
		final boolean noInvert = ! reversed && ! isRadar && ! isGroup;
		final SeriesBase point = (SeriesBase) CurrencyData.itemAt(mark.series, 0);
		final double max = this.maxValue;
		final double max2 = this.barWidth;
		final float count = this.numberBetween;
		final double min = this.minValue;
		final double step = this.valueStep;
		final float bandCount = (float) MathUtil.floor(this.scale3);
		// Pixel margins turned into fractions of the plot size. For example scale = 1 on a 300 wide
		// rect gives 3 / 300 = 0.01.
		final float gapX = scale * 3.0f / rect.getRight();
		final float gapY = scale * 5.0f / rect.getBottom();
		final float marginX = scale * 5.0f / rect.getRight();
		final float marginY = scale * 5.0f / rect.getBottom();
		// Loop stride for category labels. For example 2 draws every other label.
		final int gap = (int) getScaleFactor();
		// When reversed, radar or grouped, there is one more category label than numberBetween, so
		// both ends of the axis get a label.
		final float categoryLabelCount = noInvert ? count : 1.0f + count;
		// Unless reversed, there are bandCount + 1 value labels, one on each gridline boundary. When
		// reversed there are bandCount, one in the middle of each band.
		final float valueLabelCount = reversed ? bandCount : 1.0f + bandCount;
		final CrossBetween crossBetween = this.axis != null ? this.axis.crossBetween : null;
		final boolean labelsBetween = crossBetween != null ? crossBetween.between : false;
		final TextMetrics fontStyle = measureLabelStyle(this.dataSet, renderListener, shape, mark, scale, false);
		final int labelColorIndex = fontColorIndexFor(shape, this.dataSet);
		final int valueLabelColorIndex = fontColorIndexFor(shape, this.axis);
		if (! isRadar)
		{
			// category axis labels
			if (this.labelsOnTop)
			{
				final float slotScale = (float) (this.dataSet instanceof Axis ? 1.75 : 1.0);
				for (int i = 0; i < (int) categoryLabelCount; i += gap)
				{
					final int index = this.percentStackedMode ? (int) categoryLabelCount - 1 - i : i;
					renderListener.save();
					final StringValue label;
					if (this.mirrored && this.reversed)
					{
						// percentage label
						final TextBuffer builder = CurrencyData.newBuilder();
						// Percentage of the label's place along the axis. For example categoryLabelCount = 5 and
						// index 2 give 50%. The divisor falls back to 1 when there is at most one
						// label, so a single label does not divide by zero.
						CurrencyData.appendDouble(builder, MathUtil.round(index * 100.0f / (categoryLabelCount > 1.0f ? categoryLabelCount - 1.0f : 1.0f)));
						CurrencyData.appendIfPresent(builder, new StringValue("%"));
						label = builder;
					}
					else
					{
						label = createLabel(shape, mark, !this.reversed, max, max2, index);
					}
					renderListener.setFillColor(labelColorIndex);
					final Dimension2F labelSize = measureLabel(renderListener, label, fontStyle);
					final float labelWidth = labelSize.getWidth();
					final float labelHeight = labelSize.getHeight();
					// The position comes from the ordinal of i, while the text comes from index.
					// So percentStackedMode changes which text appears at a slot, not where the slots are.
					final int pointOrdinal = getPointOrdinal(point, i);
					final float paddedWidth = 1.5f * labelWidth / rect.getRight();
					final float paddedHeight = 1.5f * labelHeight / rect.getBottom();
					final float side = MathUtil.cos(this.angle) >= 0.0 ? -1 : 1;
					final float depthShift = (float) (MathUtil.sin(this.angle) * 0.5 * paddedWidth * (1.0 - side * MathUtil.sin(this.angle)));
					// Position along the category axis, from 0 to 1. Five labels (categoryLabelCount = 5) land at
					// 0, 0.25, 0.5, 0.75 and 1. With crossBetween each label sits mid-band, so categoryLabelCount
					// = 4 puts ordinal 0 at 0.125. The reversed case is checked last and overrides
					// both.
					float axisPos = pointOrdinal / (categoryLabelCount - 1.0f);
					if (labelsBetween)
					{
						axisPos = (float) (pointOrdinal + 0.5) / categoryLabelCount;
					}
					if (reversed)
					{
						axisPos = (float) (pointOrdinal - 0.5) / (categoryLabelCount - 1.0f);
					}
					final float crossPos;
					if (this.labelsOnBottom)
					{
						// Below the axis, the label is shifted down by its own height plus two
						// margins. Above the axis, it starts one margin pair past the top edge.
						crossPos = 0.0f - paddedHeight - marginY - gapY;
					}
					else
					{
						crossPos = 1.0f + marginY + gapY;
					}
					final FloatPair projected = projectToTexCoord(newVector3(axisPos, crossPos, 0.5f * this.depth * side - depthShift));
					final float labelX = projected.offsetX;
					final float labelY = projected.offsetY;
					if (this.rotation != 0.0f)
					{
						// rotate the label around its anchor
						final float anchorX = 0.5f * (this.scale2 * slotScale) + labelX - (float) MathUtil.cos(this.rotation) * labelWidth;
						final float anchorY = labelY - (float) MathUtil.sin(this.rotation) * labelWidth;
						renderListener.translate(anchorX, anchorY);
						renderListener.rotate(this.rotation);
						renderListener.translate(-anchorX, -anchorY);
						renderListener.drawText(label, new Vector2F(anchorX, anchorY), fontStyle);
					}
					else if (this.labelArrays != null)
					{
						// multi-line label, each line centered
						final ValueList array = this.labelArrays[i];
						for (int line = 0; line < CurrencyData.sizeOf(array); line++)
						{
							final StringValue lineText = (StringValue) CurrencyData.itemAt(array, line);
							final float lineWidth = measureLabel(renderListener, lineText, fontStyle).getWidth();
							final float lineX = (this.scale2 * slotScale - lineWidth) * 0.5f + labelX;
							// Lines are stacked by the height of the whole label, labelHeight, not by the
							// height of each line.
							renderListener.drawText(lineText, new Vector2F(lineX, line * labelHeight + labelY), fontStyle);
						}
					}
					renderListener.restore();
				}
			}
			// value axis labels
			final TextMetrics fontStyle2 = measureLabelStyle(this.axis, renderListener, shape, mark, scale, false);
			if (this.bottomEnabled) {
				for (int j = 0; j < valueLabelCount; ++j)
				{
					renderListener.save();
					final int index = this.forwardOrder ? j : (int) valueLabelCount - 1 - j;
					final StringValue label2;
					if (this.mirrored && !this.reversed)
					{
						final TextBuffer builder = CurrencyData.newBuilder();
						CurrencyData.appendDouble(builder, MathUtil.round(index * 100.0f / (valueLabelCount > 1.0f ? valueLabelCount - 1.0f : 1.0f)));
						CurrencyData.appendIfPresent(builder, new StringValue("%"));
						label2 = builder;
					}
					else
					{
						label2 = createLabel(shape, mark, this.reversed, min, step, index);
					}
					renderListener.setFillColor(valueLabelColorIndex);
					final Dimension2F labelSize = measureLabel(renderListener, label2, fontStyle2);
					final float relWidth = labelSize.getWidth() / rect.getRight();
					final float relHeight = labelSize.getHeight() / rect.getBottom();
					// To the right of the plot, the label starts past x = 1. To the left, it ends
					// before x = 0.
					final float crossPos = this.axisOnRight ? (1.0f + marginX + gapX) : (-relWidth - marginX - gapX);
					final float axisPos;
					if (!reversed)
					{
						axisPos = j / (valueLabelCount - 1.0f);
					}
					else
					{
						axisPos = (float) (0.5 + j) / valueLabelCount;
					}
					// Shifted down by half the label height so the text is centered on its
					// gridline.
					final FloatPair projected = projectToTexCoord(newVector3(crossPos, axisPos + relHeight * -0.5f, -0.5f * this.depth));
					final float labelX = projected.offsetX;
					final float labelY = projected.offsetY;
					// Area charts draw value labels only when the shape is flipped. The label is
					// still measured either way.
					if (!isAreaChart || shape.flipped)
					{
						renderListener.drawText(label2, new Vector2F(labelX, labelY), fontStyle2);
					}
					renderListener.restore();
				}
			}
		}
		else
		{
			// radar charts lay the labels out on a circle
			final float left = rect.getLeft();
			final float top = rect.getTop();
			final float right = rect.getRight();
			final float bottom = rect.getBottom();
			// These are radii as fractions of width and height, shrunk on the longer side so the
			// circle stays round. For a 400 by 200 rect, radiusX = 0.25 and radiusY = 0.5, which is 100
			// pixels either way.
			final float radiusX = 0.5f * (right == MathUtil.maxFloat(right, bottom) ? bottom / right : 1.0f);
			final float radiusY = 0.5f * (bottom == MathUtil.maxFloat(right, bottom) ? right / bottom : 1.0f);
			if (this.labelsOnTop)
			{
				renderListener.save();
				renderListener.setFillColor(labelColorIndex);
				for (float labelIndex = 0.0f; labelIndex < count; labelIndex = 1.0f + labelIndex)
				{
					// Labels start at -90 degrees and step evenly round the full circle. For
					// example count = 4 gives -90, 0, 90 and 180 degrees.
					final float spokeAngle = -1.5707964f + 6.2831855f * (labelIndex / count);
					final float posX = 0.5f + (float) MathUtil.cos(spokeAngle) * radiusX;
					final float posY = 0.5f + (float) MathUtil.sin(spokeAngle) * radiusY;
					final StringValue label3 = createLabel(shape, mark, isRadar, max, max2, (int) labelIndex);
					final Dimension2F labelSize = measureLabel(renderListener, label3, fontStyle);
					final float labelWidth = labelSize.getWidth();
					final float labelHeight = labelSize.getHeight();
					// This offset keeps the label outside the circle. On the right side (cos = 1)
					// the offset is 0, so the label starts at the point. On the left side (cos =
					// -1) it is the full width, so the label ends at the point.
					final float offsetX = 0.5f * labelWidth - labelWidth * 0.5f * (float) MathUtil.cos(spokeAngle);
					final float offsetY = 0.5f * labelHeight - labelHeight * 0.5f * (float) MathUtil.sin(spokeAngle);
					renderListener.drawText(label3, new Vector2F(posX * right + left - offsetX, posY * bottom + top - offsetY), fontStyle);
					// Labels are released after drawing only in the radar branch.
					if (label3 != null)
					{
						label3.release();
					}
				}
				renderListener.restore();
			}
			if (this.bottomEnabled)
			{
				final TextMetrics fontStyle3 = measureLabelStyle(this.axis, renderListener, shape, mark, scale, false);
				renderListener.save();
				renderListener.setFillColor(valueLabelColorIndex);
				for (float valueIndex = 0.0f; valueIndex < valueLabelCount; valueIndex = 1.0f + valueIndex)
				{
					// Value labels run along the -90 degree spoke, at valueIndex / bandCount of the radius, and
					// are placed 15 * scale pixels to the left of it.
					final float posX = 0.5f + radiusX * valueIndex / bandCount * (float) MathUtil.cos(-1.5707963705062866);
					final float posY = 0.5f + radiusY * valueIndex / bandCount * (float) MathUtil.sin(-1.5707963705062866);
					final StringValue label4 = createLabel(shape, mark, reversed, min, step, (int) valueIndex);
					final Dimension2F labelSize = measureLabel(renderListener, label4, fontStyle3);
					final float textY = posY * bottom + top - 0.5f * labelSize.getHeight();
					final float textX = posX * right + left - 15.0f * scale - labelSize.getWidth();
					renderListener.drawText(label4, new Vector2F(textX, textY), fontStyle3);
					if (label4 != null)
					{
						label4.release();
					}
				}
				renderListener.restore();
			}
		}
	}
	
	/**
	 * Takes the first run of the first paragraph of the title. Returns null when the title or any
	 * link in that chain is missing.
	 */
	private static StringValue getLabel(final ChartTitle chartTitle)
	{
		final StringValue textValue = null;
		final SeriesText text = chartTitle != null ? chartTitle.text : null;
		final RichText richText = text != null ? text.richText : null;
		final TextBody3 textBody = richText != null ? richText.paragraphs : null;
		final ParagraphGroup paragraphGroup = (ParagraphGroup) CurrencyData.itemAt((textBody != null) ? textBody.paragraphs : null, 0);
		final TextRun2 textRun = (TextRun2) CurrencyData.itemAt((paragraphGroup != null) ? paragraphGroup.runs : null, 0);
		final TextContent text2 = textRun != null ? textRun.text : null;
		return text2 != null ? text2.secondaryValue : textValue;
	}

	/**
	 * A null label measures as 0 by 0, so callers can lay out without their own null check.
	 */
	private static Dimension2F measureLabel(final RenderListener renderListener, final StringValue formatValue, final TextMetrics fontStyle) {
		return (formatValue != null) ? renderListener.measureTextBox(formatValue, fontStyle) : new Dimension2F(0.0f, 0.0f);
	}

	private void drawLabels(final RenderListener renderListener, final RectF2 rect, final ShapeBase shape, final SeriesGroup mark, final float scale) {
		final float tickMargin = scale * 3f;
		final float labelGap = this.scale * 5f;
		final float labelMargin = this.scale * 3f;
		renderListener.save();
		ChartTitle title = null;
		if (this.dataSet instanceof CategoryAxis) {
			final CategoryAxis barSeries;
			if ((barSeries = (CategoryAxis)this.dataSet) != null) {
				title = barSeries.title;
			}
		}
		else if (this.dataSet instanceof Axis) {
			final Axis axis;
			if ((axis = (Axis)this.dataSet) != null) {
				title = axis.title;
			}
		}
		else if (this.dataSet instanceof ChartAxis) {
			final ChartAxis chartAxis;
			if ((chartAxis = (ChartAxis)this.dataSet) != null) {
				title = chartAxis.title;
			}
		}
		final StringValue label = getLabel(title);
		final int titleColorIndex = this.fontColorIndexFor(shape, title);
		final TextMetrics titleMetrics = this.measureLabelStyle(title, renderListener, shape, mark, scale, false);
		ChartTitle title2;
		if (this.axis != null) {
			title2 = this.axis.title;
		}
		else {
			title2 = null;
		}
		final StringValue label2 = getLabel(title2);
		final int titleColorIndex2 = this.fontColorIndexFor(shape, title2);
		final TextMetrics titleMetrics2 = this.measureLabelStyle(title2, renderListener, shape, mark, scale, false);
		// When reversed the two titles swap places. The horizontal title measured here then comes
		// from the axis.
		final Dimension2F horizontalTitleSize = !this.reversed ? measureLabel(renderListener, label, titleMetrics) : measureLabel(renderListener, label2, titleMetrics2);
		float labelBandHeight = 0.0f;
		if (this.labelsOnTop) {
			// When category labels are shown, the title moves down past the label band: the tick
			// margins plus both label widths.
			labelBandHeight = tickMargin + labelGap + labelMargin + this.leftLabelWidth + this.rightLabelWidth;
		}
		final float horizontalTitleX = rect.getLeft() + (rect.getRight() - horizontalTitleSize.getWidth()) * 0.5f;
		final float horizontalTitleY = rect.getTop() + rect.getBottom() + labelBandHeight;
		final Dimension2F verticalTitleSize = !this.reversed ? measureLabel(renderListener, label2, titleMetrics2) : measureLabel(renderListener, label, titleMetrics);
		float labelBandWidth = 0.0f;
		if (this.bottomEnabled) {
			labelBandWidth = this.topExtent + labelGap + labelMargin + tickMargin;
		}
		final float verticalTitleX = rect.getLeft() - labelBandWidth - verticalTitleSize.getHeight();
		// Vertical centering uses the text width because this title is turned a quarter turn. For
		// example top 0, height 200 and width 80 give 140.
		final float verticalTitleY = rect.getTop() + rect.getBottom() - (rect.getBottom() - verticalTitleSize.getWidth()) * 0.5f;
		renderListener.setFillColor(titleColorIndex);
		if (!this.reversed) {
			if (title != null) {
				renderListener.drawText(label, new Vector2F(horizontalTitleX, horizontalTitleY), titleMetrics);
			}
		}
		else if (title2 != null) {
			renderListener.drawText(label2, new Vector2F(horizontalTitleX, horizontalTitleY), titleMetrics2);
		}
		// the second title is drawn rotated by a quarter turn
		renderListener.translate(verticalTitleX, verticalTitleY);
		renderListener.rotate(-1.5707964f);
		renderListener.translate(-verticalTitleX, -verticalTitleY);
		renderListener.setFillColor(titleColorIndex2);
		if (!this.reversed) {
			if (title2 != null) {
				renderListener.drawText(label2, new Vector2F(verticalTitleX, verticalTitleY), titleMetrics2);
			}
		}
		else if (title != null) {
			renderListener.drawText(label, new Vector2F(verticalTitleX, verticalTitleY), titleMetrics);
		}
		renderListener.restore();
	}

	private void drawGrid(final RenderListener renderListener, final RectF2 rect, final ShapeBase shape, final SeriesGroup mark, final float scale) {
		// Nothing is drawn for a rect with zero or negative width.
		if (rect.getRight() > 0.0f) {
			final boolean isArea = mark instanceof AreaChartBase;
			final boolean isRadar = mark instanceof RadarChart;
			final boolean isSurface = mark instanceof SurfaceSource;
			ChartSpace chartSpace;
			if (shape != null) {
				chartSpace = shape.chartSpace;
			}
			else {
				chartSpace = null;
			}
			Chart chart;
			if (chartSpace != null) {
				chart = chartSpace.chart;
			}
			else {
				chart = null;
			}
			CrossBetween crossBetween;
			if (this.axis != null) {
				crossBetween = this.axis.crossBetween;
			}
			else {
				crossBetween = null;
			}
			AxisCrossing axisCrossing;
			if (this.axis != null) {
				axisCrossing = this.axis.majorTickMark;
			}
			else {
				axisCrossing = null;
			}
			boolean crossesValue;
			if (axisCrossing != null) {
				crossesValue = axisCrossing.crossesValue;
			}
			else {
				crossesValue = false;
			}
			boolean between;
			if (crossBetween != null) {
				between = crossBetween.between;
			}
			else {
				between = false;
			}
			// When reversed, the gridline flags of the axis and the data set trade places, just as
			// the titles do.
			final int flags = this.getFlags(this.reversed ? this.dataSet : this.axis);
			final int flags2 = this.getFlags(this.reversed ? this.axis : this.dataSet);
			final int gap = (int)this.getScaleFactor();
			final float max = this.maxValue;
			final float width = this.barWidth;
			final float categoryCount = this.numberBetween / gap;
			final float minimum = this.minValue;
			final float step = this.valueStep;
			final float bandCount = (float)MathUtil.floor(this.scale3);
			// Default greys: the darker one for axes and major lines, the lighter one for minor
			// lines.
			final int darkGrey = packArgb(0.3f, 0.3f, 0.3f, 1.0f);
			final int lightGrey = packArgb(0.7f, 0.7f, 0.7f, 1.0f);
			final FormatRecord2 axisStyle = this.buildStyle(this.axis, shape, darkGrey);
			final FormatRecord2 majorGridStyle = this.buildStyle((this.axis != null) ? this.axis.majorGridlines : null, shape, darkGrey);
			final FormatRecord2 minorGridStyle = this.buildStyle((this.axis != null) ? this.axis.minorGridlines : null, shape, lightGrey);
			final FormatRecord2 axisLineStyle = this.buildStyle(this.axis, shape, darkGrey);
			final FormatRecord2 categoryAxisStyle;
			final FormatRecord2 minorStyle;
			final FormatRecord2 majorStyle;
			if (this.dataSet instanceof CategoryAxis) {
				final CategoryAxis barSeries = (CategoryAxis)this.dataSet;
				majorStyle = this.buildStyle((barSeries != null) ? barSeries.majorGridlines : null, shape, darkGrey);
				minorStyle = this.buildStyle((barSeries != null) ? barSeries.minorGridlines : null, shape, lightGrey);
				categoryAxisStyle = this.buildStyle(barSeries, shape, darkGrey);
			}
			else if (this.dataSet instanceof Axis) {
				final Axis axis = (Axis)this.dataSet;
				majorStyle = this.buildStyle((axis != null) ? axis.majorGridlines : null, shape, darkGrey);
				minorStyle = this.buildStyle((axis != null) ? axis.minorGridlines : null, shape, lightGrey);
				categoryAxisStyle = this.buildStyle(axis, shape, darkGrey);
			}
			else {
				categoryAxisStyle = null;
				minorStyle = null;
				majorStyle = null;
			}
			// Tick length of 3 pixels as a fraction of the plot. A zero-size side gives 0 instead
			// of dividing by zero.
			final float tickWidth = (rect.getRight() != 0.0f) ? (3.0f / rect.getRight()) : 0.0f;
			final float tickHeight = (rect.getBottom() != 0.0f) ? (3.0f / rect.getBottom()) : 0.0f;
			// Count of category intervals. For example 5 categories on the edges give 4 intervals.
			// With crossBetween on a non-area, non-radar chart they give 5 bands.
			final float intervalCount = (!isArea && !isRadar && between) ? categoryCount : (categoryCount - 1.0f);
			// Area charts span depth 0 to 1. Others span from -depth/2 to +depth/2. backZ is the
			// back plane.
			final float frontZ = isArea ? 0.0f : (-0.5f * this.depth);
			final float depthSpan = isArea ? 1.0f : this.depth;
			final float backZ = frontZ + depthSpan;
			// floor
			final FormatRecord2 floorStyle = this.buildStyle((chart != null) ? chart.floor : null, shape, -256);
			// The floor is drawn as 10 strips, each 0.05 deep, covering depth frontZ to frontZ + 0.5,
			// split into pointCount columns. With pointCount 0 nothing is drawn.
			for (float stripIndex = 0.0f; stripIndex < 10.0f; stripIndex = 1.0f + stripIndex) {
				final float stripZ = (float)(frontZ + 0.5 * stripIndex / 10.0);
				for (float i = 0.0f; i < this.pointCount; i = 1.0f + i) {
					final float columnX = i / this.pointCount;
					final float columnWidth = 1.0f / this.pointCount;
					this.buildQuad(newVector3(columnX, 1.0f, stripZ), newVector3(columnX, 1.0f, 0.05f + stripZ), newVector3(columnX + columnWidth, 1.0f, 0.05f + stripZ), newVector3(columnX + columnWidth, 1.0f, stripZ), floorStyle);
				}
			}
			if (!isRadar) {
				if (flags > 0) {
					// There are five minor value steps per major step. Every fifth one is skipped
					// because it falls on a major line. For example bandCount = 4 gives 20 steps, and 0,
					// 5, 10, 15 and 20 are skipped.
					final float minorValueCount = 5.0f * bandCount;
					if ((flags & 0x1) != 0x0) {
						// Each gridline is drawn as four segments along x on the back plane. The
						// loop after it draws four segments along z on the left wall.
						for (float lineIndex = 0.0f; lineIndex < 1.0f + bandCount; lineIndex += 1.0f) {
							for (float dashIndex = 0.0f; dashIndex < 4.0f; dashIndex += 1.0f) {
								final float dashStart = dashIndex / 4.0f;
								this.buildLine(newVector3(dashStart, lineIndex / bandCount, backZ), newVector3(dashStart + 0.25f, lineIndex / bandCount, backZ), majorGridStyle);
							}
						}
						for (float lineIndex = 0.0f; lineIndex < 1.0f + bandCount; lineIndex = 1.0f + lineIndex) {
							for (float dashIndex = 0.0f; dashIndex < 4.0f; dashIndex += 1.0f) {
								final float z = depthSpan * dashIndex / 4.0f + frontZ;
								this.buildLine(newVector3(0.0f, lineIndex / bandCount, z), newVector3(0.0f, lineIndex / bandCount, z + depthSpan / 4.0f), majorGridStyle);
							}
						}
					}
					if ((flags & 0x2) != 0x0) {
						for (float lineIndex = 0.0f; lineIndex < 1.0f + minorValueCount; lineIndex = 1.0f + lineIndex) {
							if ((int)lineIndex % 5 != 0) {
								for (float dashIndex = 0.0f; dashIndex < 4.0f; dashIndex += 1.0f) {
									final float dashStart = dashIndex / 4.0f;
									this.buildLine(newVector3(dashStart, lineIndex / minorValueCount, backZ), newVector3(dashStart + 0.25f, lineIndex / minorValueCount, backZ), minorGridStyle);
								}
							}
						}
						for (float lineIndex = 0.0f; lineIndex < 1.0f + minorValueCount; lineIndex = 1.0f + lineIndex) {
							if ((int)lineIndex % 5 != 0) {
								for (float dashIndex = 0.0f; dashIndex < 4.0f; dashIndex += 1.0f) {
									final float z = depthSpan * dashIndex / 4.0f + frontZ;
									this.buildLine(newVector3(0.0f, lineIndex / minorValueCount, z), newVector3(0.0f, lineIndex / minorValueCount, z + depthSpan / 4.0f), majorGridStyle);
								}
							}
						}
					}
				}
				// Value tick marks are tickWidth long, outside the left or right edge. They are left out
				// when the axis crosses at a value.
				if (this.bottomEnabled && !crossesValue) {
					final float tickStartX = this.axisOnRight ? 1.0f : (-tickWidth);
					final float tickEndX = this.axisOnRight ? (1.0f + tickWidth) : 0.0f;
					for (float lineIndex = 0.0f; lineIndex < 1.0f + bandCount; lineIndex += 1.0f) {
						this.buildLine(newVector3(tickStartX, lineIndex / bandCount, frontZ), newVector3(tickEndX, lineIndex / bandCount, frontZ), majorGridStyle);
					}
				}
				if (flags2 > 0) {
					float minorCount;
					// Minor category lines come two per interval for Axis and five otherwise.
					// Unlike the value lines, these do not skip lines that fall on a major line.
					if (this.dataSet instanceof Axis) { 
						minorCount = 2.0f * intervalCount; 
					}
					else { 
						minorCount = 5.0f * intervalCount; 
					}
					// flags2 is positive here, so firstMinor starts at 0. The minor loop below reuses it
					// as its counter.
					float firstMinor = !this.bottomEnabled && flags2 == 0 ? 1 : 0;
					if ((flags2 & 0x1) != 0x0) {
						for (float lineIndex = firstMinor; lineIndex < 1.0f + intervalCount; lineIndex += 1.0f) {
							for (float dashIndex = 0.0f; dashIndex < 4.0f; dashIndex += 1.0f) {
								final float dashStart = dashIndex / 4.0f;
								this.buildLine(newVector3(lineIndex / intervalCount, dashStart, backZ), newVector3(lineIndex / intervalCount, dashStart + 0.25f, backZ), majorStyle);
							}
						}
						for (float lineIndex = 0.0f; lineIndex < 1.0f + intervalCount; lineIndex += 1.0f) {
							for (float dashIndex = 0.0f; dashIndex < 4.0f; dashIndex += 1.0f) {
								final float z = depthSpan * dashIndex / 4.0f + frontZ;
								this.buildLine(newVector3(lineIndex / intervalCount, 1.0f, z), newVector3(lineIndex / intervalCount, 1.0f, z + depthSpan / 4.0f), majorStyle);
							}
						}
					}
					if ((flags2 & 0x2) != 0x0) {
						for (; firstMinor < 1.0f + minorCount; firstMinor = 1.0f + firstMinor) {
							for (float dashIndex = 0.0f; dashIndex < 4.0f; dashIndex += 1.0f) {
								final float dashStart = dashIndex / 4.0f;
								this.buildLine(newVector3(firstMinor / minorCount, dashStart, backZ), newVector3(firstMinor / minorCount, dashStart + 0.25f, backZ), minorStyle);
							}
						}
						for (float lineIndex = 0.0f; lineIndex < 1.0f + minorCount; lineIndex = 1.0f + lineIndex) {
							for (float dashIndex = 0.0f; dashIndex < 4.0f; dashIndex += 1.0f) {
								final float z = depthSpan * dashIndex / 4.0f + frontZ;
								this.buildLine(newVector3(lineIndex / minorCount, 1.0f, z), newVector3(lineIndex / minorCount, 1.0f, z + depthSpan / 4.0f), minorStyle);
							}
						}
					}
				}
				if (this.labelsOnTop && (axisCrossing == null || !axisCrossing.crossesValue)) {
					if (this.labelsOnBottom) {
						for (float lineIndex = 0.0f; lineIndex < 1.0f + intervalCount; lineIndex += 1.0f) {
							this.buildLine(newVector3(lineIndex / intervalCount, 0.0f, frontZ), newVector3(lineIndex / intervalCount, 0.0f - tickHeight, frontZ), majorStyle);
						}
					}
					if (this.labelsAbove) {
						for (float lineIndex = 0.0f; lineIndex < 1.0f + intervalCount; lineIndex += 1.0f) {
							this.buildLine(newVector3(lineIndex / intervalCount, 1.0f, frontZ), newVector3(lineIndex / intervalCount, 1.0f + tickHeight, frontZ), majorStyle);
						}
					}
				}
				// For surface charts with a negative minimum, the top edge line is drawn only when
				// reversed.
				if (this.labelsOnTop && (!isSurface || this.reversed || !(minimum < 0.0f))) {
					this.buildLine(newVector3(0.0f, 1.0f, frontZ), newVector3(1.0f, 1.0f, frontZ), categoryAxisStyle);
				}
				if (this.bottomEnabled) {
					final float axisX = this.axisOnRight ? 1.0f : 0.0f;
					this.buildLine(newVector3(axisX, 0.0f, frontZ), newVector3(axisX, 1.0f, frontZ), axisLineStyle);
				}
				if (isSurface && minimum <= 0.0f) {
					// Height of the zero line. For example minimum -20, step 10 and bandCount = 4 give
					// -20 / 40 + 1 = 0.5.
					final float zeroY = minimum / (step * bandCount) + 1.0f;
					this.buildLine(newVector3(0.0f, zeroY, frontZ), newVector3(1.0f, zeroY, frontZ), axisStyle);
					this.buildLine(newVector3(1.0f, zeroY, backZ), newVector3(1.0f, zeroY, frontZ), axisStyle);
				}
				else if (this.reversed) {
					// Position of the zero line on the reversed axis. For example max -10, width 5
					// and categoryCount = 4 give 0.5.
					final float zeroX = -(max / (width * categoryCount));
					this.buildLine(newVector3(zeroX, 0.0f, frontZ), newVector3(zeroX, 1.0f, frontZ), axisStyle);
					this.buildLine(newVector3(zeroX, 0.0f, backZ), newVector3(zeroX, 0.0f, frontZ), axisStyle);
				}
			}
			else {
				// radar web: concentric rings and spokes from the center
				final float plotLeft = rect.getLeft();
				final float plotTop = rect.getTop();
				final float plotWidth = rect.getRight();
				final float plotHeight = rect.getBottom();
				final float radiusX = 0.5f * (plotWidth == MathUtil.maxFloat(plotWidth, plotHeight) ? plotHeight / plotWidth : 1.0f);
				final float radiusY = 0.5f * (plotHeight == MathUtil.maxFloat(plotWidth, plotHeight) ? plotWidth / plotHeight : 1.0f);
				// Rings and spokes use separate builders so each can be clipped with its own
				// style.
				final PathBuilder pathBuilder = renderListener.getPathBuilder();
				final PathBuilder pathBuilder2 = renderListener.getPathBuilder();
				// Ring k has radius (k + 1) / bandCount of the full circle and is drawn as categoryCount chords.
				// Spokes are added only on the first ring, so each is drawn once.
				for (float ringIndex = 0.0f; ringIndex < bandCount; ringIndex += 1.0f) {
					final float ringRadiusX = (1.0f + ringIndex) * radiusX / bandCount;
					final float ringRadiusY = (1.0f + ringIndex) * radiusY / bandCount;
					for (float chordIndex = 0.0f; chordIndex < categoryCount; chordIndex += 1.0f) {
						final float startAngle = -1.5707964f + 6.2831855f * (chordIndex / categoryCount);
						final float sweep = 6.2831855f * (1.0f / categoryCount);
						final float x1 = 0.5f + (float)MathUtil.cos(startAngle) * ringRadiusX;
						final float y1 = 0.5f + (float)MathUtil.sin(startAngle) * ringRadiusY;
						final float x2 = 0.5f + (float)MathUtil.cos(startAngle + sweep) * ringRadiusX;
						final float y2 = (float)MathUtil.sin(sweep + startAngle) * ringRadiusY + 0.5f;
						final float spokeX = 0.5f + (float)MathUtil.cos(startAngle) * radiusX;
						final float spokeY = (float)MathUtil.sin(startAngle) * radiusY + 0.5f;
						pathBuilder.moveTo(x1 * plotWidth + plotLeft, y1 * plotHeight + plotTop);
						pathBuilder.lineTo(x2 * plotWidth + plotLeft, y2 * plotHeight + plotTop);
						if (ringIndex == 0.0f) {
							pathBuilder2.moveTo(0.5f * plotWidth + plotLeft, 0.5f * plotHeight + plotTop);
							pathBuilder2.lineTo(spokeX * plotWidth + plotLeft, spokeY * plotHeight + plotTop);
						}
					}
				}
				renderListener.setLineWidth(0.75f * scale);
				renderListener.setLineWidth(majorGridStyle.minX);
				renderListener.strokeShape(pathBuilder);
				renderListener.setLineWidth(axisLineStyle.minX);
				renderListener.strokeShape(pathBuilder2);
			}
		}
	}
    private ValueList cachedEntries = null;
    public RectF2 plotArea = null;
    private float plotLeft = 0.0F;
    private float plotTop = 0.0F;
    private float plotWidth = 0.0F;
    private float plotHeight = 0.0F;
    private float marginLeft = 0.0F;
    private float marginTop = 0.0F;
    private float marginRight = 0.0F;
    public float displayScale = 0.0F;

    // Converts the chart's series into legend entries (label, format and marker style).
    // Series with a trendline get an extra "Linear (...)" entry.
    private ValueList createEntries(ShapeBase info) {
        ValueList entries = CurrencyData.newDefault();
        ValueList seriesGroups = getSeries(info);
        ShapeHandler fontSource = themeFontSource(info);
        // Marker style bits indexed by marker symbol minus one; every value is a single power of
        // two, so it can be added to styleOffset without carrying.
        int[] markerStyles = {256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64};
        ValueList dataPoints = info.itemLists;
        int trendlineMask = 0;
        if (info instanceof FlagShape) {
            int groupCount = CurrencyData.sizeOf(seriesGroups);
            for (int g = 0; g < groupCount; ++g) {
                PieChartBase chartSeries = (PieChartBase) CurrencyData.entryAt(seriesGroups, g);
                PieSeries pieSeries = (PieSeries) CurrencyData.elementAt(chartSeries != null ? chartSeries.series : null, 0);
                ValueList points = pieSeries != null ? pieSeries.points : null;
                CategoryData sh = pieSeries != null ? pieSeries.categories : null;
                SeriesTextRef str = sh != null ? sh.strRef : null;
                ChartPointList cache = str != null ? str.stringCache : null;
                ValueList cacheEntries = cache != null ? cache.points : null;
                // The number of slices comes from pointCount, not from the size of the label
                // cache; missing cached labels fall back to "1", "2", ...
                for (int i = 0; i < this.pointCount; ++i) {
                    int argbColor = resolveColor(i, fontSource, chartSeries);
                    ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(cacheEntries, i);
                    CellValue2 value = ptIndex != null ? ptIndex.element : null;
                    StringValue cached = value != null ? value.value : null;
                    StringValue label = cached != null ? cached : CurrencyData.formatStringWithInt("%d", i + 1);
                    DataPoint dp = (DataPoint) CurrencyData.elementAt(points, i);
                    // A data point with its own shape properties gets its own style; otherwise the
                    // series-level pie style is used.
                    FormatRecord2 pr = (dp != null ? dp.spPr : null) != null ? buildStyle(dp, info, argbColor) : buildStyle(pieSeries, info, argbColor);
                    CurrencyData.addEntry(entries, new CellValue(label, pr, 16), false);
                }
            }
        } else {
            int groupCount = CurrencyData.sizeOf(seriesGroups);
            for (int g = 0; g < groupCount; ++g) {
                SeriesGroup cs = (SeriesGroup) CurrencyData.entryAt(seriesGroups, g);
                ValueList chartseries = cs != null ? cs.series : null;
                boolean scatter = cs instanceof ChartGroup2;
                boolean polar = cs instanceof ChartGroupBase;
                boolean pieradar = cs instanceof PieChartBase;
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
                        ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pt.points, 0);
                        CellValue2 value = ptIndex != null ? ptIndex.element : null;
                        seriesName = value != null ? value.value : null;
                    } else {
                        LiteralValue2 literal = categorysource != null ? categorysource.literal : null;
                        seriesName = literal != null ? literal.value : null;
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
                    int colorIndex = pt2 != null ? pt2.mask : -256;
                    if (series != null) {
                        ShapeProperties7 shapeProperties = series.shapeProperties;
                    }
                    FormatRecord2 pr = buildStyle(series, info, colorIndex);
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
                            int color = pt != null ? pt.mask : 255;
                            if (ss != null) {
                                ShapeProperties7 sp = ss.shapeProperties;
                            }
                            FormatRecord2 pr = buildStyle(ss, info, color);
                            CategorySource categorysource = ss != null ? ss.text : null;
                            SeriesTextRef strRef = categorysource != null ? categorysource.strRef : null;
                            ChartPointList pt2 = strRef != null ? strRef.stringCache : null;
                            StringValue seriesName;
                            if (pt2 != null) {
                                ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pt2.points, 0);
                                CellValue2 value = ptIndex != null ? ptIndex.element : null;
                                seriesName = value != null ? value.value : null;
                            } else {
                                LiteralValue2 literal = categorysource != null ? categorysource.literal : null;
                                seriesName = literal != null ? literal.value : null;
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
        ValueList entries = createEntries(initData);
        int position = getLegendPosition(initData);
        // Codes 2 (left) and 0 (right, also the default) stack entries vertically beside the plot.
        boolean horizontal = position == 2 || position == 0;
        // Reversal only takes effect for side legends.
        boolean reverse = this.reversed || this.stacked;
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
        TextMetrics tm = measureLabelStyle(legend, g, initData, null, sy, false);
        float fontSize = measureLabel(legend, g, initData, null, sy);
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

                    int markerColor = dp != null ? dp.mask : -256;
                    FormatRecord2 fillFormat = new FormatRecord2();
                    fillFormat.minX = markerColor;
                    drawMarker(g, centerX, centerY, entry.valueFormat != null ? entry.valueFormat : fillFormat, this.scale2, entry.index, markerSize);
                    // The temporary format is released right after use; it is created again for
                    // each entry.
                    fillFormat.release();

                    float lineStart = 0.5f * markerSize + centerX + markerWidth;
                    float textY = centerY - 0.5f * fontSize;
                    // Each entry is drawn in its own save/restore cycle, and the legend bounds are
                    // drawn again for every entry.
                    g.save();
                    g.fillRect(panel);
                    if (text != null) {
                        g.drawText(text, new Vector2F(lineStart, textY), tm);
                    }
                    g.restore();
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

        // Without a legend (hasText) the result is a zero-sized rectangle at the clip origin.
        if (initData != null && initData.hasText) {
            ShapeBounds legendBounds = initData != null ? initData.boundsC : null;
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
                TextMetrics tm = measureLabelStyle(legend, g, initData, null, this.scale2, false);
                float lineHeight = 0.5f * measureLabel(legend, g, initData, null, this.scale2);
                ValueList series = getSeries(initData);
                int mask = 0;
                float maxh;

                if (initData instanceof FlagShape) {
                    int groupCount = CurrencyData.sizeOf(series);
                    maxh = padding;
                    for (int gi = 0; gi < groupCount; ++gi) {
                        SeriesGroup cs = (SeriesGroup) CurrencyData.entryAt(series, gi);
                        SeriesBase ss = (SeriesBase) CurrencyData.elementAt(cs != null ? cs.series : null, 0);
                        CategoryData sh = ss != null ? ss.categories : null;
                        SeriesTextRef str = sh != null ? sh.strRef : null;
                        ChartPointList pt = str != null ? str.stringCache : null;
                        ValueList pointEntries = pt != null ? pt.points : null;
                        for (int i2 = 0; i2 < this.pointCount; ++i2) {
                            ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pointEntries, i2);
                            CellValue2 value = ptIndex != null ? ptIndex.element : null;
                            StringValue label = value != null ? value.value : null;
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
                        SeriesGroup cs = (SeriesGroup) CurrencyData.entryAt(series, gi);
                        ValueList vector = cs != null ? cs.series : null;
                        int lines = CurrencyData.sizeOf(vector);
                        for (int i = 0; i < lines; ++i) {
                            SeriesBase series2 = (SeriesBase) CurrencyData.entryAt(vector, i);
                            mask |= (series2.trendline != null ? 1 : 0) << i;
                            CategorySource categorysource = series2 != null ? series2.text : null;
                            SeriesTextRef strRef = categorysource != null ? categorysource.strRef : null;
                            ChartPointList pt = strRef != null ? strRef.stringCache : null;
                            StringValue seriesName;
                            if (pt != null) {
                                ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pt.points, 0);
                                CellValue2 value = ptIndex != null ? ptIndex.element : null;
                                seriesName = value != null ? value.value : null;
                            } else {
                                LiteralValue2 literal = categorysource != null ? categorysource.literal : null;
                                seriesName = literal != null ? literal.value : null;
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
                                        ChartIndexed ptIndex = (ChartIndexed) CurrencyData.elementAt(pt.points, 0);
                                        CellValue2 value = ptIndex != null ? ptIndex.element : null;
                                        seriesName = value != null ? value.value : null;
                                    } else {
                                        LiteralValue2 literal = categorysource != null ? categorysource.literal : null;
                                        seriesName = literal != null ? literal.value : null;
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
    public RectF2 chartBounds = null;
    private float scaleX = 0.0F;
    private float scaleY = 0.0F;
    public float zoom = 0.0F;

    /**
     * Title precedence is the shape's own titleText, then the first series' literal text, then the
     * first cached string of that series' reference, then the literal "Chart Title". The last one
     * is the fallback, so the method never returns null.
     */
    private static StringValue getTitle(ShapeBase shape) {
        StringValue title = null;
        StringValue defaultTitle = new StringValue("Chart Title");
        Chart chart;
        if ((shape != null ? shape.chartSpace : null) != null) {
            chart = (shape != null ? shape.chartSpace : null).chart;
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
        if ((shape != null ? shape.text : null) != null) {
            if (shape != null) {
                title = shape.text;
            }
        } else {
            PlotArea plotArea;
            if (chart != null) {
                plotArea = chart.plotArea;
            } else {
                plotArea = null;
            }
            SeriesGroup group = (SeriesGroup) CurrencyData.elementAt(plotArea != null ? (ValueList) plotArea.charts : (ValueList) null, 0);
            SeriesBase series = (SeriesBase) CurrencyData.elementAt(group != null ? (ValueList) group.series : (ValueList) null, 0);
            CategorySource text;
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
                    ChartPointList stringCache;
                    if (strRef != null) {
                        stringCache = strRef.stringCache;
                    } else {
                        stringCache = null;
                    }
                    // Only the first cached point is used; any further cached strings are ignored.
                    ChartIndexed point = (ChartIndexed) CurrencyData.elementAt(stringCache != null ? (ValueList) stringCache.points : (ValueList) null, 0);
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
        Chart chart = shape.chartSpace.chart;
        ChartTitle chartTitle = chart.title;
        StringValue title = getTitle(shape);
        float width;
        if (title != null && chartTitle != null) {
            TextMetrics metrics = measureLabelStyle(chartTitle, canvas, shape, null, scale, true);
            new Dimension2F(bounds.getRight(), bounds.getRight());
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
                MarkerElement offsetX;
                if (manualLayout != null) {
                    offsetX = manualLayout.x;
                } else {
                    offsetX = null;
                }
                left = offsetX != null ? left + (float) offsetX.value.toDouble() * bounds.getRight() : left;
                ShapeElement2 offsetY;
                if (manualLayout != null) {
                    offsetY = manualLayout.y;
                } else {
                    offsetY = null;
                }
                top = offsetY != null ? (float) offsetY.value.toDouble() * bounds.getBottom() + top : top;
            } else {
                // centered horizontally, a fixed distance below the top edge
                left = (float) (0.5 * (bounds.getRight() - width)) + left;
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
        ChartTitle chartTitle = shape.chartSpace.chart.title;
        StringValue title = getTitle(shape);
        if (title != null && chartTitle != null) {
            TextMetrics metrics = measureLabelStyle(chartTitle, canvas, shape, null, scale, true);
            // layoutTitle builds its metrics with the same arguments as here, so the box it
            // returns is sized for the text drawn into it.
            RectF2 titleBounds = layoutTitle(canvas, bounds, shape, scale);
            canvas.save();
            canvas.setFill(canvas.createFillColor(fontColorIndexFor(shape, chartTitle)));
            canvas.drawTextInRect(title, titleBounds, metrics);
            canvas.restore();
        }
    }

    /** Returns the element's value scaled from thousandths of a percent, or -1 when absent. */
    private static float scaledValue(ShapeOptionReader element) {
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
                result = (float) value.toDouble() * 1e-05F;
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
                color = applyStyle(srgbColor, XmlUtils.parseArgb(srgbColor.value2, color));
            } else if (schemeColor != null) {
                StringValue schemeName = schemeColor.value;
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
                            slidePart = container.tableRef;
                        } else {
                            slidePart = null;
                        }
                        if (slidePart != null) {
                            SlideShapeContext context = new SlideShapeContext(slidePart);
                            context.setHyperlinks(container.host);
                            SlidePart resolvedPart = context.getShape();
                            // Resolution happens only when the resolved slide part has a partRef.
                            // Otherwise color keeps the value passed in.
                            if (resolvedPart != null) {
                                if (resolvedPart.partRef != null) {
                                    color = XmlUtils.resolveTextValue(resolvedPart, schemeName, null, null, context);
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
                        TableStyleManager workbook;
                        if (sheet != null) {
                            workbook = sheet.workbook;
                        } else {
                            workbook = null;
                        }
                        SharedStringsSource sharedStrings = (SharedStringsSource) (workbook != null ? workbook.listener : null);
                        WorkbookPart table;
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
                color = applyStyle(schemeColor, color);
            } else if (choice != null && choice.sysColor != null) {
                LastColorStyle sysColor = choice.sysColor;
                // The stored last colour is resolved, falling back to the incoming colour, and the
                // system-colour transforms are applied to the result.
                color = applyStyle(sysColor, XmlUtils.parseArgb(sysColor != null ? sysColor.lastColor : null, color));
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
        float right = bounds.getRight() + left;
        float bottom = bounds.getBottom() + top;
        canvas.save();
        PathBuilder path = canvas.getPathBuilder();
        // The outline is not explicitly closed; the fill and clip calls receive the four corners
        // as given.
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        FormatRecord2 format = buildStyle(shape.chartSpace, shape, defaultColor);
        int kind = format.kind;
        // Kinds 0 and 2 paint a vertical gradient running from the bottom edge to the top edge.
        // Kind 1 fills with a solid colour. Any other kind draws only when its stroke value
        // differs from -256.
        if (kind != 0 && kind != 2) {
            if (kind == 1) {
                canvas.setFill(canvas.createFillColor(format.minX));
                canvas.fillShape(path);
            } else if (format.minY != -256) {
                canvas.setStrokeColor(format.minY);
                canvas.setLineWidth(1.0F);
                canvas.strokeShape(path);
            }
        } else {
            canvas.setGradient(createGradientPaint(canvas, format.style, 1.0F), new Vector2F(0.0F, bottom), new Vector2F(0.0F, top));
            canvas.fillShape(path);
            canvas.clearShader();
        }
        canvas.restore();
        ChartSpace chartHolder;
        if (shape != null) {
            chartHolder = shape.chartSpace;
        } else {
            chartHolder = null;
        }
        Chart chart;
        if (chartHolder != null) {
            chart = chartHolder.chart;
        } else {
            chart = null;
        }
        FormatRecord2 plotFormat = buildStyle(chart != null ? chart.plotArea : null, shape, -256);
        int plotColor = plotFormat.minX;
        canvas.save();
        canvas.setFill(canvas.createFillColor(plotColor));
        canvas.drawRect(plotAreaRect, PaintMode._o2canvas_pdm_fill);
        canvas.restore();
        // plotFormat is released as soon as its colour has been read.
        plotFormat.release();
    }

    /**
     * Returns null when any link from the shape down to the plot area is missing.
     */
    private static ValueList getSeries(ShapeBase shape) {
        ValueList charts = null;
        if (shape != null) {
            ChartSpace chartHolder = shape.chartSpace;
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
        if (!(axis instanceof ChartAxis) && !(axis instanceof Axis)) {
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
            if (axis instanceof ChartAxis) {
                scaling = ((ChartAxis) axis).scaling;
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
        int groupCount = CurrencyData.sizeOf((ValueList) groups);
        ChartSpace chartHolder = shape.chartSpace;
        if (chartHolder != null) {
            Chart chart = chartHolder.chart;
            if (chart != null) {
                PlotArea plotArea = chart.plotArea;
                if (plotArea != null) {
                    ValueList axes = plotArea.axes;
                    int axisCount = CurrencyData.sizeOf((ValueList) axes);
                    mask = 0;
                    for (int axisIndex = 0; axisIndex < axisCount; axisIndex++) {
                        ValueElement2 axis = (ValueElement2) CurrencyData.get(axes, axisIndex);
                        IntValue axisId;
                        if (axis instanceof ChartAxis) {
                            ChartAxis valueAxis = (ChartAxis) axis;
                            if (valueAxis != null) {
                                axisId = valueAxis.axisId;
                            } else {
                                axisId = null;
                            }
                        } else if (axis instanceof Axis) {
                            Axis plainAxis = (Axis) axis;
                            if (plainAxis != null) {
                                axisId = plainAxis.axId;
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
                            int id = axisId.value3;
                            int count = CurrencyData.sizeOf((ValueList) groups);
                            for (int groupIndex = 0; groupIndex < count; groupIndex++) {
                                SeriesGroup group = (SeriesGroup) CurrencyData.get(groups, groupIndex);
                                IntValue groupAxisId = (IntValue) CurrencyData.elementAt(group != null ? (ValueList) group.axIds : (ValueList) null, primary ? 0 : 1);
                                // The bit index is axisIndex * groupCount + groupIndex. With 3
                                // groups, the group at index 2 on axis 1 sets bit 5. The primary
                                // pass compares a group's first axis id and the secondary pass its
                                // second; a missing id counts as 0.
                                mask = (groupAxisId != null ? groupAxisId.value3 : 0) == id ? (1 << (axisIndex * groupCount + groupIndex)) | mask : mask;
                            }
                        }
                    }
                }
            }
        }
        return mask;
    }

    private void updateRanges(ShapeBase shape, ValueList groups, int mask, int groupCount, boolean primary) {
        ChartSpace chartHolder;
        if (shape != null) {
            chartHolder = shape.chartSpace;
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
        for (int axisIndex = 0; axisIndex < CurrencyData.sizeOf((ValueList) axes); axisIndex++) {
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
                    SeriesGroup group = (SeriesGroup) CurrencyData.elementAt((ValueList) groups, seriesIndex);
                    // These fields end up holding the flags of the last group visited. pointCount
                    // only grows, so it keeps the largest label digit count seen across both
                    // passes.
                    stacked = isStacked(group);
                    percentStackedMode = isPercentStacked(group);
                    reversed = isHorizontalBar(group);
                    pointCount = MathUtil.maxInt(pointCount, getLabelDigits(group));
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
                    float lowest = aggregateExtent(group, inverted, 0);
                    float highest = aggregateExtent(group, inverted, 1);
                    boolean isPie = group instanceof PieChartBase || group instanceof ChartGroupBase;
                    ValueElement2 axis = (ValueElement2) CurrencyData.elementAt((ValueList) axes, axisIndex);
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
                    if (group instanceof PieChartBase && highest == 1.0F && lowest == highest) {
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
                    for (int i = 0; i < CurrencyData.sizeOf((ValueList) series); i++) {
                        Point3 range = new Point3(min, max, majorUnit);
                        if (primary) {
                            CurrencyData.setAt(minPoints, seriesIndex, range);
                        } else {
                            CurrencyData.setAt(maxPoints, seriesIndex, range);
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
                        SeriesGroup group = (SeriesGroup) CurrencyData.elementAt((ValueList) groups, seriesIndex);
                        ValueList series = group != null ? group.series : null;
                        for (int i = 0; i < CurrencyData.sizeOf((ValueList) series); i++) {
                            Point3 range = new Point3(min, max, majorUnit);
                            if (primary) {
                                CurrencyData.setAt(minPoints, seriesIndex, range);
                            } else {
                                CurrencyData.setAt(maxPoints, seriesIndex, range);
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
        int groupCount = CurrencyData.sizeOf((ValueList) groups);
        // One zeroed slot per group goes into both lists before the passes run, so setAt in
        // updateRanges writes to an index that already exists. Primary ranges land in minPoints
        // and secondary ranges in maxPoints.
        for (int i = 0; i < CurrencyData.sizeOf((ValueList) groups); i++) {
            Point3 empty = new Point3(0.0F, 0.0F, 0.0F);
            CurrencyData.append(minPoints, empty, true);
            CurrencyData.append(maxPoints, empty, true);
            empty.release();
        }
        // The primary pass runs first. Both passes share pointCount and the group flag fields.
        updateRanges(shape, groups, primaryMask, groupCount, true);
        updateRanges(shape, groups, secondaryMask, groupCount, false);
    }

    private void loadRange(int index) {
        Point3 primaryRange = (Point3) CurrencyData.elementAt((ValueList) minPoints, index);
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
        Point3 secondaryRange = (Point3) CurrencyData.elementAt((ValueList) maxPoints, index);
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
  private float elevation = 0.0f;

  private void layoutItems(
    ValueList seriesList,
    ShapeBase shape,
    RenderListener listener,
    RectF2 area,
    boolean remeasure)
  {
    // Both are reset to the float nearest Integer.MAX_VALUE at the start of every layout pass.
    this.minX = 2.1474836E09F;
    this.minValue = 2.1474836E09F;
    // Zeroed so the maxFloat accumulation below starts fresh on each pass.
    this.leftLabelWidth = 0.0f;
    this.rightLabelWidth = 0.0f;
    this.topExtent = 0.0f;
    this.bottomExtent = 0.0f;
    this.leftExtent = 0.0f;
    this.rightExtent = 0.0f;
    this.topLabelHeight = 0.0f;
    this.layoutPass = 1;
    boolean isLabelVisible = isLabelVisible(shape);
    int legendPosition = getLegendPosition(shape);
    float labelGap = 3.0f * this.scale2;
    float tickGap = 5.0f * this.scale2;
    float edgeGap = 3.0f * this.scale2;
    float titleGap = 15.0f * this.scale2;
    float legendMargin = (shape.text != null) ? (10.0f * this.scale2) : 0.0f;
    // The layout arithmetic reserves legend room on the right for position 0, on the left for 2,
    // at the top for 3 and at the bottom for 1.
    boolean isHorizontal = legendPosition == 2 || legendPosition == 0;

    if (shape instanceof FlagShape)
    {
      this.pointCount = CurrencyData.sizeOf(shape.itemLists);
    }

    RectF2 legendRect = layoutLegend(listener, shape, area, isHorizontal);

    // Legend room is reserved only on the axis the legend sits on, and not at all when
    // isLabelVisible is true.
    float legendWidth = (isHorizontal && !isLabelVisible) ? legendRect.getRight() : 0.0f;
    float legendHeight = (!isHorizontal && !isLabelVisible) ? legendRect.getBottom() : 0.0f;
    ShapeBounds shapeBounds = (shape != null) ? shape.boundsB : null;
    ManualLayout layout = (shapeBounds != null) ? shapeBounds.layout : null;
    ManualLayout2 manualLayout = (layout != null) ? layout.manualLayout : null;
    boolean hasManualLayout = manualLayout != null;

    int itemCount = CurrencyData.sizeOf(seriesList);
    // Each item recomputes the plot rectangle. The label extents grow through maxFloat across
    // items and are never shrunk inside the loop, so a later item gets at least the margins of
    // earlier ones. The title heights are assigned, not maxed, and so reflect only the current
    // item.
    for (int index = 0; index < itemCount; index++)
    {
      SeriesGroup sourceItem = (SeriesGroup)CurrencyData.itemAt(seriesList, index);

      // computeNow is false because plotAreaRect for this item is only known at the end of the loop body,
      // where computeLayout runs.
      prepareItem(listener, shape, sourceItem, index, false);

      CategoryAxis ts = dataSet instanceof CategoryAxis ? (CategoryAxis)dataSet : null;
      ChartTitle seriesTitle;
      if (ts != null)
      {
        seriesTitle = ts.title;
      }
      else
      {
        Axis valueAxis = dataSet instanceof Axis ? (Axis)dataSet : null;
        if (valueAxis != null)
        {
          seriesTitle = valueAxis.title;
        }
        else
        {
          ChartAxis chartAxis = dataSet instanceof ChartAxis ? (ChartAxis)dataSet : null;
          if (chartAxis != null)
          {
            seriesTitle = chartAxis.title;
          }
          else
          {
            seriesTitle = null;
          }
        } 
      } 
      Dimension2F seriesLabelSize = measureLabel(listener, getLabel(seriesTitle),
        measureLabelStyle(seriesTitle, listener, shape, sourceItem, this.scale2, false));

      ChartTitle secondaryTitle = (this.axis != null) ? this.axis.title : null;
      Dimension2F axisTitle = measureLabel(listener, getLabel(secondaryTitle),
        measureLabelStyle(secondaryTitle, listener, shape, sourceItem, this.scale2, false));

      if (topEnabled)
      {
        // The reversed flag picks which axis supplies the sum; it only adds room when rightOutside
        // is set.
        float sum = computeSeriesSum(listener, shape, sourceItem, this.reversed ? this.dataSet : this.axis, index);
        this.topExtent = MathUtil.maxFloat(this.topExtent, this.rightOutside ? sum : 0.0f);

        Dimension2F topTitleSize = (!this.reversed ? axisTitle : seriesLabelSize);
        this.topLabelHeight = topTitleSize.getHeight();
      }
      else
      {
        if (bottomEnabled)
        {
          float sum = computeSeriesSum(listener, shape, sourceItem, this.reversed ? this.dataSet : this.axis, index);
          this.bottomExtent = MathUtil.maxFloat(this.bottomExtent, this.rightOutside ? sum : 0.0f);
        } 
      } 

      // Horizontal room taken by axis labels and titles
      float topSpace = (this.topExtent > 0.0f) ? (this.topExtent + labelGap + tickGap + edgeGap) : edgeGap;
      float topTitleSpace = (this.topLabelHeight > 0.0f) ? (this.topLabelHeight + titleGap) : 0.0f;
      float bottomSpace = (this.bottomExtent > 0.0f) ? (this.bottomExtent + labelGap + tickGap + edgeGap) : edgeGap;
      float bottomTitleSpace = (this.bottomExtent > 0.0f) ? (this.bottomExtent + titleGap) : 0.0f;
      float xx;
      float xWidth;
      if (hasManualLayout)
      {
        MarkerElement x = (manualLayout != null) ? manualLayout.x : null;
        SpacerElement width = (manualLayout != null) ? manualLayout.width : null;
        float areaLeft = area.getLeft();
        float areaWidth = area.getRight();
        // Manual x and width are fractions of the area, e.g. x = 0.1 with left 20 and width 400
        // gives xx = 60.
        xx = (float)x.value.toDouble() * areaWidth + areaLeft;
        xWidth = (float)width.value.toDouble() * area.getRight();

        // If the axis labels would start left of the area, the plot is pushed right by exactly the
        // label and title room.
        if (xx - topSpace - labelGap - tickGap < area.getLeft())
        {
          xx = topSpace + (topTitleSpace + area.getLeft());
        }

        // This trims the width so the plot stops before a right-hand legend.
        if (area.getRight() - legendWidth < xx + xWidth && legendPosition == 0)
        {
          xWidth = area.getRight() - legendWidth - xx - bottomSpace - bottomTitleSpace;
        }
      }
      else
      {
        float rightLegendSpace = (legendPosition == 0) ? (2.0f * legendMargin + legendWidth) : 0.0f;

        // For example, with scale2 = 1, no labels, a left legend 50 wide and a margin of 10: xx =
        // left + 70 + 3.
        xx = topSpace + (topTitleSpace + (((legendPosition == 2) ? (2.0f * legendMargin + legendWidth) : 0.0f) + area.getLeft()));

        xWidth = area.getLeft() + area.getRight() - xx - bottomSpace - bottomTitleSpace - rightLegendSpace;
      } 

      // A zero count is treated as 1, so the whole width becomes one slot instead of dividing by
      // zero.
      float slotWidth = xWidth / ((this.count != 0.0f) ? this.count : 1.0f);

      if (this.labelsOnBottom)
      {
        float barValue = computeBarValue(listener, shape, sourceItem, slotWidth, this.scale2);
        this.leftLabelWidth = MathUtil.maxFloat(this.leftLabelWidth, this.leftOutside ? barValue : 0.0f);

        Dimension2F leftTitleSize = (this.reversed ? axisTitle : seriesLabelSize);
        this.leftExtent = leftTitleSize.getHeight();
      }
      else
      {
        if (this.labelsOnTop)
        {
          float barValue = computeBarValue(listener, shape, sourceItem, slotWidth, this.scale2);
          this.rightLabelWidth = MathUtil.maxFloat(this.rightLabelWidth, this.leftOutside ? barValue : 0.0f);

          Dimension2F rightTitleSize = (this.reversed ? axisTitle : seriesLabelSize);
          this.rightExtent = rightTitleSize.getHeight();
        }
      } 

      // Vertical room taken by axis labels and titles
      float rightSpace = (this.rightLabelWidth > 0.0f) ? (this.rightLabelWidth + labelGap + tickGap + edgeGap) : edgeGap;
      float rightTitleSpace = (this.rightExtent > 0.0f) ? (this.rightExtent + titleGap) : 0.0f;
      float leftSpace = (this.leftLabelWidth > 0.0f) ? (this.leftLabelWidth + labelGap + tickGap + edgeGap) : edgeGap;
      float leftTitleSpace = (this.leftExtent > 0.0f) ? (this.leftExtent + titleGap) : 0.0f;
      float yy;
      float yHeight;
      if (hasManualLayout)
      {
        ShapeElement2 y = (manualLayout != null) ? manualLayout.y : null;
        Shape4 h = (manualLayout != null) ? manualLayout.h : null;
        float areaTop = area.getTop();
        float areaHeight = area.getBottom();

        yy = areaTop + (float)y.value.toDouble() * areaHeight - (shape.hasShadow ? 0.02f : 0.01f);

        float manualHeight = (float)h.value.toDouble() * area.getBottom();

        // When the manual box plus label room exceeds the area height, the height shrinks to what
        // remains after yy and that room.
        yHeight = (yy + manualHeight + leftSpace + rightSpace + leftTitleSpace + rightTitleSpace > area.getBottom())
          ? (area.getBottom() - yy - leftSpace - leftTitleSpace - rightSpace - rightTitleSpace)
          : manualHeight;
      }
      else
      {
        RectF2 titleRect = layoutTitle(listener, area, shape, this.scale2);

        // Without an automatic range, an extra 12 scaled units are left below the title.
        float titleOffset = isAutoRange(shape) ? 0.0f : (12.0f * this.scale2);
        float titleTop = titleRect.getTop() - area.getTop();
        float titleHeight = titleRect.getBottom();
        float legendGap = (legendPosition == 3) ? (12.0f * this.scale2) : 0.0f;
        float topLegendSpace = (legendPosition == 3) ? legendHeight : 0.0f;
        float bottomLegendSpace = (legendPosition == 1) ? legendHeight : 0.0f;

        yy = rightTitleSpace + (rightSpace + (titleOffset + area.getTop() + titleTop + titleHeight + legendGap + topLegendSpace));

        yHeight = area.getTop() + area.getBottom() - yy - leftSpace - leftTitleSpace - bottomLegendSpace;
      } 

      // Overwritten on every pass; after the loop, plotAreaRect holds the last item's rectangle, which
      // drawItems and paint read.
      this.plotAreaRect = new RectF2(xx, yy, xWidth, yHeight);
      computeLayout(listener, shape, sourceItem, index);
    } 
  }

  /**
   * True only for the three grouping types with a non-null, stacked grouping; any other mark gives
   * false.
   */
  private static boolean isStacked(SeriesGroup mark)
  {
    boolean stacked = false;
    if (mark instanceof SurfaceSource)
    {
      SurfaceSource surfaceSource = (SurfaceSource)mark;

      BarGrouping g = surfaceSource.barGrouping;

      stacked = (g != null) && g.stacked;
    }
    else
    {
      if (mark instanceof ChartGroup2)
      {
        ChartGroup2 chartGroup2 = (ChartGroup2)mark;

        Grouping g = chartGroup2.grouping;

        stacked = (g != null) && g.stacked;
      }
      else
      {
        if (mark instanceof ChartGroup)
        {
          ChartGroup chartGroup = (ChartGroup)mark;

          Grouping g = chartGroup.grouping;

          stacked = (g != null) && g.stacked;
        } 
      } 
    } 

    return stacked;
  }

  /**
   * Same dispatch as isStacked, but reads the percent-stacked flag.
   */
  private static boolean isPercentStacked(SeriesGroup mark)
  {
    boolean percentStacked = false;
    if (mark instanceof SurfaceSource)
    {
      SurfaceSource surfaceSource = (SurfaceSource)mark;

      BarGrouping g = surfaceSource.barGrouping;

      percentStacked = (g != null) && g.percentStacked;
    }
    else
    {
      if (mark instanceof ChartGroup2)
      {
        ChartGroup2 chartGroup2 = (ChartGroup2)mark;

        Grouping g = chartGroup2.grouping;

        percentStacked = (g != null) && g.percentStacked;
      }
      else
      {
        if (mark instanceof ChartGroup)
        {
          ChartGroup chartGroup = (ChartGroup)mark;

          Grouping g = chartGroup.grouping;

          percentStacked = (g != null) && g.percentStacked;
        } 
      } 
    } 

    return percentStacked;
  }

  /**
   * Only a SurfaceSource with non-null, enabled options counts; every other mark gives false.
   */
  private static boolean isHorizontalBar(SeriesGroup mark)
  {
    boolean horizontal = false;
    if (mark instanceof SurfaceSource)
    {
      SurfaceSource surfaceSource = (SurfaceSource)mark;

      SurfaceOptions barDirection = (surfaceSource != null) ? surfaceSource.barDirection : null;

      horizontal = (barDirection != null) && barDirection.horizontal;
    }

    return horizontal;
  }

  /**
   * Two independent dispatches run in turn: pie slices or surface first, then the item faces. In
   * each, the first matching type wins.
   */
  private void applyItemEffects(
    ShapeBase shape,
    SeriesGroup mark,
    int index,
    RenderListener listener)
  {
    if (mark instanceof PieChartBase)
    {
      PieChartBase pieChartBase = (PieChartBase)mark;

      drawSlices(shape, pieChartBase);
    }
    else
    {
      if (shape instanceof OptionShape)
      {
        OptionShape optionShape = (OptionShape)shape;

        drawSurface(optionShape);
      } 
    } 

    if (mark instanceof SurfaceSource)
    {
      SurfaceSource surfaceSource = (SurfaceSource)mark;

      drawSeriesItems2(shape, surfaceSource, index);
    }
    else
    {
      if (mark instanceof AreaChart2)
      {
        ChartGroup2 chartGroup2 = (ChartGroup2)mark;

        drawBarFaces(this.plotAreaRect, shape, chartGroup2);
      }
      else
      {
        if (mark instanceof ChartGroup)
        {
          ChartGroup chartGroup = (ChartGroup)mark;

          drawBarFaces(this.plotAreaRect, shape, chartGroup);
        } 
      } 
    } 
  }

  /**
   * Only the first matching branch draws.
   */
  private void drawItem(ShapeBase shape, SeriesGroup mark, RenderListener listener)
  {
    if (mark instanceof RadarChart)
    {
      RadarChart radarChart = (RadarChart)mark;

      drawSeries(listener, this.plotAreaRect, shape, radarChart, this.scale2);
    }
    else
    {
      if (mark instanceof ChartGroupBase)
      {
        ChartGroupBase chartGroupBase = (ChartGroupBase)mark;

        drawLineSeries(listener, this.plotAreaRect, shape, chartGroupBase, this.scale2);
      }
      else
      {
        if (mark instanceof LineChartGroup)
        {
          LineChartGroup stockChart = (LineChartGroup)mark;

          drawHighLowLines(listener, this.plotAreaRect, stockChart);
        }
        else
        {
          if (mark instanceof BubbleChart)
          {
            BubbleChart pieChartData = (BubbleChart)mark;

            drawPieSeries(listener, this.plotAreaRect, shape, pieChartData);
          }
          else
          {
            if (mark instanceof LineChart2)
            {
              LineChart2 lineChart2 = (LineChart2)mark;

              drawLineSeries(listener, this.plotAreaRect, shape, lineChart2, this.scale2);
            }
            else
            {
              if (mark instanceof PieOfPieChart)
              {
                PieOfPieChart pieOfPieChart = (PieOfPieChart)mark;

                layoutPoints(listener, this.plotAreaRect, shape, pieOfPieChart);
              }
            } 
          } 
        } 
      } 
    } 
  }

  /**
   * Sets the per-item flags, axes and range that computeLayout and every draw call read, so it
   * must run before them for each item. pointCount only ever grows here.
   */
  private void prepareItem(
    RenderListener listener,
    ShapeBase shape,
    SeriesGroup mark,
    int index,
    boolean computeNow)
  {
    this.pointCount = MathUtil.maxInt(this.pointCount, getLabelDigits(mark));

    this.stacked = isStacked(mark);
    this.percentStackedMode = isPercentStacked(mark);
    this.reversed = isHorizontalBar(mark);

    this.dataSet = getSourceChart(shape, mark);
    this.axis = getSecondaryAxis(shape, mark);

    CategoryAxis ts = this.dataSet instanceof CategoryAxis ? (CategoryAxis)this.dataSet : null;
    AxisPosition dataSetPosition;
    if (ts != null)
    {
      dataSetPosition = ts.axPos;
    }
    else
    {
      Axis valueAxis = this.dataSet instanceof Axis ? (Axis)this.dataSet : null;
      if (valueAxis != null)
      {
        dataSetPosition = valueAxis.axPos;
      }
      else
      {
        ChartAxis chartAxis = this.dataSet instanceof ChartAxis ? (ChartAxis)this.dataSet : null;
        if (chartAxis != null)
        {
          dataSetPosition = chartAxis.axisPosition;
        }
        else
        {
          dataSetPosition = null;
        }
      } 
    } 
    AxisPosition axisPosition = (this.axis != null) ? this.axis.axisPosition : null;

    // A reversed item swaps the roles of the two axes
    this.topEnabled = (!this.reversed ? axisPosition : dataSetPosition) != null ? ((!this.reversed ? axisPosition : dataSetPosition).left) : false;
    this.bottomEnabled = (!this.reversed ? axisPosition : dataSetPosition) != null ? ((!this.reversed ? axisPosition : dataSetPosition).other) : false;

    this.labelsOnTop = (!this.reversed ? dataSetPosition : axisPosition) != null ? ((!this.reversed ? dataSetPosition : axisPosition).top) : false;
    this.labelsOnBottom = (!this.reversed ? dataSetPosition : axisPosition) != null ? ((this.reversed ? axisPosition : dataSetPosition).bottom) : false;

    // The number of entries in this mark's argument list.
    this.seriesCount = CurrencyData.sizeOf(mark.series);

    this.leftOutside = isVisible(!this.reversed ? this.dataSet : this.axis);
    this.rightOutside = isVisible(this.reversed ? this.dataSet : this.axis);

    this.mirrored = hasLabel(mark, !this.reversed ? this.dataSet : this.axis);
    this.flipped = hasLabel(mark, this.reversed ? this.dataSet : this.axis);

    loadRange(index);

    if (computeNow)
    {
      computeLayout(listener, shape, mark, index);
    }
  }

  private void drawItems(
    ShapeBase shape,
    ValueList seriesList,
    RenderListener listener)
  {
    LineJoinStyle lineJoinStyle = LineJoinStyle._o2canvas_lj_bevel;

    listener.setRoundLineJoin();
    
    LineCapStyle lineCapStyle = LineCapStyle._o2canvas_lc_butt;

    listener.setButtLineCap();
    
    Chart chart = (shape != null && shape.chartSpace != null) ? shape.chartSpace.chart : null;
    ValueList seriesItems = (chart != null && chart.plotArea != null) ? chart.plotArea.charts : null;

    // Grid and item effects run only while items is null. The list is created here, so later calls
    // on this instance skip the block.
    if (this.items == null)
    {
      this.items = CurrencyData.newDefault();
      int count = CurrencyData.sizeOf(seriesList);
      for (int i = 0; i < count; i++)
      {
        SeriesGroup mark = (SeriesGroup)CurrencyData.itemAt(seriesList, i);

        // Pie items never get a grid or ticks. With exactly two plot-area series only the first
        // item does; with more than two every item does; with fewer none does.
        boolean isGrouped = (!(mark instanceof PieChartBase)) && 
          ((i == 0 && CurrencyData.sizeOf(seriesItems) == 2) || CurrencyData.sizeOf(seriesItems) > 2);

        prepareItem(listener, shape, mark, i, true);
        if (isGrouped)
        {
          drawGrid(listener, this.plotAreaRect, shape, mark, this.scale2);
        }

        applyItemEffects(shape, mark, i, listener);
      } 
    }
    
    boolean drawOutline = !(shape instanceof OptionShape);
    boolean drawFill = shape.hasShadow || shape instanceof OptionShape;

    Point3 point3 = newVector3(0.5F, 0.5F, (shape instanceof FlagShape) ? 0.5F : 0.0F);
    boolean inverted = (shape != null) ? shape.hasShadow : false;

    Point3[] ctrlPoints1 = new Point3[2];

    if (shape instanceof OptionShape)
    {
      ctrlPoints1[0] = newVector3(0.0F, 0.0F, 0.0F);
      ctrlPoints1[1] = newVector3(1.0F, 1.0F, 1.0F);
    }
    else if (shape instanceof FlagShape && !(shape instanceof StyledShape))
    {
      ShapeBounds shapeBounds = (shape != null) ? shape.boundsB : null;
      ManualLayout layout = (shapeBounds != null) ? shapeBounds.layout : null;
      ManualLayout2 manualLayout = (layout != null) ? layout.manualLayout : null;

      boolean isManual = manualLayout != null;
      float left = this.plotAreaRect.getLeft();
      float top = this.plotAreaRect.getTop();
      float width = this.plotAreaRect.getRight();
      float height = this.plotAreaRect.getBottom();

      float centerX = (float)(left + 0.5D * width);
      float centerY = (float)(top + 0.5D * height);

      // Square plot area centred on the previous one
      float side = ((!isManual && !inverted) ? 0.8F : 1.0F) * MathUtil.minFloat(width, height);

      this.plotAreaRect = new RectF2(centerX - 0.5F * side, centerY - 0.5F * side, side, side);
    }
    else
    {
      ctrlPoints1[0] = newVector3(0.0F, 0.0F, -0.5F * this.thickness);
      ctrlPoints1[1] = newVector3(1.0F, 1.0F, this.thickness);
    } 
    
    // The shadow is rendered before the series loop, so series are painted over it.
    renderShadow(listener, point3, drawFill, drawOutline);
    
    int count = CurrencyData.sizeOf(seriesList);
    for (int index = 0; index < count; index++)
    {
      SeriesGroup sourceItem = (SeriesGroup)CurrencyData.itemAt(seriesList, index);

      boolean isGrouped = (!(sourceItem instanceof PieChartBase)) && 
        ((index == 0 && CurrencyData.sizeOf(seriesItems) == 2) || CurrencyData.sizeOf(seriesItems) > 2);

      // computeNow is true here, so the layout is redone against the current plotAreaRect, including the
      // squared one above.
      prepareItem(listener, shape, sourceItem, index, true);
      
      drawItem(shape, sourceItem, listener);
      
      drawSeriesShapes4(listener, this.plotAreaRect, shape, sourceItem);
      
      drawLabels(shape, sourceItem, listener, this.plotAreaRect, this.scale2);
      
      if (isGrouped)
      {
        drawTicks(listener, this.plotAreaRect, shape, sourceItem, this.scale2);
        drawLabels(listener, this.plotAreaRect, shape, sourceItem, this.scale2);
      } 

      // Label arrays are released after each item, so the next item's prepareItem starts with none
      // pending.
      releasePendingLayers(sourceItem);
    } 
  }

  private void releasePendingLayers(SeriesGroup mark)
  {
    boolean isRadar = mark instanceof RadarChart;
    boolean isSurface = (mark instanceof ChartGroupBase) || (mark instanceof PieChartBase);

    boolean addSlot = reversed || isRadar || isSurface;
    // For example, count 4 with an added slot and a scale factor of 2 gives 2.5, so floor releases
    // entries 0 and 1. labelArrays must hold at least that many entries.
    float layerCount = (addSlot ? (this.count + 1.0f) : this.count) / getScaleFactor();

    if (this.labelArrays != null)
    {
      if (!(this.dataSet instanceof Axis))
      {
        for (int index = 0; index < MathUtil.floor(layerCount); index++)
        {
          ValueList valueList = this.labelArrays[index];

          CurrencyData.disposeList(valueList);
          if (valueList != null)
          {
            valueList.release();
          } 
        } 
      } 

      // The reference is cleared even when the entries are kept for an Axis data set.
      this.labelArrays = null;
    } 
  }

  public final void paint(
    ShapeBase shape,
    RenderListener listener,
    float pixelScale)
  {
    // Set first because layoutItems and every draw step scale their gaps by scale2.
    this.scale2 = pixelScale;

    listener.setLineWidth(pixelScale);
    
    RectF2 drawingBounds = this.bounds;
    
    ValueList seriesList = getSeries(shape);
    // These lists are allocated for each paint and disposed and released at the end.
    this.minPoints = CurrencyData.newDefault();
    this.maxPoints = CurrencyData.newDefault();
    
    initRanges(shape, seriesList);
    // Holds one slot per series.
    this.pointValues = new float[CurrencyData.sizeOf(seriesList)];

    ChartSpace chartSpace = shape.chartSpace;

    Chart chart = (chartSpace != null) ? chartSpace.chart : null;
    View3D view3D = (chart != null) ? chart.view3D : null;
    ChartFlag axisFlag = (view3D != null) ? view3D.rightAngleAxes : null;
    boolean rightAngleAxes = (axisFlag != null) ? axisFlag.flag : false;
    IntValueElement perspective = (view3D != null) ? view3D.perspective : null;
    FirstSliceAngle2 firstSliceAngle2 = (view3D != null) ? view3D.rotationX : null;
    HoleSize2 holeSize2 = (view3D != null) ? view3D.rotationY : null;

    int perspectiveValue = (perspective != null) ? perspective.value : 0;
    int rotationAngle = (firstSliceAngle2 != null) ? firstSliceAngle2.angle : 0;
    int rotationSize = (holeSize2 != null) ? holeSize2.size : 0;
    boolean inverted = (shape != null) ? shape.hasShadow : false;
    float perspectiveFactor = perspectiveValue / 200.0f;
    
    // Degrees to radians
    if (shape instanceof FlagShape && inverted)
    {
      // For inverted flag shapes, the angle is 2 minus the size, so a size of 30 gives -28
      // degrees, and the elevation is offset by 180 degrees.
      this.angle = (float)((2.0f - rotationSize) * 3.14159265358979D / 180.0D);
      this.elevation = (float)((float)(rotationAngle + 180) * 3.14159265358979D / 180.0D);
    }
    else
    {
      this.angle = (float)((float)rotationSize * 3.14159265358979D / 180.0D);
      this.elevation = (float)((float)rotationAngle * 3.14159265358979D / 180.0D);
    } 

    if (shape instanceof OptionShape && !inverted)
    {
      // A non-inverted OptionShape always uses a full turn (2π) and a quarter-turn elevation
      // (π/2), whatever the view settings.
      this.angle = 6.2831855F;
      this.elevation = 1.5707964F;
    }
    else
    {
      if (shape instanceof FlagShape && !(shape instanceof StyledShape))
      {
        if (!inverted)
        {
          this.angle = 0.0F;
          // A non-inverted plain flag shape is always viewed from straight on, tilted by -π/2.
          this.elevation = -1.5707964F;
        } 
      } 
    } 

    // The depth of the 3D box; the front face sits at -0.5 × thickness and the back at +thickness.
    this.thickness = (shape instanceof FlagShape) ? 0.5F : 0.2F;

    Point3[] ctrlPoints1 = new Point3[2];
    
    if (shape instanceof OptionShape)
    {
      ctrlPoints1[0] = newVector3(0.0F, 0.0F, 0.0F);
      ctrlPoints1[1] = newVector3(1.0F, 1.0F, 1.0F);
    }
    else if (shape instanceof FlagShape)
    {
      ShapeBounds shapeBounds = (shape != null) ? shape.boundsB : null;
      ManualLayout layout = (shapeBounds != null) ? shapeBounds.layout : null;
      ManualLayout2 manualLayout = (layout != null) ? layout.manualLayout : null;
      boolean isManual = manualLayout != null;

      // Reads plotAreaRect left by an earlier layout, so for a FlagShape a layout must already have run
      // on this instance before paint; layoutItems below then replaces it.
      float left = this.plotAreaRect.getLeft();
      float top = this.plotAreaRect.getTop();
      float width = this.plotAreaRect.getRight();
      float height = this.plotAreaRect.getBottom();
      
      float centerX = (float)(left + 0.5D * width);
      float centerY = (float)(top + 0.5D * height);
      
      // Square plot area centred on the previous one
      float side = ((!isManual && !inverted) ? 0.8F : 1.0F) * MathUtil.minFloat(width, height);

      this.plotAreaRect = new RectF2(centerX - 0.5F * side, centerY - 0.5F * side, side, side);
      // For flag shapes, computeBounds receives no control points.
      ctrlPoints1 = null;
    }
    else
    {
      ctrlPoints1[0] = newVector3(0.0F, 0.0F, -0.5F * this.thickness);
      ctrlPoints1[1] = newVector3(1.0F, 1.0F, this.thickness);
    } 

    // The centre of the unit box; flag shapes are centred in depth as well.
    Point3 point3 = newVector3(0.5F, 0.5F, (shape instanceof FlagShape) ? 0.5F : 0.0F);

    Point3[] point3Array = computeFrustumCorners(point3, perspectiveFactor, rightAngleAxes);

    this.controlPoints = point3Array;

    RectF2 rectF2 = computeBounds(ctrlPoints1, this.controlPoints);

    this.textureRect = rectF2;
    
    layoutItems(seriesList, shape, listener, drawingBounds, false);
    drawFrame(shape, listener, drawingBounds);
    drawItems(shape, seriesList, listener);
    
    // The legend is drawn only for shapes that show one (hasText).
    if (shape.hasText)
    {
      drawLegend(listener, drawingBounds, shape, this.scale2);
    }

    drawTitle(listener, drawingBounds, shape, pixelScale);

    // The per-paint buffers are dropped so nothing from this paint carries into the next.
    this.pointValues = null;
    this.controlPoints = null;

    CurrencyData.disposeList(this.minPoints);
    if (this.minPoints != null)
    {
      this.minPoints.release();
      this.minPoints = null;
    } 

    CurrencyData.disposeList(this.maxPoints);
    if (this.maxPoints != null)
    {
      this.maxPoints.release();
      this.maxPoints = null;
    } 
  }

  // Projects a 3D point onto the view plane and returns its 2D coordinates
  private static FloatPair transformPoint(Point3 point, Point3[] frustum)
  {
    Point3 planePoint = frustum[0];
    Point3 normal = frustum[1];
    Point3 center = frustum[2];
    Point3 basisX = frustum[3];
    Point3 basisY = frustum[4];
    Point3 origin = frustum[5];

    // The ray from origin (the eye) through point meets the plane through planePoint with the
    // given normal at origin + (point - origin) * factor. A point level with origin along the
    // normal makes the divisor zero, and float division then yields an infinite or NaN factor.
    float factor = vectorDot(normal, vectorSubtract(planePoint, origin)) / vectorDot(normal, vectorSubtract(point, origin));

    float projectedX = origin.x + (point.x - origin.x) * factor;
    float projectedY = origin.y + (point.y - origin.y) * factor;
    float originZ = origin.z;

    Point3 vector = vectorSubtract(newVector3(projectedX, projectedY, factor * (point.z - origin.z) + originZ), center);

    // Screen coordinates are the offsets from the image centre measured along each basis axis.
    return newVector2(vectorDot(vector, basisX), vectorDot(vector, basisY));
  }

  /**
   * Adds four connected points and leaves the path open; closing, stroking or filling is up to the
   * caller.
   */
  private static PathBuilder fillQuad(
    RenderListener listener,
    FloatPair first,
    FloatPair second,
    FloatPair third,
    FloatPair fourth)
  {
    PathBuilder path = listener.getPathBuilder();

    path.moveTo(first.offsetX, first.offsetY);

    path.lineTo(second.offsetX, second.offsetY);

    path.lineTo(third.offsetX, third.offsetY);

    path.lineTo(fourth.offsetX, fourth.offsetY);

    return path;
  }

    /**
     * Builds six vectors from angle and elevation: near point, far direction, mid point, reversed
     * eye, frame origin and far frame origin. renderShadow measures depth from index 5.
     */
    private Point3[] computeFrustumCorners(Point3 center, float focalLength, boolean perspective)
    {
        float screenAngle = this.angle;
        float elev = this.elevation;
        // eyeVector lies in the horizontal plane. upVector is turned a further pi/2 in azimuth and
        // tilted by elevation. 1.5707963... is pi/2.
        Point3 eyeVector = newVector3((float)(-MathUtil.cos(screenAngle)), 0.0F, (float)(-MathUtil.sin(screenAngle)));
        Point3 upVector = newVector3((float)(MathUtil.cos(screenAngle + 1.570796326794895D) * MathUtil.cos(elev)), (float)(MathUtil.sin(elev)), (float)(MathUtil.sin(screenAngle + 1.570796326794895D) * MathUtil.cos(elev)));
        Point3 eyeRight = vectorCross(eyeVector, upVector);
        // Without perspective the angle is fixed at pi/2, so frameOrigin works out to eyeRight.
        float eyeAngle = perspective ? (float)(MathUtil.atan(-eyeVector.x / eyeRight.x)) : 1.5707964F;
        float cosA = (float)(MathUtil.cos((double)eyeAngle));
        float sinA = (float)(MathUtil.sin((double)eyeAngle));
        Point3 frameOrigin = newVector3(eyeVector.x * cosA + eyeRight.x * sinA, eyeVector.y * cosA + eyeRight.y * sinA, eyeVector.z * cosA + eyeRight.z * sinA);
        Point3 farPoint = vectorNormalize(newVector3(-upVector.x, -upVector.y, -upVector.z));
        Point3 focusVec = newVector3(-eyeRight.x, -eyeRight.y, -eyeRight.z);
        Point3 nearPoint = newVector3(center.x + farPoint.x, center.y + farPoint.y, center.z + farPoint.z);
        Point3 midPoint = newVector3((float)(nearPoint.x + 0.5D * (eyeVector.x + focusVec.x)), (float)(nearPoint.y + 0.5D * (eyeVector.y + focusVec.y)), (float)(nearPoint.z + 0.5D * (focusVec.z + eyeVector.z)));
        Point3 projEye = newVector3(-eyeVector.x, -eyeVector.y, -eyeVector.z);
        // Distance along farPoint for index 5. It is 100 with perspective, or when focalLength is
        // 0. Otherwise it is 1/(f + 0.1) - 0.9, so f = 0.9 gives 0.1.
        float l = perspective ? 100.0F : (float)(focalLength == 0.0F ? 100.0D : -0.9D + 1.0D / (focalLength + 0.1D));
        Point3 farFrameOrigin = newVector3(nearPoint.x + l * farPoint.x, nearPoint.y + l * farPoint.y, nearPoint.z + l * farPoint.z);
        return new Point3[] { nearPoint, farPoint, midPoint, projEye, frameOrigin, farFrameOrigin };
    }

    private RectF2 computeBounds(Point3[] frame, Point3[] matrix)
    {
        float boundsLeft = 0.0F;
        float boundsTop = 0.0F;
        float size = 1.0F;
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        float offsetX = 1.0F;
        float offsetY = 0.0F;
        float boundsRight = 0.0F;
        if (frame != null)
        {
            // The eight box corners are frame[0] plus every combination of the x, y and z lengths
            // held in frame[1].
            FloatPair[] corners2D = new FloatPair[8];
            Point3 start = frame[0];
            Point3 limit = frame[1];
            float xLen = limit.x;
            float yLen = limit.y;
            float zLen = limit.z;
            corners2D[0] = transformPoint(start, matrix);
            corners2D[1] = transformPoint(newVector3(start.x + xLen, start.y, start.z), matrix);
            corners2D[2] = transformPoint(newVector3(start.x, start.y + yLen, start.z), matrix);
            corners2D[3] = transformPoint(newVector3(start.x + xLen, start.y + yLen, start.z), matrix);
            corners2D[4] = transformPoint(newVector3(start.x, start.y, start.z + zLen), matrix);
            corners2D[5] = transformPoint(newVector3(start.x + xLen, start.y, start.z + zLen), matrix);
            corners2D[6] = transformPoint(newVector3(start.x, start.y + yLen, start.z + zLen), matrix);
            corners2D[7] = transformPoint(newVector3(start.x + xLen, start.y + yLen, start.z + zLen), matrix);
            // The minima start at 1 and the maxima at 0. So the minima never exceed 1 and the
            // maxima never drop below 0.
            boundsLeft = 1.0F;
            boundsTop = 1.0F;
            for (int i = 0; i < 8; i = i + 1)
            {
                boundsLeft = MathUtil.minFloat(boundsLeft, corners2D[i].offsetX);
                boundsTop = MathUtil.minFloat(boundsTop, corners2D[i].offsetY);
                boundsRight = MathUtil.maxFloat(boundsRight, corners2D[i].offsetX);
                offsetY = MathUtil.maxFloat(offsetY, corners2D[i].offsetY);
            }
            // If every corner projects to the same x, the extent is 0 and float division gives
            // infinity rather than an exception.
            scaleX = 1.0F / (boundsRight - boundsLeft);
            scaleY = 1.0F / (offsetY - boundsTop);
            // sqrt(pow(r, 2)) is |r|. Only the axis with the smaller extent gets a factor, the
            // ratio of the extents; the other axis keeps 1. Example: width 2, height 1 gives
            // scaleX 0.5, scaleY 1, offsetX 1 and size 0.5. Both final scales are then 0.5, so the
            // aspect ratio is kept.
            offsetX = (float)(MathUtil.maxFloat(scaleX, scaleY) == scaleX ? MathUtil.sqrt(MathUtil.pow((boundsRight - boundsLeft) / (offsetY - boundsTop), 2.0D)) : 1.0D);
            size = (float)(MathUtil.maxFloat(scaleX, scaleY) == scaleY ? MathUtil.sqrt(MathUtil.pow((offsetY - boundsTop) / (boundsRight - boundsLeft), 2.0D)) : 1.0D);
            // These turn into centring margins of 0.5 * (1 - factor). In the 2 by 1 example the
            // vertical margin is 0.25 and the horizontal one is 0.
            boundsRight = 0.5F * (1.0F - offsetX);
            offsetY = 0.5F * (1.0F - size);
        }
        // With no frame the result is (0, 0, 1, 1): no shift and unit scale.
        return new RectF2(boundsRight - boundsLeft, offsetY - boundsTop, offsetX * scaleX, size * scaleY);
    }

    /**
     * Returns item indices sorted by distance from eye, farthest first. Drawing in this order puts
     * nearer quads over farther ones. An empty list gives an empty array.
     */
    private int[] sortByDepth(Point3 eye)
    {
        int itemCount = CurrencyData.sizeOf(this.items);
        int[] indices = new int[itemCount];
        float[] depths = new float[itemCount];
        for (int i = 0; i < itemCount; i = i + 1)
        {
            indices[i] = i;
        }
        for (int i = 0; i < itemCount; i = i + 1)
        {
            ContourLabel itemsAt = (ContourLabel)CurrencyData.getAt(this.items, i);
            Point3 viewPoint = vectorSubtract(eye, itemsAt.center);
            depths[i] = vectorLength(viewPoint);
            if (i > 0)
            {
                int j = i;
                // Insertion step: item i moves toward the front while it is farther than the one
                // before it. The result is farthest first, and equal depths keep their input
                // order.
                while (j > 0 && depths[j] > depths[j - 1])
                {
                    float swapDepth = depths[j];
                    int swapIdx = indices[j];
                    depths[j] = depths[j - 1];
                    indices[j] = indices[j - 1];
                    depths[j - 1] = swapDepth;
                    indices[j - 1] = swapIdx;
                    j = j - 1;
                }
            }
        }
        return indices;
    }

    private static Point3 transformPoint2(Point3 point, Point3[] matrix)
    {
        Point3 m0 = matrix[0];
        Point3 m1 = matrix[1];
        Point3 m3 = matrix[3];
        Point3 m4 = matrix[4];
        // Result is m0 - x*m3 - y*m4 - z*m1: a linear map with origin m0 and basis vectors from
        // entries 3, 4 and 1.
        return newVector3(m0.x - m3.x * point.x - m4.x * point.y - m1.x * point.z, m0.y - m3.y * point.x - m4.y * point.y - m1.y * point.z, m0.z - m3.z * point.x - m4.z * point.y - m1.z * point.z);
    }

    private FloatPair projectToTexCoord(Point3 pt)
    {
        FloatPair transformed = transformPoint(pt, this.controlPoints);
        return newVector2(this.plotAreaRect.getLeft() + (this.textureRect.getLeft() + transformed.offsetX) * this.textureRect.getRight() * this.plotAreaRect.getRight(), this.plotAreaRect.getTop() + (this.textureRect.getTop() + transformed.offsetY) * this.textureRect.getBottom() * this.plotAreaRect.getBottom());
    }

    private void renderShadow(RenderListener listener, Point3 eyePos, boolean fillMode, boolean forceDraw)
    {
        Point3 farZ = this.controlPoints[5];
        Point3 startPoint = transformPoint2(newVector3(1.0F, 1.0F, 0.0F), this.controlPoints);
        // Quads are drawn farthest from controlPoints[5] first.
        int[] order = sortByDepth(farZ);
        listener.save();
        for (int idx = 0; idx < CurrencyData.sizeOf(this.items); idx = idx + 1)
        {
            ContourLabel entry = (ContourLabel)CurrencyData.getAt(this.items, order[idx]);
            Point3[] verts = new Point3[] { entry.corner1, entry.corner2, entry.corner3, entry.corner4 };
            Point3 localZ = vectorNormalize(vectorSubtract(farZ, entry.center));
            FormatRecord2 fmt = entry != null ? entry.style : null;
            float dot = vectorDot(entry.normal, localZ);
            // With forceDraw false every quad is drawn. With it true, only quads whose normal
            // faces away from the view point (negative dot) are drawn, plus fillOnly quads.
            if ((!forceDraw || dot < 0.0F) || entry.flag2)
            {
                FloatPair[] proj = new FloatPair[4];
                for (int i = 0; i < 4; i = i + 1)
                {
                    proj[i] = projectToTexCoord(verts[i]);
                }
                PathBuilder path = fillQuad(listener, proj[0], proj[1], proj[2], proj[3]);
                if (entry.flag2)
                {
                    // fillOnly quads get only an outline, with the miter limit set to 0.75 of
                    // scale2 and fmt.minX as the stroke value.
                    listener.save();
                    listener.setLineWidth(0.75F * this.scale2);
                    listener.setStrokeColor(fmt.minX);
                    listener.strokeShape(path);
                    listener.restore();
                }
                else
                {
                    boolean useLit = fillMode && entry.flag;
                    float shadeDot = vectorDot(entry.normal, vectorSubtract(eyePos, startPoint));
                    // Lit shading gives 0.8 + 0.2 * shadeDot, so a dot of 1 gives 1.0 and a dot of
                    // 0 gives 0.8. Unlit quads use 1.0.
                    float brightness = (float)(useLit ? (double)shadeDot * 0.19999999999999996D + 0.8D : 1.0D);
                    // Kinds 0 and 2 take the gradient branch and kind 1 a flat fill. Any other
                    // kind fills nothing but can still get edges below.
                    if (fmt.kind != 0 && fmt.kind != 2)
                    {
                        if (fmt.kind == 1)
                        {
                            ColorF col = colorFromArgb(fmt.minX);
                            int packed = packArgb(col.red * brightness, col.green * brightness, col.blue * brightness, col.alpha);
                            listener.setFillColor(packed);
                            listener.fillShape(path);
                            PathBuilder clipPath = fillQuad(listener, proj[0], proj[1], proj[2], proj[3]);
                            listener.setStrokeColor(packed);
                            listener.strokeShape(clipPath);
                        }
                    }
                    else
                    {
                        float midX = (verts[0].x + verts[1].x + verts[2].x + verts[3].x) / 4.0F;
                        float midZ = (verts[0].z + verts[1].z + verts[2].z + verts[3].z) / 4.0F;
                        float minY = MathUtil.minFloat(verts[3].y, MathUtil.minFloat(verts[2].y, MathUtil.minFloat(verts[1].y, verts[0].y)));
                        float maxY = MathUtil.maxFloat(verts[3].y, MathUtil.maxFloat(verts[2].y, MathUtil.maxFloat(verts[1].y, verts[0].y)));
                        Point3 gradTop = entry.stops[0];
                        Point3 gradBot = entry.stops[1];
                        // an all-zero start point means no gradient line was given: run it vertically through the quad's centre
                        boolean zeroTop = gradTop.x == 0.0F && gradTop.y == 0.0F && gradTop.z == 0.0F;
                        if (zeroTop)
                        {
                            gradTop = newVector3(midX, minY, midZ);
                        }
                        // The end point is replaced only when the start point is zero. If the
                        // start is zero, any given end point is discarded.
                        if (zeroTop)
                        {
                            gradBot = newVector3(midX, maxY, midZ);
                        }
                        FloatPair gradP0 = projectToTexCoord(gradTop);
                        FloatPair gradP1 = projectToTexCoord(gradBot);
                        Vector2F grad0 = new Vector2F(gradP0.offsetX, gradP0.offsetY);
                        Vector2F grad1 = new Vector2F(gradP1.offsetX, gradP1.offsetY);
                        GradientStopList gradPaint = createGradientPaint(listener, fmt.style, brightness);
                        listener.setGradient(gradPaint, grad0, grad1);
                        listener.fillShape(path);
                        listener.clearShader();
                    }
                    // -256 in minY means the quad gets no edge stroke.
                    if (fmt.minY != -256)
                    {
                        ColorF strokeColor = colorFromArgb((entry != null ? entry.style : null).minY);
                        int strokePack = packArgb(strokeColor.red * brightness, strokeColor.green * brightness, strokeColor.blue * brightness, strokeColor.alpha);
                        listener.setLineWidth(this.scale2);
                        listener.setStrokeColor(strokePack);
                        // Mask bits 1, 2, 4 and 8 select edges 0-1, 1-2, 2-3 and 3-0. The value 15
                        // means all four, drawn as one closed path.
                        if (fmt.mask == 15)
                        {
                            path.close();
                            listener.strokeShape(path);
                        }
                        else
                        {
                            PathBuilder edge;
                            if ((fmt.mask & 1) != 0)
                            {
                                edge = listener.getPathBuilder();
                                edge.moveTo(proj[0].offsetX, proj[0].offsetY);
                                edge.lineTo(proj[1].offsetX, proj[1].offsetY);
                                listener.strokeShape(edge);
                            }
                            if ((fmt.mask & 2) != 0)
                            {
                                edge = listener.getPathBuilder();
                                edge.moveTo(proj[1].offsetX, proj[1].offsetY);
                                edge.lineTo(proj[2].offsetX, proj[2].offsetY);
                                listener.strokeShape(edge);
                            }
                            if ((fmt.mask & 4) != 0)
                            {
                                edge = listener.getPathBuilder();
                                edge.moveTo(proj[2].offsetX, proj[2].offsetY);
                                edge.lineTo(proj[3].offsetX, proj[3].offsetY);
                                listener.strokeShape(edge);
                            }
                            if ((fmt.mask & 8) != 0)
                            {
                                edge = listener.getPathBuilder();
                                edge.moveTo(proj[3].offsetX, proj[3].offsetY);
                                edge.lineTo(proj[0].offsetX, proj[0].offsetY);
                                listener.strokeShape(edge);
                            }
                        }
                    }
                }
            }
        }
        listener.restore();
    }

	/**
	 * Draws one bar per point of each series. When mirrored or flipped, the series order and the
	 * point order are both reversed. Assumes there are no more series than seriesCount, or
	 * seriesIndex goes negative.
	 */
	private void drawSeriesItems2(ShapeBase context, final SurfaceSource barChart, final int groupCount) {
		final ValueList barChartAxis = getSeries(context);
		final ValueList barSeries = barChart.series;
		// special case: a single layer holding a single series
		final boolean singleGroup = CurrencyData
				.sizeOf(barChartAxis) == 1 && CurrencyData.sizeOf(barSeries) == 1;

		// Rows are indexed by seriesIndex, so the table needs at least seriesCount rows of
		// pointCount values.
		final float[][] stackedValues = buildCumulativeTable((SeriesGroup) barChart);
		final float[] stretchValues = lowerBounds(barChart);

		final float[] barHeights = upperBounds(barChart);
		final float[] seriesBaseHeights = sortedSeriesValues(barChart);
		final ShapeHandler shapeToFill = themeFontSource(context);

		final int barSeriesCount = CurrencyData.sizeOf(barSeries);
		for (int i1 = 0; i1 < barSeriesCount; i1++) {
			final BarSeries series = (BarSeries) CurrencyData.getElement(barSeries, i1);

			if (series != null) {
				int seriesIndex = mirrored || flipped ? seriesCount - 1 - i1 : i1;
				final float barHeightMax[] = new float[pointCount];
				final ValueList points = series != null ? series.points : null;
				for (int ptIdx = 0; ptIdx < pointCount; ++ptIdx) {
					barHeightMax[ptIdx] = stackedValues[seriesIndex][ptIdx];
				}

				int colorOfBar = resolveColor(
						series.index != null ? series.index.value : seriesIndex, shapeToFill,
						barChart);

				// Maps a point's own index value to its 1-based position in points. 0 means the
				// point has no entry of its own. An index value outside 0..pointCount-1 throws.
				int pointSlots[] = new int[pointCount];
				int layeredPointCount = 0;
				for (int ptIdx = 0; ptIdx < pointCount; ++ptIdx) {
					final DataPoint point = ((DataPoint) CurrencyData.getEntry(points, ptIdx));
					final Scale pointIndex = point != null ? point.index : null;
					if (pointIndex != null) {
						pointSlots[pointIndex.value] = ++layeredPointCount; // convert to 1 based index
					}
				}
				for (int ptIdx = 0; ptIdx < pointCount; ptIdx++) {
					float actualBarHeight = (float) getPointValue(series, ptIdx);
					int ordinal = getPointOrdinal(series, ptIdx);
					// placeholder value: no further points
					if (actualBarHeight == 2.1474836E09F) {
						break;
					}

					// Stacked or percent-stacked: the bar spans from the running total minus its own
					// value up to the running total. Example: total 7, own value 3 gives a bar
					// from 4 to 7. With a single series in a single layer, it spans from 0 up to
					// its own value.
					float rawBarHeightLimit = (percentStackedMode || stacked) && !singleGroup
							? barHeightMax[ptIdx] : actualBarHeight;
					float stack = (percentStackedMode || stacked) && !singleGroup
							? rawBarHeightLimit - actualBarHeight : 0;

					int drawnOrdinal = mirrored || flipped ? pointCount - 1 - ordinal : ordinal;

					DataPoint pointEntry = pointSlots[ordinal] > 0 ? (DataPoint) CurrencyData
							.getEntry(points, pointSlots[ordinal] - 1) : null;
					FormatRecord2 format = (pointEntry != null ? pointEntry.spPr : null) != null
							? buildStyle(pointEntry, context, colorOfBar)
							: buildStyle(series, context, colorOfBar);

					// Negative values are drawn only when the axis minimum in use is non-zero:
					// minValue when not reversed, minX when reversed.
					boolean hasNonZeroMin = (reversed || minValue != 0) && (!reversed || minX != 0);
					if (hasNonZeroMin || !(actualBarHeight < 0)) {
						buildSurface(barChart, newVector2(stack, rawBarHeightLimit),
								newVector2(stretchValues[ordinal], barHeights[ordinal]),
								newVector3(groupCount, seriesIndex, drawnOrdinal), format, seriesBaseHeights,
								singleGroup, series);
					}
					// Released on every point, whether or not the bar was drawn.
					format.release();
				}
			}
		}

		if (shapeToFill != null)
			shapeToFill.release();

		// Drops the rows of the cumulative table once the bars are drawn.
		for (int si = 0; si < seriesCount; ++si) {
			if (pointCount > 0) {
				stackedValues[si] = null;
			}
		}
	}

	/**
	 * Returns a single-bit marker style. The % binds tighter than <<, so without a symbol the step
	 * is 1 << ((index + 3) % 10). Example: index 0 gives 8, index 7 gives 1, index 9 gives 4.
	 */
	private static int getTickStep(SeriesBase series, int index) {
		final int[] symbolFlags = new int[] { 256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64 };

		final MarkerGroup options = series != null ? series.options : null;
		final MarkerSymbol symbol = options != null ? options.symbol : null;
		final int symbolValue = symbol != null ? symbol.symbol : 0;
		// symbolIndex is 1-based into symbolFlags. A missing or non-positive symbol value falls
		// back to 5, which picks 1. A value above 10 throws.
		int symbolIndex = symbol != null && symbolValue > 0 ? symbolValue : 5;
		int step = 1 << (index + 3) % 10;

		if (symbol != null) {
			step = symbolFlags[--symbolIndex];
		}
		if (step > 2048) {
			step = 1;
		}
		return step;
	}

	/**
	 * Draws markers: line groups other than area charts use category positions, and scatter groups
	 * use x/y values.
	 */
	private void drawSeriesShapes4(RenderListener renderer, RectF2 area,
			ShapeBase context, SeriesGroup layers) {
		final ValueList groups = layers.series;
		final ShapeHandler shapeToFill = themeFontSource(context);
		if (layers instanceof ChartGroup2 && !(layers instanceof AreaChart2)) {
			CrossBetween crossBetween = axis != null ? axis.crossBetween : null;
			boolean between = crossBetween != null ? crossBetween.between : false;

			// Running totals per point. They live outside the series loop so stacked values carry
			// from one series to the next.
			final float[] pointCountLimits = new float[pointCount];
			clearArray(pointCountLimits, pointCount);
			final float[] pointCountLimits2 = new float[pointCount];
			clearArray(pointCountLimits2, pointCount);

			final float[] seriesHeightLimits = lowerBounds(layers);
			final float[] seriesBaseHeights = upperBounds(layers);
			final float lssmin = minValue;
			final float lrange = rangeY;
			final float grange = lrange + lssmin;
			final float stackedPercentScale = (stacked && percentStackedMode) ? grange : 1.0F;
			final float edgeOffset = between ? 0 : 1;
			// Spacing between points as a fraction of the width. Example with 4 points: not
			// between gives 1/3 and x = 0, 1/3, 2/3, 1. Between gives 1/4 plus a 1/8 offset, so x
			// = 1/8, 3/8, 5/8, 7/8.
			final float wnoise = 1.0F / (pointCount - edgeOffset);
			final float wedge = between ? wnoise / 2 : 0;

			final int lineSerCount = CurrencyData.sizeOf(groups);
			for (int si = 0; si < lineSerCount; ++si) {
				final LineSeries line = (LineSeries) CurrencyData.getElement(groups, si);
				if (line != null) {
					int colorSlot = line.index != null ? line.index.value : si;
					MarkerGroup options = line != null ? line.options : null;
					int tickStep = getTickStep(line, si);
					int markerColorIndex = resolveColor(colorSlot, shapeToFill, layers);
					FormatRecord2 format = buildStyle(options, context, markerColorIndex);
					// -256: the marker has no color of its own, take the series color
					if (format.minY == -256) {
						FormatRecord2 ptFormat2 = buildStyle(line, context, markerColorIndex);
						format.minY = ptFormat2.minX;
						ptFormat2.release();
					}
					for (int pi = 0; pi < pointCount; ++pi) {
						int valueIdx = mirrored ? pointCount - 1 - pi : pi;
						final float offx = area.getLeft() + pi * wnoise * area.getRight()
								+ area.getRight() * wedge;
						float valueSum = (float) getPointValue(line, valueIdx);
						if (valueSum == 2.1474836E09F)
							break;
						valueSum += percentStackedMode || stacked ? pointCountLimits[pi] : 0;
						pointCountLimits[pi] = valueSum;
						// Centered: the running total is divided by the larger of the upper total
						// and the negated lower total. Example: upper 8 and lower -2 divide by 8
						// and scale by grange. Lower -10 divides by 10 and scales by -lssmin.
						float lineHeightLimit = !percentStackedMode ? 1
								: seriesBaseHeights[pi] >= -seriesHeightLimits[pi]
										? seriesBaseHeights[pi] : -seriesHeightLimits[pi];
						float heightScale = percentStackedMode
								? seriesBaseHeights[pi] >= -seriesHeightLimits[pi] ? grange : -lssmin
								: stackedPercentScale;
						float mtops = (heightScale * pointCountLimits[pi] / lineHeightLimit - lssmin)
								/ (lrange != 0 ? lrange : 1);
						// getBottom acts as the height: y = top + height * (1 - mtops). Example:
						// top 10, height 100, mtops 0.25 gives 85.
						float mt2bot = (float) (area.getTop() + area.getBottom()
								- mtops * area.getBottom());
						drawErrorBars(area, layers, renderer, offx, mt2bot, si, pi, 7);
						drawMarker(renderer, offx, mt2bot, format, scale2, tickStep, scale2 * 7);
					}
					format.release();
				}
			}
		} else if (layers instanceof ChartGroupBase) {
			float aleft = area.getLeft();
			float atop = area.getTop();
			float aright = area.getRight();
			float abot = area.getBottom();
			float grange = rangeX + minX;
			float lssmin = minValue;
			float lrange = rangeY;

			final int scatterSerCount = CurrencyData.sizeOf(groups);
			for (int si = 0; si < scatterSerCount; ++si) {
				final ScatterSeries scatter = (ScatterSeries) CurrencyData.getElement(groups, si);
				if (scatter != null) {
					int tickStep = getTickStep(scatter, si);
					// Scatter colors come from the list position; the series index value is not
					// used here.
					int markerColorIndex = resolveColor(si, shapeToFill, layers);
					ValueList valueList = getSeriesData(scatter);
					for (int pointIndex = 0; pointIndex < CurrencyData.sizeOf(valueList); ++pointIndex) {
						float xValue = getPointValue2(scatter, pointIndex);
						float yValue = getValueAt(valueList, pointIndex);
						FormatRecord2 format = buildStyle(scatter, context, markerColorIndex);
						// grange and lrange can be zero
						grange = grange != 0 ? grange : 1;
						float yRange = lrange != 0 ? lrange : 1;
						float liX = (float) (aleft + xValue / grange * aright);
						float liY = (float) (atop + abot - (yValue - lssmin) / yRange * abot);
						if (format.minX == -256) {
							format.minX = markerColorIndex;
						}
						drawMarker(renderer, liX, liY, format, scale2, tickStep, scale2 * 7);
						format.release();
					}
				}
			}
		}

		if (shapeToFill != null)
			shapeToFill.release();
	}

	/**
	 * Draws each line series as a 3D ribbon, or each band series through drawBand.
	 */
	private void drawBarFaces(final RectF2 bounds, ShapeBase context,
			SeriesGroup layers) {
		if (seriesCount > 0) {
			CurrencyData.getEntry(layers.series, 0);
		}
		final CrossBetween crossBetween = axis != null ? axis.crossBetween : null;
		final boolean between = crossBetween != null ? crossBetween.between : false;

		final float[] pointCountLimits = new float[pointCount];
		clearArray(pointCountLimits, pointCount);
		final float[] pointCountLimits2 = new float[pointCount];
		clearArray(pointCountLimits2, pointCount);

		final float[] seriesHeightLimits = lowerBounds(layers);
		final float[] seriesBaseHeights = upperBounds(layers);

		final float lssmin = minValue;
		final float lrange = rangeY;
		final float grange = lrange + lssmin;
		final float stackedPercentScale = (stacked && percentStackedMode) ? grange : 1.0F;
		final float edgeOffset = between ? 0 : 1;
		final float wnoise = 1.0F / (pointCount - edgeOffset);
		final float wedge = between ? wnoise / 2 : 0;

		final ShapeHandler shapeToFill = themeFontSource(context);

		if (layers instanceof ChartGroup2) {
			for (int si = 0; si < seriesCount; ++si) {
				final LineSeries line = (LineSeries) CurrencyData.getEntry(layers.series, si);
				if (line != null) {
					int colorSlot = line.index != null ? line.index.value : si;
					int markerColorIndex = resolveColor(colorSlot, shapeToFill, layers);
					FormatRecord2 format = buildStyle((SeriesBase) line, context,
							markerColorIndex);
					LineProperties outline = line.shapeProperties != null ? line.shapeProperties.outline
							: null;
					StringValue width = outline != null ? outline.width : null;
					// Default width: 47625 / 12700 = 3.75.
					float lineWidth = (width != null ? (float) width.toDouble() : 47625.0F)
							/ 12700.0F;

					// Each pass draws the segment from point pointIndex-1 to point pointIndex, so fewer than 2
					// points draw nothing. When mirrored, values are read backwards. Example with
					// 3 points at pointIndex = 1: values 2 and 1 instead of 0 and 1.
					for (int pointIndex = 1; pointIndex < pointCount; ++pointIndex) {
						int valueIdx = mirrored ? pointCount - pointIndex : pointIndex;
						float startValue = (float) getPointValue(line,
								valueIdx - (mirrored ? 0 : 1));
						float endValue = (float) getPointValue(line, valueIdx - (mirrored ? 1 : 0));
						int ordinal = getPointOrdinal(line, pointIndex);
						if (startValue == 2.1474836E09F || endValue == 2.1474836E09F) {
							break;
						}
						// Start and end totals are kept in separate arrays, so each endpoint
						// stacks independently across series. ordinal must be at least 1.
						pointCountLimits[ordinal - 1] = (percentStackedMode || stacked)
								? pointCountLimits[ordinal - 1] + startValue : startValue;
						pointCountLimits2[ordinal] = (percentStackedMode || stacked)
								? pointCountLimits2[ordinal] + endValue : endValue;
						float lineHeightLimit = !percentStackedMode ? 1
								: seriesBaseHeights[ordinal - 1] >= -seriesHeightLimits[ordinal - 1]
										? seriesBaseHeights[ordinal - 1]
										: -seriesHeightLimits[ordinal - 1];
						float startScale = (percentStackedMode
								? seriesBaseHeights[ordinal - 1] >= -seriesHeightLimits[ordinal - 1]
										? grange : -lssmin
								: stackedPercentScale);
						float lineHeightLimit2 = !percentStackedMode ? 1
								: seriesBaseHeights[ordinal] >= -seriesHeightLimits[ordinal]
										? seriesBaseHeights[ordinal] : -seriesHeightLimits[ordinal];
						float endScale = percentStackedMode
								? seriesBaseHeights[ordinal] >= -seriesHeightLimits[ordinal] ? grange : -lssmin
								: stackedPercentScale;
						float startX = (ordinal - 1) * wnoise + wedge;
						float startY = 1
								- (startScale * pointCountLimits[ordinal - 1] / lineHeightLimit - lssmin)
										/ (lrange != 0 ? lrange : 1);
						float endX = ordinal * wnoise + wedge;
						float endY = 1
								- (pointCountLimits2[ordinal] * endScale / lineHeightLimit2
										- lssmin) / (lrange != 0 ? lrange : 1);
						float thickness = 0.001F * lineWidth;
						// Gives each series its own depth slot within -0.25..0.25. Example with 2
						// series: slot 0.25, step 0.125, so series 0 spans -0.1875..-0.0625 and
						// series 1 spans 0.0625..0.1875.
						float slotDepth = (float) (0.5 / seriesCount);
						float depthStep = slotDepth / 2;
						float z = (float) ((slotDepth - depthStep) / 2 + (-0.25 + slotDepth * si));
						// offset perpendicular to the segment
						float lengthx = -(endY - startY);
						float lengthy = endX - startX;
						float length = (float) MathUtil
								.sqrt(MathUtil.pow(lengthx, 2.0) + MathUtil.pow(lengthy, 2.0));
						float sidex = thickness * (lengthx / length);
						float sidey = thickness * (lengthy / length);

						buildQuad(
								newVector3(startX + sidex, startY + sidey,
										z + depthStep),
								newVector3(endX + sidex, endY + sidey,
										z + depthStep),
								newVector3(endX - sidex, endY - sidey,
										z + depthStep),
								newVector3(startX - sidex, startY - sidey,
										z + depthStep),
								format);

						buildQuad(
								newVector3(endX - sidex, endY - sidey, z),
								newVector3(endX - sidex, endY - sidey,
										z + depthStep),
								newVector3(endX + sidex, endY + sidey,
										z + depthStep),
								newVector3(endX + sidex, endY + sidey, z),
								format);

						if (ordinal >= pointCount - 1) {
							buildQuad(
									newVector3(startX + sidex, startY + sidey, z),
									newVector3(startX + sidex, startY + sidey,
											z + depthStep),
									newVector3(startX - sidex, startY - sidey,
											z + depthStep),
									newVector3(startX - sidex, startY - sidey, z),
									format);
						}

						buildQuad(
								newVector3(startX - sidex, startY - sidey, z),
								newVector3(startX - sidex, startY - sidey,
										z + depthStep),
								newVector3(endX - sidex, endY - sidey,
										z + depthStep),
								newVector3(endX - sidex, endY - sidey, z),
								format);

						buildQuad(
								newVector3(startX + sidex, startY + sidey,
										z + depthStep),
								newVector3(startX + sidex, startY + sidey, z),
								newVector3(endX + sidex, endY + sidey, z),
								newVector3(endX + sidex, endY + sidey,
										z + depthStep),
								format);

						// The same format is reused, so kind stays 1 for the rest of this series.
						format.kind = 1;

						buildQuad(
								newVector3(startX - sidex, startY - sidey, z),
								newVector3(endX - sidex, endY - sidey, z),
								newVector3(endX + sidex, endY + sidey, z),
								newVector3(startX + sidex, startY + sidey, z),
								format);
					}
					format.release();
				}
			}
		} else if (layers instanceof ChartGroup) {
			final ChartGroup band = (ChartGroup) layers;
			for (int si = 0; si < seriesCount; ++si) {
				drawBand(bounds, context, band, lssmin, grange, seriesHeightLimits,
						seriesBaseHeights, si);
			}
		}

		if (shapeToFill != null)
			shapeToFill.release();
	}

	/**
	 * Draws each line series as separate 2D segments, plus a dashed least-squares trend line when
	 * the series has a trendline.
	 */
	private void drawLineSeries(final RenderListener renderer, final RectF2 area,
			final ShapeBase context, final SeriesGroup layers, float unitFactor) {
		if (seriesCount > 0) {
			CurrencyData.getEntry(layers.series, 0);
		}
		final CrossBetween crossBetween = axis != null ? axis.crossBetween : null;
		final boolean between = crossBetween != null ? crossBetween.between : false;

		final float left = area.getLeft();
		final float top = area.getTop();
		final float right = area.getRight();
		final float bottom = area.getBottom();

		final float[] pointCountLimits = new float[pointCount];
		clearArray(pointCountLimits, pointCount);
		final float[] pointCountLimits2 = new float[pointCount];
		clearArray(pointCountLimits2, pointCount);

		final float[] seriesHeightLimits = lowerBounds(layers);
		final float[] seriesBaseHeights = upperBounds(layers);
		final float lssmin = minValue;
		final float lrange = rangeY;
		final float grange = lrange + lssmin;
		final float stackedPercentScale = (stacked && percentStackedMode) ? grange : 1.0F;
		final float edgeOffset = between ? 0 : 1;
		final float wnoise = 1.0F / (pointCount - edgeOffset);
		final float wedge = between ? wnoise / 2 : 0;

		final ShapeHandler shapeToFill = themeFontSource(context);

		renderer.save();

		if (layers instanceof ChartGroup2) {
			for (int si = 0; si < seriesCount; ++si) {
				final LineSeries line = (LineSeries) CurrencyData.getEntry(layers.series, si);
				if (line == null)
					continue;

				final boolean trendlined = line.trendline != null;

				int colorSlot = line.index != null ? line.index.value : si;
				int markerColorIndex = resolveColor(colorSlot, shapeToFill, layers);
				LineProperties outline = line.shapeProperties != null ? line.shapeProperties.outline
						: null;

				DateFormatBuilder dash = outline != null ? outline.prstDash : null;
				StringValue dashString = dash != null ? dash.value : null;
				if (CurrencyData.equalsIgnoreCaseString(dashString, "sysDot")) {
					renderer.setDashPattern(0, new float[] { 2.0f, 3.0f }, 2);
				}

				final SimpleRecord2 solidFill = outline != null ? outline.solidFill : null;
				int strokeColor = solidFill != null ? applyEffects(context, solidFill, markerColorIndex)
						: markerColorIndex;
				StringValue width = outline != null ? outline.width : null;
				float lineWidth = (width != null ? (float) width.toDouble() : 47625.0F) / 12700.0F;
				PathBuilder path = renderer.getPathBuilder();
				renderer.setLineWidth(lineWidth * unitFactor);
				renderer.setDashPattern(0, null, 0);

				// sums for the least-squares trend line
				float trendx = 0;
				float trendy = 0;

				float trendxsquare = 0;
				float trendxy = 0;

				int trendn = 0;

				for (int pointIndex = 1; pointIndex < pointCount; ++pointIndex) {
					int valueIdx = mirrored ? pointCount - pointIndex : pointIndex;
					float startValue = (float) getPointValue(line,
							valueIdx - (mirrored ? 0 : 1));
					float endValue = (float) getPointValue(line, valueIdx - (mirrored ? 1 : 0));
					int ordinal = getPointOrdinal(line, pointIndex);
					if (startValue == 2.1474836E09F || endValue == 2.1474836E09F) {
						break;
					}
					pointCountLimits[ordinal - 1] = (percentStackedMode || stacked)
							? pointCountLimits[ordinal - 1] + startValue : startValue;
					pointCountLimits2[ordinal] = (percentStackedMode || stacked)
							? pointCountLimits2[ordinal] + endValue : endValue;
					float lineHeightLimit = !percentStackedMode ? 1
							: seriesBaseHeights[ordinal - 1] >= -seriesHeightLimits[ordinal - 1]
									? seriesBaseHeights[ordinal - 1]
									: -seriesHeightLimits[ordinal - 1];
					float startScale = (percentStackedMode
							? seriesBaseHeights[ordinal - 1] >= -seriesHeightLimits[ordinal - 1]
									? grange : -lssmin
							: stackedPercentScale);
					float lineHeightLimit2 = !percentStackedMode ? 1
							: seriesBaseHeights[ordinal] >= -seriesHeightLimits[ordinal]
									? seriesBaseHeights[ordinal] : -seriesHeightLimits[ordinal];
					float endScale = percentStackedMode
							? seriesBaseHeights[ordinal] >= -seriesHeightLimits[ordinal] ? grange : -lssmin
							: stackedPercentScale;
					float startX = (ordinal - 1) * wnoise + wedge;
					float startY = 1
							- (startScale * pointCountLimits[ordinal - 1] / lineHeightLimit - lssmin)
									/ (lrange != 0 ? lrange : 1);
					float endX = ordinal * wnoise + wedge;
					float endY = 1
							- (pointCountLimits2[ordinal] * endScale / lineHeightLimit2
									- lssmin) / (lrange != 0 ? lrange : 1);

					// Each segment starts its own subpath, so adjacent segments are not joined.
					path.moveTo(startX * right + left, startY * bottom + top);
					path.lineTo(endX * right + left, endY * bottom + top);

					if (trendlined) {
						// Trend x values are point positions 1..n. The first pass adds both x = 1
						// and x = 2, giving 3.
						trendx = (pointIndex == 1) ? pointIndex + 1 + pointIndex : trendx + (pointIndex + 1);
						trendy = (pointIndex == 1) ? startY + endY : trendy + endY;
						trendxsquare = (pointIndex == 1)
								? (float) MathUtil.pow(pointIndex, 2.0) + (float) MathUtil.pow(pointIndex + 1, 2.0)
								: (float) MathUtil.pow(pointIndex + 1, 2.0) + trendxsquare;
						// squared values are computed but not used
						if (pointIndex == 1) {
							MathUtil.pow(startY, 2.0);
							MathUtil.pow(endY, 2.0);
						} else {
							MathUtil.pow(endY, 2.0);
						}
						trendxy = (pointIndex == 1) ? startY * pointIndex + endY * (pointIndex + 1)
								: trendxy + endY * (pointIndex + 1);

						trendn = (pointIndex == 1) ? 2 : trendn + 1;
					}
				}

				// The whole series path is handed over once, after all its segments are built.
				renderer.setStroke(renderer.createFillColor(strokeColor));

				renderer.strokeShape(path);

				if (trendlined) {
					renderer.setLineWidth(1.5F * unitFactor);

					float trendEndX = (pointCount - 1) * wnoise + wedge;
					// Least squares on the normalised y. Example: y = 0.2 and 0.4 at x = 1 and 2
					// give n = 2, Σx = 3, Σy = 0.6, Σx² = 5, Σxy = 1.0, slope 0.2, intercept 0.
					float slope = (trendn * trendxy
							- trendx * trendy)
							/ (trendn
									* trendxsquare
									- (float) MathUtil.pow(trendx, 2.0));
					float intercept = (trendy - slope * trendx) / trendn;

					PathBuilder trendPath = renderer.getPathBuilder();
					trendPath.moveTo(wedge * right + left, intercept * bottom + top);
					trendPath.lineTo(trendEndX * right + left,
							(slope * trendn * trendEndX + intercept) * bottom + top);

					renderer.setDashPattern(0, new float[] { 2.0f, 2.0f }, 2);

					renderer.strokeShape(trendPath);
				}
			}
		}

		renderer.restore();
		if (shapeToFill != null)
			shapeToFill.release();
	}

	/**
	 * Builds gradient stops from colors packed red, green, blue, alpha from the high byte, as the
	 * default fill packs them (the locals below are named for another order). Returns null when
	 * samples, colors or positions are null. samples.count must not exceed the length of colors.
	 */
	private static GradientStopList createGradientPaint(RenderListener renderer, final GradientSamples samples, float unitFactor) {
		GradientStopList stops = null;
		if (samples != null && samples.colors != null && samples.positions != null) {
			final ValueList colors = CurrencyData.newDefault();
			for (int ci = 0; ci < samples.count; ++ci) {
				final int color = samples.colors[ci];
				// Unsigned shift keeps the high byte in 0..255. Example: 0x4F81BDFF gives red 79,
				// green 129, blue 189 and alpha 255.
				final float colorAlpha = (color >>> 24);
				final float colorRed = (color >>> 16) & 255;
				final float colorGreen = (color >>> 8) & 255;
				final float colorBlue = (color) & 255;
				// the last component is not scaled
				CurrencyData.addColorEntry(colors,
						renderer.createFill(colorAlpha / 255.0F * unitFactor,
								colorRed / 255.0F * unitFactor,
								colorGreen / 255.0F * unitFactor,
								colorBlue / 255.0F),
						true);
			}
			stops = renderer.createGradient(colors, samples.positions);
			// The temporary list is emptied before release.
			CurrencyData.clearList(colors);
			if (colors != null) {
				colors.release();
			}
		}
		return stops;
	}
}
