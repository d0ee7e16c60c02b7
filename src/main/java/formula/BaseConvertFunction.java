package formula;

/**
 * Engineering functions converting between binary, octal, decimal and hexadecimal. Binary, octal
 * and hex text is at most 10 digits, and a 10-digit value is signed two's complement. The ranges
 * are therefore -512..511, -536870912..536870911 and -549755813888..549755813887.
 */
public final class BaseConvertFunction extends SpreadsheetFunction {

    public BaseConvertFunction(final FormulaFunction functionName, final StringValue label) {
        super(FunctionCategory.ENGINEERING, functionName, label, CellType._ct_invalid, NumberDataType._dt_general, 1, 1, null);
        stale = true;
    }

    @Override
    public final SpreadsheetFunction createInstance() {
        return new BaseConvertFunction(functionName, label);
    }

    /**
     * Decides at check time whether the call yields text, a number or an error value. Any rejected
     * operand gives an error value, and only the *2dec functions give a number. The dec2*
     * functions are only checked with canReadAsNumber; their ranges are checked during
     * evaluation.
     */
    @Override
    public final CellType resultTypeFor(final CellReference address, final ArgList args, final ValueList values, final DataTypeHolder dt, CellError error) {
        /* result is normally text, but may be numeric */
        CellType _result_type = CellType._ct_text;

        Expression op1 = (Expression) CurrencyData.argAt(args, 0);

        /* a range argument must be a single cell */
        if (op1 instanceof AreaRef) {
            // A one-cell range is unwrapped to that cell so the checks below see its value.
            if (((AreaRef) op1).cellCount(address) > 1) {
                /* don't allow ranges larger than one cell */
                _result_type = CellType._ct_error_value;
            }
            else {
                /* use the single cell of the range */
                CellData2 data = ((AreaRef) op1).cellAt(0, 0, address, error);
                // An empty cell leaves op1 null, which skips the per-function checks and keeps the
                // default result type.
                op1 = (data != null) ? data.asExpression(values) : null;
            }
        }

        if (_result_type != CellType._ct_error_value) {
            final CellType type1 = FormulaFunctions.getOperandType(op1, address, values);

            /* reject boolean arguments */
            if ((type1 == CellType._ct_logical) || (type1 == CellType._ct_error_value)) {
                /* this is a boolean or error expression */
                _result_type = CellType._ct_error_value;
            }
            else if (op1 != null) {
                /* make sure the arguments are type-compatible with the function */
                if ( (functionName == FormulaFunction._fn_bin2dec) || (functionName == FormulaFunction._fn_bin2oct) || (functionName == FormulaFunction._fn_bin2hex) ) {
                    if (!FormulaFunctions.canReadAsNumber(op1, address, true, values, error)) {
                        _result_type = CellType._ct_error_value;
                    }
                    else {
                        // A numeric binary operand is read by its decimal digits. It must be a
                        // non-negative integer whose digits are all 0 or 1, e.g. 1010.
                        double binary_num = FormulaFunctions.getOperandNumber(op1, address, values, error);

                        if (binary_num < 0) {
                            _result_type = CellType._ct_error_value;
                        }
                        else if (CurrencyData.decimalPlaces(binary_num) > 0) {
                            _result_type = CellType._ct_error_value;
                        }
                        else if (!isBinaryNumber(binary_num)) {
                            _result_type = CellType._ct_error_value;
                        }
                    }
                }
                else if ( (functionName == FormulaFunction._fn_dec2bin) || (functionName == FormulaFunction._fn_dec2oct) || (functionName == FormulaFunction._fn_dec2hex) ) {
                    if (!FormulaFunctions.canReadAsNumber(op1, address, true, values, error)) {
                        _result_type = CellType._ct_error_value;
                    }
                }
                else if ( (functionName == FormulaFunction._fn_oct2bin) || (functionName == FormulaFunction._fn_oct2dec) || (functionName == FormulaFunction._fn_oct2hex) ) {
                    if (!FormulaFunctions.canReadAsNumber(op1, address, true, values, error)) {
                        _result_type = CellType._ct_error_value;
                    }
                    else {
                        // A numeric octal operand is read by its decimal digits. It must be a
                        // non-negative integer whose digits are all 0-7, e.g. 17.
                        double octal_num = FormulaFunctions.getOperandNumber(op1, address, values, error);

                        if (octal_num < 0) {
                            _result_type = CellType._ct_error_value;
                        }
                        else if (CurrencyData.decimalPlaces(octal_num) > 0) {
                            _result_type = CellType._ct_error_value;
                        }
                        else if (!isOctalNumber(octal_num)) {
                            _result_type = CellType._ct_error_value;
                        }
                    }
                }
                else if ( (functionName == FormulaFunction._fn_hex2bin) || (functionName == FormulaFunction._fn_hex2dec) || (functionName == FormulaFunction._fn_hex2oct) ) {
                    // A numeric hex operand can only hold digits 0-9, so only its sign and
                    // fraction are checked. A text operand is checked digit by digit.
                    if (type1 != CellType._ct_text) {
                        double hex_num = FormulaFunctions.getOperandNumber(op1, address, values, error);

                        if (hex_num < 0) {
                            _result_type = CellType._ct_error_value;
                        }
                        else if (CurrencyData.decimalPlaces(hex_num) > 0) {
                            _result_type = CellType._ct_error_value;
                        }
                    }
                    else {
                        StringValue hex_num = op1.getText(address, values, error);

                        if (!isHexString(hex_num, null)) {
                            _result_type = CellType._ct_error_value;
                        }
                        else {
                            // isHexString has already passed, so parseHex flags no error here. A
                            // 10-digit value with its top bit set comes back negative.
                            long hex_value = parseHex(hex_num, error);

                            if (functionName == FormulaFunction._fn_hex2oct) {
                                // 536870911 is 2^29 - 1 and 511 is 2^9 - 1, the largest
                                // non-negative values that 10-digit signed octal and binary can
                                // hold. Negative hex values pass here and are range-checked during
                                // evaluation.
                                if (hex_value > 536870911L) {
                                    _result_type = CellType._ct_error_value;
                                }
                            }
                            else {
                                if (functionName == FormulaFunction._fn_hex2bin) {
                                    if (hex_value > 511L) {
                                        _result_type = CellType._ct_error_value;
                                    }
                                }
                            }
                        }

                        /* clean up resources */
                        if (hex_num != null) {
                            hex_num.release();
                        }
                    }
                }
            }
            // An error result takes precedence; only a valid *2dec call switches to a number.
            if (_result_type != CellType._ct_error_value) {
                switch (functionName) {
                case _fn_bin2dec:
                case _fn_hex2dec:
                case _fn_oct2dec:
                    _result_type = CellType._ct_number;
                    break;
                }
            }
        }

        return _result_type;
    }

    /**
     * Evaluates the *2dec functions into ac.total. Any other function name leaves the result at
     * 0.0.
     */
    @Override
    public final void evaluateNumeric(final CellReference address, final Expression expr, final Accumulator ac, final int calculationStage, final int flags, final ProxyCell proxyCell, final ValueList values, final CellError error) {
        double _result = 0.0;
        Expression operand = FormulaFunctions.dereferenceOperand(expr, address);
        StringValue input_string;

        if (operand.getValueType(address, values) == CellType._ct_text) {
            input_string = FormulaFunctions.getOperandText(operand, address, TriBool._invalid_bool, values, error);
        }
        else {
            /* a numeric operand is converted to its digit string first */
            final double double_result = FormulaFunctions.getOperandNumber(operand, address, values, error);

            // The cast drops any fraction before the digits are formed; resultTypeFor has already
            // rejected fractional bin, oct and hex numbers. For example, the number 101 becomes
            // the text 101, which bin2dec reads as 5.
            input_string = formatDigits(double_result);

        }

        /* accumulate values */
        if ((error == null) || !error.isError()) {
            // Nothing is parsed once fetching the operand has flagged an error.
            switch (functionName) {
            case _fn_bin2dec:
                _result = parseBinary(input_string, error);
                break;

            case _fn_hex2dec:
                _result = parseHex(input_string, error);
                break;

            case _fn_oct2dec:
                _result = parseOctal(input_string, error);
                break;
            }

            if (ac != null) {
                ac.total = _result;
            }
        }

        /* clean up resources */
        if (input_string != null) {
            // The input string is owned here whichever branch produced it, and it is released even
            // on error.
            input_string.release();
        }
    }

    /**
     * Evaluates the functions that yield text. The dec2* cases convert the number directly. The
     * others parse the source base into a decimal value and write that value in the target base.
     */
    @Override
    public final void evaluateString(final CellReference address, final Expression expr, final TextBuffer textBuffer, final int calculationStage, final int flags, final ValueList values, final CellError error) {
        StringValue _result = null;
        Expression operand = FormulaFunctions.dereferenceOperand(expr, address);
        StringValue input_string;

        /* evaluate the current base conversion function */
        switch (functionName) {
        case _fn_dec2bin:
        case _fn_dec2hex:
        case _fn_dec2oct:
            {
                /* convert any non-numeric to numeric */
                final long operand_value = (long) FormulaFunctions.getOperandNumber(operand, address, values, error);

                /* accumulate values */
                if ((error == null) || !error.isError()) {
                    switch (functionName) {
                    case _fn_dec2bin:
                        // dec2bin and dec2oct narrow to int because their ranges fit in one; the
                        // value is clamped first so an out-of-range value stays out of range.
                        // dec2hex keeps the long because its range reaches 2^39.
                        _result = toBinary((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, operand_value)), error);
                        break;

                    case _fn_dec2hex:
                        _result = toHex(operand_value, error);
                        break;

                    case _fn_dec2oct:
                        _result = toOctal((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, operand_value)), error);
                        break;
                    }
                }
            } /* end case dec2bin, etc. */
            break;

        case _fn_hex2bin:
        case _fn_bin2hex:
        case _fn_hex2oct:
        case _fn_oct2hex:
        case _fn_bin2oct:
        case _fn_oct2bin:
            if (operand.getValueType(address, values) == CellType._ct_text) {
                input_string = FormulaFunctions.getOperandText(operand, address, TriBool._invalid_bool, values, error);
            }
            else {
                /* a numeric operand is converted to its digit string first */
                final double double_result = FormulaFunctions.getOperandNumber(operand, address, values, error);

                input_string = formatDigits(double_result);
            }

            /* accumulate values */
            if ((error == null) || !error.isError()) {
                switch (functionName) {
                case _fn_hex2bin:
                    _result = hexToBin(input_string, error);
                    break;

                case _fn_bin2hex:
                    _result = binToHex(input_string, error);
                    break;

                case _fn_hex2oct:
                    _result = hexToOct(input_string, error);
                    break;

                case _fn_oct2hex:
                    _result = octToHex(input_string, error);
                    break;

                case _fn_bin2oct:
                    _result = binToOct(input_string, error);
                    break;

                case _fn_oct2bin:
                    _result = octToBin(input_string, error);
                    break;
                }
            }

            /* clean up resources */
            if (input_string != null) {
                input_string.release();
            }
            break;
        } /* end switch functionName */

        /* copy the result back to the output parameter */
        if ((error == null) || !error.isError()) {
            // Only a successful conversion is written; a flagged error leaves the buffer
            // untouched.
            CurrencyData.appendElc(textBuffer, _result);
        }

        /* clean up resources */
        if (_result != null) {
            // Strings returned by the converters belong to this method and are released after they
            // are appended.
            _result.release();
        }
    }

    /**
     * Chooses the worksheet error for a failed call. An error operand passes its own code through.
     * A multi-cell range, a boolean or any dec2* failure gives an invalid-value error, and every
     * other failure gives an invalid-number error.
     */
    @Override
    public final void evaluateError(final CellReference address, final Expression expr, final ErrorHolder eh, final int calculationStage, final int flags, final ProxyCell proxyCell, final ValueList values, final CellError error) {
        /* default result is success */
        WorksheetError _result = WorksheetError._wse_no_error;

        /* a multi-cell range is an invalid value */
        if (FormulaFunctions.isMultiCellRange(expr, address)) {
            _result = WorksheetError._wse_invalid_value;
        }
        else {
            /* get operand data and its type */
            final Expression op = FormulaFunctions.dereferenceOperand(expr, address);
            final CellType def1 = FormulaFunctions.getOperandType(op, address, values);

            if (def1 == CellType._ct_error_value) {
                /* propagate error codes from invalid parameters */
                _result = op.getError(address, values);
            }
            else if (def1 == CellType._ct_logical) {
                _result = WorksheetError._wse_invalid_value;
            }
            else if ( (functionName == FormulaFunction._fn_dec2bin) || (functionName == FormulaFunction._fn_dec2oct) || (functionName == FormulaFunction._fn_dec2hex) ) {
                _result = WorksheetError._wse_invalid_value;
            }
            else if ( (functionName == FormulaFunction._fn_bin2dec) || (functionName == FormulaFunction._fn_bin2oct) || (functionName == FormulaFunction._fn_bin2hex) ) {
                _result = WorksheetError._wse_invalid_number;
            }
            else {
                _result = WorksheetError._wse_invalid_number;
            }
        }

        /* copy the result to the output parameter */
        if (eh != null) {
            eh.error = _result;
        }
    }

    /*
    **
    ** This function parses a binary number and returns its decimal equivalent.
    */
    private int parseBinary(final StringValue text, final CellError error) {
        // Returns 0 when isBinaryString rejects the text, and that check sets error. For example,
        // 101 gives 5. In 1111111111 the low nine digits give 511 and the sign digit subtracts
        // 512, giving -1.
        int _result = 0;

        if (isBinaryString(text, error)) {
            final int length = CurrencyData.lengthOrZero(text);
            int digit_value = 1;

            /* move from least significant to most significant digit */
            int i = length;
            while (--i >= 0) {
                final char digit = CurrencyData.charAtIndex(text, i);

                if (digit == '1') {
                    // Only a 10-digit value carries a sign, so a 9-digit value starting with 1
                    // stays positive.
                    if ( (i == 0) && (length == 10) ) {
                        /*
                        ** The maximum length of an unsigned value is 9 characters; in a 10-character
                        ** value the leading digit is the sign bit.
                        */
                        _result -= 512;
                    }
                    else {
                        _result += digit_value;
                    }
                }
                digit_value <<= 1;
            }
        }

        return _result;
    }

    /*
    **
    ** This function converts a decimal number to a binary number.
    */
    private static StringValue toBinary(final int value, final CellError error) {
        // error is written without a null check when value is out of range, so it must not be
        // null. Non-negative values are written as plain digits and negative ones as 10-digit
        // two's complement.
        final ValueHolder holder = new ValueHolder();

        if ( (value < -512) || (value > 511) ) {
            /*
            ** The maximum length of an unsigned binary value is 9 characters; however, since binary numbers can be signed,
            ** the signed range is actually -512 to 511.
            */
            error.errorType = WorksheetError._wse_invalid_number;
        }
        else {
            int dividend;

            /* negative values are written in 10-bit two's complement */
            if (value < 0) {
                // Adding 512 keeps the low nine bits, e.g. -1 gives 511 and -512 gives 0. The sign
                // digit is added separately below.
                dividend = (value + 512);
            }
            else {
                dividend = value;
            }
            if (dividend > 0) {
                // Digits are emitted least significant first.
                while (dividend > 0) {
                    final int remainder = dividend % 2;

                    if (remainder == 1) {
                        CurrencyData.prependChar(holder, '1');
                    }
                    else {
                        CurrencyData.prependChar(holder, '0');
                    }
                    dividend = dividend >> 1;
                }
            }
            else {
                /* zero is written as a single digit */
                CurrencyData.appendChar(holder, '0');
            }

            /* if the original number was negative, pad the string with enough zeroes to make it 9 characters long */
            if (value < 0) {
                // The pad brings the digits to nine before the sign digit. For example, -512 gives
                // a single '0', eight pad zeros, then '1'.
                final int length = CurrencyData.lengthOrZero((StringValue) holder.value);
                /* 10th bit is sign bit */
                final int pad = (10 - length) - 1;

                for (int i = 0; i < pad; i++) {
                    CurrencyData.prependChar(holder, '0');
                }

                /* append sign bit */
                CurrencyData.prependChar(holder, '1');
            }
        }

        // The caller must release the returned string, as evaluateString does.
        final StringValue _result = (StringValue) holder.value;
        holder.release();

        return _result;
    }

    /*
    **
    ** This function writes the decimal digits of a number; one past the int range is written
    ** from its long value.
    */
    private static StringValue formatDigits(double number) {
        if (number <= Integer.MAX_VALUE) {
            return CurrencyData.formatInt((int) number, 0);
        }
        long value = (long) number;
        // Digits are emitted least significant first, as in toBinary.
        final ValueHolder holder = new ValueHolder();

        while (value > 0) {
            CurrencyData.prependChar(holder, (char) ('0' + (value % 10)));
            value = value / 10;
        }

        final StringValue _result = (StringValue) holder.value;
        holder.release();

        return _result;
    }

    /*
    **
    ** This function parses an octal number and returns its decimal equivalent.
    */
    private int parseOctal(final StringValue text, final CellError error) {
        // Returns 0 when isOctalString rejects the text. In a 10-digit value the leading digit's
        // low two bits weigh 8^9 = 134217728 each, and its top bit subtracts 2^29 = 536870912. For
        // example, 7777777777 gives 536870911 - 536870912 = -1.
        int _result = 0;

        if (isOctalString(text, error)) {
            final int length = CurrencyData.lengthOrZero(text);
            int digit_value = 1;

            /* move from least significant to most significant digit */
            int i = length;
            while (--i >= 0) {
                final char digit = CurrencyData.charAtIndex(text, i);

                if ( (i == 0) && (length == 10) ) {
                    /*
                    ** The maximum length of an unsigned value is 9 characters; in a 10-character
                    ** value the top bit of the leading digit is the sign bit.
                    */
                    final int digit2 = digit - '0';

                    /* lower 2 bits of the leading digit */
                    _result += ((digit2 & 3) * digit_value);

                    /* the leading digit's top bit is the sign */
                    if ( (digit2 & 4) == 4 ) {
                        _result -= 536870912;
                    }
                }
                else {
                    _result += ((digit - '0') * digit_value);
                }
                digit_value <<= 3;
            }
        }

        return _result;
    }

    /*
    **
    ** This function converts a decimal number to an octal number.
    */
    private static StringValue toOctal(final int value, final CellError error) {
        final ValueHolder holder = new ValueHolder();

        if ( (value < -536870912) || (value > 536870911) ) {
            /*
            ** The maximum length of an unsigned octal value is 9 characters; however, since octal numbers can be signed,
            ** the signed range is actually -536870912 to 536870911.
            */
            error.errorType = WorksheetError._wse_invalid_number;
        }
        else {
            int dividend;

            if (value < 0) {
                // Adding 2^29 keeps the low 29 bits. These can need ten octal digits, with a
                // leading digit of at most 3.
                dividend = (536870912 + value);
            }
            else {
                dividend = value;
            }
            if (dividend > 0) {
                while (dividend > 0) {
                    int digit = (dividend & 7);

                    /* if we're negative and we're on the last digit, the digit's top bit (4) is our sign */
                    if ( (value < 0) && (CurrencyData.lengthOrZero((StringValue) holder.value) == 9) ) {
                        digit = digit | 4;
                    }

                    digit += '0';

                    CurrencyData.prependChar(holder, (char) digit);
                    dividend = dividend >> 3;
                }
            }
            else {
                /* zero is written as a single digit */
                CurrencyData.appendChar(holder, '0');
            }

            /* if the original number was negative, pad the string with enough zeroes to make it 9 characters long */
            if (value < 0) {
                final int length = CurrencyData.lengthOrZero((StringValue) holder.value);

                // If the sign was already set inside the loop, the string has ten digits and needs
                // no padding. For example, -1 gives 536870911, octal 3777777777, whose tenth digit
                // becomes 7. -536870912 gives 0, written as '0', eight pad zeros and '4'.
                if (length < 10) {
                    /* 10th digit holds the sign bit */
                    final int pad = (10 - length) - 1;

                    for (int i = 0; i < pad; i++) {
                        CurrencyData.prependChar(holder, '0');
                    }

                    /* append sign bit */
                    CurrencyData.prependChar(holder, '4');
                }
            }
        }

        final StringValue _result = (StringValue) holder.value;
        holder.release();

        return (_result);
    }

    /*
    **
    ** This function parses a hexadecimal number and returns its decimal equivalent.
    */
    private long parseHex(final StringValue text, final CellError error) {
        // Returns 0 when isHexString rejects the text; letters may be in either case. A 10-digit
        // value whose leading digit is 8-F is negative. For example, FFFFFFFFFF gives 549755813887
        // - 549755813888 = -1, where 549755813888 is 2^39.
        long _result = 0;

        if (isHexString(text, error)) {
            final int length = CurrencyData.lengthOrZero(text);
            // digit_value reaches 16^9, which is beyond int, so it is kept as a long.
            long digit_value = 1;

            /* move from least significant to most significant digit */
            int i = length;
            while (--i >= 0) {
                int digit = CurrencyData.charAtIndex(text, i);

                if ((48 <= digit) && (digit <= 57)) {
                    /* chars 0 - 9 */
                    digit -= 48;
                }
                else if ((97 <= digit) && (digit <= 102)) {
                    /* chars a - f */
                    digit -= 97;
                    digit += 10;
                }
                else {
                    /* chars A - F */
                    digit -= 65;
                    digit += 10;
                }

                if ( (i == 0) && (length == 10) ) {
                    /*
                    ** The maximum length of an unsigned value is 9 characters; in a 10-character
                    ** value the top bit of the leading digit is the sign bit.
                    */

                    /* lower 3 bits of the leading digit */
                    _result += ((digit & 7) * digit_value);

                    /* the leading digit's top bit is the sign */
                    if ( (digit & 8) == 8 ) {
                        _result -= 549755813888L;
                    }
                }
                else {
                    _result += (digit * digit_value);
                }
                digit_value <<= 4;
            }
        }

        return _result;
    }

    /*
    **
    ** This function converts a decimal number to a hexadecimal number.
    */
    private static StringValue toHex(final long value, final CellError error) {
        // Digits are written in uppercase. Takes a long because the signed range reaches 2^39.
        final ValueHolder holder = new ValueHolder();

        if ( (value < -549755813888L) || (value > 549755813887L) ) {
            /*
            ** The maximum length of an unsigned hex value is 9 characters; however, since hex numbers can be signed,
            ** the signed range is actually -549755813888 to 549755813887.
            */
            error.errorType = WorksheetError._wse_invalid_number;
        }
        else {
            long dividend;

            if (value < 0) {
                // Adding 2^39 keeps the low 39 bits. For example, -1 gives 549755813887, hex
                // 7FFFFFFFFF, whose tenth digit becomes F once the sign bit is set.
                dividend = (549755813888L + value);
            }
            else {
                dividend = value;
            }
            if (dividend > 0) {
                while (dividend > 0) {
                    int digit = (int) (0xF & dividend);

                    /* if we're negative and we're on the last digit, the fourth bit is our sign */
                    if ( (value < 0) && (CurrencyData.lengthOrZero((StringValue) holder.value) == 9) ) {
                        digit = (digit | 8);
                    }

                    /* chars 0 - 9 */
                    char hex_digit;
                    if (digit < 10) {
                        hex_digit = (char) (digit + '0');
                    }
                    else {
                        /* chars A - F */
                        hex_digit = (char) ((digit + 'A') - 10);
                    }

                    CurrencyData.prependChar(holder, hex_digit);
                    dividend = dividend >> 4;
                }
            }
            else {
                /* zero is written as a single digit */
                CurrencyData.appendChar(holder, '0');
            }

            /* if the original number was negative, pad the string with enough zeroes to make it 9 characters long */
            if (value < 0) {
                final int length = CurrencyData.lengthOrZero((StringValue) holder.value);

                // If the sign was already set inside the loop there are ten digits and no padding.
                // Otherwise the digits are padded to nine and an 8 is appended.
                if (length < 10) {
                    /* 10th digit holds the sign bit */
                    final int pad = (10 - length) - 1;

                    for (int i = 0; i < pad; i++) {
                        CurrencyData.prependChar(holder, '0');
                    }

                    /* append sign bit */
                    CurrencyData.prependChar(holder, '8');
                }
            }
        }

        final StringValue _result = (StringValue) holder.value;
        holder.release();

        return _result;
    }

    private StringValue binToOct(final StringValue input_string, final CellError error) {
        StringValue _result = null;

        /* all conversions flow through decimal format */
        final int decimal_value = parseBinary(input_string, error);

        // Every binary value, -512..511, lies within octal's range, so no extra range check is
        // needed.
        if ((error == null) || !error.isError()) {
            _result = toOctal(decimal_value, error);
        }

        return _result;
    }

    private StringValue octToBin(final StringValue input_string, final CellError error) {
        StringValue _result = null;

        /* all conversions flow through decimal format */
        final int decimal_value = parseOctal(input_string, error);

        // toBinary itself rejects values outside -512..511, e.g. octal 1000, which is 512.
        if ( (error == null) || !error.isError() ) {
            _result = toBinary(decimal_value, error);
        }

        return _result;
    }

    private StringValue binToHex(final StringValue input_string, final CellError error) {
        StringValue _result = null;

        /* all conversions flow through decimal format */
        final int decimal_value = parseBinary(input_string, error);

        // Every binary value lies within hex's range, so no extra range check is needed.
        if ( (error == null) || !error.isError() ) {
            _result = toHex((long)decimal_value, error);
        }

        return _result;
    }

    private StringValue hexToBin(final StringValue input_string, final CellError error) {
        StringValue _result = null;

        /* all conversions flow through decimal format */
        final long decimal_value = parseHex(input_string, error);

        if ( (error == null) || !error.isError() ) {
            // parseHex returns a long of up to 2^39 - 1. The range is checked before narrowing to
            // int, because narrowing first could wrap an out-of-range value into range.
            if ( (decimal_value < -512) || (decimal_value > 511) ) {
                /*
                ** The maximum length of a binary value is 9 characters; however, since binary numbers can be signed,
                ** and since hex2bin allows signed values, the signed range is actually -512 to 511.
                */
                error.errorType = WorksheetError._wse_invalid_number;
            }
            else {
                _result = toBinary((int) decimal_value, error);
            }
        }

        return _result;
    }

    private StringValue octToHex(final StringValue input_string, final CellError error) {
        StringValue _result = null;

        /* all conversions flow through decimal format */
        final int decimal_value = parseOctal(input_string, error);

        // Every octal value lies within hex's range, so no extra range check is needed.
        if ((error == null) || !error.isError()) {
            _result = toHex((long)decimal_value, error);
        }

        return _result;
    }

    private StringValue hexToOct(final StringValue input_string, final CellError error) {
        StringValue _result = null;

        /* all conversions flow through decimal format */
        final long decimal_value = parseHex(input_string, error);

        if ( (error == null) || !error.isError() ) {
            // The range is checked on the long before narrowing to int, because narrowing first
            // could wrap an out-of-range value into range.
            if ( (decimal_value < -536870912) || (decimal_value > 536870911) ) {
                /*
                ** The maximum length of an octal value is 9 characters; however, since octal numbers can be signed,
                ** and since hex2oct allows signed values, this means the signed range is actually -536870912 to 536870911.
                 */
                error.errorType = WorksheetError._wse_invalid_number;
            }
            else {
                _result = toOctal((int) decimal_value, error);
            }
        }

        return _result;
    }

    /*
    **
    ** This function validates that a number contains only 0s and 1s.
    */
    private static boolean isBinaryNumber(double text) {
        boolean _result = true;

        // The negated test also rejects NaN, which fails every comparison.
        if (!(text <= MathUtil.pow(10.0, 10.0))) {
            /* too many digits for a binary number */
            _result = false;
        }
        else {
            // Each pass tests the last decimal digit of the truncated value; the cast drops the
            // fraction that the division leaves. For example, 102 fails on its 2.
            while (text > 0) {
                /* convert to long to avoid decimal format */
                final long temp = (long) text;

                if ((temp % 10) >= 2) {
                    /* guilty! */
                    _result = false;
                    break;
                }
                text = text / 10;
            }
        }

        return _result;
    }

    /*
    **
    ** This function validates that a string contains only 0s and 1s.
    */
    private static boolean isBinaryString(final StringValue text, final CellError error) {
        // Sets error on more than 10 digits or on any digit other than 0 and 1, without a null
        // check, so error must not be null. An empty string passes.
        boolean _result = false;
        final int length = CurrencyData.lengthOrZero(text);

        if (length > 10) {
            error.errorType = WorksheetError._wse_invalid_number;
        }
        else {
            _result = true;

            for (int i = 0; i < length; i++) {
                final char digit = CurrencyData.charAtIndex(text, i);

                if ( (digit != '0') && (digit != '1') ) {
                    error.errorType = WorksheetError._wse_invalid_number;
                    _result = false;
                    break;
                }
            }
        }

        return _result;
    }

    /*
    **
    ** This function validates that a number contains only 0s-7s.
    */
    private static boolean isOctalNumber(double text) {
        boolean _result = true;

        if (!(text <= MathUtil.pow(10.0, 10.0))) {
            /* too many digits for an octal number */
            _result = false;
        }
        else {
            while (text > 0) {
                /* convert to long to avoid decimal format */
                final long temp = (long) text;

                if ((temp % 10) >= 8) {
                    /* guilty! */
                    _result = false;
                    break;
                }
                text = text / 10;
            }
        }

        return _result;
    }

    /*
    **
    ** This function validates that a string contains only 0s-7s.
    */
    private static boolean isOctalString(final StringValue text, final CellError error) {
        // Sets error without a null check, so error must not be null. An empty string passes.
        boolean _result = false;
        final int length = CurrencyData.lengthOrZero(text);

        if (length > 10) {
            error.errorType = WorksheetError._wse_invalid_number;
        }
        else {
            _result = true;

            for (int i = 0; i < length; i++) {
                final char digit = CurrencyData.charAtIndex(text, i);

                if ((digit < '0') || (digit > '7')) {
                    /* guilty! */
                    error.errorType = WorksheetError._wse_invalid_number;
                    _result = false;
                    break;
                }
            }
        }

        return _result;
    }

    /*
    **
    ** This function validates that a string contains only hexadecimal characters (0-9,a-f,A-F).
    */
    private static boolean isHexString(final StringValue text, final CellError error) {
        // Unlike the binary and octal checks, error may be null here; a null error only skips
        // reporting. resultTypeFor relies on this.
        boolean _result = false;
        final int length = CurrencyData.lengthOrZero(text);

        if (length <= 10) {
            _result = true;

            for (int i = 0; i < length; i++) {
                final char digit = CurrencyData.charAtIndex(text, i);

                /* 0-9|a-f|A-F */
                if ( ( (digit < '0') || (digit > '9') ) && ( (digit < 'a') || (digit > 'f') ) && ( (digit < 'A') || (digit > 'F') ) ) {
                    /* guilty! */
                    _result = false;
                    break;
                }
            }
        }

        if (!_result && (error != null)) {
            error.errorType = WorksheetError._wse_invalid_number;
        }

        return _result;
    }
}
