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

    private boolean centered;

    private boolean reversed;

    private boolean mirrored;

    private boolean flipped;

    /**
     * Output resolution; font sizes in hundredths of a point are scaled by {@code scale / 72}.
     */
    public float scale;

    private ValueElement2 dataSet;

    private ChartAxis axis;

    private RectF2 axis2;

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
        CoreUtil.releaseQuietly(items);
        if (items != null) { items.release(); items = null; }
        CoreUtil.releaseQuietly(minPoints);
        if (minPoints != null) { minPoints.release(); minPoints = null; }
        CoreUtil.releaseQuietly(maxPoints);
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
        this.centered = false;
        this.reversed = false;
        this.mirrored = false;
        this.flipped = false;
        // At 72, sizes map one to one onto points.
        this.scale = 72.0f;
        this.dataSet = null;
        this.axis = null;
        this.axis2 = new RectF2(0.0f, 0.0f, 0.0f, 0.0f);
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
        return (ColorF) new ColorF((float) ((double) r / 255.0), (float) ((double) g / 255.0), (float) ((double) b / 255.0), (float) ((double) a / 255.0));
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
        return (Point3) newVector3(v1.x - (v2 != null ? v2.x : 0.0f), v1.y - (v2 != null ? v2.y : 0.0f), v1.z - (v2 != null ? v2.z : 0.0f));
    }

    private static Point3 vectorCross(Point3 v1, Point3 v2) {
        return (Point3) newVector3(v1.y * v2.z - v1.z * v2.y, v1.z * v2.x - v1.x * v2.z, v1.x * v2.y - v1.y * v2.x);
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
        return (Point3) newVector3(x, y, z);
    }

    private static FloatPair newVector2(float x, float y) {
        return (FloatPair) new FloatPair(x, y);
    }

    public static Point3 newVector3(float x, float y, float z) {
        return (Point3) new Point3(x, y, z);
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
        CoreUtil.appendItem(items, contour, false);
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
            Point3 centre = (Point3) newVector3((start.x + end.x) / 2.0F, (start.y + end.y) / 2.0F, (start.z + end.z) / 2.0F);
            // The all-zero normal, together with flag false and flag2 true, is what marks this
            // entry as a line rather than a quad.
            contour.normal = (Point3) (newVector3(0.0F, 0.0F, 0.0F) == null ? null : newVector3(0.0F, 0.0F, 0.0F).retain());
            contour.center = (Point3) (centre == null ? null : centre.retain());
            contour.style = (FormatRecord2) (style == null ? null : style.retain());
            contour.flag = (false);
            contour.flag2 = (true);
            CoreUtil.appendItem(items, contour, false);
        }

    }

    private Point3[] controlPoints;

    private float thickness;

    private float angle;

    private RectF2 textureRect;

    // Fills the path with a two-stop gradient from a lightened shade to the base colour.
    private static void paintGradient(RenderListener g3d, PathBuilder path, int colorArgb, Vector2F start, Vector2F end) {
        ColorF base = colorFromArgb(colorArgb);
        ValueList stops = CoreUtil.newDefault();
        // Every component, alpha included, is raised by 0.3 and may exceed 1.0. This colour sits
        // at position 0 of the gradient and the base colour at position 1.
        FontRun topColor = g3d.createFill((float) (base.red + 0.3), (float) (base.green + 0.3), (float) (base.blue + 0.3), (float) (base.alpha + 0.3));
        FontRun bottomColor = g3d.createFill(base.red, base.green, base.blue, base.alpha);
        CoreUtil.appendItem(stops, topColor, true);
        CoreUtil.appendItem(stops, bottomColor, true);
        float[] positions = new float[]{0.0F, 1.0F};
        g3d.reset();
        GradientStopList gradientStopList = g3d.createStrokeList(stops, positions);
        g3d.setOpacity(colorArgb);
        g3d.drawGradient(gradientStopList, start, end);
        g3d.fillShape(path);
        g3d.close();
        // The stop list is released only after drawing, once the gradient built from it has been
        // used.
        CoreUtil.releaseQuietly(stops);
        if (stops != null) {
            stops.release();
        }

        g3d.flush();
    }

    /**
     * Returns the text properties of a chart element, or null if it has none.
     */
    private static TextBody4 shapeOf(ValueElement2 series) {
        // A null or unrecognised element matches no branch and yields null.
        TextBody4 uiProperties = null;
        if (series instanceof LineGroup) {
            LineGroup lineDataSeries = (LineGroup) series;
            if (lineDataSeries != null) {
                uiProperties = lineDataSeries.textProperties;
            }
        } else if (series instanceof BarGroup) {
            BarGroup barDataSeries = (BarGroup) series;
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
            firstParagraph = (ParagraphGroup) CoreUtil.getAt(shape2 != null ? (ArgList) shape2.paragraphs : (ArgList) null, 0);
        }

        ParagraphDefaults pPr = firstParagraph != null ? firstParagraph.paragraphProperties : null;
        if (pPr != null) {
            shapePr = pPr.defaultRunProperties;
        }

        return shapePr;
    }

    private int fontColorIndex(ShapeBase shape) {
        BarGroup chartGroup = null;
        if (shape != null) {
            chartGroup = shape.chartGroup;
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

        SimpleRecord fill = null;
        if (shapePr != null) {
            fill = shapePr.fill;
        }

        return colorIndexOf(shape, fill, 255);
    }

    private int fontColorIndexFor(ShapeBase shape, ValueElement2 series) {
        int indexOfColor = this.fontColorIndex(shape);
        DefaultRunProperties def = this.runDefaults(series);
        SimpleRecord fill = null;
        if (def != null) {
            fill = def.fill;
        }

        // A fill on the element's own run defaults overrides the colour from the chart group.
        if (fill != null) {
            indexOfColor = colorIndexOf(shape, fill, 255);
        }

        return indexOfColor;
    }

    private static int defaultFontSize(ShapeBase shape) {
        BarGroup chartGroup = null;
        if (shape != null) {
            chartGroup = shape.chartGroup;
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
                    if (placeholder != null && placeholder.sourcePart instanceof SlidePart) {
                        SlidePart slide = (SlidePart) placeholder.sourcePart;
                        SlideShapeContext slidePart = new SlideShapeContext(slide);
                        hyperlinks = slidePart;
                        // The slide context is given the placeholder's hyperlinks before it is
                        // returned.
                        slidePart.setHyperlinks(placeholder.hyperlinks);
                    }
                }

                if (par instanceof DrawingAnchor) {
                    ShapeLink sharedStringsTablePart = (ShapeLink) par;
                    SheetModel worksheetCellLayout = (SheetModel) (sharedStringsTablePart != null ? sharedStringsTablePart.inner : null);

                    BaseDocument spreadsheetDocument = null;
                    if (worksheetCellLayout != null) {
                        spreadsheetDocument = worksheetCellLayout.workbook;
                    }

                    SharedStringsSource sharedStringsTablePart1 = (SharedStringsSource) (spreadsheetDocument != null ? spreadsheetDocument.sharedStrings : null);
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
                    TextRunHolder mainDocumentPart = (TextRunHolder) (document != null ? document.footer : null);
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
                    TextRunHolder mainDocumentPart = (TextRunHolder) (document != null ? document.footer : null);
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
        if (CoreUtil.equalsIgnoreCaseString(face, "+mj-lt") || CoreUtil.equalsIgnoreCaseString(face, "+mn-lt")) {
            StringValue attributeName = new StringValue("typeface");
            XmlElement themeFontsPr = null;
            if (shape.parent != null) {
                ShapeHandler lhs = themeFontSource(shape);
                if (lhs != null) {
                    if (CoreUtil.equalsIgnoreCaseString(face, "+mj-lt")) {
                        themeFontsPr = XmlUtils.themeFontElement(new StringValue("major"), lhs);
                    } else if (CoreUtil.equalsIgnoreCaseString(face, "+mn-lt")) {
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

        for (int i = 0; i < CoreUtil.sizeOf((ArgList) point); ++i) {
            DataLabel lbl = (DataLabel) CoreUtil.getAt((ArgList) point, i);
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
            if (delete != null && delete.value) {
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
        TextBuffer str = null;

        for (int i = 0; i < CoreUtil.sizeOf((ArgList) paragraphs); ++i) {
            ParagraphGroup paragraph = (ParagraphGroup) CoreUtil.getAt((ArgList) paragraphs, i);
            ValueList runs = null;
            if (paragraph != null) {
                runs = paragraph.runs;
            }

            for (int j = 0; j < CoreUtil.sizeOf((ArgList) runs); ++j) {
                TextRun2 text = (TextRun2) CoreUtil.getAt((ArgList) runs, j);
                TextContent textContent = null;
                if (text != null) {
                    textContent = text.text;
                }

                // A run without text still adds its trailing space. Runs "Q1" and "Sales" give "Q1
                // Sales ", ending in a space.
                StringValue pt1 = textContent != null ? textContent.textValue : null;
                StringValue text1 = new StringValue(" ");
                if (str == null) {
                    str = new TextBuffer();
                }

                CoreUtil.appendIfPresent(str, pt1);
                if (str == null) {
                    str = new TextBuffer();
                }

                CoreUtil.appendIfPresent(str, text1);
            }
        }

        return str;
    }

}
