/*
 * Holds a cell number format as typed settings (type, decimal places, grouping, sign style,
 * currency locale, fraction style, date pattern) alongside a compiled NumberFormat2 that does the
 * actual formatting. Factory methods fill in the settings for one type and call rebuild, which
 * turns the settings into pattern text, either a built-in code looked up through ColorUtil or text
 * written into a holder, and compiles it with setPattern. applyFormat goes the other way and
 * parses a pattern back into settings. Getters call resolveLocale first, so a currency locale can
 * be read once from the compiled pattern. The static formatValueWith and appendNumber build
 * display text from loose settings with no compiled pattern.
 */
package formula;

/**
 * Describes a cell number format.
 */
public class FormatSpec extends BaseFormat {

    // Set once the currency locale no longer needs to be read from the compiled pattern.
    protected boolean resolved = false;

    // Number type.
    protected NumberDataType type = NumberDataType._dt_general;

    // Date/time pattern (used by the Date and Time types).
    protected StringValue dateFormat = null;

    // Compiled number pattern.  This can be null, which corresponds to
    // the General format.
    private NumberFormat2 compiled = null;

    // Decimal places.
    protected int decimalPlaces = 0;

    // Thousands separator (Currency and Accounting always use it).
    protected boolean useThousands = false;

    // NegativeNumberFormat (valid for Number and Currency types).
    protected NegativeNumberStyle signStyle = NegativeNumberStyle._nfns_minus;

    // Currency locale (valid for Currency and Accounting types).
    protected CurrencyFormat currencyLocale = CurrencyFormat.currency_locale_specific;

    // FractionFormat (Fraction types).
    protected FractionType fractionFormat = FractionType._ft_up_to_two_digit;

    /**
     * Starts as General with no compiled pattern and two decimal places. Each factory overwrites
     * only the settings its type uses, so the rest keep these values.
     */
    public FormatSpec() {
        this.resolved = false;
        this.type = NumberDataType._dt_general;
        this.dateFormat = null;
        this.compiled = null;
        this.decimalPlaces = 2;
        this.useThousands = false;
        this.signStyle = NegativeNumberStyle._nfns_minus;
        this.currencyLocale = CurrencyFormat.currency_locale_specific;
        this.fractionFormat = FractionType._ft_up_to_two_digit;
    }

    /**
     * The date pattern is shared by taking an extra reference, while the compiled pattern is
     * duplicated through copy() rather than retained; the resolved flag is carried over, so a copy
     * of an unresolved format still reads its locale lazily.
     */
    public FormatSpec(FormatSpec other) {
        super(other);
        this.resolved = other.resolved;
        this.type = other.type;
        this.dateFormat = other.dateFormat == null ? null : (StringValue)other.dateFormat.retain();
        if (other.compiled != null) {
            this.compiled = other.compiled.copy();
        } else {
            this.compiled = null;
        }
        this.decimalPlaces = other.decimalPlaces;
        this.useThousands = other.useThousands;
        this.signStyle = other.signStyle;
        this.currencyLocale = other.currencyLocale;
        this.fractionFormat = other.fractionFormat;
    }

    /**
     * Drops this object's references to the date pattern and the compiled pattern and nulls both
     * fields, so a second call releases nothing more.
     */
    @Override
    public void onReleased() {
        if (this.dateFormat != null) {
            this.dateFormat.release();
            this.dateFormat = null;
        }
        if (this.compiled != null) {
            this.compiled.release();
            this.compiled = null;
        }
    }

    /**
     * A decimals value of -1 selects the default of two places. rebuild must run last because it
     * reads the settings set just above.
     */
    public static FormatSpec createNumber(int decimals, boolean grouping, NegativeNumberStyle neg) {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_number;
        result.decimalPlaces = decimals == -1 ? 2 : decimals;
        result.useThousands = grouping;
        result.signStyle = neg;
        result.rebuild();
        return result;
    }

    /**
     * Currency always groups thousands, and an invalid locale falls back to the locale-specific
     * one before rebuild uses it.
     */
    public static FormatSpec createCurrency(int decimals, CurrencyFormat locale, NegativeNumberStyle neg) {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_currency;
        result.decimalPlaces = decimals == -1 ? 2 : decimals;
        result.currencyLocale = locale == CurrencyFormat.currency_invalid ? CurrencyFormat.currency_locale_specific : locale;
        result.signStyle = neg;
        result.useThousands = true;
        result.rebuild();
        return result;
    }

    /**
     * Grouping and sign style are left at their defaults; usesThousands still reports true for
     * accounting, so rebuild sees grouping on.
     */
    public static FormatSpec createAccounting(int decimals, CurrencyFormat locale) {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_accounting;
        result.decimalPlaces = decimals == -1 ? 2 : decimals;
        result.currencyLocale = locale == CurrencyFormat.currency_invalid ? CurrencyFormat.currency_locale_specific : locale;
        result.rebuild();
        return result;
    }

    /**
     * A null pattern stays null. Otherwise the result takes its own reference, and the caller
     * still owns the one it passed in.
     */
    public static FormatSpec createDate(StringValue dateFormat) {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_date;
        result.dateFormat = dateFormat == null ? null : (StringValue)dateFormat.retain();
        result.rebuild();
        return result;
    }

    /**
     * Same ownership as createDate; only the type differs, which makes resolveFormatCode use the
     * time helper.
     */
    public static FormatSpec createTime(StringValue dateFormat) {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_time;
        result.dateFormat = dateFormat == null ? null : (StringValue)dateFormat.retain();
        result.rebuild();
        return result;
    }

    /**
     * Percentage needs only a decimal count; -1 again means two places.
     */
    public static FormatSpec createPercentage(int decimals) {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_percentage;
        result.decimalPlaces = decimals == -1 ? 2 : decimals;
        result.rebuild();
        return result;
    }

    /**
     * Decimal places stay at the constructor's two, but the fraction branch of resolveFormatCode
     * passes only the fraction style.
     */
    public static FormatSpec createFraction(FractionType ft) {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_fraction;
        result.fractionFormat = ft;
        result.rebuild();
        return result;
    }

    /**
     * Scientific keeps only the decimal count; -1 becomes two places.
     */
    public static FormatSpec createScientific(int decimals) {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_scientific;
        result.decimalPlaces = decimals == -1 ? 2 : decimals;
        result.rebuild();
        return result;
    }

    /**
     * Text maps to built-in code 49 in resolveFormatCode, so no holder text is produced.
     */
    public static FormatSpec createText() {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_text;
        result.rebuild();
        return result;
    }

    /**
     * Unlike the other factories, this skips rebuild and compiles the given pattern directly. A
     * null pattern leaves no compiled object, so formatValue then falls back to General output.
     */
    public static FormatSpec createCustom(StringValue customPattern) {
        FormatSpec result = new FormatSpec();
        result.type = NumberDataType._dt_custom;
        result.resolved = true;
        result.setPattern(customPattern);
        return result;
    }

    /**
     * Flags must be set before applyFormat because the parser reads this.flags. resolved stays
     * false here, so the first getter call may read a currency locale from the parsed pattern.
     */
    public static FormatSpec createFromElement(StringValue pattern, int codePage) {
        FormatSpec result = new FormatSpec();
        result.setFlags(codePage);
        result.applyFormat(pattern);
        return result;
    }

    /**
     * Each holder starts at a default (decimals -1, locale invalid, minus sign, up-to-two-digit
     * fraction) and parseFormat reports the parsed settings through them. Whatever the holders
     * contain afterwards replaces every field, so a setting the parser leaves untouched is reset
     * to that starting value, not kept from before.
     */
    public final void applyFormat(StringValue format) {
        ValueHolder compiledHolder = new ValueHolder();
        IntHolder2 decimals = new IntHolder2(-1);
        FlagHolder grouping = new FlagHolder(false);
        NumberFormatHolder neg = new NumberFormatHolder(NegativeNumberStyle._nfns_minus);
        CurrencyHolder locale = new CurrencyHolder(CurrencyFormat.currency_invalid);
        FilterTypeHolder fraction = new FilterTypeHolder(FractionType._ft_up_to_two_digit);
        ValueHolder dateHolder = new ValueHolder();

        NumberDataType newType = ColorUtil.parseFormat(format, this.flags,
            compiledHolder, decimals, grouping, neg, locale, fraction, dateHolder);

        // The new pattern is retained for this object before the local reference from the holder
        // is released, so it stays referenced throughout the swap; if it is the object already
        // held, nothing is swapped and only the local reference is dropped.
        NumberFormat2 newCompiled = (NumberFormat2)compiledHolder.detach();
        if (newCompiled != this.compiled) {
            if (this.compiled != null) {
                this.compiled.release();
                this.compiled = null;
            }
            this.compiled = newCompiled == null ? null : (NumberFormat2)newCompiled.retain();
        }
        if (newCompiled != null) {
            newCompiled.release();
        }
        compiledHolder.release();

        this.type = newType;
        StringValue parsedDate = (StringValue)dateHolder.value;
        // Same swap rule as the compiled pattern: an identical object is kept, otherwise the old
        // date pattern is released and the new one retained.
        if (parsedDate != this.dateFormat) {
            if (this.dateFormat != null) {
                this.dateFormat.release();
                this.dateFormat = null;
            }
            this.dateFormat = parsedDate == null ? null : (StringValue)parsedDate.retain();
        }
        // decimals stays -1 here unless parseFormat set it, e.g. for a General pattern.
        this.decimalPlaces = decimals.value;
        this.useThousands = grouping.enabled;
        this.signStyle = neg.numberFormat;
        this.currencyLocale = locale.value;
        this.fractionFormat = fraction.filterType;
        dateHolder.release2();
        dateHolder.release();
    }

    /**
     * Runs once. With a compiled pattern, a locale found in its code replaces the stored one, and
     * an invalid result leaves it. The flag is set even with no pattern, so a pattern set later is
     * not examined.
     */
    private void resolveLocale() {
        if (!this.resolved) {
            if (this.compiled != null) {
                CurrencyFormat l = ColorUtil.currencyLocaleOf(this.compiled.getFormatCode());
                if (l != CurrencyFormat.currency_invalid) {
                    this.currencyLocale = l;
                }
            }
            this.resolved = true;
        }
    }

    public final void rebuild() {
        // Marking resolved first makes the getters called by resolveFormatCode return the current
        // settings instead of re-reading a locale from the old pattern.
        this.resolved = true;
        ValueHolder intOffset = new ValueHolder();
        // General yields code 0, which is also looked up as a built-in pattern rather than leaving
        // the pattern null.
        int builtin = this.resolveFormatCode(intOffset);
        StringValue pattern;
        // -1 means the pattern was written into the holder instead of a built-in code
        if (builtin == -1) {
            pattern = intOffset.takeText();
        } else {
            pattern = ColorUtil.builtinFormat(builtin);
        }
        // setPattern either compiles the text or hands it to the existing compiled object, so the
        // local reference is released afterwards.
        this.setPattern(pattern);
        if (pattern != null) {
            pattern.release();
        }
        intOffset.release();
    }

    /**
     * Null clears the compiled object, making getOffset return -256 and formatValue use General
     * output. Otherwise an existing object is reused and only its code replaced; buildConditions
     * runs only when a new object is created.
     */
    public final void setPattern(StringValue numberPattern) {
        if (numberPattern == null) {
            if (this.compiled != null) {
                this.compiled.release();
                this.compiled = null;
            }
        } else {
            if (this.compiled == null) {
                this.compiled = new NumberFormat2(numberPattern);
                this.compiled.buildConditions();
            } else {
                this.compiled.setFormatCode(numberPattern);
            }
        }
    }

    private StringValue getPattern() {
        return this.compiled != null ? this.compiled.getFormatCode() : null;
    }

    /**
     * Unlike getPatternElement, this does not resolve the locale first.
     */
    public final StringValue getFormatCode() {
        return this.getPattern();
    }

    /**
     * Every getter from here on resolves the locale first, so on an unresolved instance the first
     * read of any setting can change currencyLocale.
     */
    public final NumberDataType getType() {
        this.resolveLocale();
        return this.type;
    }

    public final int getDecimalPlaces() {
        this.resolveLocale();
        return this.decimalPlaces;
    }

    /**
     * Currency and accounting report true whatever useThousands holds.
     */
    public final boolean usesThousands() {
        this.resolveLocale();
        return this.type == NumberDataType._dt_currency ||
               this.type == NumberDataType._dt_accounting ||
               this.useThousands;
    }

    /**
     * Without a compiled pattern, -256 is returned; otherwise the compiled pattern's formatIndex
     * for this cell value is returned.
     */
    public final int getOffset(CellData2 forValue) {
        this.resolveLocale();
        if (this.compiled != null) {
            return this.compiled.formatIndex(forValue);
        }
        return -256;
    }

    public final NegativeNumberStyle getSignStyle() {
        this.resolveLocale();
        return this.signStyle;
    }

    public final CurrencyFormat getCurrencyLocale() {
        this.resolveLocale();
        return this.currencyLocale;
    }

    public final StringValue getDateFormat() {
        this.resolveLocale();
        return this.dateFormat;
    }

    public final FractionType getFractionFormat() {
        this.resolveLocale();
        return this.fractionFormat;
    }

    public final StringValue getPatternElement() {
        this.resolveLocale();
        return this.getPattern();
    }

    /**
     * Maps the settings to a built-in format number, or to -1 when a helper writes pattern text
     * into the holder. General returns 0 without reading any getter. Text always gives 49 and
     * fraction passes only its style, so neither writes to the holder.
     */
    private int resolveFormatCode(ValueHolder intOffset) {
        int result = 0;
        NumberDataType typ = this.getType();
        if (typ != NumberDataType._dt_general) {
            int dps = this.getDecimalPlaces();
            boolean commas = this.usesThousands();
            NegativeNumberStyle neg = this.getSignStyle();
            StringValue dateFmt = this.getDateFormat();
            FractionType ft = this.getFractionFormat();
            // For custom formats, the current compiled code is fed back into the helper, so
            // rebuilding a custom format depends on setPattern having already run.
            StringValue customFormat = this.getPatternElement();
            switch (typ) {
                case _dt_number:
                    result = ColorUtil.numberFormatCode(dps, commas, neg, intOffset);
                    break;
                case _dt_currency:
                    result = ColorUtil.currencyFormatCode(dps, commas, neg, this.getCurrencyLocale(), intOffset);
                    break;
                case _dt_accounting:
                    result = ColorUtil.accountingFormatCode(dps, this.getCurrencyLocale(), intOffset);
                    break;
                case _dt_percentage:
                    result = ColorUtil.percentageFormatCode(dps, intOffset);
                    break;
                case _dt_fraction:
                    result = ColorUtil.fractionFormatCode(ft);
                    break;
                case _dt_scientific:
                    result = ColorUtil.scientificFormatCode(dps, intOffset);
                    break;
                case _dt_date:
                    result = ColorUtil.dateFormatCode(dateFmt, intOffset);
                    break;
                case _dt_time:
                    result = ColorUtil.timeFormatCode(dateFmt, intOffset);
                    break;
                case _dt_text:
                    result = 49;
                    break;
                case _dt_custom:
                    result = ColorUtil.customFormatCode(customFormat, intOffset);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Equal when the types match and either neither has a compiled pattern or both do and
     * isSameFormat accepts them. Settings such as decimal places are not compared on their own.
     * other must not be null.
     */
    public final boolean equalsFormat(FormatSpec other) {
        return this.type == other.type
            && (this.compiled != null && other.compiled != null
                ? this.compiled.isSameFormat(other.compiled)
                : (this.compiled == null && other.compiled == null));
    }

    /**
     * Only the compiled pattern decides the output. getType is called first, so the locale gets
     * resolved.
     */
    public final StringValue formatValue(IndexedEntry index,
                                         CellType typ,
                                         double value,
                                         NumberDataType type,
                                         boolean useWrittenAccuracy) {
        // Lacking a compiled pattern, the value goes through General formatting instead.
        NumberDataType realType = this.getType();
        NumberDataType invalidType = NumberDataType._dt_invalid;
        if (this.compiled == null) {
            return FormulaFunctions.formatGeneral(value);
        }
        return this.compiled.formatNumber(value, index, useWrittenAccuracy);
    }

    /**
     * Builds display text from explicit settings instead of a compiled pattern, choosing a branch
     * by type and returning the builder's text.
     */
    public static StringValue formatValueWith(IndexedEntry index,
            CellType typ,
            double value,
            StringValue cellString,
            NumberDataType type,
            int numDecimals,
            boolean stripZeros,
            boolean useThousands,
            boolean hasRedNegs,
            CurrencyFormat localeData,
            StringValue customFormat,
            boolean use1904System,
            StringValue shortDateFormat,
            StringValue longDateFormat) {
        ValueHolder result = new ValueHolder(CurrencyData.newBuilder());
        if (type == NumberDataType._dt_general) {
            // General shows the cell's own string when given. Otherwise nonzero magnitudes of at
            // least 1e11 or below 1e-9 go scientific, e.g. 2.5e11 or 3e-10, and the rest,
            // including 0, are written as plain digits.
            if (cellString != null) {
                CurrencyData.prependString(result, cellString);
            } else if (value != 0.0 && (value <= -1.0E11 || value >= 1.0E11 || (value > -1.0E-9 && value < 1.0E-9))) {
                CurrencyData.appendDoubleScientific((TextBuffer)result.value, value, -5);
            } else {
                CurrencyData.appendDouble((TextBuffer)result.value, value);
            }
        } else if (type == NumberDataType._dt_text) {
            // Text format shows numeric cells as digits and anything else as its string.
            if (FormulaFunctions.isNumberType(typ)) {
                CurrencyData.appendDouble((TextBuffer)result.value, value);
            } else {
                CurrencyData.prependString(result, cellString);
            }
        } else if (type == NumberDataType._dt_date || type == NumberDataType._dt_time) {
            // Negative serials have no date, so they show a row of hashes; e.g. -0.5 gives
            // ##########.
            if (value >= 0.0) {
                result.release2();
                DateValue dt = CurrencyData.fromSerialDate(value, use1904System);
                // An empty pattern falls back to the platform short date or short time pattern,
                // depending on the type.
                if (CurrencyData.isLengthZero(customFormat)) {
                    if (type == NumberDataType._dt_date) {
                        customFormat = CurrencyData.getShortDatePattern();
                    } else {
                        customFormat = CurrencyData.getShortTimePattern();
                    }
                }
                StringValue str = CurrencyData.formatDateWithPattern(dt, customFormat, true, use1904System);
                CurrencyData.prependString(result, str);
                if (str != null) {
                    str.release();
                }
                if (dt != null) {
                    dt.release();
                }
            } else {
                CurrencyData.prependString(result, "##########");
            }
        } else if (type == NumberDataType._dt_scientific) {
            CurrencyData.appendDoubleScientific((TextBuffer)result.value, value, 2);
        } else if (type == NumberDataType._dt_custom) {
            ValueHolder red = new ValueHolder();
            ValueHolder symbol = new ValueHolder();
            // Custom types are written as a plain number with two decimal places, trailing zeros
            // kept and a minus sign shown.
            FormatSpec.appendNumber(result, index, value, type, 2, false, true, false, localeData, null);
            StringValue tmp = (StringValue)red.take();
            if (tmp != null) {
                tmp.release();
            }
            tmp = (StringValue)symbol.take();
            if (tmp != null) {
                tmp.release();
            }
        } else {
            // All remaining types use the caller's decimal count and zero stripping, with a minus
            // sign and no brackets.
            appendNumber(result, index, value, type, numDecimals, stripZeros, true, false, localeData, null);
        }
        return (StringValue)result.take();
    }

    /**
     * Writes the digits of the absolute value into result, then decorates them with brackets, a
     * currency symbol or percent sign, and a minus sign. For accounting, it reports the symbol's
     * offset through index for alignment.
     */
    public static void appendNumber(ValueHolder result, IndexedEntry index,
                                    double value, NumberDataType type,
                                    int maxPlaces, boolean stripZeros,
                                    boolean showMinusSign, boolean useBrackets,
                                    CurrencyFormat localeData,
                                    StringValue customFormat) {
        // Digits are always written for the positive magnitude. showMinusSign is forced off for
        // non-negative input, so the flag only takes effect for values below zero.
        boolean isNegative = value < 0.0;
        if (isNegative) {
            value = -value;
        } else {
            showMinusSign = false;
        }

        if (type == NumberDataType._dt_percentage) {
            // Percentages are scaled before the digits are written, e.g. 0.125 becomes 12.5 and is
            // then followed by '%'.
            value *= 100.0;
        }

        // A zero value with a non-empty customFormat writes that text instead of digits. Any other
        // value writes digits up to maxPlaces, with trailing zeros trimmed when stripZeros is set.
        if (value != 0.0 || CurrencyData.isLengthZero(customFormat)) {
            CurrencyData.appendDoubleDigits((TextBuffer)result.value, value, maxPlaces);
            if (stripZeros) {
                CurrencyData.trimTrailingZeros((TextBuffer)result.value);
            }
            // Accounting brackets wrap only the digits, before the symbol is added, so the symbol
            // ends up outside them. Other types are bracketed further down, around the symbol and
            // minus sign too.
            if (isNegative && useBrackets && type == NumberDataType._dt_accounting) {
                CurrencyData.prependString(result, "(");
                CurrencyData.appendStringToHolder(result, ")");
            }
        } else {
            CurrencyData.appendTextToHolder(result, customFormat);
        }

        // Position of the currency symbol, reported to the caller for accounting alignment
        int symbolIndex;
        if (type == NumberDataType._dt_currency || type == NumberDataType._dt_accounting) {
            // No usable locale means no symbol, and index -1 is reported for accounting.
            if (localeData == CurrencyFormat.currency_invalid) {
                symbolIndex = -1;
            } else {
                FlagHolder prefixSymbol = new FlagHolder(true);
                FlagHolder symbolSpace = new FlagHolder(false);
                StringValue symbol = CurrencyData.currencySymbol(localeData, prefixSymbol, symbolSpace);
                // Accounting always separates the symbol from the digits with a space, whatever
                // the locale reports.
                if (type == NumberDataType._dt_accounting) {
                    symbolSpace.enabled = true;
                }
                if (prefixSymbol.enabled) {
                    if (symbolSpace.enabled) {
                        CurrencyData.prependChar(result, ' ');
                    }
                    // For a prefix, the offset is the symbol's length, i.e. the position just
                    // after it. With "$" and digits "12.00", the text becomes "$ 12.00" and the
                    // offset is 1, the space.
                    symbolIndex = symbol.length();
                    CurrencyData.prependString(result, symbol);
                } else {
                    if (symbolSpace.enabled) {
                        CurrencyData.appendChar(result, ' ');
                    }
                    // For a suffix, the offset is where the symbol starts. With "12.00" plus a
                    // space, the length is 6, so the symbol lands at offset 6.
                    symbolIndex = ((StringValue)result.value).length();
                    CurrencyData.appendTextToHolder(result, symbol);
                }
            }
        } else {
            if (type == NumberDataType._dt_percentage) {
                CurrencyData.appendChar(result, '%');
            }
            symbolIndex = -1;
        }

        if (showMinusSign) {
            CurrencyData.prependChar(result, '-');
            // Prepending the minus shifts everything right by one, so "-$ 12.00" reports 2.
            ++symbolIndex;
        }

        if (isNegative && useBrackets && type != NumberDataType._dt_accounting) {
            CurrencyData.prependString(result, "(");
            CurrencyData.appendStringToHolder(result, ")");
        }

        // Only accounting passes the symbol position on; every other type sets -1, so there is
        // nothing to align.
        if (index != null) {
            if (type == NumberDataType._dt_accounting) {
                index.setIndex(symbolIndex);
            } else {
                index.setIndex(-1);
            }
        }
    }

    /**
     * With no compiled pattern, the given string is returned as the same reference.
     */
    public final StringValue applyTo(IndexedEntry resultRange, StringValue me) {
        StringValue result = this.compiled != null ? this.compiled.formatText(resultRange, me) : me;
        return result;
    }
}
