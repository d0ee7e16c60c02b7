package formula;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Operand helpers shared by the formula evaluator and the spreadsheet functions: dereferencing
 * references to values, reading operands as numbers, text, logicals and dates, the text forms of
 * logical and error values, the evaluation-chain bookkeeping used to catch circular references,
 * and the small numeric and text helpers the functions call by name.
 */
public final class FormulaFunctions {

    private FormulaFunctions() {}

    // ---- references and operands -------------------------------------------------------------

    /** True for a reference that spans more than one cell. */
    public static boolean isMultiCellRange(Expression operand, CellReference ref) {
        return operand instanceof AreaRef && operand.cellCount(ref) > 1;
    }

    /**
     * The single value an operand stands for: an array constant gives its element at the
     * reference's offset, a one-cell range its cell, a one-row or one-column range the cell in the
     * same column or row as the formula (implicit intersection). Anything else is returned as is.
     * The result is not retained.
     */
    public static Expression dereferenceOperand(Expression operand, CellReference ref) {
        Expression result = operand;
        if (operand instanceof CellRangeGroup) {
            result = ((CellRangeGroup) operand).resolveCell(ref, null);
        } else if (operand instanceof AreaRef && isMultiCellRange(operand, ref) && ref != null) {
            AreaRef area = (AreaRef) operand;
            int rows = area.getRowCount(ref);
            int cols = area.getColumnCount(ref);
            // A cell reference holds the column in row and the row in column, as the sheet
            // builds it (see SpreadsheetFunction.evaluateValue).
            int rowOffset = ref.column - area.firstRow(ref);
            int colOffset = ref.row - area.firstCol(ref);
            if (cols == 1 && rowOffset >= 0 && rowOffset < rows) {
                result = area.getCell(0, rowOffset, ref, null);
            } else if (rows == 1 && colOffset >= 0 && colOffset < cols) {
                result = area.getCell(colOffset, 0, ref, null);
            }
        }
        return result;
    }

    public static Expression dereference(Expression operand, CellReference ref) {
        return dereferenceOperand(operand, ref);
    }

    public static Expression resolve(Expression operand, CellReference ref) {
        return dereferenceOperand(operand, ref);
    }

    public static Expression dereferenceValue(Expression operand, CellReference ref) {
        return dereferenceOperand(operand, ref);
    }

    /** The cell of a range that covers exactly one cell, else null. */
    public static CellData2 getRangeSingleCell(AreaRef area, CellReference ref) {
        CellData2 cell = null;
        if (area != null && area.cellCount(ref) == 1) {
            cell = area.cellAt(0, 0, ref, null);
        }
        return cell;
    }

    /** The index-th cell of a range or array in reading order; the operand itself when scalar. */
    public static Expression offsetOperand(Expression operand, int index, CellReference ref) {
        Expression result = null;
        if (operand instanceof AreaRef) {
            AreaRef area = (AreaRef) operand;
            int cols = area.getRowCount(ref);
            result = area.getCell(index % cols, index / cols, ref, null);
        } else if (operand != null) {
            result = index == 0 && operand.cellCount(ref) == 1
                    ? dereferenceOperand(operand, ref)
                    : operand.getCellAt(index, ref, null);
        }
        return result;
    }

    /** False once the index falls outside the range. */
    public static boolean checkRangeIndex(Expression range, int index, CellReference ref) {
        return range != null && index >= 0 && index < range.cellCount(ref);
    }

    public static boolean isMissing(Expression operand, CellReference ref) {
        return operand == null;
    }

    /** A multi-cell range used where one value is wanted counts as an error. */
    public static boolean isError(Expression operand, CellReference ref) {
        return isMultiCellRange(operand, ref);
    }

    public static CellType getOperandType(Expression operand, CellReference ref, ValueList values) {
        return operand != null ? operand.getValueType(ref, values) : CellType._ct_empty;
    }

    public static CellType getValueType(Expression operand, CellReference ref, ValueList values) {
        return getOperandType(dereferenceOperand(operand, ref), ref, values);
    }

    public static CellType typeOf(Expression operand, CellReference ref, ValueList values) {
        return getOperandType(operand, ref, values);
    }

    /** The value type of a cell; a missing cell is empty. */
    public static CellType getValueType(CellData2 cell) {
        return cell != null ? cell.getValueType() : CellType._ct_empty;
    }

    /**
     * Whether the operand can stand as a condition: an empty value, a number, a logical, or text
     * reading TRUE or FALSE (IF, AND, OR and NOT test their operands with this).
     */
    public static boolean canStandAsCondition(Expression operand, CellReference ref, ValueList values, CellError error) {
        return operandMatchesBoolean(operand, ref, values, error);
    }

    /**
     * Whether the operand can be read as a number. Numbers, logicals and empty values can; text
     * can when it reads as a number, a percentage or a date or time (empty text cannot). Error
     * values cannot. Callers pass strict both when checking a type and when computing; the answer
     * is the same either way, so a value that passed the check computes.
     */
    public static boolean canReadAsNumber(Expression operand, CellReference ref, boolean strict, ValueList values, CellError error) {
        boolean matches;
        switch (getOperandType(operand, ref, values)) {
            case _ct_number:
            case _ct_logical:
            case _ct_empty:
                matches = true;
                break;
            case _ct_text: {
                StringValue text = operand.getText(ref, values, error);
                matches = parseNumberText(text, new Accumulator(0));
                if (text != null) text.release();
                break;
            }
            default:
                matches = false;
                break;
        }
        return matches;
    }

    public static boolean canConvertToNumber(Expression operand, CellReference ref, boolean strict, ValueList values, CellError error) {
        return canReadAsNumber(operand, ref, strict, values, error);
    }

    public static boolean isNumeric(Expression operand, CellReference ref, boolean strict, ValueList values, CellError error) {
        return canReadAsNumber(operand, ref, strict, values, error);
    }

    /** Whether the operand reads as a logical: logicals and numbers do, text when TRUE or FALSE. */
    public static boolean operandMatchesBoolean(Expression operand, CellReference ref, ValueList values, CellError error) {
        boolean matches;
        switch (getOperandType(operand, ref, values)) {
            case _ct_number:
            case _ct_logical:
            case _ct_empty:
                matches = true;
                break;
            case _ct_text: {
                StringValue text = operand.getText(ref, values, error);
                matches = parseBooleanLiteral(text, new FlagHolder(false));
                if (text != null) text.release();
                break;
            }
            default:
                matches = false;
                break;
        }
        return matches;
    }

    /**
     * The operand as a number: text through its numeric or date reading (0 when it has none),
     * TRUE as 1, empty as 0. An error value is passed on through error.
     */
    public static double getOperandNumber(Expression operand, CellReference ref, ValueList values, CellError error) {
        double result = 0.0;
        if (operand != null) {
            if (operand.getValueType(ref, values) == CellType._ct_error_value) {
                if (error != null) error.errorType = operand.getError(ref, values);
            } else {
                result = operand.getNumber(ref, values, error);
            }
        }
        return result;
    }

    public static double toNumber(Expression operand, CellReference ref, ValueList values, CellError error) {
        return getOperandNumber(operand, ref, values, error);
    }

    public static boolean getOperandBoolean(Expression operand, CellReference ref, ValueList values, CellError error) {
        boolean result = false;
        if (operand != null) {
            if (operand.getValueType(ref, values) == CellType._ct_error_value) {
                if (error != null) error.errorType = operand.getError(ref, values);
            } else {
                result = operand.getLogical(ref, values, error);
            }
        }
        return result;
    }

    /** The operand's text form; empty text for a missing operand. The caller owns the result. */
    public static StringValue getOperandText(Expression operand, CellReference ref, TriBool flag, ValueList values, CellError error) {
        StringValue text = operand != null ? operand.evaluateValue(ref, flag, values, error) : null;
        return text != null ? text : new StringValue("");
    }

    public static StringValue toText(Expression operand, CellReference ref, TriBool flag, ValueList values, CellError error) {
        return getOperandText(operand, ref, flag, values, error);
    }

    /** Appends the operand's text form to builder. */
    public static void appendOperandValue(Expression operand, CellReference ref, TextBuffer builder, ValueList values, CellError error) {
        StringValue text = getOperandText(dereferenceOperand(operand, ref), ref, TriBool._invalid_bool, values, error);
        if (builder != null) builder.append(text.toString());
        text.release();
    }

    /** Sets buffer to the operand's text form. */
    public static void evalToText(CellReference ref, TextBuffer buffer, Expression operand, ValueList values, CellError error) {
        if (buffer != null) buffer.setText("");
        appendOperandValue(operand, ref, buffer, values, error);
    }

    /** The operand as a date: its serial number turned into a date, or null on error. */
    public static DateValue getOperandDate(Expression operand, CellReference ref, ValueList values, CellError error) {
        CellError err = error != null ? error : new CellError();
        double serial = getOperandNumber(dereferenceOperand(operand, ref), ref, values, err);
        DateValue date = null;
        if (!err.isError()) {
            if (serial < 0) {
                err.errorType = WorksheetError._wse_invalid_number;
            } else {
                date = fromSerial(serial);
            }
        }
        if (error == null) err.release();
        return date;
    }

    // ---- evaluation chain --------------------------------------------------------------------

    /** Adds the cell to the chain being evaluated; false when it is already there (a cycle). */
    public static boolean addReferenceIfNew(ValueList chain, DocumentLayoutHelper cell) {
        return addEntryIfNew(chain, cell);
    }

    public static boolean addEntryIfNew(ValueList chain, DocumentLayoutHelper entry) {
        if (chain == null) return true;
        for (int i = 0; i < chain.size16(); i++) {
            if (chain.get2(i) == entry) return false;
        }
        chain.add(entry);
        return true;
    }

    /** Takes the last entry off the chain once its evaluation is done. */
    public static void removeLastEntry(ValueList chain) {
        if (chain != null && chain.size16() > 0) chain.removeAt(chain.size16() - 1);
    }

    // ---- text forms --------------------------------------------------------------------------

    public static StringValue booleanToText(boolean value) {
        return new StringValue(value ? "TRUE" : "FALSE");
    }

    public static StringValue errorCodeToText(WorksheetError error) {
        return CellError.forType(error);
    }

    /** TRUE or FALSE in any case sets flag and answers true. */
    public static boolean parseBooleanLiteral(StringValue text, FlagHolder flag) {
        String s = text != null ? text.toString().trim() : "";
        boolean isTrue = s.equalsIgnoreCase("TRUE");
        boolean parsed = isTrue || s.equalsIgnoreCase("FALSE");
        if (parsed && flag != null) flag.enabled = isTrue;
        return parsed;
    }

    /**
     * Reads text as a number, a percentage, or a date and/or time (as a serial number). On
     * success the value goes to result and true is returned.
     */
    public static boolean parseNumberText(StringValue text, Accumulator result) {
        if (text == null) return false;
        String s = text.toString().trim();
        if (s.isEmpty()) return false;
        Double number = parsePlainNumber(s);
        if (number == null) {
            DateValue date = parseDateTimeText(s, null);
            if (date != null) number = toSerial(date);
        }
        if (number != null && result != null) result.total = number;
        return number != null;
    }

    private static Double parsePlainNumber(String s) {
        boolean percent = s.endsWith("%");
        String body = percent ? s.substring(0, s.length() - 1).trim() : s;
        body = body.replace(",", "");
        if (body.isEmpty() || !body.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) return null;
        double value = Double.parseDouble(body);
        return percent ? value / 100.0 : value;
    }

    public static StringValue removeCurrencySymbol(StringValue text) {
        return replaceText(text, text == null ? null : text.toString().replaceAll("[$\u00a3\u20ac\u00a5]", ""));
    }

    public static StringValue removePercentSign(StringValue text) {
        return replaceText(text, text == null ? null : text.toString().replace("%", ""));
    }

    /** "(12)" becomes "-12". */
    public static StringValue unwrapNegativeParens(StringValue text) {
        if (text == null) return null;
        String s = text.toString().trim();
        if (s.length() > 1 && s.charAt(0) == '(' && s.charAt(s.length() - 1) == ')') {
            return replaceText(text, "-" + s.substring(1, s.length() - 1));
        }
        return text;
    }

    // The input is released and a new value holding s returned.
    private static StringValue replaceText(StringValue text, String s) {
        if (text == null) return null;
        text.release();
        return new StringValue(s);
    }

    /** A sheet name quoted when it holds anything but letters, digits and underscores. */
    public static StringValue quoteSheetName(StringValue name) {
        String s = name != null ? name.toString() : "";
        if (!s.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            s = "'" + s.replace("'", "''") + "'";
        }
        return new StringValue(s);
    }

    // ---- dates -------------------------------------------------------------------------------

    private static final long DAY_MS = 86400000L;
    // Serial 1 is 1900-01-01 and serial 60 the 1900-02-29 that the 1900 date system counts.
    private static final long BASE_MS = utc(1899, 11, 30);

    private static long utc(int year, int month, int day) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    private static double toSerial(DateValue date) {
        double serial = (date.date.getTime() - BASE_MS) / (double) DAY_MS;
        return serial < 61 ? serial - 1 : serial;
    }

    private static DateValue fromSerial(double serial) {
        double s = serial < 61 ? serial + 1 : serial;
        return new DateValue(new java.util.Date(BASE_MS + Math.round(s * DAY_MS)));
    }

    private static final String[] MONTHS = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};

    /**
     * Reads a date (m/d/yyyy, yyyy-m-d, d-mmm-yyyy, mmm d yyyy) and/or a time (h:mm[:ss] [AM|PM]).
     * The data type found (date, time) goes to type when given. Null when nothing reads.
     */
    private static DateValue parseDateTimeText(String s, DataTypeHolder type) {
        String t = s.trim().toLowerCase(Locale.US);
        int year = 1899, month = 12, day = 31;
        boolean hasDate = false, hasTime = false;
        double seconds = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}(?:\\.\\d+)?))?\\s*(am|pm|a|p)?$").matcher(t);
        if (m.find()) {
            int h = Integer.parseInt(m.group(1));
            int min = Integer.parseInt(m.group(2));
            double sec = m.group(3) != null ? Double.parseDouble(m.group(3)) : 0;
            if (m.group(4) != null) {
                if (h < 1 || h > 12) return null;
                h = h % 12 + (m.group(4).startsWith("p") ? 12 : 0);
            }
            if (h > 23 || min > 59 || sec >= 60) return null;
            seconds = h * 3600 + min * 60 + sec;
            hasTime = true;
            t = t.substring(0, m.start()).trim();
        }
        if (!t.isEmpty()) {
            String[] p = t.split("[/\\-\\s,.]+");
            int[] ymd = null;
            if (p.length == 3) {
                int mon = monthIndex(p[1]);
                if (mon > 0 && isInt(p[0]) && isInt(p[2])) {
                    ymd = new int[]{fullYear(Integer.parseInt(p[2])), mon, Integer.parseInt(p[0])};
                } else if ((mon = monthIndex(p[0])) > 0 && isInt(p[1]) && isInt(p[2])) {
                    ymd = new int[]{fullYear(Integer.parseInt(p[2])), mon, Integer.parseInt(p[1])};
                } else if (isInt(p[0]) && isInt(p[1]) && isInt(p[2])) {
                    if (p[0].length() == 4) {
                        ymd = new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
                    } else {
                        ymd = new int[]{fullYear(Integer.parseInt(p[2])), Integer.parseInt(p[0]), Integer.parseInt(p[1])};
                    }
                }
            } else if (p.length == 2 && isInt(p[0]) && isInt(p[1]) && s.contains("/")) {
                ymd = new int[]{Calendar.getInstance().get(Calendar.YEAR), Integer.parseInt(p[0]), Integer.parseInt(p[1])};
            }
            if (ymd == null || ymd[1] < 1 || ymd[1] > 12 || ymd[2] < 1
                    || ymd[2] > new GregorianCalendar(ymd[0], ymd[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)) {
                return null;
            }
            year = ymd[0];
            month = ymd[1];
            day = ymd[2];
            hasDate = true;
        }
        if (!hasDate && !hasTime) return null;
        if (type != null) {
            type.dataType = hasDate ? NumberDataType._dt_date : NumberDataType._dt_time;
        }
        long ms = hasDate ? utc(year, month - 1, day) : BASE_MS + DAY_MS;
        return new DateValue(new java.util.Date(ms + Math.round(seconds * 1000)));
    }

    private static boolean isInt(String s) {
        return s.matches("\\d{1,4}");
    }

    private static int fullYear(int y) {
        return y < 30 ? 2000 + y : y < 100 ? 1900 + y : y;
    }

    private static int monthIndex(String s) {
        if (s.length() >= 3) {
            for (int i = 0; i < MONTHS.length; i++) {
                if (s.startsWith(MONTHS[i])) return i + 1;
            }
        }
        return 0;
    }

    /** The text as a date and/or time; null when it does not read as one. */
    public static DateValue parseDateText(StringValue text, boolean strict, DataTypeHolder type) {
        return text == null ? null : parseDateTimeText(text.toString(), type);
    }

    public static DateValue parseDateTimeBuffer(StringValue text, boolean strict, ValueHolder pattern) {
        return text == null ? null : parseDateTimeText(text.toString(), null);
    }

    /** Parses a date or time and reports which of the two it is through format. */
    public static DateValue parseDateOrTime(StringValue text, DataTypeHolder format, ValueHolder pattern) {
        return text == null ? null : parseDateTimeText(text.toString(), format);
    }

    /**
     * The fraction of a year between two dates for the day-count basis: 0 US 30/360, 1
     * actual/actual, 2 actual/360, 3 actual/365, 4 European 30/360.
     */
    public static double yearFraction(DateValue start, DateValue end, int basis, boolean ordered) {
        if (start == null || end == null) return 0.0;
        Calendar a = utcCalendar(start);
        Calendar b = utcCalendar(end);
        if (!ordered && a.after(b)) {
            Calendar t = a;
            a = b;
            b = t;
        }
        double days = (b.getTimeInMillis() - a.getTimeInMillis()) / (double) DAY_MS;
        switch (basis) {
            case 1: {
                double yearDays = a.getActualMaximum(Calendar.DAY_OF_YEAR);
                return days / yearDays;
            }
            case 2:
                return days / 360.0;
            case 3:
                return days / 365.0;
            default: {
                int d1 = a.get(Calendar.DAY_OF_MONTH), d2 = b.get(Calendar.DAY_OF_MONTH);
                if (basis == 4) {
                    d1 = Math.min(d1, 30);
                    d2 = Math.min(d2, 30);
                } else {
                    if (d1 == 31) d1 = 30;
                    if (d2 == 31 && d1 == 30) d2 = 30;
                }
                int d360 = (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 360
                        + (b.get(Calendar.MONTH) - a.get(Calendar.MONTH)) * 30 + (d2 - d1);
                return d360 / 360.0;
            }
        }
    }

    private static Calendar utcCalendar(DateValue date) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTime(date.date);
        return c;
    }

    // ---- numbers -----------------------------------------------------------------------------

    /** Whether (row, col) lies in rows firstRow..lastRow and columns firstCol..lastCol. */
    public static boolean inRange(int row, int col, int firstRow, int lastRow, int firstCol, int lastCol) {
        return row >= firstRow && row <= lastRow && col >= firstCol && col <= lastCol;
    }

    /** n! for n from 0 to 170; a negative or larger n is a number error. */
    public static double factorial(int n, CellError error) {
        if (n < 0 || n > 170) {
            if (error != null) error.errorType = WorksheetError._wse_invalid_number;
            return 0.0;
        }
        double f = 1.0;
        for (int i = 2; i <= n; i++) f *= i;
        return f;
    }

    /** Inverse hyperbolic sine (ASINH). */
    public static double asinh(double x) {
        return Math.log(x + Math.sqrt(x * x + 1.0));
    }

    /** Inverse hyperbolic cosine (ACOSH); below 1 is a number error. */
    public static double acosh(double x, CellError error) {
        if (x < 1.0) {
            setError(error, WorksheetError._wse_invalid_number);
            return 0.0;
        }
        return Math.log(x + Math.sqrt(x * x - 1.0));
    }

    /** Inverse hyperbolic tangent (ATANH); outside (-1, 1) is a number error. */
    public static double atanh(double x, CellError error) {
        if (x <= -1.0 || x >= 1.0) {
            setError(error, WorksheetError._wse_invalid_number);
            return 0.0;
        }
        return 0.5 * Math.log((1.0 + x) / (1.0 - x));
    }

    /** Base-10 logarithm (LOG10); zero or below is a number error. */
    public static double logarithm(double x, CellError error) {
        if (x <= 0.0) {
            setError(error, WorksheetError._wse_invalid_number);
            return 0.0;
        }
        return Math.log10(x);
    }

    /** Natural logarithm (LN); zero or below is a number error. */
    public static double naturalLog(double x, CellError error) {
        if (x <= 0.0) {
            setError(error, WorksheetError._wse_invalid_number);
            return 0.0;
        }
        return Math.log(x);
    }

    /** CEILING: value rounded away from zero to a multiple of significance. */
    public static double ceiling(double value, double significance, CellError error) {
        if (significance == 0.0) return 0.0;
        if (value > 0 && significance < 0) {
            setError(error, WorksheetError._wse_invalid_number);
            return 0.0;
        }
        return Math.ceil(value / significance - 1e-12) * significance;
    }

    /** FLOOR: value rounded toward zero to a multiple of significance. */
    public static double floor(double value, double significance, CellError error) {
        if (significance == 0.0) {
            setError(error, WorksheetError._wse_div_by_zero);
            return 0.0;
        }
        if (value > 0 && significance < 0) {
            setError(error, WorksheetError._wse_invalid_number);
            return 0.0;
        }
        return Math.floor(value / significance + 1e-12) * significance;
    }

    private static void setError(CellError error, WorksheetError kind) {
        if (error != null) error.errorType = kind;
    }

    // ---- formatting --------------------------------------------------------------------------

    /** General format: up to 10 significant digits, scientific beyond 1e11 or below 1e-9. */
    public static StringValue formatGeneral(double value) {
        String s;
        double a = Math.abs(value);
        if (value == 0.0) {
            s = "0";
        } else if (a >= 1e11 || a < 1e-9) {
            s = String.format(Locale.US, "%.5E", value).replaceAll("\\.?0+E", "E").replace("E+0", "E+").replace("E-0", "E-");
        } else {
            java.math.BigDecimal d = new java.math.BigDecimal(value).round(new java.math.MathContext(10));
            s = d.stripTrailingZeros().toPlainString();
        }
        return new StringValue(s);
    }

    public static StringValue formatNumber(IndexedEntry entry, CellFormatResolver format, double value) {
        return format != null ? format.formatNumber(entry, value, false) : formatGeneral(value);
    }

    public static StringValue formatText(IndexedEntry entry, CellFormatResolver format, StringValue text) {
        if (format != null) return format.formatValue(entry, text);
        return text != null ? (StringValue) text.retain() : new StringValue("");
    }

    /** Whether a value of this type is shown as a number. */
    public static boolean isNumberType(CellType type) {
        return type == CellType._ct_number;
    }

    /** Applies the text section of a format: '@' stands for the text, quoted parts are literal. */
    public static StringValue formatTextWithPattern(StringValue text, StringValue pattern, IndexedEntry lookup) {
        String value = text != null ? text.toString() : "";
        String p = pattern != null ? pattern.toString() : "@";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            if (c == '@') {
                out.append(value);
            } else if (c == '"') {
                int end = p.indexOf('"', i + 1);
                if (end < 0) end = p.length();
                out.append(p, i + 1, end);
                i = end;
            } else if (c == '\\' && i + 1 < p.length()) {
                out.append(p.charAt(++i));
            } else if (c == '_' || c == '*') {
                i++;
            } else if (c != '[') {
                out.append(c);
            } else {
                int end = p.indexOf(']', i);
                i = end < 0 ? p.length() : end;
            }
        }
        return new StringValue(out.toString());
    }

    /**
     * Formats a number with one section of a number format: digits (0 # ?), decimal point,
     * thousands separators, percent, scientific E+, date and time codes (y m d h s AM/PM), quoted
     * and escaped literals. positive false drops the sign (the negative section shows its own).
     */
    public static StringValue formatValueWithPattern(double value, StringValue pattern, boolean system1904, CellError error,
                                                     IndexedEntry lookup, boolean positive) {
        String p = pattern != null ? pattern.toString() : "General";
        if (p.equalsIgnoreCase("General") || p.isEmpty() || p.equals("@")) return formatGeneral(positive ? value : Math.abs(value));
        String bare = p.replaceAll("\"[^\"]*\"|\\\\.|\\[[^\\]]*\\]", "");
        String lower = bare.toLowerCase(Locale.US);
        if (lower.matches(".*[ymdhs].*") && !lower.matches(".*[0#?].*")) {
            return new StringValue(formatDate(value, p));
        }
        double v = positive ? value : Math.abs(value);
        int percents = bare.length() - bare.replace("%", "").length();
        for (int i = 0; i < percents; i++) v *= 100.0;
        int ePos = bare.toUpperCase(Locale.US).indexOf("E+") >= 0 ? bare.toUpperCase(Locale.US).indexOf("E+") : bare.toUpperCase(Locale.US).indexOf("E-");
        String numberPart = ePos >= 0 ? bare.substring(0, ePos) : bare;
        int dot = numberPart.indexOf('.');
        String intPat = dot >= 0 ? numberPart.substring(0, dot) : numberPart;
        String fracPat = dot >= 0 ? numberPart.substring(dot + 1) : "";
        // Trailing commas after the digits scale by a thousand each.
        String digitsOnly = intPat.replaceAll("[^0#?,]", "");
        while (digitsOnly.endsWith(",")) {
            v /= 1000.0;
            digitsOnly = digitsOnly.substring(0, digitsOnly.length() - 1);
        }
        boolean grouping = digitsOnly.contains(",");
        int minInt = count(intPat, '0');
        int minFrac = count(fracPat, '0');
        int maxFrac = minFrac + count(fracPat, '#') + count(fracPat, '?');
        String digits;
        if (ePos >= 0) {
            int minExp = count(bare.substring(ePos), '0');
            double a = Math.abs(v);
            int exp = a == 0 ? 0 : (int) Math.floor(Math.log10(a));
            double mant = a == 0 ? 0 : a / Math.pow(10, exp);
            String m = decimal(mant, minFrac, maxFrac, false, minInt);
            if (m.startsWith("10")) {
                exp++;
                m = decimal(a / Math.pow(10, exp), minFrac, maxFrac, false, minInt);
            }
            String e = String.valueOf(Math.abs(exp));
            while (e.length() < Math.max(1, minExp)) e = "0" + e;
            digits = (v < 0 ? "-" : "") + m + "E" + (exp < 0 ? "-" : "+") + e;
        } else {
            String d = decimal(Math.abs(v), minFrac, maxFrac, grouping, minInt);
            digits = (v < 0 && !d.matches("[0.,]*") ? "-" : "") + d;
        }
        // Literals before and after the digit run are kept in place.
        StringBuilder out = new StringBuilder();
        boolean placed = false;
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            if (c == '"') {
                int end = p.indexOf('"', i + 1);
                if (end < 0) end = p.length();
                out.append(p, i + 1, end);
                i = end;
            } else if (c == '\\' && i + 1 < p.length()) {
                out.append(p.charAt(++i));
            } else if (c == '[') {
                int end = p.indexOf(']', i);
                String tag = end < 0 ? "" : p.substring(i + 1, end);
                if (tag.startsWith("$")) {
                    int dash = tag.indexOf('-');
                    out.append(dash > 0 ? tag.substring(1, dash) : tag.substring(1));
                }
                i = end < 0 ? p.length() : end;
            } else if (c == '_' || c == '*') {
                i++;
                if (c == '_') out.append(' ');
            } else if ("0#?.,".indexOf(c) >= 0 || (ePos >= 0 && (c == 'E' || c == 'e' || c == '+' || c == '-') && i > 0)) {
                if (!placed) {
                    out.append(digits);
                    placed = true;
                }
            } else {
                out.append(c);
            }
        }
        if (!placed) out.append(digits);
        return new StringValue(out.toString());
    }

    private static int count(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) n++;
        return n;
    }

    private static String decimal(double a, int minFrac, int maxFrac, boolean grouping, int minInt) {
        java.math.BigDecimal d = new java.math.BigDecimal(Double.toString(a)).setScale(maxFrac, java.math.RoundingMode.HALF_UP);
        String s = d.toPlainString();
        String ip = s.contains(".") ? s.substring(0, s.indexOf('.')) : s;
        String fp = s.contains(".") ? s.substring(s.indexOf('.') + 1) : "";
        while (fp.length() > minFrac && fp.endsWith("0")) fp = fp.substring(0, fp.length() - 1);
        if (ip.equals("0") && minInt == 0) ip = "";
        while (ip.length() < minInt) ip = "0" + ip;
        if (grouping) {
            StringBuilder g = new StringBuilder();
            for (int i = 0; i < ip.length(); i++) {
                if (i > 0 && (ip.length() - i) % 3 == 0) g.append(',');
                g.append(ip.charAt(i));
            }
            ip = g.toString();
        }
        return fp.isEmpty() ? ip : ip + "." + fp;
    }

    private static String formatDate(double serial, String p) {
        Calendar cal = utcCalendar(fromSerial(serial));
        String lower = p.toLowerCase(Locale.US);
        boolean ampm = lower.contains("am/pm") || lower.contains("a/p");
        StringBuilder out = new StringBuilder();
        String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        String[] dayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        boolean afterHour = false;
        for (int i = 0; i < p.length(); ) {
            char c = Character.toLowerCase(p.charAt(i));
            int n = 1;
            while (i + n < p.length() && Character.toLowerCase(p.charAt(i + n)) == c) n++;
            if (c == '"') {
                int end = p.indexOf('"', i + 1);
                if (end < 0) end = p.length();
                out.append(p, i + 1, end);
                i = end + 1;
                continue;
            } else if (c == '\\' && i + 1 < p.length()) {
                out.append(p.charAt(i + 1));
                i += 2;
                continue;
            } else if (c == '[') {
                int end = p.indexOf(']', i);
                // [h] and [hh] are the hours elapsed since day 0
                if (end > i + 1 && lower.substring(i + 1, end).matches("h+")) {
                    out.append(String.format(Locale.US, "%0" + (end - i - 1) + "d", (long) Math.floor(serial * 24 + 1e-9)));
                    afterHour = true;
                }
                i = end < 0 ? p.length() : end + 1;
                continue;
            } else if (lower.startsWith("am/pm", i)) {
                out.append(cal.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM");
                i += 5;
                continue;
            } else if (lower.startsWith("a/p", i)) {
                out.append(cal.get(Calendar.HOUR_OF_DAY) < 12 ? "A" : "P");
                i += 3;
                continue;
            } else if (c == 'y') {
                int y = cal.get(Calendar.YEAR);
                out.append(n <= 2 ? String.format(Locale.US, "%02d", y % 100) : String.valueOf(y));
            } else if (c == 'm' && (afterHour || nextIsSeconds(lower, i + n))) {
                out.append(n == 1 ? String.valueOf(cal.get(Calendar.MINUTE)) : String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE)));
                afterHour = false;
            } else if (c == 'm') {
                int m = cal.get(Calendar.MONTH);
                out.append(n == 1 ? String.valueOf(m + 1) : n == 2 ? String.format(Locale.US, "%02d", m + 1)
                        : n == 3 ? monthNames[m].substring(0, 3) : n == 5 ? monthNames[m].substring(0, 1) : monthNames[m]);
            } else if (c == 'd') {
                int d = cal.get(Calendar.DAY_OF_MONTH);
                int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
                out.append(n == 1 ? String.valueOf(d) : n == 2 ? String.format(Locale.US, "%02d", d)
                        : n == 3 ? dayNames[w].substring(0, 3) : dayNames[w]);
            } else if (c == 'h') {
                int h = cal.get(Calendar.HOUR_OF_DAY);
                if (ampm) h = h % 12 == 0 ? 12 : h % 12;
                out.append(n == 1 ? String.valueOf(h) : String.format(Locale.US, "%02d", h));
                afterHour = true;
            } else if (c == 's') {
                out.append(n == 1 ? String.valueOf(cal.get(Calendar.SECOND)) : String.format(Locale.US, "%02d", cal.get(Calendar.SECOND)));
            } else {
                out.append(p, i, i + n);
            }
            i += n;
        }
        return out.toString();
    }

    private static boolean nextIsSeconds(String lower, int from) {
        for (int i = from; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (c == 's') return true;
            if (Character.isLetter(c)) return false;
        }
        return false;
    }

    // ---- function names ----------------------------------------------------------------------

    /** Finds a function by its name; its id goes to holder. */
    public static boolean lookupReference(StringValue name, FunctionHolder holder) {
        SpreadsheetFunction function = name != null
                ? SpreadsheetFunction.findByLabel(new StringValue(name.toString().toUpperCase(Locale.US))) : null;
        if (function != null && holder != null) holder.function = function.functionName;
        return function != null;
    }

    /** The name of a function; the caller owns the result. */
    public static StringValue lookupNameValue(FormulaFunction id) {
        SpreadsheetFunction function = SpreadsheetFunction.findFunction(id);
        return new StringValue(function != null && function.label != null ? function.label.toString() : "");
    }

    /** A parenthesised argument needs no parentheses of its own inside a function call. */
    public static void simplifyFormula(Expression argument) {
        if (argument != null) argument.parenthesized = false;
    }

    // ---- operators ---------------------------------------------------------------------------

    /** A comparison or arithmetic operator from its text. */
    public static boolean parseOperator(StringValue text, OperatorHolder holder) {
        OperatorType op = operatorOf(text != null ? text.toString().trim() : "", false);
        if (op != null && holder != null) holder.operator = op;
        return op != null;
    }

    /** A prefix operator (+, -) from its text. */
    public static boolean parseLeadingOperator(StringValue text, OperatorHolder holder) {
        OperatorType op = operatorOf(text != null ? text.toString().trim() : "", true);
        if (op != null && holder != null) holder.operator = op;
        return op != null;
    }

    private static OperatorType operatorOf(String s, boolean prefix) {
        if (prefix) {
            return s.equals("-") ? OperatorType._ot_negative : s.equals("+") ? OperatorType._ot_positive : null;
        }
        switch (s) {
            case "+": return OperatorType._ot_add;
            case "-": return OperatorType._ot_subtract;
            case "*": return OperatorType._ot_multiply;
            case "/": return OperatorType._ot_divide;
            case "^": return OperatorType._ot_power;
            case "&": return OperatorType._ot_concatenate;
            case "=": return OperatorType._ot_equal;
            case "<>": return OperatorType._ot_not_equal;
            case "<": return OperatorType._ot_less_than;
            case "<=": return OperatorType._ot_less_than_or_equal;
            case ">": return OperatorType._ot_greater_than;
            case ">=": return OperatorType._ot_greater_than_or_equal;
            default: return null;
        }
    }

    // ---- conditional formats ----------------------------------------------------------------

    /**
     * The fill of a data bar or cell rule from the gradient its format describes: the type (1 a
     * path gradient, else linear), the angle, and each stop's position with its color, as a color
     * index of the sheet's part (0xFF without one).
     */
    public static GradientFill buildGradientFill(GeometryDataBlock geometry, SheetModel sheet) {
        GradientFill fill = new GradientFill();
        if (fill.stops == null) fill.stops = new ValueList();
        fill.gradientStyle = geometry.getPointCount() == 1 ? GradientStyle._gs_path : GradientStyle._gs_linear;
        fill.setAngle(geometry.getPosY());
        double[] positions = geometry.getPoints();
        ValueList colors = geometry.getExtra();
        int count = positions != null ? positions.length : 0;
        for (int i = 0; i < count; i++) {
            FontStyle color = colors != null && i < colors.size16() ? (FontStyle) colors.get2(i) : null;
            int index = color != null && sheet != null && sheet.sheetListener != null
                    ? sheet.sheetListener.colorIndexOf(color) : 0xFF;
            fill.addStop(positions[i], index);
        }
        return fill;
    }
}
