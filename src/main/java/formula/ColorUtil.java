package formula;

/**
 * Static helpers of the document engine. This part reads and writes A1-style cell references:
 * columns as letters (A to XFD), rows as 1-based numbers, a '$' before either making it absolute.
 * Indexes are 0-based.
 */
public final class ColorUtil {

    private ColorUtil() {}

    // ---- reading ----------------------------------------------------------------------------

    /** "$B$3" gives column 1, row 2, both absolute. */
    public static boolean parseCellReference(StringValue text, IntHolder2 col, IntHolder2 row, FlagHolder colAbs, FlagHolder rowAbs) {
        int[] r = cell(text != null ? text.toString().trim() : "");
        if (r == null) return false;
        set(col, r[0]);
        set(row, r[1]);
        set(colAbs, r[2] != 0);
        set(rowAbs, r[3] != 0);
        return true;
    }

    /** One end of a cell range, as parseCellReference reads it. */
    public static boolean parseRange(StringValue text, IntHolder2 col, IntHolder2 row, FlagHolder colAbs, FlagHolder rowAbs) {
        return parseCellReference(text, col, row, colAbs, rowAbs);
    }

    /** A cell reference without its absolute marks. */
    public static boolean parseCellRef(StringValue text, IntHolder2 col, IntHolder2 row) {
        return parseCellReference(text, col, row, null, null);
    }

    /** A cell's r attribute, read as a cell reference. */
    public static boolean parseRepeatCount(StringValue text, IntHolder2 col, IntHolder2 row) {
        return parseCellReference(text, col, row, null, null);
    }

    /** "$C" gives column 2, absolute. */
    public static boolean parseColumn(StringValue text, IntHolder2 col, FlagHolder colAbs) {
        String s = text != null ? text.toString().trim() : "";
        boolean abs = s.startsWith("$");
        int c = column(abs ? s.substring(1) : s);
        if (c < 0) return false;
        set(col, c);
        set(colAbs, abs);
        return true;
    }

    /** "$7" gives row 6, absolute. */
    public static boolean parseRow(StringValue text, IntHolder2 row, FlagHolder rowAbs) {
        String s = text != null ? text.toString().trim() : "";
        boolean abs = s.startsWith("$");
        int r = row(abs ? s.substring(1) : s);
        if (r < 0) return false;
        set(row, r);
        set(rowAbs, abs);
        return true;
    }

    /** "A1:C4" gives left 0, top 0, right 2, bottom 3; a single cell gives the same cell twice. */
    public static boolean parseCellRange(StringValue text, IntHolder2 left, IntHolder2 top, IntHolder2 right, IntHolder2 bottom) {
        String s = text != null ? text.toString().trim() : "";
        int colon = s.indexOf(':');
        int[] a = cell(colon < 0 ? s : s.substring(0, colon));
        int[] b = colon < 0 ? a : cell(s.substring(colon + 1));
        if (a == null || b == null) return false;
        set(left, Math.min(a[0], b[0]));
        set(top, Math.min(a[1], b[1]));
        set(right, Math.max(a[0], b[0]));
        set(bottom, Math.max(a[1], b[1]));
        return true;
    }

    public static boolean parseRangeBounds(StringValue text, IntHolder2 left, IntHolder2 top, IntHolder2 right, IntHolder2 bottom) {
        return parseCellRange(text, left, top, right, bottom);
    }

    /** A single cell reference, read with its absolute marks. */
    public static boolean parseCellRange(StringValue text, IntHolder2 col, IntHolder2 row, FlagHolder colAbs, FlagHolder rowAbs) {
        return parseCellReference(text, col, row, colAbs, rowAbs);
    }

    /** Whether the cursor has no input left. */
    public static boolean endReached(Cursor2 cursor) {
        return cursor.pos >= (cursor.text != null ? cursor.text.length() : 0);
    }

    // ---- writing ----------------------------------------------------------------------------

    /** Column letters: 0 is A, 25 Z, 26 AA. */
    public static StringValue columnLabel(int col) {
        return new StringValue(letters(col));
    }

    /** Row number: 0 is 1. */
    public static StringValue rowLabel(int row) {
        return new StringValue(String.valueOf(row + 1));
    }

    /** "$A$1" for row 0, column 0, both absolute. */
    public static StringValue formatRef(int row, int col, boolean rowAbs, boolean colAbs) {
        return new StringValue((colAbs ? "$" : "") + letters(col) + (rowAbs ? "$" : "") + (row + 1));
    }

    public static StringValue cellRefText(int row, int col, boolean rowAbs, boolean colAbs) {
        return formatRef(row, col, rowAbs, colAbs);
    }

    public static StringValue formatCellRef(int row, int col, boolean rowAbs, boolean colAbs) {
        return formatRef(row, col, rowAbs, colAbs);
    }

    public static StringValue columnRefText(int col, boolean abs) {
        return new StringValue((abs ? "$" : "") + letters(col));
    }

    public static StringValue rowRefText(int row, boolean abs) {
        return new StringValue((abs ? "$" : "") + (row + 1));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static final int MAX_COLUMNS = 16384;
    private static final int MAX_ROWS = 1048576;

    // {col, row, colAbs, rowAbs} or null
    private static int[] cell(String s) {
        int i = 0;
        int n = s.length();
        boolean colAbs = i < n && s.charAt(i) == '$';
        if (colAbs) i++;
        int start = i;
        while (i < n && Character.isLetter(s.charAt(i))) i++;
        int c = column(s.substring(start, i));
        boolean rowAbs = i < n && s.charAt(i) == '$';
        if (rowAbs) i++;
        int r = row(s.substring(i));
        if (c < 0 || r < 0) return null;
        return new int[]{c, r, colAbs ? 1 : 0, rowAbs ? 1 : 0};
    }

    private static int column(String s) {
        if (s.isEmpty() || s.length() > 3) return -1;
        int c = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = Character.toUpperCase(s.charAt(i));
            if (ch < 'A' || ch > 'Z') return -1;
            c = c * 26 + (ch - 'A' + 1);
        }
        return c <= MAX_COLUMNS ? c - 1 : -1;
    }

    private static int row(String s) {
        if (s.isEmpty() || s.length() > 7) return -1;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return -1;
        }
        int r = Integer.parseInt(s);
        return r >= 1 && r <= MAX_ROWS ? r - 1 : -1;
    }

    private static String letters(int col) {
        StringBuilder b = new StringBuilder();
        for (int c = col + 1; c > 0; c = (c - 1) / 26) b.insert(0, (char) ('A' + (c - 1) % 26));
        return b.toString();
    }

    private static void set(IntHolder2 holder, int value) {
        if (holder != null) holder.value = value;
    }

    private static void set(FlagHolder holder, boolean value) {
        if (holder != null) holder.enabled = value;
    }

    // ---- date and time rules ----------------------------------------------------------------

    /**
     * The rule for a date typed as numbers: day, month and year (or year first) with '/', '-' or
     * '.' between them, or day and month alone. DateFieldEvaluator turns a match into a date.
     */
    public static PatternGroup sharedRule(boolean localized) {
        PatternGroup rule = new PatternGroup(new StringValue("DATE_CONST"), GroupMode.ANY, false);
        rule.group = new DateFieldEvaluator();
        addNumbers(rule, "DATE_DMY_1_CONST", '/', 3);
        addNumbers(rule, "DATE_DMY_2_CONST", '-', 3);
        addNumbers(rule, "DATE_YDM_1_CONST", '.', 3);
        addNumbers(rule, "DATE_DM_1_CONST", '/', 2);
        addNumbers(rule, "DATE_DM_2_CONST", '-', 2);
        return rule;
    }

    /**
     * The rule for a time: hours, minutes and seconds with ':' between them, each form with or
     * without AM or PM after it. TimeFormatFunction turns a match into a time.
     */
    public static PatternGroup countRule(boolean localized) {
        PatternGroup rule = new PatternGroup(new StringValue("TIME_CONST"), GroupMode.ANY, false);
        rule.group = new TimeFormatFunction();
        addAmPm(addNumbers(rule, "TIME_HMSAMPM_CONST", ':', 3));
        addNumbers(rule, "TIME_HMS_CONST", ':', 3);
        addAmPm(addNumbers(rule, "TIME_HMAMPM_CONST", ':', 2));
        addNumbers(rule, "TIME_HM_CONST", ':', 2);
        addAmPm(addNumbers(rule, "TIME_HAMPM_CONST", ':', 1));
        addNumbers(rule, "TIME_H_CONST", ':', 1);
        return rule;
    }

    // Adds to rule a sequence of count digit runs with sep between them; gives the sequence.
    private static PatternGroup addNumbers(PatternGroup rule, String name, char sep, int count) {
        PatternGroup seq = new PatternGroup(new StringValue(name), GroupMode.ALL, false);
        for (int i = 0; i < count; i++) {
            if (i > 0) seq.addChar(sep, true);
            PatternGroup digit = new PatternGroup(new StringValue("DIGIT"), GroupMode.ANY, false);
            digit.addCharRange('0', '9', true);
            PatternGroup digits = new PatternGroup(new StringValue("DIGITS"), GroupMode.ALL, false);
            digits.addNode(digit, QuantifierMode.PLUS, true, false);
            seq.addNode(digits, QuantifierMode.ONCE, true, true);
            digit.release();
            digits.release();
        }
        rule.addNode(seq, QuantifierMode.ONCE, true, true);
        seq.release();
        return seq;
    }

    private static void addAmPm(PatternGroup seq) {
        PatternGroup amPm = new PatternGroup(new StringValue("AMPM"), GroupMode.ANY, false);
        amPm.addLiteral(new StringValue("AM"));
        amPm.addLiteral(new StringValue("PM"));
        seq.addNode(amPm, QuantifierMode.ONCE, true, true);
        amPm.release();
    }

    // ------------------------------------------------------------------ sheet record strings
    // A counted string is a 16-bit character count, then (from BIFF8 on, wide) a flag byte whose
    // bit 0 marks 16-bit characters, then the characters; an uncounted text leaves the count out
    // because its record holds it elsewhere. Without wide the characters are single bytes.
    // compressed writes single-byte characters when every character fits in one.

    private static boolean fitsInBytes(String v) {
        for (int i = 0; i < v.length(); i++)
            if (v.charAt(i) > 0xff) return false;
        return true;
    }

    private static String textOf(StringValue s) {
        return s == null || s.value == null ? "" : s.value;
    }

    public static StringValue readText(boolean wide, int count, DataReader reader) {
        boolean twoBytes = false;
        if (wide) twoBytes = (reader.readByte() & 1) != 0;
        char[] chars = new char[count];
        for (int i = 0; i < count; i++)
            chars[i] = twoBytes ? reader.readChar() : (char) (reader.readByte() & 0xff);
        return new StringValue(new String(chars));
    }

    public static StringValue readString(boolean wide, DataReader reader) {
        return readText(wide, reader.readChar(), reader);
    }

    public static StringValue readValue(boolean wide, int count, DataReader reader) {
        return readText(wide, count, reader);
    }

    public static StringValue readValue(boolean wide, DataReader reader) {
        return readString(wide, reader);
    }

    public static StringValue readStringValue(boolean wide, int length, DataReader reader) {
        return readString(wide, reader);
    }

    public static int measureText(boolean wide, StringValue text, boolean compressed) {
        String v = textOf(text);
        if (!wide) return v.length();
        return 1 + v.length() * (compressed && fitsInBytes(v) ? 1 : 2);
    }

    public static int textLength(boolean wide, StringValue text, boolean compressed) {
        return measureText(wide, text, compressed);
    }

    public static boolean writeText(boolean wide, StringValue text, boolean compressed, BinaryOutput out) {
        String v = textOf(text);
        boolean twoBytes = wide && !(compressed && fitsInBytes(v));
        boolean ok = !wide || CurrencyData.writeByte(out, twoBytes ? 1 : 0);
        for (int i = 0; ok && i < v.length(); i++)
            ok = twoBytes ? CurrencyData.writeChar(out, v.charAt(i)) : CurrencyData.writeByte(out, v.charAt(i));
        return ok;
    }

    public static boolean writeTextMatches(boolean wide, StringValue text, boolean compressed, BinaryOutput out) {
        return writeText(wide, text, compressed, out);
    }

    public static int lengthOf(boolean wide, StringValue text, boolean compressed) {
        return 2 + measureText(wide, text, compressed);
    }

    public static int sizeOf(boolean wide, StringValue text, boolean compressed) {
        return lengthOf(wide, text, compressed);
    }

    public static int sizeOfString(boolean wide, StringValue text, boolean compressed) {
        return lengthOf(wide, text, compressed);
    }

    public static int stringLength(boolean wide, StringValue text, boolean compressed) {
        return lengthOf(wide, text, compressed);
    }

    public static int stringSize(boolean wide, StringValue text, boolean compressed) {
        return lengthOf(wide, text, compressed);
    }

    public static int stringRecordLength(boolean wide, StringValue text, boolean compressed) {
        return lengthOf(wide, text, compressed);
    }

    public static boolean writeString(boolean wide, StringValue text, boolean compressed, BinaryOutput out) {
        return CurrencyData.writeChar(out, textOf(text).length()) && writeText(wide, text, compressed, out);
    }

    public static boolean matchStringOf(boolean wide, StringValue text, boolean compressed, BinaryOutput out) {
        return writeString(wide, text, compressed, out);
    }

    public static boolean writeStringRecord(boolean wide, StringValue text, boolean compressed, BinaryOutput out) {
        return writeString(wide, text, compressed, out);
    }

    public static boolean writeValue(boolean wide, StringValue text, boolean compressed, BinaryOutput out) {
        return writeString(wide, text, compressed, out);
    }

    // A sheet record starts with its 16-bit type and 16-bit body length.

    /** The next 16-bit value, leaving the reader where it was. */
    public static char peekChar(DataReader reader) {
        int at = reader.position();
        char value = reader.available() - at >= 2 ? reader.readChar() : '\uffff';
        reader.seek(at);
        return value;
    }

    public static char peekRecordType(DataReader reader) {
        return peekChar(reader);
    }

    public static boolean readPair(DataReader reader, CharValue tag, CharValue length) {
        if (reader.available() - reader.position() < 4) return false;
        tag.value = reader.readChar();
        length.value = reader.readChar();
        return true;
    }

    /** RunList: a record's type and body length, as readPair reads them. */
    public static boolean readRunHeader(ByteArraySource stream, CharValue type, CharValue length) {
        return readPair(stream, type, length);
    }

    private static final char STRING_RECORD = 0x0207;

    /** A whole string record (the cached text of a formula): header, then a wide counted string. */
    public static StringValue readString(DataReader reader) {
        CharValue tag = new CharValue();
        CharValue length = new CharValue();
        return readPair(reader, tag, length) ? readString(true, reader) : null;
    }

    public static boolean writeString(BinaryOutput out, StringValue text) {
        return CurrencyData.writeChar(out, STRING_RECORD)
                && CurrencyData.writeChar(out, lengthOf(true, text, false))
                && writeString(true, text, false, out);
    }

    // ---- cell label parts, angles -----------------------------------------------------------

    /** Column letters ("AB") as a 0-based index; -1 when they are not a column. */
    public static int parseColumnIndex(StringValue letters) { return letters == null ? -1 : column(letters.toString()); }

    /** A 1-based row number as a 0-based index; -1 when it is not a row. */
    public static int parseRowIndex(StringValue digits) { return digits == null ? -1 : row(digits.toString()); }

    /** An angle in radians brought into [0, 2pi). */
    public static double normalizeAngle(double angle, boolean unused) { return ImageUtils.normalizeAngle(angle); }
    public static double normalizeAngle(float angle) { return ImageUtils.normalizeAngle(angle); }

    // ---- colours: the engine holds RGBA (0xRRGGBBAA), callers outside it ARGB -----------------

    public static int toArgb(int rgba) { return (rgba << 24) | (rgba >>> 8); }
    public static int fromArgb(int argb) { return (argb << 8) | (argb >>> 24); }
    public static int fromRgba(int rgba) { return toArgb(rgba); }
    public static int toRgba(int argb) { return fromArgb(argb); }
    public static int toExternalColor(int rgba) { return toArgb(rgba); }
    public static int toInternalColor(int argb) { return fromArgb(argb); }
    public static int normalizeAlpha(int rgba) { return toArgb(rgba); }
    public static int toColorInt(int rgba) { return toArgb(rgba); }
    public static int toRgb(int rgba) { return toArgb(rgba); }
    public static int fromColorInt(int argb) { return fromArgb(argb); }
    public static int normalizeColor(int argb) { return fromArgb(argb); }
    public static int convertColour(int argb) { return fromArgb(argb); }
    public static int convertColor(int argb) { return fromArgb(argb); }
    public static int toColorValue(int argb) { return fromArgb(argb); }
    public static int toColorCode(int argb) { return fromArgb(argb); }
    public static int fromStored(int rgba) { return toArgb(rgba); }
    public static int toStored(int argb) { return fromArgb(argb); }
    public static int toHex(int rgba) { return toArgb(rgba); }

    // ---- binary workbook codes of cell format settings --------------------------------------

    public static BorderStyle toBorderStyle(int code) { return BorderStyle.fromCode(code); }

    /** A font's underline as the binary font code: none 0, single 1, double 2, accounting 0x21 and 0x22. */
    public static byte fromCode(UnderlineType2 type) {
        switch (type) {
            case _ut_single: return 1;
            case _ut_double: return 2;
            case _ut_single_accounting: return 0x21;
            case _ut_double_accounting: return 0x22;
            default: return 0;
        }
    }

    /** A font's vertical position as the binary font code: baseline 0, superscript 1, subscript 2. */
    public static char fromCode(FontVerticalType type) {
        return type == FontVerticalType._fvt_superscript ? (char) 1 : type == FontVerticalType._fvt_subscript ? (char) 2 : (char) 0;
    }

    /** An unset alignment is general. */
    public static HorizontalAlignment2 fromCode(HorizontalAlignment align) {
        switch (align) {
            case _cf_ha_center: return HorizontalAlignment2.ALCCTR;
            case _cf_ha_right: return HorizontalAlignment2.ALCRIGHT;
            case _cf_ha_left: return HorizontalAlignment2.ALCLEFT;
            default: return HorizontalAlignment2.ALCGEN;
        }
    }

    /** An unset alignment is bottom, as in a new cell format. */
    public static VerticalAlignment2 fromCode(VerticalAlignment align) {
        switch (align) {
            case _cf_va_top: return VerticalAlignment2.ALCVTOP;
            case _cf_va_center: return VerticalAlignment2.ALCVCTR;
            default: return VerticalAlignment2.ALCVBOT;
        }
    }

    /** The editor's horizontal alignment of a cell format's code (general 0, left 1, center 2, right 3), else general; fromCode's inverse. */
    public static HorizontalAlignment toHorizontalAlignment(int code) {
        HorizontalAlignment[] codes = { HorizontalAlignment._cf_ha_general, HorizontalAlignment._cf_ha_left,
                HorizontalAlignment._cf_ha_center, HorizontalAlignment._cf_ha_right };
        return code < codes.length ? codes[code] : HorizontalAlignment._cf_ha_general;
    }

    /** The editor's vertical alignment of a cell format's code (top 0, center 1, bottom 2), else bottom; fromCode's inverse. */
    public static VerticalAlignment toVerticalAlignment(int code) {
        VerticalAlignment[] codes = { VerticalAlignment._cf_va_top, VerticalAlignment._cf_va_center, VerticalAlignment._cf_va_bottom };
        return code < codes.length ? codes[code] : VerticalAlignment._cf_va_bottom;
    }

    /**
     * A Word colour index (ico: 1 black to 16 light gray, in the highlight palette's order; 0 is
     * auto and gives black) as RGBA with the given alpha.
     */
    public static int channelValue(byte ico, int alpha) {
        int rgb = ico >= 1 && ico <= XmlUtils.HIGHLIGHT_RGB.length ? XmlUtils.HIGHLIGHT_RGB[ico - 1] : 0;
        return (rgb << 8) | (alpha & 255);
    }

    // ---- DrawingML colour transforms on RGBA; values are fractions (0.5 for 50000) ----------

    private static int clamp255(double v) { return (int) Math.max(0, Math.min(255, Math.round(v))); }
    private static int channel(int rgba, int shift) { return (rgba >>> shift) & 255; }
    private static int withChannel(int rgba, int shift, double v) { return (rgba & ~(255 << shift)) | (clamp255(v) << shift); }
    private static final int RED = 24, GREEN = 16, BLUE = 8, ALPHA = 0;

    public static int withAlpha(int rgba, float v) { return withChannel(rgba, ALPHA, v * 255.0); }
    public static int withAlphaMod(int rgba, float v) { return withChannel(rgba, ALPHA, channel(rgba, ALPHA) * v); }
    public static int withAlphaOff(int rgba, float v) { return withChannel(rgba, ALPHA, channel(rgba, ALPHA) + v * 255.0); }
    public static int withRed(int rgba, float v) { return withChannel(rgba, RED, v * 255.0); }
    public static int withRedMod(int rgba, float v) { return withChannel(rgba, RED, channel(rgba, RED) * v); }
    public static int withRedOff(int rgba, float v) { return withChannel(rgba, RED, channel(rgba, RED) + v * 255.0); }
    public static int withGreen(int rgba, float v) { return withChannel(rgba, GREEN, v * 255.0); }
    public static int withGreenMod(int rgba, float v) { return withChannel(rgba, GREEN, channel(rgba, GREEN) * v); }
    public static int withGreenOff(int rgba, float v) { return withChannel(rgba, GREEN, channel(rgba, GREEN) + v * 255.0); }
    public static int withBlue(int rgba, float v) { return withChannel(rgba, BLUE, v * 255.0); }
    public static int withBlueMod(int rgba, float v) { return withChannel(rgba, BLUE, channel(rgba, BLUE) * v); }
    public static int withBlueOff(int rgba, float v) { return withChannel(rgba, BLUE, channel(rgba, BLUE) + v * 255.0); }

    /** shade: each colour channel scaled toward black by v. */
    public static int withShade(int rgba, double v) {
        int c = withChannel(rgba, RED, channel(rgba, RED) * v);
        c = withChannel(c, GREEN, channel(c, GREEN) * v);
        return withChannel(c, BLUE, channel(c, BLUE) * v);
    }

    /** tint: each colour channel moved toward white, keeping v of the colour. */
    public static int withTint(int rgba, double v) {
        int c = withChannel(rgba, RED, channel(rgba, RED) * v + 255.0 * (1 - v));
        c = withChannel(c, GREEN, channel(c, GREEN) * v + 255.0 * (1 - v));
        return withChannel(c, BLUE, channel(c, BLUE) * v + 255.0 * (1 - v));
    }

    private static double[] toHsl(int rgba) {
        double r = channel(rgba, RED) / 255.0, g = channel(rgba, GREEN) / 255.0, b = channel(rgba, BLUE) / 255.0;
        double max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        double h = 0, sat = 0, l = (max + min) / 2;
        if (max != min) {
            double d = max - min;
            sat = l > 0.5 ? d / (2 - max - min) : d / (max + min);
            if (max == r) h = (g - b) / d + (g < b ? 6 : 0);
            else if (max == g) h = (b - r) / d + 2;
            else h = (r - g) / d + 4;
            h /= 6;
        }
        return new double[] {h, sat, l};
    }

    private static double hue(double p, double q, double t) {
        if (t < 0) t += 1;
        if (t > 1) t -= 1;
        if (t < 1.0 / 6) return p + (q - p) * 6 * t;
        if (t < 0.5) return q;
        if (t < 2.0 / 3) return p + (q - p) * (2.0 / 3 - t) * 6;
        return p;
    }

    private static int fromHsl(int rgba, double h, double sat, double l) {
        sat = Math.max(0, Math.min(1, sat));
        l = Math.max(0, Math.min(1, l));
        double r, g, b;
        if (sat == 0) {
            r = g = b = l;
        } else {
            double q = l < 0.5 ? l * (1 + sat) : l + sat - l * sat, p = 2 * l - q;
            r = hue(p, q, h + 1.0 / 3);
            g = hue(p, q, h);
            b = hue(p, q, h - 1.0 / 3);
        }
        return (clamp255(r * 255) << RED) | (clamp255(g * 255) << GREEN) | (clamp255(b * 255) << BLUE) | (rgba & 255);
    }

    public static int withLum(int rgba, float v) { double[] c = toHsl(rgba); return fromHsl(rgba, c[0], c[1], v); }
    public static int withLumMod(int rgba, float v) { double[] c = toHsl(rgba); return fromHsl(rgba, c[0], c[1], c[2] * v); }
    public static int withLumOff(int rgba, float v) { double[] c = toHsl(rgba); return fromHsl(rgba, c[0], c[1], c[2] + v); }
    public static int withSat(int rgba, float v) { double[] c = toHsl(rgba); return fromHsl(rgba, c[0], v, c[2]); }
    public static int withSatMod(int rgba, float v) { double[] c = toHsl(rgba); return fromHsl(rgba, c[0], c[1] * v, c[2]); }
    public static int withSatOff(int rgba, float v) { double[] c = toHsl(rgba); return fromHsl(rgba, c[0], c[1] + v, c[2]); }

    /** A spreadsheet tint (-1 to 1): below 0 darkens the luminance by that part, above 0 lightens it. */
    public static int shade(int rgba, double tint) {
        double[] c = toHsl(rgba);
        double l = tint < 0 ? c[2] * (1 + tint) : c[2] * (1 - tint) + tint;
        return fromHsl(rgba, c[0], c[1], l);
    }

    // ---- numbers as text ----------------------------------------------------------------------

    /** Decimal text as an int; 0 for null or text that is not a number. */
    public static int parseInteger(StringValue text) { return text == null ? 0 : text.toInt(); }
    public static int parseIntValue(StringValue text) { return parseInteger(text); }
    public static int parseByte(StringValue text) { return parseInteger(text); }
    /**
     * A w:drawing with an inline DrawingML picture (wp:inline, a:graphic, pic:pic) of the image
     * whose relationship is relId, width by height twips, appended to the run's XML; raw sizes are
     * the image's own.
     */
    public static XmlElement buildPictureShape(WordDocument document, Run run, int id, StringValue relId, ImageType kind,
            StringValue rawWidth, StringValue rawHeight, StringValue width, StringValue height) {
        StringValue cx = intToString(width.toInt() * 635);
        StringValue cy = intToString(height.toInt() * 635);
        XmlElement drawing = run.element.addChildNamed("w:drawing", false);
        XmlElement inline = drawing.addChildNamed("wp:inline", false);
        inline.putAttribute("xmlns:wp", new StringValue("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"));
        for (String side : new String[] { "distT", "distB", "distL", "distR" })
            inline.putAttribute(side, new StringValue("0"));
        XmlElement extent = inline.addChildNamed("wp:extent", false);
        extent.putAttribute("cx", cx);
        extent.putAttribute("cy", cy);
        XmlElement docPr = inline.addChildNamed("wp:docPr", false);
        docPr.putAttribute("id", intToString(id));
        docPr.putAttribute("name", new StringValue("Picture " + id));
        XmlElement graphic = inline.addChildNamed("a:graphic", false);
        graphic.putAttribute("xmlns:a", new StringValue("http://schemas.openxmlformats.org/drawingml/2006/main"));
        XmlElement data = graphic.addChildNamed("a:graphicData", false);
        data.putAttribute("uri", new StringValue("http://schemas.openxmlformats.org/drawingml/2006/picture"));
        XmlElement pic = data.addChildNamed("pic:pic", false);
        pic.putAttribute("xmlns:pic", new StringValue("http://schemas.openxmlformats.org/drawingml/2006/picture"));
        XmlElement names = pic.addChildNamed("pic:nvPicPr", false);
        XmlElement cNvPr = names.addChildNamed("pic:cNvPr", false);
        cNvPr.putAttribute("id", intToString(id));
        cNvPr.putAttribute("name", new StringValue("image" + id));
        names.addChildNamed("pic:cNvPicPr", false);
        XmlElement fill = pic.addChildNamed("pic:blipFill", false);
        XmlElement blip = fill.addChildNamed("a:blip", false);
        blip.putAttribute("xmlns:r", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        blip.putAttribute("r:embed", relId);
        fill.addChildNamed("a:stretch", false).addChildNamed("a:fillRect", false);
        XmlElement shape = pic.addChildNamed("pic:spPr", false);
        XmlElement xfrm = shape.addChildNamed("a:xfrm", false);
        XmlElement off = xfrm.addChildNamed("a:off", false);
        off.putAttribute("x", new StringValue("0"));
        off.putAttribute("y", new StringValue("0"));
        XmlElement ext = xfrm.addChildNamed("a:ext", false);
        ext.putAttribute("cx", cx);
        ext.putAttribute("cy", cy);
        shape.addChildWithNamedAttribute("a:prstGeom", "prst", new StringValue("rect")).addChildNamed("a:avLst", false);
        return drawing;
    }

    public static StringValue intToString(int value) { return new StringValue(Integer.toString(value)); }
    public static StringValue toStringValue(short value) { return intToString(value); }
    public static StringValue toStringValue(SectionBreakType type) { return NumberingFactory.sectionBreakLabel(type); }
    public static TextBuffer toTextBuffer(StringValue text) { return CurrencyData.newBuilderFromElc(text, false); }

    // ---- formula error codes, table style flags ---------------------------------------------

    /** The text of a sheet error code (0 #NULL!, 7 #DIV/0!, 15 #VALUE!, 23 #REF!, 29 #NAME?, 36 #NUM!, 42 #N/A); null for others. */
    public static StringValue fromCode(int code) {
        switch (code) {
            case 0x00: return new StringValue("#NULL!");
            case 0x07: return new StringValue("#DIV/0!");
            case 0x0F: return new StringValue("#VALUE!");
            case 0x17: return new StringValue("#REF!");
            case 0x1D: return new StringValue("#NAME?");
            case 0x24: return new StringValue("#NUM!");
            case 0x2A: return new StringValue("#N/A");
            default: return null;
        }
    }
    public static StringValue errorValue(int code) { return fromCode(code); }
    public static StringValue getText(int code) { return fromCode(code); }

    /** A cnfStyle value: its binary digits as flags, the first digit the highest bit; 0 when absent or not binary. */
    public static int flagOf(StringValue cnf) {
        if (cnf == null) return 0;
        String v = cnf.toString().trim();
        if (v.isEmpty() || v.length() > 31 || !v.matches("[01]+")) return 0;
        return Integer.parseInt(v, 2);
    }

    // ---- XML --------------------------------------------------------------------------------

    /**
     * Parses XML text into a document: the xml declaration, elements with their attributes and
     * text, as spans of the document's own copy of the text, built by XmlDeclarationHandler.
     * Comments, processing instructions and a DOCTYPE are skipped. Malformed text gives null, or
     * with lenient the part read so far.
     */
    public static XmlDeclaration parseDeclaration(StringValue text, boolean lenient) {
        if (text == null) return null;
        XmlDeclaration doc = new XmlDeclaration(text);
        XmlDeclarationHandler handler = new XmlDeclarationHandler(doc);
        boolean ok = scanXml(doc.text, doc.textLength, handler);
        handler.release();
        if (!ok && !lenient) {
            doc.release();
            return null;
        }
        return doc;
    }

    /** The value of name in a CSS-like "name:value;name:value" style text; null when absent. */
    public static StringValue findStyleValue(StringValue name, StringValue style) {
        if (name == null || style == null) return null;
        for (String decl : style.toString().split(";")) {
            int colon = decl.indexOf(':');
            if (colon > 0 && decl.substring(0, colon).trim().equalsIgnoreCase(name.toString().trim()))
                return new StringValue(decl.substring(colon + 1).trim());
        }
        return null;
    }

    /** The character of an entity reference given without its ';' ("&amp", "&#65", "&#x41"); '&' when unknown. */
    public static char resolveEntity(StringValue entity) {
        if (entity == null) return '&';
        String e = entity.toString();
        if (e.startsWith("&")) e = e.substring(1);
        if (e.endsWith(";")) e = e.substring(0, e.length() - 1);
        switch (e) {
            case "amp": return '&';
            case "lt": return '<';
            case "gt": return '>';
            case "quot": return '"';
            case "apos": return '\'';
            default: break;
        }
        try {
            if (e.startsWith("#x") || e.startsWith("#X")) return (char) Integer.parseInt(e.substring(2), 16);
            if (e.startsWith("#")) return (char) Integer.parseInt(e.substring(1));
        } catch (NumberFormatException ex) {
            // not a character reference
        }
        return '&';
    }

    /** Text with its entity references replaced by their characters; with spaces, tabs and line ends also become spaces. */
    private static StringValue decodeXml(StringValue text, boolean spaces, boolean release) {
        if (text == null) return null;
        String v = text.toString();
        StringBuilder b = new StringBuilder(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            int semi;
            if (c == '&' && (semi = v.indexOf(';', i)) > i && semi - i <= 10) {
                String ref = v.substring(i, semi);
                char r = resolveEntity(new StringValue(ref));
                if (r != '&' || ref.equals("&amp")) {
                    b.append(r);
                    i = semi;
                    continue;
                }
            }
            b.append(spaces && (c == '\t' || c == '\n' || c == '\r') ? ' ' : c);
        }
        if (release) text.release();
        return new StringValue(b.toString());
    }

    /** An attribute value as XML normalizes it: references resolved, tabs and line ends as spaces. */
    public static StringValue normalizeSpaces(StringValue value) { return decodeXml(value, true, true); }

    /** Element text with its references resolved; collapse takes over the given text, copyText leaves it to the caller. */
    public static StringValue collapse(StringValue text) { return decodeXml(text, false, true); }
    public static StringValue copyText(StringValue text) { return decodeXml(text, false, false); }

    // ---- VML ----

    private static String nameOf(XmlElement e) {
        StringValue n = e.toText();
        return n == null ? "" : n.toString();
    }

    /** A VML element ("v:...") or the w:pict that holds VML. */
    public static boolean isVml(XmlElement e) {
        if (e == null) return false;
        String n = nameOf(e);
        return n.equals("w:pict") || n.startsWith("v:");
    }

    /**
     * The v:shapetype among shapeTypes whose id the VML type attribute names ("#_x0000_t75" or
     * "_x0000_t75"); null when none has it.
     */
    public static XmlElement findShapeByType(StringValue type, ArgList shapeTypes) {
        String ref = type.toString();
        if (ref.startsWith("#")) ref = ref.substring(1);
        int count = CurrencyData.sizeOf(shapeTypes);
        for (int i = 0; i < count; i++) {
            XmlElement shapeType = CurrencyData.itemAt(shapeTypes, i);
            StringValue id = shapeType.getAttributeString("id");
            boolean match = id != null && ref.equals(id.toString());
            if (id != null) id.release();
            if (match) return shapeType;
        }
        return null;
    }

    // ---- floating shape position and size (ShapeElement3.readCoordinates) ----

    /** The enum constant named prefix + text ("_dhrt_" + "page"), or fallback for an unknown or missing text. */
    private static <E extends Enum<E>> E named(Class<E> type, String prefix, String text, E fallback) {
        if (text == null) return fallback;
        try {
            return Enum.valueOf(type, prefix + text);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static String attributeText(XmlElement e, String name) {
        StringValue v = e == null ? null : e.getAttributeString(name);
        return v == null ? null : v.toString();
    }

    private static String childText(XmlElement e, String name) {
        XmlElement child = e == null ? null : e.findChildNamed(name, 0);
        return child == null ? null : child.getText(true).toString().trim();
    }

    private static String styleText(XmlElement shape, String name) {
        StringValue style = shape == null ? null : shape.getAttributeString("style");
        StringValue v = findStyleValue(new StringValue(name), style);
        return v == null ? null : v.toString();
    }

    /** VML's names for the horizontal and vertical reference areas, as the DrawingML relativeFrom names. */
    private static String vmlRelative(String v, boolean horizontal) {
        if (v == null) return horizontal ? "column" : "paragraph";
        switch (v) {
            case "text": return horizontal ? "column" : "paragraph";
            case "char": return "character";
            case "left-margin-area": return "leftMargin";
            case "right-margin-area": return "rightMargin";
            case "top-margin-area": return "topMargin";
            case "bottom-margin-area": return "bottomMargin";
            case "inner-margin-area": return "insideMargin";
            case "outer-margin-area": return "outsideMargin";
            default: return v;
        }
    }

    /**
     * The position a wp:anchor gives: wp:positionH/V relativeFrom, then wp:align, or wp:posOffset
     * (EMU) as inches with the absolute alignment, or wp14:pctPosH/VOffset (thousandths of a
     * percent) as a fraction with the percentage alignment. False when the shape has no wp:anchor.
     */
    public static boolean tryApplyWrap(Accumulator x, Accumulator y, ValueHolderInvalid hAlign, ValueHolderVaInvalid vAlign, ValueHolderRotInvalid hRel, ValueHolderVrtInvalid vRel, ShapeElement3 shape) {
        XmlElement anchor = shape.getAnchorElement();
        if (anchor == null) return false;
        XmlElement h = anchor.findChildNamed("wp:positionH", 0);
        if (h != null) {
            hRel.value = named(RelativeTo.class, "_dhrt_", attributeText(h, "relativeFrom"), RelativeTo._dhrt_invalid);
            String align = childText(h, "wp:align"), offset = childText(h, "wp:posOffset"), percent = childText(h, "wp14:pctPosHOffset");
            if (align != null) {
                hAlign.value = named(Alignment.class, "_dha_", align, Alignment._dha_invalid);
            } else if (offset != null) {
                hAlign.value = Alignment._dha_absolute;
                x.total = XmlUtils.toInt(new StringValue(offset)) / 914400.0;
            } else if (percent != null) {
                hAlign.value = Alignment._dha_percentage;
                x.total = XmlUtils.toInt(new StringValue(percent)) / 100000.0;
            }
        }
        XmlElement v = anchor.findChildNamed("wp:positionV", 0);
        if (v != null) {
            vRel.value = named(VerticalRelativeTo.class, "_dvrt_", attributeText(v, "relativeFrom"), VerticalRelativeTo._dvrt_invalid);
            String align = childText(v, "wp:align"), offset = childText(v, "wp:posOffset"), percent = childText(v, "wp14:pctPosVOffset");
            if (align != null) {
                vAlign.value = named(VerticalAnchor.class, "_dva_", align, VerticalAnchor._dva_invalid);
            } else if (offset != null) {
                vAlign.value = VerticalAnchor._dva_absolute;
                y.total = XmlUtils.toInt(new StringValue(offset)) / 914400.0;
            } else if (percent != null) {
                vAlign.value = VerticalAnchor._dva_percentage;
                y.total = XmlUtils.toInt(new StringValue(percent)) / 100000.0;
            }
        }
        return true;
    }

    /**
     * The position a VML style gives: mso-position-horizontal/vertical (absolute when missing,
     * with margin-left/margin-top, or left/top, in inches) and their -relative reference areas
     * (the text column and paragraph when missing).
     */
    public static void applyWrapDefault(Accumulator x, Accumulator y, ValueHolderInvalid hAlign, ValueHolderVaInvalid vAlign, ValueHolderRotInvalid hRel, ValueHolderVrtInvalid vRel, ShapeElement3 shape) {
        XmlElement e = elementOf(shape);
        if (e == null) return;
        hAlign.value = named(Alignment.class, "_dha_", styleText(e, "mso-position-horizontal"), Alignment._dha_absolute);
        vAlign.value = named(VerticalAnchor.class, "_dva_", styleText(e, "mso-position-vertical"), VerticalAnchor._dva_absolute);
        hRel.value = named(RelativeTo.class, "_dhrt_", vmlRelative(styleText(e, "mso-position-horizontal-relative"), true), RelativeTo._dhrt_invalid);
        vRel.value = named(VerticalRelativeTo.class, "_dvrt_", vmlRelative(styleText(e, "mso-position-vertical-relative"), false), VerticalRelativeTo._dvrt_invalid);
        String left = styleText(e, "margin-left") != null ? styleText(e, "margin-left") : styleText(e, "left");
        String top = styleText(e, "margin-top") != null ? styleText(e, "margin-top") : styleText(e, "top");
        if (left != null) x.total = XmlUtils.parseLength(new StringValue(left)) / 72.0;
        if (top != null) y.total = XmlUtils.parseLength(new StringValue(top)) / 72.0;
    }

    /**
     * The size a wp:anchor gives: wp:extent (EMU) as inches, absolute, unless wp14:sizeRelH/V
     * give a wp14:pctWidth/pctHeight (thousandths of a percent) as a fraction of their
     * relativeFrom area. False when the shape has no wp:anchor.
     */
    public static boolean tryApplyWrap(Accumulator width, Accumulator height, ValueHolderWrapAbsolute widthKind, ValueHolderAbsolute heightKind, ValueHolderRotInvalid hRel, ValueHolderVrtInvalid vRel, ShapeElement3 shape) {
        XmlElement anchor = shape.getAnchorElement();
        if (anchor == null) return false;
        XmlElement extent = anchor.findChildNamed("wp:extent", 0);
        if (extent != null) {
            widthKind.value = PreferredWidthType._dwt_absolute;
            heightKind.value = MeasureKind._dht_absolute;
            width.total = XmlUtils.toInt(extent.getAttributeString("cx")) / 914400.0;
            height.total = XmlUtils.toInt(extent.getAttributeString("cy")) / 914400.0;
        }
        XmlElement relH = anchor.findChildNamed("wp14:sizeRelH", 0);
        String pctWidth = childText(relH, "wp14:pctWidth");
        if (pctWidth != null) {
            widthKind.value = PreferredWidthType._dwt_percentage;
            width.total = XmlUtils.toInt(new StringValue(pctWidth)) / 100000.0;
            hRel.value = named(RelativeTo.class, "_dhrt_", attributeText(relH, "relativeFrom"), RelativeTo._dhrt_invalid);
        }
        XmlElement relV = anchor.findChildNamed("wp14:sizeRelV", 0);
        String pctHeight = childText(relV, "wp14:pctHeight");
        if (pctHeight != null) {
            heightKind.value = MeasureKind._dht_percentage;
            height.total = XmlUtils.toInt(new StringValue(pctHeight)) / 100000.0;
            vRel.value = named(VerticalRelativeTo.class, "_dvrt_", attributeText(relV, "relativeFrom"), VerticalRelativeTo._dvrt_invalid);
        }
        return true;
    }

    /**
     * The size a VML style gives: width and height in inches, unless mso-width-percent or
     * mso-height-percent (tenths of a percent) give a fraction of their -relative area.
     */
    public static void applyWrapDefault(Accumulator width, Accumulator height, ValueHolderWrapAbsolute widthKind, ValueHolderAbsolute heightKind, ValueHolderRotInvalid hRel, ValueHolderVrtInvalid vRel, ShapeElement3 shape) {
        XmlElement e = elementOf(shape);
        if (e == null) return;
        widthKind.value = PreferredWidthType._dwt_absolute;
        heightKind.value = MeasureKind._dht_absolute;
        String w = styleText(e, "width"), h = styleText(e, "height");
        if (w != null) width.total = XmlUtils.parseLength(new StringValue(w)) / 72.0;
        if (h != null) height.total = XmlUtils.parseLength(new StringValue(h)) / 72.0;
        String pctWidth = styleText(e, "mso-width-percent");
        if (pctWidth != null) {
            widthKind.value = PreferredWidthType._dwt_percentage;
            width.total = XmlUtils.toInt(new StringValue(pctWidth)) / 1000.0;
            hRel.value = named(RelativeTo.class, "_dhrt_", vmlRelative(styleText(e, "mso-width-relative"), true), RelativeTo._dhrt_invalid);
        }
        String pctHeight = styleText(e, "mso-height-percent");
        if (pctHeight != null) {
            heightKind.value = MeasureKind._dht_percentage;
            height.total = XmlUtils.toInt(new StringValue(pctHeight)) / 1000.0;
            vRel.value = named(VerticalRelativeTo.class, "_dvrt_", vmlRelative(styleText(e, "mso-height-relative"), false), VerticalRelativeTo._dvrt_invalid);
        }
    }

    /** The VML shape of a word-processing shape: its element when that is VML, else the first VML child that is not a v:shapetype. */
    public static XmlElement elementOf(ShapeElement3 shape) {
        XmlElement e = shape == null ? null : shape.element;
        if (e == null) return null;
        if (nameOf(e).startsWith("v:")) return e;
        int count = CurrencyData.sizeOf(e.children);
        for (int i = 0; i < count; i++) {
            XmlElement c = CurrencyData.itemAt(e.children, i);
            String n = nameOf(c);
            if (n.startsWith("v:") && !n.equals("v:shapetype")) return c;
        }
        return null;
    }

    /** The value of the first of the named attributes that the shape element has, or null when it has none of them. */
    public static StringValue readAttributeFrom(XmlElement e, ArgList names) {
        int count = CurrencyData.sizeOf(names);
        for (int i = 0; e != null && i < count; i++) {
            Object name = CurrencyData.itemAt(names, i);
            StringValue value = name == null ? null : e.getAttributeString(name.toString());
            if (value != null) return value;
        }
        return null;
    }

    /** True when the element has no child of that name, or that child has neither attributes nor children. */
    public static boolean isEmptyChild(XmlElement e, String name) {
        XmlElement c = e == null ? null : e.findChildNamed(name, 0);
        return c == null || (CurrencyData.sizeOf(c.attributes) == 0 && CurrencyData.sizeOf(c.children) == 0);
    }

    /** A v:stroke arrow head: block, classic, diamond, oval or open; none otherwise. */
    public static ArrowType parseArrowHead(StringValue v) {
        String a = v == null ? "" : v.toString().trim();
        switch (a) {
            case "block": return ArrowType._as_triangle;
            case "classic": return ArrowType._as_stealth;
            case "diamond": return ArrowType._as_diamond;
            case "oval": return ArrowType._as_oval;
            case "open": return ArrowType._as_arrow;
            default: return ArrowType._as_none;
        }
    }

    /** A v:stroke arrow size: 0 short or narrow, 1 medium (also when absent), 2 long or wide. */
    public static double parseArrowLength(StringValue v) {
        String a = v == null ? "" : v.toString().trim();
        return a.equals("short") || a.equals("narrow") ? 0 : a.equals("long") || a.equals("wide") ? 2 : 1;
    }
    public static double parseArrowWidth(StringValue v) { return parseArrowLength(v); }

    /** The vertical part of a v-text-anchor value (top, middle, bottom, optionally "-center" or "-baseline"). */
    public static TextVerticalAnchor parseVerticalAnchor(StringValue v) {
        String a = v == null ? "" : v.toString().trim();
        return a.startsWith("middle") ? TextVerticalAnchor._tvat_middle : a.startsWith("bottom") ? TextVerticalAnchor._tvat_bottom : TextVerticalAnchor._tvat_top;
    }

    /** A v-text-anchor value as a text anchor, centred for the "-center" forms. */
    public static TextAnchor2 parseTextAnchor(StringValue v) {
        String a = v == null ? "" : v.toString().trim();
        boolean centred = a.endsWith("-center");
        if (a.startsWith("middle")) return centred ? TextAnchor2._etat_middle_centered : TextAnchor2._etat_middle;
        if (a.startsWith("bottom")) return centred ? TextAnchor2._etat_bottom_centered : TextAnchor2._etat_bottom;
        return centred ? TextAnchor2._etat_top_centered : TextAnchor2._etat_top;
    }

    private static boolean isXmlSpace(char c) { return c == ' ' || c == '\t' || c == '\r' || c == '\n'; }

    private static boolean isNameChar(char c) { return !isXmlSpace(c) && c != '>' && c != '/' && c != '=' && c != '<' && c != '?'; }

    private static int indexOf(char[] t, int n, String what, int from) {
        outer:
        for (int i = from; i + what.length() <= n; i++) {
            for (int k = 0; k < what.length(); k++)
                if (t[i + k] != what.charAt(k)) continue outer;
            return i;
        }
        return -1;
    }

    /** Span holders carry offset and length; a tag's name goes out before its attributes. */
    private static boolean scanXml(char[] t, int n, XmlDeclarationHandler h) {
        IntHolder2 a = new IntHolder2(0), b = new IntHolder2(0), c = new IntHolder2(0), d = new IntHolder2(0);
        int depth = 0;
        boolean rootSeen = false, lastWasOpen = false;
        int i = 0;
        if (n > 0 && t[0] == '\uFEFF') i = 1;
        while (i < n) {
            if (t[i] != '<') {
                int end = i;
                while (end < n && t[end] != '<') end++;
                boolean blank = true;
                for (int k = i; k < end && blank; k++) blank = isXmlSpace(t[k]);
                boolean leaf = lastWasOpen && end + 1 < n && t[end + 1] == '/';
                if (depth > 0 && (!blank || leaf)) {
                    a.value = i; b.value = end - i;
                    h.resetPair(a, b);
                }
                i = end;
                continue;
            }
            if (indexOf(t, n, "<!--", i) == i) {
                int end = indexOf(t, n, "-->", i + 4);
                if (end < 0) return false;
                i = end + 3;
                continue;
            }
            if (indexOf(t, n, "<![CDATA[", i) == i) {
                int end = indexOf(t, n, "]]>", i + 9);
                if (end < 0) return false;
                if (depth > 0) {
                    a.value = i + 9; b.value = end - i - 9;
                    h.resetPair(a, b);
                }
                i = end + 3;
                continue;
            }
            if (i + 1 < n && t[i + 1] == '!') {
                // DOCTYPE and other declarations, with an optional [internal subset]
                int k = i + 2, bracket = 0;
                while (k < n && (t[k] != '>' || bracket > 0)) {
                    if (t[k] == '[') bracket++;
                    else if (t[k] == ']') bracket--;
                    k++;
                }
                if (k >= n) return false;
                i = k + 1;
                continue;
            }
            boolean pi = i + 1 < n && t[i + 1] == '?';
            boolean closing = i + 1 < n && t[i + 1] == '/';
            int k = i + (pi || closing ? 2 : 1);
            int nameStart = k;
            while (k < n && isNameChar(t[k])) k++;
            if (k == nameStart || k >= n) return false;
            boolean declaration = pi && k - nameStart == 3 && t[nameStart] == 'x' && t[nameStart + 1] == 'm' && t[nameStart + 2] == 'l';
            if (pi && !declaration) {
                int end = indexOf(t, n, "?>", k);
                if (end < 0) return false;
                i = end + 2;
                continue;
            }
            if (closing) {
                while (k < n && t[k] != '>') k++;
                if (k >= n || depth == 0) return false;
                a.value = nameStart; b.value = k - (i + 2);
                while (b.value > 0 && isXmlSpace(t[nameStart + b.value - 1])) b.value--;
                h.resetPairWithFlags(a, b, true, false);
                depth--;
                lastWasOpen = false;
                i = k + 1;
                continue;
            }
            if (!declaration && depth == 0 && rootSeen) return false;
            a.value = nameStart; b.value = k - nameStart;
            h.resetPairWithFlags(a, b, false, declaration);
            // attributes
            boolean selfClosing = false;
            while (true) {
                while (k < n && isXmlSpace(t[k])) k++;
                if (k >= n) return false;
                if (declaration && t[k] == '?' && k + 1 < n && t[k + 1] == '>') { k += 2; break; }
                if (t[k] == '>') { k++; break; }
                if (t[k] == '/' && k + 1 < n && t[k + 1] == '>') { selfClosing = true; k += 2; break; }
                int an = k;
                while (k < n && isNameChar(t[k])) k++;
                if (k == an) return false;
                int anEnd = k;
                while (k < n && isXmlSpace(t[k])) k++;
                if (k >= n || t[k] != '=') return false;
                k++;
                while (k < n && isXmlSpace(t[k])) k++;
                if (k >= n || (t[k] != '"' && t[k] != '\'')) return false;
                char q = t[k];
                int vs = k;
                k++;
                while (k < n && t[k] != q) k++;
                if (k >= n) return false;
                k++;
                a.value = an; b.value = anEnd - an; c.value = vs; d.value = k - vs;
                h.resetQuad(a, b, c, d, false);
            }
            if (declaration) {
                lastWasOpen = false;
            } else if (selfClosing) {
                a.value = nameStart;
                int nl = 0;
                while (nameStart + nl < n && isNameChar(t[nameStart + nl])) nl++;
                b.value = nl;
                h.resetPairWithFlags(a, b, true, false);
                rootSeen = true;
                lastWasOpen = false;
            } else {
                depth++;
                rootSeen = true;
                lastWasOpen = true;
            }
            i = k;
        }
        return depth == 0 && rootSeen;
    }

    // ---- number format codes ----------------------------------------------------------------

    // The built-in number formats of a workbook, by id; ids not listed have no built-in code.
    private static final String[] BUILTIN = new String[50];
    static {
        BUILTIN[0] = "General";
        BUILTIN[1] = "0";
        BUILTIN[2] = "0.00";
        BUILTIN[3] = "#,##0";
        BUILTIN[4] = "#,##0.00";
        BUILTIN[9] = "0%";
        BUILTIN[10] = "0.00%";
        BUILTIN[11] = "0.00E+00";
        BUILTIN[12] = "# ?/?";
        BUILTIN[13] = "# ??/??";
        BUILTIN[14] = "m/d/yyyy";
        BUILTIN[15] = "d-mmm-yy";
        BUILTIN[16] = "d-mmm";
        BUILTIN[17] = "mmm-yy";
        BUILTIN[18] = "h:mm AM/PM";
        BUILTIN[19] = "h:mm:ss AM/PM";
        BUILTIN[20] = "h:mm";
        BUILTIN[21] = "h:mm:ss";
        BUILTIN[22] = "m/d/yyyy h:mm";
        BUILTIN[37] = "#,##0 ;(#,##0)";
        BUILTIN[38] = "#,##0 ;[Red](#,##0)";
        BUILTIN[39] = "#,##0.00;(#,##0.00)";
        BUILTIN[40] = "#,##0.00;[Red](#,##0.00)";
        BUILTIN[45] = "mm:ss";
        BUILTIN[46] = "[h]:mm:ss";
        BUILTIN[47] = "mmss.0";
        BUILTIN[48] = "##0.0E+0";
        BUILTIN[49] = "@";
    }

    /** The code of a built-in format, or null for an id without one. */
    public static StringValue builtinFormat(int id) {
        return id >= 0 && id < BUILTIN.length && BUILTIN[id] != null ? new StringValue(BUILTIN[id]) : null;
    }

    // The id of a built-in format with this code, else -1 with the code put into holder.
    private static int builtinOrCustom(String code, ValueHolder holder) {
        for (int id = 0; id < BUILTIN.length; id++) {
            if (code.equals(BUILTIN[id])) return id;
        }
        if (holder != null) holder.value = new StringValue(code);
        return -1;
    }

    private static String digits(int decimals, boolean thousands) {
        StringBuilder b = new StringBuilder(thousands ? "#,##0" : "0");
        if (decimals > 0) {
            b.append('.');
            for (int i = 0; i < decimals; i++) b.append('0');
        }
        return b.toString();
    }

    // A positive section and, for the sign styles other than a plain minus, a negative one.
    private static String withNegative(String body, NegativeNumberStyle negative) {
        if (negative == null) return body;
        switch (negative) {
            case _nfns_red: return body + ";[Red]" + body;
            case _nfns_brackets: return body + "_);(" + body + ")";
            case _nfns_red_brackets: return body + "_);[Red](" + body + ")";
            case _nfns_minus_space_suffixed: return body + " ;-" + body + " ";
            case _nfns_red_minus_space_suffixed: return body + " ;[Red]-" + body + " ";
            default: return body;
        }
    }

    public static int numberFormatCode(int decimals, boolean thousands, NegativeNumberStyle negative, ValueHolder holder) {
        String body = digits(Math.max(decimals, 0), thousands);
        if (negative == NegativeNumberStyle._nfns_brackets && thousands && (decimals == 0 || decimals == 2)) {
            return decimals == 0 ? 37 : 39;
        }
        if (negative == NegativeNumberStyle._nfns_red_brackets && thousands && (decimals == 0 || decimals == 2)) {
            return decimals == 0 ? 38 : 40;
        }
        return builtinOrCustom(withNegative(body, negative), holder);
    }

    /** A number format with the currency's symbol before or after the amount. */
    public static int currencyFormatCode(int decimals, boolean thousands, NegativeNumberStyle negative, CurrencyFormat currency,
                                         ValueHolder holder) {
        FlagHolder prefix = new FlagHolder(true);
        FlagHolder spaced = new FlagHolder(false);
        TextBuffer symbol = CurrencyData.currencySymbol(currency, prefix, spaced);
        String sym = symbol != null && symbol.length() > 0 ? "\"" + symbol.toString() + "\"" : "";
        String space = spaced.enabled ? " " : "";
        String body = digits(Math.max(decimals, 0), thousands);
        body = prefix.enabled ? sym + space + body : body + space + sym;
        return builtinOrCustom(withNegative(body, negative), holder);
    }

    /** Accounting: the symbol at the cell's edge, negatives in brackets, zero as a dash. */
    public static int accountingFormatCode(int decimals, CurrencyFormat currency, ValueHolder holder) {
        FlagHolder prefix = new FlagHolder(true);
        FlagHolder spaced = new FlagHolder(false);
        TextBuffer symbol = CurrencyData.currencySymbol(currency, prefix, spaced);
        String sym = symbol != null && symbol.length() > 0 ? "\"" + symbol.toString() + "\"" : "";
        String body = digits(Math.max(decimals, 0), true);
        StringBuilder dash = new StringBuilder("\"-\"");
        for (int i = 0; i < decimals; i++) dash.append('?');
        String code = prefix.enabled
                ? "_(" + sym + "* " + body + "_);_(" + sym + "* (" + body + ");_(" + sym + "* " + dash + "_);_(@_)"
                : "_(* " + body + " " + sym + "_);_(* (" + body + ") " + sym + ";_(* " + dash + " " + sym + "_);_(@_)";
        return builtinOrCustom(code, holder);
    }

    public static int percentageFormatCode(int decimals, ValueHolder holder) {
        return builtinOrCustom(digits(Math.max(decimals, 0), false) + "%", holder);
    }

    public static int scientificFormatCode(int decimals, ValueHolder holder) {
        return builtinOrCustom(digits(Math.max(decimals, 0), false) + "E+00", holder);
    }

    /** Fractions of up to one digit are built-in 12; every other fraction is shown as 13. */
    public static int fractionFormatCode(FractionType type) {
        return type == FractionType._ft_up_to_one_digit ? 12 : 13;
    }

    public static int dateFormatCode(StringValue pattern, ValueHolder holder) {
        return customFormatCode(pattern, holder);
    }

    public static int timeFormatCode(StringValue pattern, ValueHolder holder) {
        return customFormatCode(pattern, holder);
    }

    public static int customFormatCode(StringValue pattern, ValueHolder holder) {
        return builtinOrCustom(pattern != null ? pattern.toString() : "General", holder);
    }

    /** The currency a format code shows, from its first currency symbol. */
    public static CurrencyFormat currencyLocaleOf(StringValue code) {
        String s = code != null ? code.toString() : "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '$' || c == '\u00a3' || c == '\u20ac' || c == '\u00a5') {
                boolean suffix = i > 0 && s.substring(0, i).matches(".*[0#?].*");
                return CurrencyData.currencyOf(c, !suffix);
            }
        }
        return CurrencyFormat.currency_invalid;
    }

    /** Splits a format code into its ';'-separated sections; quoted and escaped ';' stay. */
    public static void splitFormatSections(StringValue code, ValueList sections) {
        String s = code != null ? code.toString() : "";
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') quoted = !quoted;
            if (c == '\\' && i + 1 < s.length()) {
                part.append(c).append(s.charAt(++i));
                continue;
            }
            if (c == ';' && !quoted) {
                sections.add(new StringValue(part.toString()));
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        sections.add(new StringValue(part.toString()));
    }

    private static final String[] COLOR_NAMES = {"black", "white", "red", "green", "blue", "yellow", "magenta", "cyan"};

    /**
     * One section of a format code: a leading condition such as [>=100] replaces the given
     * operator, and a color such as [Red] or [Color10] becomes the palette index (-256 for none).
     * The remaining code is the section's format.
     */
    public static NumberFormatCondition createCondition(StringValue section, NumberFormatOperator operator) {
        String s = section != null ? section.toString() : "";
        StringBuilder rest = new StringBuilder();
        int colorIndex = -256;
        double constant = 0.0;
        java.util.regex.Pattern condition = java.util.regex.Pattern.compile("\\[(<=|>=|<>|<|>|=)\\s*(-?[0-9.]+(?:[eE][-+]?[0-9]+)?)\\]");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int end = c == '[' ? s.indexOf(']', i) : -1;
            if (end > i) {
                String tag = s.substring(i + 1, end);
                String lower = tag.toLowerCase(java.util.Locale.US);
                java.util.regex.Matcher m = condition.matcher(s.substring(i, end + 1));
                int named = java.util.Arrays.asList(COLOR_NAMES).indexOf(lower);
                if (m.matches()) {
                    String op = m.group(1);
                    operator = op.equals("<") ? NumberFormatOperator._nfo_less_than
                            : op.equals(">") ? NumberFormatOperator._nfo_greater_than
                            : op.equals("<=") ? NumberFormatOperator._nfo_less_than_or_equal
                            : op.equals(">=") ? NumberFormatOperator._nfo_greater_than_or_equal
                            : op.equals("=") ? NumberFormatOperator._nfo_equal : NumberFormatOperator._nfo_not_equal;
                    constant = Double.parseDouble(m.group(2));
                    i = end;
                    continue;
                } else if (named >= 0) {
                    colorIndex = 8 + named;
                    i = end;
                    continue;
                } else if (lower.matches("color\\s*[0-9]{1,2}")) {
                    colorIndex = 7 + Integer.parseInt(lower.substring(5).trim());
                    i = end;
                    continue;
                }
            }
            rest.append(c);
        }
        return new NumberFormatCondition(new StringValue(rest.toString()), colorIndex, operator, constant);
    }

    /**
     * Reads a format code: the compiled format goes into compiled, and what the code shows into
     * the other holders (decimal places and grouping of the first section, how negatives show,
     * the currency, the fraction size, and for a date or time the code itself). Gives the data
     * type the code stands for.
     */
    public static NumberDataType parseFormat(StringValue format, int flags, ValueHolder compiled, IntHolder2 decimals,
                                             FlagHolder grouping, NumberFormatHolder negative, CurrencyHolder currency,
                                             FilterTypeHolder fraction, ValueHolder date) {
        String code = format != null ? format.toString() : "General";
        if (compiled != null) {
            NumberFormat2 numberFormat = new NumberFormat2(new StringValue(code));
            numberFormat.buildConditions();
            compiled.value = numberFormat;
        }
        ValueList sections = new ValueList();
        splitFormatSections(new StringValue(code), sections);
        String first = sections.get2(0).toString();
        String second = sections.size16() > 1 ? sections.get2(1).toString() : null;
        // Quoted text, escapes, fills and brackets say nothing about the kind of number.
        String bare = first.replaceAll("\"[^\"]*\"|\\\\.|_.|\\*.", "");
        String plain = bare.replaceAll("\\[[^\\]]*\\]", "");
        String lower = plain.toLowerCase(java.util.Locale.US);
        int dot = plain.indexOf('.');
        int places = 0;
        for (int i = dot + 1; dot >= 0 && i < plain.length() && (plain.charAt(i) == '0' || plain.charAt(i) == '#' || plain.charAt(i) == '?'); i++) places++;
        if (decimals != null) decimals.value = places;
        if (grouping != null) grouping.enabled = plain.contains("#,#") || plain.contains("0,0");
        if (negative != null) {
            NegativeNumberStyle style = NegativeNumberStyle._nfns_minus;
            if (second != null) {
                boolean red = second.toLowerCase(java.util.Locale.US).contains("[red]");
                if (second.contains("(")) style = red ? NegativeNumberStyle._nfns_red_brackets : NegativeNumberStyle._nfns_brackets;
                else if (second.endsWith(" ")) style = red ? NegativeNumberStyle._nfns_red_minus_space_suffixed : NegativeNumberStyle._nfns_minus_space_suffixed;
                else if (red) style = NegativeNumberStyle._nfns_red;
            }
            negative.numberFormat = style;
        }
        CurrencyFormat shown = currencyLocaleOf(new StringValue(bare));
        if (currency != null && shown != CurrencyFormat.currency_invalid) currency.value = shown;
        NumberDataType type;
        if (code.equalsIgnoreCase("General") || code.isEmpty()) {
            type = NumberDataType._dt_general;
        } else if (plain.trim().equals("@")) {
            type = NumberDataType._dt_text;
        } else if (lower.matches(".*[ymdhs].*") && !lower.matches(".*[0#?].*e[+-].*")) {
            type = lower.matches(".*[yd].*") || lower.matches("(^|[^h:]*)m+([^:s]*)$") ? NumberDataType._dt_date : NumberDataType._dt_time;
            if (date != null) date.value = new StringValue(code);
        } else if (plain.contains("%")) {
            type = NumberDataType._dt_percentage;
        } else if (plain.matches(".*[0#][.0#]*[Ee][+-].*")) {
            type = NumberDataType._dt_scientific;
        } else if (plain.contains("/") && plain.contains("?")) {
            type = NumberDataType._dt_fraction;
            if (fraction != null) {
                int slash = plain.indexOf('/');
                int digits = 0;
                for (int i = slash + 1; i < plain.length() && (plain.charAt(i) == '?' || plain.charAt(i) == '#' || plain.charAt(i) == '0'); i++) digits++;
                fraction.filterType = digits <= 1 ? FractionType._ft_up_to_one_digit
                        : digits == 2 ? FractionType._ft_up_to_two_digit : FractionType._ft_up_to_three_digit;
            }
        } else if (shown != CurrencyFormat.currency_invalid) {
            type = first.startsWith("_(") && first.contains("*") ? NumberDataType._dt_accounting : NumberDataType._dt_currency;
        } else if (plain.matches(".*[0#?].*")) {
            type = NumberDataType._dt_number;
        } else {
            type = NumberDataType._dt_custom;
        }
        for (int i = 0; i < sections.size16(); i++) sections.get2(i).release();
        sections.release();
        return type;
    }

    // ---- sheet and chart records: counted strings, references (called by the record classes) --

    /** ExtensionBlob's payload: a counted string, as readString/writeString/lengthOf handle it. */
    public static StringValue readPayload(boolean wide, DataReader reader) { return readString(wide, reader); }
    public static int getPayloadSize(boolean wide, StringValue text, boolean compressed) { return lengthOf(wide, text, compressed); }
    public static boolean writePayload(boolean wide, StringValue text, boolean compressed, BinaryOutput out) { return writeString(wide, text, compressed, out); }

    /** StringRecord5 writes its text with writeText (no count), so its length is measureText's. */
    public static int byteLength(boolean wide, StringValue text, boolean compressed) { return measureText(wide, text, compressed); }

    /** CellRuleBlock's first text: its length stands in the header's kind byte, then the body. */
    public static StringValue readPrefixedString(boolean wide, char length, DataReader reader) { return readText(wide, length, reader); }
    public static int measureString(boolean wide, StringValue text, boolean compressed) { return measureText(wide, text, compressed); }
    public static boolean matchString(boolean wide, StringValue text, boolean compressed, BinaryOutput out) { return writeText(wide, text, compressed, out); }

    /** FlaggedString: the character count was read before the body. */
    public static StringValue readStringBody(boolean wide, char count, DataReader reader) { return readText(wide, count, reader); }

    /** SheetRecord's name, written by writeStringRecord and measured by stringRecordLength. */
    public static StringValue readStringRecord(boolean wide, DataReader reader) { return readString(wide, reader); }

    /** "B3" for row 2, column 1. */
    public static StringValue cellRef(int row, int col, boolean rowAbs, boolean colAbs) { return formatRef(row, col, rowAbs, colAbs); }

    /** One cell as BoundedGeometry and AxisGeometry keep it: row, column, absolute flags. */
    public static StringValue formatRange(int row, int col, boolean rowAbs, boolean colAbs) { return formatRef(row, col, rowAbs, colAbs); }

    /** "A1:C4" from first row, first column (a byte, 0-255), last row, last column. */
    public static StringValue formatRange(int firstRow, byte firstCol, int lastRow, byte lastCol) {
        return new StringValue(formatRef(firstRow, firstCol & 0xff, false, false) + ":" + formatRef(lastRow, lastCol & 0xff, false, false));
    }

    /** "A1:C4" from two cells, each with its absolute flags (row flag first, as formatRef takes them). */
    public static StringValue createRange(int row1, int col1, int row2, int col2, boolean rowAbs1, boolean colAbs1, boolean rowAbs2, boolean colAbs2) {
        return new StringValue(formatRef(row1, col1, rowAbs1, colAbs1) + ":" + formatRef(row2, col2, rowAbs2, colAbs2));
    }

    /** "A1:C4" read into its two corners, left, top, right, bottom. */
    public static boolean parseAddress(StringValue text, IntHolder2 left, IntHolder2 top, IntHolder2 right, IntHolder2 bottom) {
        return parseCellRange(text, left, top, right, bottom);
    }

    /** One cell with its absolute marks: column, row, column flag, row flag. */
    public static boolean parseBounds(StringValue text, IntHolder2 col, IntHolder2 row, FlagHolder colAbs, FlagHolder rowAbs) {
        return parseCellReference(text, col, row, colAbs, rowAbs);
    }

    // ---- angles and rotated boxes (shapes keep their rotation in radians) -------------------

    public static double toDegrees(double radians) { return Math.toDegrees(radians); }

    /** Whether a rotation turns the shape's box a quarter turn (45-135 or 225-315 degrees). */
    private static boolean quarterTurn(double radians) {
        double a = ImageUtils.normalizeAngle(radians);
        double q = Math.PI / 4;
        return (a >= q && a < 3 * q) || (a >= 5 * q && a < 7 * q);
    }

    /** A box turned a quarter turn keeps its centre and swaps width and height. */
    private static void swapAboutCentre(double radians, Accumulator left, Accumulator top, Accumulator width, Accumulator height) {
        if (!quarterTurn(radians)) return;
        double w = width.total, h = height.total;
        left.total += (w - h) / 2;
        top.total += (h - w) / 2;
        width.total = h;
        height.total = w;
    }

    /**
     * The wr code of a binary Word shape anchor (FSPA, held as ConditionalFormatRecord.pivotTable):
     * 1 top and bottom, 2 square, 3 none, 4 tight, 5 through.
     */
    public static byte wrapCode(TextWrapType wrap) {
        switch (wrap) {
            case _wt_above_below: return 1;
            case _wt_wrap_square: return 2;
            case _wt_wrap_tight: return 4;
            case _wt_wrap_through: return 5;
            default: return 3;
        }
    }

    /** A floating drawing's wrap elements in wp:anchor, in TextWrapType code order. */
    static final String[] WRAP_ELEMENTS = {"wp:wrapNone", "wp:wrapSquare", "wp:wrapTight", "wp:wrapThrough", "wp:wrapTopAndBottom"};

    /**
     * A floating drawing's wrapping written into its wp:anchor (the drawing at that offset of the
     * paragraph): the one wrap element (wp:wrapNone, wrapSquare, wrapTight, wrapThrough or
     * wrapTopAndBottom) is replaced, in its place before wp:docPr. Text flows on both sides; the
     * tight and through kinds get the wrap polygon of the drawing's box that the format asks for.
     * An inline drawing, or none, is left alone.
     */
    public static void applyWrapToRun(WordDocument document, Paragraph3 paragraph, int offset, TextWrapType wrap) {
        if (paragraph == null) return;
        IntHolder2 runStart = new IntHolder2(0);
        Run run = paragraph.findRunAt(offset, runStart, null);
        Tail2 node = run != null ? run.findNodeAt(offset - runStart.value, new IntHolder2(0)) : null;
        XmlElement anchor = node != null && node.hasDrawing() ? node.drawing.getAnchorElement() : null;
        if (anchor == null) return;
        for (String kind : WRAP_ELEMENTS) anchor.removeChildNamed(kind);
        XmlElement docPr = anchor.findChildNamed("wp:docPr", 0);
        XmlElement element = docPr != null
                ? anchor.insertChildNamed(WRAP_ELEMENTS[wrap.code], false, anchor.indexOfChild(docPr))
                : anchor.addChildNamed(WRAP_ELEMENTS[wrap.code], false);
        if (wrap == TextWrapType._wt_wrap_square || wrap == TextWrapType._wt_wrap_tight || wrap == TextWrapType._wt_wrap_through) {
            element.setNamedAttribute("wrapText", new StringValue("bothSides"));
        }
        if (wrap == TextWrapType._wt_wrap_tight || wrap == TextWrapType._wt_wrap_through) {
            XmlElement polygon = element.addChildNamed("wp:wrapPolygon", false);
            polygon.setNamedAttribute("edited", new StringValue("0"));
            int[][] corners = {{0, 0}, {0, 21600}, {21600, 21600}, {21600, 0}, {0, 0}};
            for (int i = 0; i < corners.length; i++) {
                XmlElement point = polygon.addChildNamed(i == 0 ? "wp:start" : "wp:lineTo", false);
                point.setNamedAttribute("x", new StringValue(Integer.toString(corners[i][0])));
                point.setNamedAttribute("y", new StringValue(Integer.toString(corners[i][1])));
            }
        }
    }

    /**
     * The look an imported drawing shape starts from before its own options are read (the drawing
     * format's defaults): a solid white fill and a visible solid black line 0.75 pt wide. Colours
     * are RGBA; nothing is recorded or notified.
     */
    public static void applyDefaults(Shape2 shape) {
        if (shape == null) return;
        shape.setStrokeOpacity(0xffffffff);
        shape.setGeometry(0x000000ff, 0.75, LineStyle4._ls_solid);
        shape.setMirrored(true);
    }

    /** A line colour (RGBA) made fully opaque: a document's shape lines carry no transparency. */
    public static int clampAlpha(int rgba) { return rgba | (255 << ALPHA); }

    /** Whether a shape's rotation is a quarter turn, so its width and height trade places. */
    public static boolean swapsAxes(ShapeBase2 shape) { return quarterTurn(shape.rotation); }

    /** Shape2.onMove: whether the group ratios apply crosswise, as for a quarter-turned shape. */
    public static boolean isRightToLeft(ShapeBase2 shape) { return swapsAxes(shape); }

    /** A stored anchor (the box as the turned shape covers it) into the shape's own box. */
    public static void rotateBounds(double radians, Accumulator left, Accumulator top, Accumulator width, Accumulator height) {
        swapAboutCentre(radians, left, top, width, height);
    }

    /** The shape's own box into the box its turned shape covers, as the anchor stores it. */
    public static void rotateOffsets(double radians, Accumulator left, Accumulator top, Accumulator width, Accumulator height) {
        swapAboutCentre(radians, left, top, width, height);
    }

    /**
     * Turns the offset held at result's start (a box of boxWidth x boxHeight inside a source of
     * width x height) about the source's centre, keeping the box's own size.
     */
    public static void rotatePoint(EndpointPair result, double radians, double boxWidth, double boxHeight, double width, double height) {
        double cx = result.getStartX() + boxWidth / 2 - width / 2;
        double cy = result.getStartY() + boxHeight / 2 - height / 2;
        double cos = Math.cos(radians), sin = Math.sin(radians);
        double rx = cx * cos - cy * sin, ry = cx * sin + cy * cos;
        result.setStart(rx + width / 2 - boxWidth / 2, ry + height / 2 - boxHeight / 2);
    }

    // ---- WordprocessingML values (CellProperties2, ElementConverter, RowProperties, RunProperties) --

    /** A w:vAlign value ("top", "center", "bottom", "both"); unset when absent or unknown. */
    public static TextVerticalAlignment verticalAlignOf(StringValue value) {
        String v = value == null ? "" : value.toString();
        switch (v) {
            case "top": return TextVerticalAlignment._dvat_top;
            case "center": return TextVerticalAlignment._dvat_center;
            case "bottom": return TextVerticalAlignment._dvat_bottom;
            case "both": return TextVerticalAlignment._dvat_both;
            default: return TextVerticalAlignment._dvat_unset;
        }
    }

    private static final String[] JUSTIFICATIONS = {"left", "center", "right", "both", "distribute"};

    /** The a:pPr algn value of each paragraph alignment, by its code. */
    static final String[] TEXT_ALIGNMENTS = {"l", "ctr", "r", "just", "dist"};

    /** The w:jc value of a paragraph alignment. */
    public static StringValue alignmentValue(TextAlignment alignment) {
        return new StringValue(JUSTIFICATIONS[alignment == null ? 0 : alignment.code]);
    }

    /** A w:jc value as an alignment ("start" and "end" as left and right); left when unknown. */
    public static TextAlignment parseAlignment(StringValue value) {
        String v = value == null ? "" : value.toString();
        if (v.equals("start")) return TextAlignment._ta_left;
        if (v.equals("end")) return TextAlignment._ta_right;
        for (int i = 0; i < JUSTIFICATIONS.length; i++)
            if (JUSTIFICATIONS[i].equals(v)) return TextAlignment.values()[i];
        return TextAlignment._ta_left;
    }

    /** A w:vertAlign value as its FontVerticalType code: baseline 0, subscript 1, superscript 2. */
    public static int parseVertAlign(StringValue value) {
        String v = value == null ? "" : value.toString();
        return v.equals("subscript") ? FontVerticalType._fvt_subscript.ordinal()
                : v.equals("superscript") ? FontVerticalType._fvt_superscript.ordinal() : FontVerticalType._fvt_baseline.ordinal();
    }

    /** The w:shd val of a shading pattern: the enum names are the attribute values. */
    public static StringValue patternValue(PatternStyle pattern) {
        return new StringValue((pattern == null ? PatternStyle._dspt_clear : pattern).name().substring("_dspt_".length()));
    }

    // ---- sheet records (CellStyleRecord, EnumValueRecord) -------------------------------------

    /** A cell border's line style as its record code; BorderStyle's codes are the record's. */
    public static int borderCodeOf(BorderStyle style) { return style == null ? 0 : style.code; }

    /** A cached error value (the byte after type 16) as its text. */
    public static StringValue fromByte(byte code) { return fromCode(code & 0xff); }

    // ---- binary shape options (ShapePropertyCodec, ShapeStyler) -------------------------------

    /** Sets option id of a template shape's option table to value, adding the option when absent. */
    public static void setOption(ShapeContainer3 container, char id, int value) {
        TextPropertyRecord option = container.getOptions(new FlagHolder(false)).findOrAddRun(id, false, false, value);
        option.length = value;
    }

    /** ShapeStyler passes the value before the option key. */
    public static void setCharOption(ShapeContainer3 container, char value, int key) {
        setOption(container, (char) key, value);
    }

    // ---- paragraph numbering (Paragraph3, ParagraphProperties3) -------------------------------

    /** Whether a paragraph's numPr names a list instance (a numId). */
    public static boolean isPresent(NumberingProperties numbering) {
        return numbering != null && numbering.numId != null;
    }
    public static boolean hasNumbering(NumberingProperties numbering) { return isPresent(numbering); }

    // ---- table cell borders (CellProperties2) -------------------------------------------------

    /**
     * One side of a tcBorders as a border under parent: the w:val names the style (PageBorderArt's
     * names are the attribute values), sz (eighths of a point) is its line's thickness, which
     * BorderProps keeps as its space, and w:space (points) its distance, kept as its width, as
     * BorderSpec2.fromElement draws them; a colour of "auto" marks the colour automatic.
     */
    public static BorderProps createBorder(DocumentLayoutHelper parent, BorderProps2 side) {
        BorderProps border = new BorderProps(parent);
        PageBorderArt style = PageBorderArt._dbs_invalid;
        if (side.value != null) {
            try {
                style = PageBorderArt.valueOf("_dbs_" + side.value);
            } catch (IllegalArgumentException e) {
                style = PageBorderArt._dbs_invalid;
            }
        }
        border.setStyle(style);
        if (side.color != null) {
            IndexedFlag color = new IndexedFlag();
            if (side.color.toString().equals("auto")) color.enabled = true;
            else color.index = XmlUtils.parseArgb(side.color, color.index);
            border.setColor(color);
            color.release();
        }
        border.setSpaceAndScale(side.size, 1.0 / 8);
        border.setWidthAndScale(side.space, 1.0);
        border.setShadow(side.shadow);
        return border;
    }

    // ---- chart labels (SeriesRenderer) --------------------------------------------------------

    /** Gives a format bundle the number format code that its built format then applies. */
    public static void applyText(ShapeBundle bundle, StringValue formatCode) {
        bundle.getBlipOverlay().setOverrideText(formatCode);
    }

    // ---- drawing options of a template shape (ShapeStyler, TextPropertyApplier) ---------------
    // Option ids and encodings of the drawing option table: colours as 0x00BBGGRR, fractions and
    // angles as 16.16 fixed point, widths in EMU (12700 a point), the flips in the shape record.

    private static int colorRef(int argb) {
        return ((argb & 0xff) << 16) | (argb & 0xff00) | ((argb >> 16) & 0xff);
    }

    private static int fixed(double value) { return (int) Math.round(value * 65536.0); }

    /** Fill colour (0x0181), given in the engine's RGBA form. */
    public static void setFillColor(ShapeContainer3 container, int rgba) {
        setOption(container, '\u0181', colorRef(toArgb(rgba)));
    }

    /** Fill opacity (0x0182). */
    public static void setFillOpacity(ShapeContainer3 container, double opacity) {
        setOption(container, '\u0182', fixed(opacity));
    }

    /** fLine with its use bit in the line's boolean option (0x01FF). */
    public static void setLineVisible(ShapeContainer3 container, boolean visible) {
        TextPropertyRecord option = container.getOptions(new FlagHolder(false)).findOrAddRun('\u01ff', false, false, 0);
        option.length = (option.length | 0x80000) & ~0x8 | (visible ? 0x8 : 0);
    }

    /** Line colour (0x01C0), given as ARGB. */
    public static void setLineColor(ShapeContainer3 container, int argb) {
        setOption(container, '\u01c0', colorRef(argb));
    }

    /** Line width (0x01CB) from points. */
    public static void setLineWidth(ShapeContainer3 container, double points) {
        setOption(container, '\u01cb', (int) Math.round(points * 12700.0));
    }

    /** Line dashing (0x01CE). */
    public static void setLineStyle(ShapeContainer3 container, LineStyle4 style) {
        setOption(container, '\u01ce', style.code);
    }

    /** Line opacity (0x01C1). */
    public static void setLineOpacity(ShapeContainer3 container, double opacity) {
        setOption(container, '\u01c1', fixed(opacity));
    }

    /** Start arrowhead (0x01D0). */
    public static void setArrowStart(ShapeContainer3 container, ArrowType type) {
        setOption(container, '\u01d0', type.code);
    }

    /** Start arrow length (0x01D3): 0 short, 1 medium, 2 long. */
    public static void setStartArrowLength(ShapeContainer3 container, double length) {
        setOption(container, '\u01d3', arrowSize(length));
    }

    /** Start arrow width (0x01D2). */
    public static void setStartArrowWidth(ShapeContainer3 container, double width) {
        setOption(container, '\u01d2', arrowSize(width));
    }

    /** End arrowhead (0x01D1). */
    public static void setArrowEnd(ShapeContainer3 container, ArrowType type) {
        setOption(container, '\u01d1', type.code);
    }

    /** End arrow length (0x01D5). */
    public static void setEndArrowLength(ShapeContainer3 container, double length) {
        setOption(container, '\u01d5', arrowSize(length));
    }

    /** End arrow width (0x01D4). */
    public static void setEndArrowWidth(ShapeContainer3 container, double width) {
        setOption(container, '\u01d4', arrowSize(width));
    }

    private static int arrowSize(double size) {
        int n = (int) Math.round(size);
        return n <= 0 ? 0 : n == 1 ? 1 : 2;
    }

    /** Rotation (0x0004) in degrees from radians. */
    public static void setRotation(ShapeContainer3 container, double radians) {
        setOption(container, '\u0004', fixed(radians / 6.28318530717958 * 360.0));
    }

    /** fFlipH of the shape record. */
    public static void setFlipHorizontal(ShapeContainer3 container, boolean value, ShapePropertyCodec codec) {
        container.getText(ShapeType.msosptNotPrimitive, new FlagHolder(false)).flag6 = value;
    }

    /** fFlipV of the shape record. */
    public static void setFlipVertical(ShapeContainer3 container, boolean value, ShapePropertyCodec codec) {
        container.getText(ShapeType.msosptNotPrimitive, new FlagHolder(false)).flag7 = value;
    }

    /** A triangle's apex position as the first adjust value (0x0147), a fraction of 21600. */
    public static void setApex(ShapeContainer3 container, double points) {
        setOption(container, '\u0147', (int) (points * 21600.0));
    }

    /** A rounded rectangle when set, else a plain one: the shape type in the shape record. */
    public static void setRounded(ShapeContainer3 container, boolean rounded) {
        ShapeType type = rounded ? ShapeType.msosptRoundRectangle : ShapeType.msosptRectangle;
        container.getText(type, new FlagHolder(false)).setRecordInstance((char) type.value);
    }

    /** Corner radius as the first adjust value (0x0147), a fraction of 21600. */
    public static void setCornerRadius(ShapeContainer3 container, double radius) {
        setOption(container, '\u0147', (int) (radius * 21600.0));
    }

    /** A text box when set, else a rectangle: the shape type in the shape record. */
    public static void setTextBox(ShapeContainer3 container, boolean textBox) {
        ShapeType type = textBox ? ShapeType.msosptTextBox : ShapeType.msosptRectangle;
        container.getText(type, new FlagHolder(false)).setRecordInstance((char) type.value);
    }

    /** An option's value, or dflt when the table (or the option) is absent. */
    private static int optionValue(MarkerAtom options, char id, int dflt) {
        TextPropertyRecord option = options != null ? options.findRun(id) : null;
        return option != null ? option.length : dflt;
    }

    /** A plain RGB colour reference (0x00BBGGRR) in the engine's RGBA form; -1 for any other. */
    private static int rgbaOfColorRef(int colorRef) {
        if ((colorRef & 0xff000000) != 0) return -1;
        return fromArgb(0xff000000 | colorRef(colorRef));
    }

    /**
     * Gives a shape what an option table says of its fill (colour, type, filled or not) and line
     * (colour, width, dash, drawn or not), as the option setters above write them; options the table
     * lacks leave the shape as it is. The shape's own fields are set, not its template.
     */
    public static void applyOptions(Shape2 shape, MarkerAtom options) {
        if (shape == null || options == null) return;
        int fillColor = rgbaOfColorRef(optionValue(options, '\u0181', -1));
        if (fillColor != -1) shape.setStrokeOpacity(fillColor);
        switch (optionValue(options, '\u0180', -1)) {
            case 0: shape.setFillType(FillType._ft_solid); break;
            case 1: shape.setFillType(FillType._ft_pattern); break;
            case 3: shape.setFillType(FillType._ft_image); break;
            case 7: shape.setFillType(FillType._ft_gradient); break;
            default: break;
        }
        int fill = optionValue(options, '\u01bf', 0);
        if ((fill & 0x100000) != 0 && (fill & 0x10) == 0) shape.setFillType(FillType._ft_empty);
        int lineColor = rgbaOfColorRef(optionValue(options, '\u01c0', -1));
        if (lineColor != -1) shape.setOpacityLevel(lineColor);
        int width = optionValue(options, '\u01cb', -1);
        if (width >= 0) shape.setAlpha(width / 12700.0);
        int dash = optionValue(options, '\u01ce', -1);
        if (dash >= 0) shape.setStrokeColor(LineStyle4.fromCode(dash));
        int line = optionValue(options, '\u01ff', 0);
        if ((line & 0x80000) != 0) shape.setMirrored((line & 0x8) != 0);
    }

    /** A slide's background shape's options as the slide's fill: solid, in its fill colour (white without one). */
    public static void applyBackgroundOptions(Fill fill, MarkerAtom options) {
        int color = rgbaOfColorRef(optionValue(options, '\u0181', -1));
        fill.storeColor(color != -1 ? color : 0xFFFFFFFF);
        fill.setFillTypeRaw(FillType._ft_solid);
    }

    /** Text anchoring (0x0087). */
    public static void setTextAnchor(ShapeContainer3 container, TextAnchor2 anchor) {
        setOption(container, '\u0087', anchor.code);
    }

    // The anchor record holds the bounds in EMU, read back in inches (914400 each) by ShapeImporter.

    private static AnchorRecord2 anchorOf(ShapeContainer3 container) {
        if (container.anchor == null) {
            container.anchor = new AnchorRecord2();
            container.anchor.initialize((byte) 0, '\0', '\uf00f'); // the child anchor record that ShapeContainer3 reads back
        }
        return container.anchor;
    }

    /** Moves a template shape's anchor to x, y (inches), keeping its size. */
    public static void setPoint(ShapeContainer3 container, double x, double y) {
        AnchorRecord2 anchor = anchorOf(container);
        int width = anchor.right - anchor.left;
        int height = anchor.bottom - anchor.top;
        anchor.left = (int) Math.round(x * 914400.0);
        anchor.top = (int) Math.round(y * 914400.0);
        anchor.right = anchor.left + width;
        anchor.bottom = anchor.top + height;
    }

    /** Sizes a template shape's anchor (inches), keeping its top-left corner. */
    public static void setSize(ShapeContainer3 container, double width, double height) {
        AnchorRecord2 anchor = anchorOf(container);
        anchor.right = anchor.left + (int) Math.round(width * 914400.0);
        anchor.bottom = anchor.top + (int) Math.round(height * 914400.0);
    }

    /** A connector's preset geometry with its one adjust value, as a fraction (ShapeStyler's XML path). */
    public static void setConnectorType(XmlElement container, ConnectorType type, double adjustment) {
        PresentationBuilder.setGeometry(container, XmlUtils.connectorPreset(type), adjustment);
    }

    // ---- shape boxes through their groups (ShapeBase2.getBoundingBox/applyBounds, ShapeGroup3) ----
    // A group maps its children's coordinates (from baseOrigin) onto its own box by its scale.

    private static ShapeGroup3 groupOf(ShapeBase2 shape) {
        return shape.parent instanceof ShapeGroup3 ? (ShapeGroup3) shape.parent : null;
    }

    /** The product of the scales of every group above a shape (x when horizontal, else y). */
    private static double groupScale(ShapeGroup3 group, boolean horizontal) {
        double scale = 1.0;
        for (ShapeGroup3 g = group; g != null; g = groupOf(g))
            scale *= horizontal ? g.getScaleX() : g.getScaleY();
        return scale;
    }

    /**
     * A shape's place inside its group on the page: left and top are its offset from the group's
     * corner (its own location when it has no group), right and bottom its width and height; group
     * gets the enclosing group or null.
     */
    public static void computeBoundingBox(ShapeBase2 shape, Accumulator left, Accumulator top, Accumulator right, Accumulator bottom, ResultHolder group) {
        double x = shape.location != null ? shape.location.positionX : 0.0;
        double y = shape.location != null ? shape.location.positionY : 0.0;
        ShapeGroup3 g = groupOf(shape);
        if (g != null) {
            x = (x - g.baseOrigin.positionX) * groupScale(g, true);
            y = (y - g.baseOrigin.positionY) * groupScale(g, false);
        }
        left.total = x;
        top.total = y;
        right.total = shape.getCachedWidth();
        bottom.total = shape.getCachedHeight();
        group.value = g;
    }

    /** The page corner of the group that holds a box of width x height (0, 0 without a group). */
    public static void computeRotatedBox(DocumentLayoutHelper group, double width, double height, Accumulator x, Accumulator y) {
        x.total = 0.0;
        y.total = 0.0;
        if (group instanceof ShapeBase2) {
            CoordinatePair corner = ((ShapeBase2) group).getBoundingBox();
            x.total = corner.positionX;
            y.total = corner.positionY;
            corner.release();
        }
    }

    /**
     * Widens min/max by one child of the given width and height at its location; a quarter-turned
     * child covers its box turned about the centre. The first child sets them and clears first.
     */
    public static void accumulateExtent(FlagHolder first, double width, double height, ShapeBase2 child, Accumulator minX, Accumulator minY, Accumulator maxX, Accumulator maxY) {
        Accumulator left = new Accumulator(child.location != null ? child.location.positionX : 0.0);
        Accumulator top = new Accumulator(child.location != null ? child.location.positionY : 0.0);
        Accumulator w = new Accumulator(width);
        Accumulator h = new Accumulator(height);
        rotateOffsets(child.rotation, left, top, w, h);
        double right = left.total + w.total, bottom = top.total + h.total;
        if (first.enabled) {
            minX.total = left.total;
            minY.total = top.total;
            maxX.total = right;
            maxY.total = bottom;
            first.enabled = false;
        } else {
            minX.total = Math.min(minX.total, left.total);
            minY.total = Math.min(minY.total, top.total);
            maxX.total = Math.max(maxX.total, right);
            maxY.total = Math.max(maxY.total, bottom);
        }
    }

    /**
     * Page bounds of a quarter-turned shape are those of the box it covers: they are turned back to
     * its own box and applied, and true is returned. Any other shape is left to applyBounds.
     */
    public static boolean tryApplyBounds(ShapeBase2 shape, double left, double top, double right, double bottom) {
        if (!swapsAxes(shape)) return false;
        Accumulator l = new Accumulator(left), t = new Accumulator(top);
        Accumulator w = new Accumulator(right - left), h = new Accumulator(bottom - top);
        rotateBounds(shape.rotation, l, t, w, h);
        applyBounds(shape, l.total, t.total, l.total + w.total, t.total + h.total);
        return true;
    }

    /** Sets a shape's location and far corner from page bounds, mapped into its group's coordinates. */
    public static void applyBounds(ShapeBase2 shape, double left, double top, double right, double bottom) {
        ShapeGroup3 g = groupOf(shape);
        if (g != null) {
            CoordinatePair corner = g.getBoundingBox();
            double sx = groupScale(g, true), sy = groupScale(g, false);
            double ox = corner.positionX, oy = corner.positionY;
            corner.release();
            if (sx == 0.0) sx = 1.0;
            if (sy == 0.0) sy = 1.0;
            left = g.baseOrigin.positionX + (left - ox) / sx;
            right = g.baseOrigin.positionX + (right - ox) / sx;
            top = g.baseOrigin.positionY + (top - oy) / sy;
            bottom = g.baseOrigin.positionY + (bottom - oy) / sy;
        }
        shape.setPosition(left, top);
        shape.setSize(right, bottom);
    }

    /**
     * Word-processor statistics of range, or of the whole text when range is null: words (runs
     * of visible characters), visible characters, spaces and tabs, and paragraphs (paragraph
     * marks). Any holder may be null.
     */
    public static void computeStatistics(Document document, IntHolder2 words, IntHolder2 characters, IntHolder2 spaces,
            IntHolder2 paragraphs, TextRange range) {
        int start = range != null ? range.start.absoluteOffset() : 0;
        int end = range != null ? range.end.absoluteOffset() : document.store.getExtent();
        int wordCount = 0;
        int charCount = 0;
        int spaceCount = 0;
        int paragraphCount = 0;
        boolean inWord = false;
        for (int pos = start; pos < end; pos++) {
            char ch = document.charAt(pos);
            if (ch == ' ' || ch == '\t' || ch == '\u00a0') {
                spaceCount++;
                inWord = false;
            } else if (ch == '\r') {
                paragraphCount++;
                inWord = false;
            } else if (ch < ' ') {
                inWord = false;
            } else {
                charCount++;
                if (!inWord) {
                    wordCount++;
                    inWord = true;
                }
            }
        }
        if (words != null) {
            words.value = wordCount;
        }
        if (characters != null) {
            characters.value = charCount;
        }
        if (spaces != null) {
            spaces.value = spaceCount;
        }
        if (paragraphs != null) {
            paragraphs.value = paragraphCount;
        }
    }

    // ---- slide placeholders and bindings (ShapeContainer5, PlaceholderContainer) --------------

    /** Clears the text bound to a container (before another's is copied in). */
    public static void resetContainer(ShapeContainer5 container) {
        container.bindings.setClonedAnchor(null);
    }

    /** Drops a named shape's adjust values, so its preset's own defaults apply. */
    public static void resetFreeform(FreeformShape shape) {
        CurrencyData.releaseList(shape.adjustValues);
        if (shape.adjustValues != null) {
            shape.adjustValues.release();
            shape.adjustValues = null;
        }
    }

    // ---- metafile pictures (ImageUtils.decodeImage) -------------------------------------------

    /** An EMF picture's records, or null with the failure in status. */
    public static EmfDocument parseEmf(byte[] data, int length, ValueSlot2 status) {
        return EmfDocument.parse(data, length, status);
    }

    /** Plays an EMF picture onto the canvas, fitted to size. */
    public static void drawEmf(EmfDocument doc, AndroidCanvas ctx, Dimension2F size) {
        if (doc != null) doc.draw(ctx.canvas, size.getWidth(), size.getHeight());
    }

    /** A WMF picture's records, or null with the failure in status. */
    public static WmfDocument parseWmf(byte[] data, int length, ValueSlot2 status) {
        return WmfDocument.parse(data, length, status);
    }

    /** Plays a WMF picture onto the canvas, fitted to size. */
    public static void drawWmf(WmfDocument doc, AndroidCanvas ctx, Dimension2F size) {
        if (doc != null) doc.draw(ctx.canvas, size.getWidth(), size.getHeight());
    }

    // ---- slide display list -----------------------------------------------------------------

    /**
     * The shapes a slide container shows, back to front, as TextBodyViews the caller releases:
     * first what the containers above it (layout, then master, drawn master first) show of their
     * own, that is their shapes that are not placeholders, shown but not editable; then the
     * container's own shapes, shown and editable.
     */
    public static ValueList listOf(ShapeContainer5 container) {
        ValueList list = CurrencyData.newDefault();
        addShownShapes(list, container, true);
        return list;
    }

    /** How many shapes listOf gives; with inherited false only the container's own shapes count. */
    public static int countPlaceholders(ShapeContainer5 container, boolean inherited) {
        if (!inherited) {
            return container.children != null ? CurrencyData.sizeOf(container.children.children) : 0;
        }
        ValueList list = listOf(container);
        int count = CurrencyData.sizeOf(list);
        CurrencyData.releaseList(list);
        list.release();
        return count;
    }

    private static void addShownShapes(ValueList list, ShapeContainer5 container, boolean own) {
        if (container.parent != null) {
            addShownShapes(list, container.parent, false);
        }
        ShapeGroup3 root = container.children;
        int count = root != null ? CurrencyData.sizeOf(root.children) : 0;
        for (int i = 0; i < count; i++) {
            ShapeBase2 shape = root.childAt(i);
            if (shape != null && (own || !shape.hasHyperlink())) {
                list.add(new TextBodyView(shape, own, true));
            }
        }
    }

    // ---- New lists in a numbering part (w:numbering) ----

    /**
     * A new bulleted list in the numbering root: a w:abstractNum (abstractNumId, with its nsid and
     * tmpl) of nine bullet levels, put before the part's first w:num as the schema orders them,
     * and a w:num (numId) naming it, put last. The two elements go to outNumbering and outOverride;
     * the root keeps them.
     */
    public static void buildListLevels(XmlElement root, StringValue abstractNumId, StringValue numId, StringValue nsid,
            StringValue tmpl, ValueHolder outNumbering, ValueHolder outOverride) {
        buildList(root, abstractNumId, numId, nsid, tmpl, true, outNumbering, outOverride);
    }

    /** A new numbered list, as buildListLevels makes a bulleted one: 1., a., i. by turns. */
    public static void buildListLevelsAlt(XmlElement root, StringValue abstractNumId, StringValue numId, StringValue nsid,
            StringValue tmpl, ValueHolder outNumbering, ValueHolder outOverride) {
        buildList(root, abstractNumId, numId, nsid, tmpl, false, outNumbering, outOverride);
    }

    // The bullet of each level, three by turns.
    private static final String[] LIST_BULLETS = {"\u2022", "\u25e6", "\u25aa"};
    private static final String[] LIST_FORMATS = {"decimal", "lowerLetter", "lowerRoman"};

    private static void buildList(XmlElement root, StringValue abstractNumId, StringValue numId, StringValue nsid,
            StringValue tmpl, boolean bullet, ValueHolder outNumbering, ValueHolder outOverride) {
        XmlElement firstNum = root.findChildNamed("w:num", 0);
        int at = firstNum != null ? root.indexOfChild(firstNum) : Integer.MAX_VALUE;
        XmlElement abstractNum = root.insertChildNamed("w:abstractNum", false, at);
        abstractNum.setNamedAttribute("w:abstractNumId", abstractNumId);
        abstractNum.addChildNamed("w:nsid", false).setNamedAttribute("w:val", nsid);
        abstractNum.addChildNamed("w:multiLevelType", false).setNamedAttribute("w:val", new StringValue("hybridMultilevel"));
        abstractNum.addChildNamed("w:tmpl", false).setNamedAttribute("w:val", tmpl);
        for (int level = 0; level < 9; level++) {
            XmlElement lvl = abstractNum.addChildNamed("w:lvl", false);
            lvl.setNamedAttribute("w:ilvl", new StringValue(Integer.toString(level)));
            lvl.addChildNamed("w:start", false).setNamedAttribute("w:val", new StringValue("1"));
            String format = bullet ? "bullet" : LIST_FORMATS[level % 3];
            String text = bullet ? LIST_BULLETS[level % 3] : "%" + (level + 1) + ".";
            lvl.addChildNamed("w:numFmt", false).setNamedAttribute("w:val", new StringValue(format));
            lvl.addChildNamed("w:lvlText", false).setNamedAttribute("w:val", new StringValue(text));
            lvl.addChildNamed("w:lvlJc", false).setNamedAttribute("w:val", new StringValue("left"));
            XmlElement ind = lvl.addChildNamed("w:pPr", false).addChildNamed("w:ind", false);
            ind.setNamedAttribute("w:left", new StringValue(Integer.toString(720 * (level + 1))));
            ind.setNamedAttribute("w:hanging", new StringValue("360"));
        }
        XmlElement num = root.addChildNamed("w:num", false);
        num.setNamedAttribute("w:numId", numId);
        num.addChildNamed("w:abstractNumId", false).setNamedAttribute("w:val", abstractNumId);
        outNumbering.setValue(abstractNum);
        outOverride.setValue(num);
    }

    // ---- Tracked insertions in a paragraph's part (w:ins) ----

    /**
     * Accepts the insertion over [offset, offset + length) of the paragraph: the w:ins around that
     * text (split off at both ends) is taken away, and its runs stand in the paragraph in its
     * place. An insertion nested in another revision is left as it is.
     */
    public static void insertRunAt(WordDocument document, Paragraph3 paragraph, int offset, int length) {
        Revision revision = paragraph.revisionStartingAt(offset);
        if (revision == null || revision.deleted || revision.owner != paragraph) {
            return;
        }
        paragraph.revisionStartingAt(offset + length);
        revision.buildChildren();
        int index = paragraph.findIndex(revision);
        int count = CurrencyData.sizeOf(revision.children);
        for (int i = 0; i < count; i++) {
            Head child = CurrencyData.itemAt(revision.children, i);
            revision.element.getChildFor(child.element);
            paragraph.setIndex(child, index + 1 + i);
        }
        CurrencyData.detachAll(revision.children);
        paragraph.removeChild(revision);
    }

    /** Rejects the insertion over [offset, offset + length): its text leaves the paragraph's part. */
    public static void removeRunAt(WordDocument document, Paragraph3 paragraph, int offset, int length) {
        paragraph.removeRange(offset, offset + length);
    }

    /**
     * A shape's new text into its p:sp element: the paragraphs of its p:txBody (made with an empty
     * a:bodyPr and a:lstStyle when the shape has none) become one a:p per paragraph of the text,
     * with its alignment, indents and list kind in its a:pPr, cut into runs where the text runs of
     * the model start and end, a run's own bold, italic, underline, size and colour in its a:rPr
     * (b, i, u, sz, a:solidFill), and a line break (U+000B) as a:br, as
     * ShapeConverter.readTextBody reads them back.
     */
    public static void setShapeRef(SlidePart slidePart, XmlElement shape, ListParagraph text) {
        XmlElement body = shape.findChildNamed("p:txBody", 0);
        if (body == null) {
            body = shape.addChildNamed("p:txBody", false);
            body.addChildNamed("a:bodyPr", false);
            body.addChildNamed("a:lstStyle", false);
        }
        for (int i = CurrencyData.sizeOf(body.children) - 1; i >= 0; i--) {
            if (((XmlElement) CurrencyData.itemAt(body.children, i)).equalsString("a:p")) {
                body.removeChildAt(i);
            }
        }
        String value = XmlUtils.plainText(text);
        if (value.endsWith("\r")) {
            value = value.substring(0, value.length() - 1);
        }
        java.util.List<LayoutNode> nodes = ShapeConverter.formattedNodes(text.store, new java.util.ArrayList<LayoutNode>());
        int at = 0;
        for (String paragraph : value.split("\r", -1)) {
            XmlElement p = body.addChildNamed("a:p", false);
            writeParagraphFormat(p, text.getCursor(at).findSpanHere().getStyle());
            String[] lines = paragraph.split("\u000b", -1);
            for (int j = 0; j < lines.length; j++, at++) {
                if (j > 0) {
                    p.addChildNamed("a:br", false);
                }
                for (int from = 0, to; from < lines[j].length(); from = to) {
                    CharStyle style = null;
                    to = lines[j].length();
                    for (LayoutNode node : nodes) {
                        if (node instanceof TextShape && node.getStart() <= at + from && at + from < node.getStart() + node.getExtent()) {
                            style = ((TextShape) node).getHolder(false);
                            to = Math.min(to, node.getStart() + node.getExtent() - at);
                        }
                    }
                    XmlElement run = p.addChildNamed("a:r", false);
                    int flags = style != null ? style.getFlags() : 0;
                    if ((flags & (32 | 8 | 4 | 2 | 1)) != 0) {
                        XmlElement rPr = run.addChildNamed("a:rPr", false);
                        if ((flags & 32) != 0) {
                            rPr.setAttribute("sz", new StringValue(String.valueOf(Math.round(style.fontScale * 100))));
                        }
                        if ((flags & 1) != 0) {
                            rPr.setAttribute("b", new StringValue(style.isBold() ? "1" : "0"));
                        }
                        if ((flags & 2) != 0) {
                            rPr.setAttribute("i", new StringValue(style.isItalic() ? "1" : "0"));
                        }
                        if ((flags & 4) != 0) {
                            rPr.setAttribute("u", new StringValue(style.hasUnderline() ? "sng" : "none"));
                        }
                        if ((flags & 8) != 0) {
                            rPr.addChildNamed("a:solidFill", false).addChildNamed("a:srgbClr", false)
                                    .setAttribute("val", XmlUtils.toColorText(style.getTextColorValue(), OrderedConstants.FIRST, true, false, false));
                        }
                    }
                    run.addChildNamed("a:t", false).setTextValue(new StringValue(lines[j].substring(from, to)));
                }
                at += lines[j].length();
            }
        }
    }

    /**
     * A paragraph's alignment (algn), its own left and first-line indents (marL, indent, in EMU)
     * and list kind (a:buChar, a:buAutoNum, or a:buNone where a list was taken off) with its level
     * (lvl) into the a:pPr of its a:p; a bullet is its level's character and a number its level's
     * scheme and start number where the level has them (as read from the file), else a round bullet
     * and an arabic number and a period.
     */
    private static void writeParagraphFormat(XmlElement p, Paragraph2 format) {
        if (format == null) {
            return;
        }
        XmlElement pPr = p.addChildNamed("a:pPr", false);
        TextAlignProps alignment = new TextAlignProps(TextAlignment._ta_left);
        if (format.readAlignment(alignment, true)) {
            pPr.setAttribute("algn", new StringValue(TEXT_ALIGNMENTS[alignment.alignment.code]));
        }
        ParagraphSpacing spacing = format.getIndent();
        if (spacing != null && (spacing.getFlags() & 1) != 0) {
            pPr.setAttribute("marL", new StringValue(String.valueOf(Math.round(spacing.getIndent() * 914400))));
        }
        if ((format.flags & 2) != 0) {
            pPr.setAttribute("indent", new StringValue(String.valueOf(Math.round(format.width * 914400))));
        }
        IntHolder2 level = new IntHolder2(0);
        if (format.readLevel(level) && level.value > 0) {
            pPr.setAttribute("lvl", new StringValue(String.valueOf(level.value)));
        }
        BulletType kind = format.getListKind();
        BulletProperties2 bullet = kind != BulletType._pls_none ? (BulletProperties2) format.getListLevel() : null;
        if (kind == BulletType._pls_bulleted) {
            pPr.addChildNamed("a:buChar", false).setAttribute("char", new StringValue(bullet.type == PageNumberType._plt_bullet && bullet.character != null ? bullet.character.toString() : "\u2022"));
        } else if (kind == BulletType._pls_numbered) {
            XmlElement autoNum = pPr.addChildNamed("a:buAutoNum", false);
            autoNum.setAttribute("type", new StringValue(bullet.type.compareTo(PageNumberType._plt_bullet) > 0 ? bullet.type.name().substring(5) : "arabicPeriod"));
            if ((bullet.flags & 1) != 0) {
                autoNum.setAttribute("startAt", new StringValue(String.valueOf(bullet.numKind)));
            }
        } else if (format.hasNumbering()) {
            pPr.addChildNamed("a:buNone", false);
        }
    }

    /**
     * Reads a stored formula: code bytes of tokens from data[offset..], each an id byte (0x18 takes a
     * second byte) and the payload its node reads, then the trailing data of each token in order.
     * Null when a token id is unknown or the bytes do not add up.
     */
    public static ParsedFormula parseFormula(byte[] data, int offset, int length, char code) {
        if (data == null || code > length) return null;
        ByteArraySource in = new ByteArraySource(data, offset, length);
        ValueList tokens = CurrencyData.newDefault();
        boolean ok = true;
        try {
            while (ok && in.position() < code) {
                int id = in.readByte() & 0xff;
                if (id == 0x18) id = (id << 8) | (in.readByte() & 0xff);
                ExprNode node = formulaToken(id);
                ok = node != null && node.readFrom(in);
                if (node != null) CurrencyData.addItem(tokens, node, false);
            }
            ok = ok && in.position() == code;
            for (int i = 0; ok && i < CurrencyData.sizeOf(tokens); i++) ok = ((ExprNode) CurrencyData.itemAt(tokens, i)).readAll(in);
        } catch (RuntimeException e) { // the reader's "Read Error": the bytes run short
            ok = false;
        }
        in.release();
        if (ok) return new ParsedFormula(tokens);
        CurrencyData.clearList(tokens);
        tokens.release();
        return null;
    }

    /** The node for a formula token id (ids from 0x20 carry the value class in bits 5 and 6). */
    private static ExprNode formulaToken(int id) {
        int base = id >= 0x20 && id < 0x80 ? (id & 0x1f) | 0x20 : id;
        switch (base) {
            case 0x01: case 0x02: return new CharPairNode(id);
            case 0x03: return new PlusToken(id);
            case 0x04: return new DashNode(id);
            case 0x05: return new MultiplyToken(id);
            case 0x06: return new DivideRule(id);
            case 0x07: return new PowerToken(id);
            case 0x08: return new ConcatRule(id);
            case 0x09: return new LessThanToken(id);
            case 0x0a: return new LessEqualToken(id);
            case 0x0b: return new EqualsTool(id);
            case 0x0c: return new GreaterEqualToken(id);
            case 0x0d: return new GreaterThanToken(id);
            case 0x0e: return new NotEqualToken(id);
            case 0x0f: return new RangeToken(id);
            case 0x10: return new CommaNode(id);
            case 0x11: return new ColonToken(id);
            case 0x12: return new PlusNode(id);
            case 0x13: return new MinusNode(id);
            case 0x14: return new PercentToken(id);
            case 0x15: return new ParenthesesToken(id);
            case 0x17: return new StringNode(id);
            case 0x1c: return new TypeTool(id);
            case 0x1d: return new BooleanRule(id);
            case 0x1e: return new CharLiteralToken(id);
            case 0x1f: return new DoubleToken(id);
            case 0x20: return new ByteRangeToken(id);
            case 0x21: return new ReferenceTool(id);
            case 0x22: return new FlaggedTool(id);
            case 0x23: return new NamedRefToken(id);
            case 0x24: return new BoolNode(id);
            case 0x25: return new CharClassToken(id);
            case 0x26: return new ReferenceToken2(id);
            case 0x27: case 0x28: return new CountedCharToken(id);
            case 0x29: case 0x2e: case 0x2f: return new CharToken(id);
            case 0x2a: return new TripleNode(id);
            case 0x2b: return new FourCharToken(id);
            case 0x2c: return new ScanNode(id);
            case 0x2d: return new CharSetToken(id);
            case 0x39: return new CellRefToken(id);
            case 0x3a: return new CharNode(id);
            case 0x3b: return new OptionalToken(id);
            case 0x3c: return new CharTripleNode(id);
            case 0x3d: return new FiveCharToken(id);
            case 0x1801: return new ColumnSpanTool(id);
            case 0x1810: return new RowSpanTool(id);
            default: return null;
        }
    }

    /** Built-in function table of the stored formulas, by index: name, fewest and most arguments. */
    private static final String FUNCTION_TABLE = "/org/apache/poi/ss/formula/function/functionMetadata.txt";
    private static java.util.Map<Integer, String[]> functions;

    private static synchronized java.util.Map<Integer, String[]> functions() {
        if (functions != null) return functions;
        functions = new java.util.HashMap<>();
        // index 255 calls a function by name: the name comes as one more argument
        functions.put(255, new String[] { "NAMED.FUNCTION", "1", "30" });
        java.io.InputStream in = ColorUtil.class.getResourceAsStream(FUNCTION_TABLE);
        if (in == null) return functions;
        try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 4) continue;
                functions.put(Integer.parseInt(f[0].trim()), new String[] { f[1].trim(), f[2].trim(), f[3].trim() });
            }
        } catch (java.io.IOException | NumberFormatException e) {
            // the entries read so far are kept
        }
        return functions;
    }

    /** The built-in function of the given index: its name into name, its fewest and most arguments; false when unknown. */
    public static boolean parseReference(char index, ValueHolder name, ShortHolder minArgs, ShortHolder maxArgs) {
        String[] f = functions().get((int) index);
        if (f == null) return false;
        name.replaceValue(new StringValue(f[0]));
        minArgs.value = Short.parseShort(f[1]);
        maxArgs.value = Short.parseShort(f[2]);
        return true;
    }

    /** The built-in function called name (any case): its index, fewest and most arguments; false when unknown. */
    public static boolean lookupFunction(StringValue name, IntHolder2 index, ShortHolder minArgs, ShortHolder maxArgs) {
        for (java.util.Map.Entry<Integer, String[]> e : functions().entrySet()) {
            if (!e.getValue()[0].equalsIgnoreCase(textOf(name))) continue;
            index.value = e.getKey();
            minArgs.value = Short.parseShort(e.getValue()[1]);
            maxArgs.value = Short.parseShort(e.getValue()[2]);
            return true;
        }
        return false;
    }

    /** A function name called through NAMED.FUNCTION, without the "_xlfn." mark of newer functions. */
    public static StringValue formatName(StringValue name) {
        String text = textOf(name);
        if (text.regionMatches(true, 0, "_xlfn.", 0, 6)) text = text.substring(6);
        return new StringValue(text);
    }

    /**
     * The cell at position in cells (Integer.MAX_VALUE: the last). With detach it leaves the list
     * to the caller, and its record (recordSize bytes at position) leaves the record buffer.
     */
    public static CompositeElement createCellAt(ValueList cells, ByteHolder data, IntHolder2 length, int recordSize, int position, boolean detach) {
        int n = CurrencyData.count(cells);
        if (position == Integer.MAX_VALUE) position = n - 1;
        if (position < 0 || position >= n) return null;
        CompositeElement cell = CurrencyData.lookupItem(cells, position, false);
        if (detach) {
            CurrencyData.removeAt(cells, position, false);
            if (recordSize > 0 && data.bytes != null && data.bytes.length >= n * recordSize) {
                byte[] rest = new byte[(n - 1) * recordSize];
                System.arraycopy(data.bytes, 0, rest, 0, position * recordSize);
                System.arraycopy(data.bytes, (position + 1) * recordSize, rest, position * recordSize, (n - 1 - position) * recordSize);
                data.bytes = rest;
                length.value = rest.length;
            }
        }
        return cell;
    }

    /**
     * The row-end mark's properties of a .doc table row: in a table (sprmPFInTable), the end of a
     * row (sprmPFTtp, or sprmPFInnerTtp when nested), its nesting (sprmPItap) and its cells' right
     * edges in twips (sprmTDefTable: its two-byte size is the slot's size byte and a zero, the
     * cells' descriptions left zero).
     */
    public static void applyRowSpan(ParagraphSpan span, TableRow3 row) {
        int cells = row.getChildCount();
        byte[] def = new byte[4 + 22 * cells];
        def[1] = (byte) cells;
        for (int i = 0, x = 0; i < cells; i++) {
            x += ((DayProfile) row.parent).getSegmentMinutes(i, true);
            def[4 + 2 * i] = (byte) x;
            def[5 + 2 * i] = (byte) (x >> 8);
        }
        CurrencyData.addSlot(span.children, new ValueSlot().setByteValue('\u2416', (byte) 1), false);
        CurrencyData.addSlot(span.children, new ValueSlot().setByteValue(row.getDepth() > 1 ? '\u244c' : '\u2417', (byte) 1), false);
        CurrencyData.addSlot(span.children, new ValueSlot().setIntValue('\u6649', row.getDepth()), false);
        CurrencyData.addSlot(span.children, new ValueSlot().load('\ud608', def, (char) def.length), false);
    }
}
