/*
 * A constant number node in an expression: it always evaluates to its stored value as a number,
 * and records whether that value was entered as a percentage or as a date and/or time. Those flags
 * decide how getRawText writes the value back as text and which FormatSpec evaluateArray suggests
 * for the cell. setPercent and setDateTime each clear the other's flags, so only one display kind
 * is active.
 */
package formula;

public final class NumericFormat extends ValueRef {

    public double value = 0.0;
    private boolean percent = false;
    private boolean hasDate = false;
    private boolean hasTime = false;

    public NumericFormat(DocumentLayoutHelper parent) {
        super(parent);
        this.value = 0.0;
        this.percent = false;
        this.hasDate = false;
        this.hasTime = false;
    }

    public NumericFormat(DocumentLayoutHelper parent, double value, boolean percent) {
        super(parent);
        this.value = value;
        this.percent = percent;
        this.hasDate = false;
        this.hasTime = false;
    }

    /**
     * Used by newInstance; the parent is not passed on. A null original yields zero with every
     * flag off.
     */
    private NumericFormat(DocumentLayoutHelper parent, NumericFormat original) {
        super(null, original);
        this.value = original != null ? original.value : 0.0;
        this.percent = original != null ? original.percent : false;
        this.hasDate = original != null ? original.hasDate : false;
        this.hasTime = original != null ? original.hasTime : false;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final Expression newInstance() {
        return new NumericFormat(null, this);
    }

    @Override
    public final int getSpan() {
        return 6;
    }

    /**
     * Turning percent on or off also clears both date and time flags.
     */
    public final void setPercent(boolean b) {
        this.percent = b;
        this.hasDate = false;
        this.hasTime = false;
    }

    /**
     * Switching to date/time always turns percent off.
     */
    public final void setDateTime(boolean hasDate, boolean hasTime) {
        this.percent = false;
        this.hasDate = hasDate;
        this.hasTime = hasTime;
    }

    @Override
    public final CellType computeValueType(CellReference cellRef, ValueList state) {
        return CellType._ct_number;
    }

    @Override
    public final double computeNumber(CellReference cellRef, ValueList state, CellError err) {
        return this.value;
    }

    /**
     * Date and time values are formatted from the platform's short date and short time patterns.
     * Other values are written as digits, scaled and suffixed with '%' when percent is set.
     */
    @Override
    public final StringValue getRawText(boolean showFormulas) {
        StringValue result;
        if (this.hasDate || this.hasTime) {
            DateValue dateTime = CurrencyData.fromSerialDate(this.value, false);
            StringValue fullPattern = CurrencyData.getShortDatePattern();
            StringValue mediumPattern = CurrencyData.getShortTimePattern();
            StringValue format;
            // Date and time together use both patterns joined by a space. A time-only value of a
            // day or more shows the date part too, e.g. 1.25 with only hasTime is printed with
            // both date and time.
            if ((this.hasDate && this.hasTime) || (this.hasTime && this.value >= 1.0)) {
                TextBuffer combined = CurrencyData.newBuilder();
                format = combined;
                CurrencyData.appendIfPresent(combined, fullPattern);
                CurrencyData.appendChar(combined, ' ');
                CurrencyData.appendIfPresent(combined, mediumPattern);
            } else if (this.hasDate) {
                format = fullPattern != null ? (StringValue)fullPattern.retain() : null;
            } else {
                format = mediumPattern != null ? (StringValue)mediumPattern.retain() : null;
            }
            result = CurrencyData.formatDateWithPattern(dateTime, format, true, false);
            if (format != null) {
                format.release();
            }
            if (dateTime != null) {
                dateTime.release();
            }
        } else {
            TextBuffer sb = CurrencyData.newBuilder();
            result = sb;
            double num = this.value;
            if (this.percent) {
                num *= 100.0;
            }
            // The check uses the scaled value, so a percent 0.5 is tested as 50. Nonzero
            // magnitudes of at least 1e21 or below 1e-19 go scientific; the rest are written with
            // up to 19 places.
            if (num != 0.0 && (num >= 1.0E21 || num <= -1.0E21 || (num > -1.0E-19 && num < 1.0E-19))) {
                CurrencyData.appendDoubleScientific(sb, num, -14);
            } else {
                CurrencyData.appendDoubleScaled(sb, num, 1.0E-19, 1.0E21, 19, showFormulas);
            }
            if (this.percent) {
                CurrencyData.appendChar(sb, '%');
            }
        }
        return result;
    }

    /**
     * Plain numbers and percentages yield null. Date plus time gives a date format with the
     * combined short patterns, date alone a date format with a null pattern, and time alone a time
     * format with the long time pattern.
     */
    @Override
    public final FormatSpec evaluateArray(CellReference cellRef) {
        FormatSpec result = null;
        if (!this.percent) {
            if (this.hasDate && this.hasTime) {
                TextBuffer combined = CurrencyData.newBuilder();
                CurrencyData.appendIfPresent(combined, CurrencyData.getShortDatePattern());
                CurrencyData.appendChar(combined, ' ');
                CurrencyData.appendIfPresent(combined, CurrencyData.getShortTimePattern());
                // createDate takes its own reference to the pattern, so the builder is released
                // right after.
                result = FormatSpec.createDate(combined);
                combined.release();
            } else if (this.hasDate) {
                result = FormatSpec.createDate((StringValue) null);
            } else if (this.hasTime) {
                result = FormatSpec.createTime(CurrencyData.getLongTimePattern());
            }
        }
        return result;
    }
}
