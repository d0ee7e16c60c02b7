/*
 * Holds a cell's number-format settings on top of FormatSpec and switches them between data types.
 * Each typed setter stores its type and merges its arguments with the stored fields, where -1 or
 * an invalid enum keeps the current value or falls back to a default. It then calls rebuild so the
 * base can regenerate from the new fields. setCustomFormat instead hands its pattern straight to
 * the base and marks it resolved. setType calls a setter only when the type changes, while
 * resolveLocale reapplies fixed defaults for the current type.
 */
package formula;

public final class CellFormat2 extends FormatSpec
{
    public CellFormat2()
    {
        super();
    }


    /**
     * Copies spec's settings through the base constructor, then runs initDefaults.
     */
    public CellFormat2(FormatSpec spec)
    {
        super(spec);
        initDefaults();
    }


    /**
     * Sets the fields this class declares to their defaults after the copy; it declares none, so the
     * copied spec stands.
     */
    private void initDefaults()
    {
    }


    /**
     * Empty because this class declares no fields of its own to release.
     */
    @Override
    public final void onReleased()
    {
    }


    /**
     * Does nothing when type equals the stored type, so reselecting the current type never resets
     * its options. Otherwise each case passes -1 or an invalid value so stored options carry over.
     * For example, switching to number keeps a stored decimalPlaces of 3, and turns a stored -1
     * into 2.
     */
    public final void setType(NumberDataType type)
    {
        if (this.type != type)
            switch (type)
            {
            case _dt_date:
                setDateFormat((StringValue) null);
                break;

            case _dt_time:
                setTimeFormat((StringValue) null);
                break;

            case _dt_accounting:
                setAccountingFormat(-1, CurrencyFormat.currency_invalid);
                break;

            case _dt_general:
                this.getPattern();
                break;

            case _dt_number:
                setNumberFormat(-1, TriBool._invalid_bool, NegativeNumberStyle._nfns_minus);
                break;

            case _dt_currency:
                setCurrencyFormat(-1, CurrencyFormat.currency_invalid, NegativeNumberStyle._nfns_minus);
                break;

            case _dt_percentage:
                setPercentageFormat(-1);
                break;

            case _dt_fraction:
                setFractionFormat(FractionType._ft_up_to_two_digit);
                break;

            case _dt_scientific:
                setScientificFormat(-1);
                break;

            case _dt_text:
                setTextFormat();
                break;

            case _dt_custom:
                setCustomFormat((StringValue) null);
                break;
            }
    }


    /**
     * Unlike setType, this passes explicit values, so stored options are overwritten with two
     * decimal places, no thousands separator for number, a locale-specific currency and a minus
     * sign for negatives. The custom type has no case and is left as it is.
     */
    public final void resolveLocale()
    {
        switch (type)
        {
        case _dt_general:
            this.getPattern();
            break;

        case _dt_number:
            setNumberFormat(2, TriBool._false, NegativeNumberStyle._nfns_minus);
            break;

        case _dt_currency:
            setCurrencyFormat(2, CurrencyFormat.currency_locale_specific, NegativeNumberStyle._nfns_minus);
            break;

        case _dt_accounting:
            setAccountingFormat(2, CurrencyFormat.currency_locale_specific);
            break;

        case _dt_date:
            setDateFormat((StringValue) null);
            break;

        case _dt_time:
            setTimeFormat((StringValue) null);
            break;

        case _dt_percentage:
            setPercentageFormat(2);
            break;

        case _dt_fraction:
            setFractionFormat(FractionType._ft_up_to_two_digit);
            break;

        case _dt_scientific:
            setScientificFormat(2);
            break;

        case _dt_text:
            setTextFormat();
            break;
        }
    }


    private void getPattern()
    {
        type = NumberDataType._dt_general;

        rebuild();
    }


    /**
     * A decimalPlaces of -1 keeps a stored count other than -1 and otherwise uses 2.
     * TriBool._invalid_bool keeps useThousands, and otherwise only _true turns it on.
     * _nfns_invalid keeps a valid stored sign style or else falls back to _nfns_minus.
     */
    public final void setNumberFormat(int decimalPlaces, TriBool useThousandsSeparator, NegativeNumberStyle signStyle)
    {
        this.type = NumberDataType._dt_number;
        this.decimalPlaces = decimalPlaces == -1 ?
                this.decimalPlaces != -1 ? this.decimalPlaces :
                2 : decimalPlaces;
        this.useThousands = useThousandsSeparator == TriBool._invalid_bool ?
                useThousands :
                useThousandsSeparator == TriBool._true;
        this.signStyle = signStyle == NegativeNumberStyle._nfns_invalid ?
                this.signStyle != NegativeNumberStyle._nfns_invalid ? this.signStyle : 
                NegativeNumberStyle._nfns_minus : signStyle;

        rebuild();
    }


    /**
     * Decimals and sign style merge as in setNumberFormat, but the thousands separator is always
     * switched on. currency_invalid keeps the stored currency choice or falls back to
     * currency_locale_specific.
     */
    public final void setCurrencyFormat(int decimalPlaces, CurrencyFormat currencyFormat, NegativeNumberStyle signStyle)
    {
        type = NumberDataType._dt_currency;
        useThousands = true;
        this.decimalPlaces = decimalPlaces == -1 ?
                this.decimalPlaces != -1 ? this.decimalPlaces :
                2 : decimalPlaces;
        this.currencyLocale = currencyFormat == CurrencyFormat.currency_invalid ?
                this.currencyLocale != CurrencyFormat.currency_invalid ? this.currencyLocale :
                CurrencyFormat.currency_locale_specific : currencyFormat;
        this.signStyle = signStyle == NegativeNumberStyle._nfns_invalid ?
                this.signStyle != NegativeNumberStyle._nfns_invalid ? this.signStyle : 
                NegativeNumberStyle._nfns_minus : signStyle;
        rebuild();
    }


    /**
     * Works like setCurrencyFormat, but there is no sign-style argument, so negatives always use
     * _nfns_brackets.
     */
    public final void setAccountingFormat(int decimalPlaces, CurrencyFormat accountingFormat)
    {
        type = NumberDataType._dt_accounting;
        useThousands = true;
        this.decimalPlaces = decimalPlaces == -1 ?
                this.decimalPlaces != -1 ? this.decimalPlaces :
                2 : decimalPlaces;
        this.currencyLocale = accountingFormat == CurrencyFormat.currency_invalid ?
                this.currencyLocale != CurrencyFormat.currency_invalid ? this.currencyLocale :
                CurrencyFormat.currency_locale_specific : accountingFormat;
        signStyle = NegativeNumberStyle._nfns_brackets;
        rebuild();
    }


    public final void setDateFormat(StringValue dateFormat)
    {
        this.type = NumberDataType._dt_date;

        // Compares references, so passing the object that is already stored neither releases nor
        // retains it.
        if (dateFormat != this.dateFormat)
        {
            if (this.dateFormat != null)
            {
                this.dateFormat.release();
                this.dateFormat = null;
            }
            // The new pattern is retained because this object now keeps a reference to it; null
            // simply clears the pattern.
            this.dateFormat = (StringValue) (dateFormat != null ? dateFormat.retain() : null);
        }

        rebuild();
    }


    /**
     * Stores the time pattern in the same dateFormat field that holds dates, with the same
     * release-then-retain handling; only the type differs.
     */
    public final void setTimeFormat(StringValue timeFormat)
    {
        this.type = NumberDataType._dt_time;

        if (timeFormat != this.dateFormat)
        {
            if (this.dateFormat != null)
            {
                this.dateFormat.release();
                this.dateFormat = null;
            }
            this.dateFormat = (StringValue) (timeFormat != null ? timeFormat.retain() : null);
        }

        rebuild();
    }


    /**
     * Merges decimalPlaces as the other setters do, and always turns the thousands separator off.
     */
    public final void setPercentageFormat(int decimalPlaces)
    {
        this.type = NumberDataType._dt_percentage;
        this.decimalPlaces = decimalPlaces == -1 ?
                this.decimalPlaces != -1 ? this.decimalPlaces :
                2 : decimalPlaces;
        this.useThousands = false;
        rebuild();
    }


    /**
     * Private, and reached only from setType and resolveLocale, which both pass
     * _ft_up_to_two_digit. The value is stored as given, with no merge.
     */
    private void setFractionFormat(FractionType fractionFormat)
    {
        type = NumberDataType._dt_fraction;
        this.fractionFormat = fractionFormat;
        rebuild();
    }


    public final void setScientificFormat(int decimalPlaces)
    {
        this.type = NumberDataType._dt_scientific;
        this.decimalPlaces = decimalPlaces == -1 ?
                this.decimalPlaces != -1 ? this.decimalPlaces :
                2 : decimalPlaces;
        rebuild();
    }


    private void setTextFormat()
    {
        type = NumberDataType._dt_text;
        rebuild();
    }


    /**
     * Does not call rebuild: the pattern goes straight to the base through setPattern, and
     * resolved is set to true. setType passes null here.
     */
    public final void setCustomFormat(StringValue pattern)
    {
        type = NumberDataType._dt_custom;
        super.setPattern(pattern);
        resolved = true;
    }


    /**
     * Hands the pattern to the base applyFormat without changing the type or any stored option.
     */
    public final void setOverrideText(StringValue pattern)
    {
        super.applyFormat(pattern);
    }
}
