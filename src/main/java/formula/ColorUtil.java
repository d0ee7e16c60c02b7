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
}
