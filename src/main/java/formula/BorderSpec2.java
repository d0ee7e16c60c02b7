package formula;

final class BorderSpec2 {
    /**
     * Initializes a new instance of the {@link BorderSpec2}.
     *
     * @param pattern The style of the border.
     * @param spacing The width from which the pattern computes its lines.
     * @param visibleSpacing Flag indicating if the spacing is reported by
     *            {@link #getVisibleSpace()}.
     * @param position The offset of the border.
     * @param defaultColor The color of the border.
     * @param inward Flag indicating if the style is to be reversed by
     *            {@link #reverseStyle(PageBorderArt)}.
     */
    public BorderSpec2(
            PageBorderArt pattern, float spacing, boolean visibleSpacing,
            float position, int defaultColor, boolean inward)
    {
        // The style is reversed before the pattern is looked up, so the pattern matches the
        // reversed style.
        if (inward)
        {
            pattern = reverseStyle(pattern);
        }

        _style = pattern;
        _width = spacing;
        _hasSpacing = visibleSpacing;
        _offset = position;
        _color = defaultColor;

        _pattern = BorderPattern.forStyle(_style);
    }

    /**
     * Initializes a new instance of the {@link BorderSpec2} with the
     * _dbs_none style.
     */
    private BorderSpec2() {
        this(PageBorderArt._dbs_none, 0, false, 0, 0, false);
    }

    /**
     * Gets the shared {@link BorderSpec2} instance with the _dbs_none
     * style, creating it on first use.
     */
    public static BorderSpec2 getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new BorderSpec2();
        }
        return defaultInstance;
    }

    /**
     * Creates a {@link BorderSpec2} that reflects the specified
     * border properties.
     *
     * @param borderStyle The border properties; may be null.
     * @param orientationFlipped Flag indicating if the style is to be
     *            reversed, unless the properties have a shadow.
     * @param defaultResult The result when there are no properties or
     *            their style is _dbs_none.
     */
    public static BorderSpec2 fromElement(BorderProps borderStyle, boolean orientationFlipped, BorderSpec2 defaultResult)
    {
        BorderSpec2 res;
        // The default result is returned as given, so a caller passing null gets null back.
        if (borderStyle == null || borderStyle.getStyle() == PageBorderArt._dbs_none)
        {
            res = defaultResult;
        }
        else
        {
            IndexedFlag colorElement = borderStyle.getColor();
            // With no colour element the border is opaque black (ARGB 0xFF000000).
            int defaultColor = colorElement != null ? colorElement.getValue() : 0xFF000000;

            // Note the mapping: the properties' space becomes _width and their width becomes
            // _offset. Shadow both makes the spacing visible and prevents the reversal.
            res = new BorderSpec2(borderStyle.getStyle(),
                    (float) borderStyle.getSpace(),
                    borderStyle.getShadow(),
                    (float) borderStyle.getWidth(),
                    defaultColor,
                    orientationFlipped && !borderStyle.getShadow());
        }

        return res;
    }

    /**
     * Creates a {@link BorderSpec2} that reflects the specified
     * border properties, falling back to {@link #getDefault()}.
     *
     * @param borderStyle The border properties; may be null.
     */
    public static BorderSpec2 fromElementDefault(BorderProps borderStyle)
    {
        // The orientation is never flipped on this path.
        return fromElement(borderStyle, false, getDefault());
    }

    /**
     * Gets the number of lines in the border pattern.
     */
    public final int getPatternCount() {
        return _pattern.segments.size();
    }

    /**
     * Gets the offset plus the width of the spacing.
     */
    public final float getTotalWidth() {
        // Example: offset 2 and spacing 3 give a total of 5.
        return _offset + getSpacing();
    }

    /**
     * Gets the width of the spacing if the spacing is visible,
     * otherwise zero.
     */
    public final float getVisibleSpace() {
        return _hasSpacing ? getSpacing() : 0;
    }

    /**
     * Gets the position of the border pattern line specified by the
     * index.
     *
     * @param patternIndex The index.
     */
    public final float getWidthAt(int patternIndex)
    {
        return _pattern.positionOf(patternIndex, _width);
    }

    /**
     * Gets the thickness of the border pattern line specified by the
     * index.
     *
     * @param patternIndex The index.
     */
    public final float getOffsetAt(int patternIndex)
    {
        return _pattern.thicknessAt(patternIndex, _width);
    }

    /**
     * Gets the style at the specified pattern index.
     *
     * @param patternIndex The index.
     */
    public final LineStyle3 getEntry(int patternIndex)
    {
        return _pattern.styleAt(patternIndex);
    }

    /**
     * Gets the adjusted color of the pattern specified by the index.
     *
     * @param patternIndex The index.
     */
    public final int getColorAt(int patternIndex)
    {
        int color = _color;
        if (_style == PageBorderArt._dbs_threeDEmboss || _style == PageBorderArt._dbs_threeDEngrave)
        {
            switch (patternIndex)
            {
                case 0:
                    color = tint(_color, 0.85);
                    break;

                case 1:
                    color = tint(_color, 0.6);
                    break;
            }
        }

        return color;
    }

    private static int tint(int color, double amount)
    {
        // Converts ARGB to a colour, shades it, and converts it back to ARGB.
        return ColorUtil.toArgb(ColorUtil.shade(ColorUtil.fromArgb(color), amount));
    }

    /**
     * Gets the width of the spacing.
     */
    public final float getSpacing() {
        return _pattern.widthAt(_width);
    }

    static PageBorderArt reverseStyle(final PageBorderArt oldStyle) {
        PageBorderArt newStyle;

        // Swaps emboss with engrave and each thick/thin pair of the same gap. Applying it twice
        // gives back the original style, and other styles pass through unchanged.
        switch(oldStyle){
            case _dbs_threeDEmboss:
                newStyle = PageBorderArt._dbs_threeDEngrave;
                break;
            case _dbs_threeDEngrave:
                newStyle = PageBorderArt._dbs_threeDEmboss;
                break;
            case _dbs_thickThinSmallGap:
                newStyle = PageBorderArt._dbs_thinThickSmallGap;
                break;
            case _dbs_thinThickSmallGap:
                newStyle = PageBorderArt._dbs_thickThinSmallGap;
                break;
            case _dbs_thickThinLargeGap:
                newStyle = PageBorderArt._dbs_thinThickLargeGap;
                break;
            case _dbs_thinThickLargeGap:
                newStyle = PageBorderArt._dbs_thickThinLargeGap;
                break;
            case _dbs_thickThinMediumGap:
                newStyle = PageBorderArt._dbs_thinThickMediumGap;
                break;
            case _dbs_thinThickMediumGap:
                newStyle = PageBorderArt._dbs_thickThinMediumGap;
                break;
            default:
                newStyle = oldStyle;
                break;
        }

        return newStyle;
    }

    /**
     * All fields are final, so an instance never changes after construction and the shared default
     * can be handed out freely.
     */
    public final PageBorderArt _style;
    public final float _offset;
    public final float _width;
    public final boolean _hasSpacing;
    private final int _color;
    private final BorderPattern _pattern;

    private static BorderSpec2 defaultInstance;
}
