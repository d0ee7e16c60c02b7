package formula;

/**
 * The cell format property that a range is checked for (all cells agree on it). Each one that a
 * format can compare is the matching ComparisonKind; the others are kinds no format compares.
 */
public final class FormatProperty {
    public static final int DATA_TYPE = ComparisonKind.DATA_TYPE;
    public static final int FORMAT_CODE = ComparisonKind.FORMAT_CODE;
    public static final int FOREGROUND_COLOR = ComparisonKind.COLOR_INDEX;
    public static final int BACKGROUND_COLOR = ComparisonKind.PATTERN_INDEX;
    public static final int HORIZONTAL_ALIGNMENT = ComparisonKind.HORIZONTAL_ALIGN;
    public static final int VERTICAL_ALIGNMENT = ComparisonKind.VERTICAL_ALIGN;
    public static final int FONT_NAME = ComparisonKind.FONT_NAME;
    public static final int FONT_SIZE = ComparisonKind.FONT_SIZE;
    public static final int BOLD = ComparisonKind.FONT_BOLD;
    public static final int ITALIC = ComparisonKind.FONT_ITALIC;
    public static final int UNDERLINE = ComparisonKind.UNDERLINE;
    public static final int INDENT = ComparisonKind.INDENT;
    public static final int WRAP = ComparisonKind.WRAP_TEXT;
    public static final int LOCKED = ComparisonKind.LOCKED;
    public static final int FORMULA_HIDDEN = 100;
    public static final int TEXT_EFFECT = ComparisonKind.VERT_ALIGN;
    public static final int ORIENTATION = 102;

    private FormatProperty() {}
}
