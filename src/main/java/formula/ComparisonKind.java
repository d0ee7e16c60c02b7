package formula;

/**
 * The single format attribute that ComparableFormat.sameField compares.
 */
public final class ComparisonKind {
    public static final int DATA_TYPE = 0;
    public static final int FORMAT_ID = 1;
    public static final int NUMBER_KIND = 2;
    public static final int DATE_FORMAT = 3;
    public static final int LOCALE = 4;
    public static final int FRACTION_TYPE = 5;
    public static final int FONT_NAME = 6;
    public static final int DEFAULT_FONT_NAME = 7;
    public static final int FONT_SIZE = 8;
    public static final int FAMILY_INDEX = 9;
    public static final int CHARSET_INDEX = 10;
    public static final int FONT_BOLD = 11;
    public static final int FONT_ITALIC = 12;
    public static final int UNDERLINE_KIND = 13;
    public static final int UNDERLINE = 14;
    public static final int STRIKE = 15;
    public static final int OUTLINE = 16;
    public static final int VERT_ALIGN = 17;
    public static final int COLOR_INDEX = 18;
    public static final int PATTERN_INDEX = 19;
    public static final int FORMAT_CODE = 20;
    public static final int GRADIENT_FILL = 21;
    public static final int HORIZONTAL_ALIGN = 22;
    public static final int VERTICAL_ALIGN = 23;
    public static final int INDENT = 24;
    public static final int WRAP_TEXT = 25;
    public static final int LOCKED = 26;

    private ComparisonKind() {}
}
