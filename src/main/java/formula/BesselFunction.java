package formula;

/**
 *    This is a function to handle the Bessel functions,
 *    both modified and ordinary.
 */
public final class BesselFunction extends SpreadsheetFunction
{
    /**
     *  Initialize the Bessel function.
     *
     *  @param name = the function to compute
     */
    public BesselFunction(FormulaFunction name)
    {
        // Fixed to a numeric result in the general number format; onComputed reads the argument x
        // first and the order n second.
        super(FunctionCategory.ENGINEERING,
              name,
              null,
              CellType._ct_number,
              NumberDataType._dt_general,
              2,
              2,
              null);
        // Set the name and help text.
        
        switch (name)
        {
            // Sets the displayed name and help text for each Bessel variant; any other name leaves
            // both as the superclass set them.
            case _fn_besseli: 
                setLabel(new StringValue("BESSELI"));
                setAltLabel(new StringValue("The BESSELI() function returns the Bessel function In(x), " +
                                       "which is equivalent to the Bessel functions " +
                                       "evaluated for purely imaginary arguments."));
                break;
            case _fn_besselj:
                setLabel(new StringValue("BESSELJ"));
                setAltLabel(new StringValue("The BESSELJ() function returns the Bessel function Jn(x)."));
                break;
            case _fn_besselk:
                setLabel(new StringValue("BESSELK"));
                setAltLabel(new StringValue("The BESSELK() function returns the modified Bessel function " +
                                       "Kn(x), which is equivalent to the Bessel functions " +
                                       "evaluated for purely imaginary arguments."));
                break;
            case _fn_bessely:
                setLabel(new StringValue("BESSELY"));
                setAltLabel(new StringValue("The BESSELY() function returns the Bessel function Yn(x), " + 
                                       "which is also called the Weber function " +
                                       "or the Neumann function."));
                break;
            default:
                break;
        }
        stale = true;
    }
    
    /**
     *  Create a function object function.
     */
    @Override
    public final SpreadsheetFunction createInstance()
    {
        // The copy is built from the same function name, so it gets the same label and help text.
        return new BesselFunction(functionName);
    }

    /**
     *  Compute the value of the function.
     *
     *  @param address = the address of the cell
     *  @param args = the arguments
     *  @param table = the document table
     */
    @Override
    public final void onComputed(CellReference address,
                                 ArgList args,
                                 ValueList table)
    {
        // The result starts as an error and becomes a number only when every check below passes
        // and the computation reports no error.
        CellError error = new CellError();
        resultType = CellType._ct_error_value;
        WorksheetError errorCode = WorksheetError._wse_invalid_value;
        
        Expression func = (Expression) CurrencyData.argAt(args, 0);
        Expression listIdx = (Expression) CurrencyData.argAt(args, 1);
        
        // A multi-cell range in either argument skips the computation and yields the invalid-value
        // error.
        if (!FormulaFunctions.isMultiCellRange(func, address) && !FormulaFunctions.isMultiCellRange(listIdx, address))
        {
            // Dereference the operands.
            func = FormulaFunctions.dereferenceOperand(func, address);
            listIdx = FormulaFunctions.dereferenceOperand(listIdx, address);
        
            CellType opType1 = FormulaFunctions.getOperandType(func, address, table);
            CellType opType2 = FormulaFunctions.getOperandType(listIdx, address, table);
        
            // Text counts as an error only when canReadAsNumber rejects it; err2 is tested only
            // when the first argument passed.
            boolean err1 = opType1 == CellType._ct_text &&
                !FormulaFunctions.canReadAsNumber(func, address, true, table, error);
            boolean err2 = !err1 && opType2 == CellType._ct_text &&
                !FormulaFunctions.canReadAsNumber(listIdx, address, true, table, error);
            
            // Make sure that the operands are numbers.
            if (err1 || err2 || opType1 == CellType._ct_logical || opType2 == CellType._ct_logical)
            {
                // Unusable text or a logical value in either argument gives invalid value, not
                // invalid number.
                errorCode = WorksheetError._wse_invalid_value;
            }
            else
            {
                double operand1 = FormulaFunctions.getOperandNumber(func, address, table, error);
                double operand2 = FormulaFunctions.getOperandNumber(listIdx, address, table, error);
            
                // The order truncates toward zero, so 2.9 selects order 2.
                int index = (int) operand2;
            
                // The sign test uses the untruncated value, so -0.5 is rejected even though it
                // would truncate to order 0.
                boolean wrongIndex = operand2 < 0.0;
            
                if (wrongIndex)
                {
                    errorCode = WorksheetError._wse_invalid_number;
                }
                else
                {
                    // Compute the Bessel function.
                    double result = this.computeBessel(functionName, operand1, index, error);
                
                    // Return the corresponding number, if there were no errors.
                    if (error.isError())
                    {
                        // Any error the computation reports, such as x = 0 for BESSELK or BESSELY,
                        // becomes invalid number.
                        errorCode = WorksheetError._wse_invalid_number;
                    }
                    else
                    {
                        resultType = CellType._ct_number;
                        NumericFormat num = new NumericFormat(null, result, false);
                        cachedResult = num;
                    }
                }
            }
        }
        // If there was an error, return an ErrorValue
        if (cachedResult == null)
        {
            // Every path that did not store a number stores the error code chosen above.
            cachedResult = new ErrorValue(null, errorCode);
        }
        // The error holder is released on every path, after its last use.
        error.release();
    }
    /**
     *  Compute the Bessel function.
     *
     *  @param name = the function
     *  @param opVal = the argument of the Bessel function
     *  @param index = the index of the Bessel function
     *  @param error = receives the error, if any
     */
    private double computeBessel(FormulaFunction name, double opVal, int index, CellError error)
    {
        // Stays 0.0 for a function name not handled below.
        double outputValue = 0.0;
        
        switch (name)
        {
            case _fn_besseli: 
                outputValue = this.besselIOrder(index, opVal);
                break;
            case _fn_besselj:
                // The index selects J0, J1 or Jn.
                if (index == 0)
                {
                    outputValue = besselJ0(opVal);
                }
                else
                {
                    if (1 == index)
                    {
                        outputValue = besselJ1(opVal);
                    }
                    else
                    {
                        outputValue = besselJOrder(index, opVal);
                    }
                }
                break;
            case _fn_besselk:
                
                outputValue = this.besselKOrder(index, opVal, error);
                
                break;
            case _fn_bessely:
                // The Yn(x) function is undefined for x <= 0.0.
                if (opVal <= 0.0)
                {
                    // The value is not used; the caller turns this error into invalid number.
                    error.errorType = WorksheetError._wse_invalid_number;
                    outputValue = 0.0;
                }
                else
                {
                    if (index == 0)
                    {
                        outputValue = besselY0(opVal);
                    }
                    else
                    {
                        if (1 == index)
                        {
                            outputValue = besselY1(opVal);
                        }
                        else
                        {
                            outputValue = besselYOrder(index, opVal);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return outputValue;
    }
    
    
    
    
    /**
     * Calculates an approximate value of the Bessel J0(x) function of first kind.
     *
     * @param x
     * @return  approximated value of J0(x).
     */
    private static double besselJ0(double x)
    {
        // Rational fit below |x| = 8; above it a damped cosine with polynomial corrections in 8/|x|.
        double value;
        double ax = MathUtil.absDouble(x);

        if (ax < 8.0)
        {
            double y = x * x;
            value = (57568490574.0 + y * (-13362590354.0 + y * (651619640.7 + y * (-11214424.18
                                                                                    + y * (77392.33017 + y * (-184.9052456))))))
            / (57568490411.0 + y * (1029532985.0 + y * (9494680.718 + y * (59272.64853 + y * (267.8532712 + y)))));
        }
        else
        {
            double z = 8.0 / ax;
            double y = z * z;
            double xx = ax - 0.785398164;
            double p = 1.0 + y * (-0.1098628627e-2 + y * (0.2734510407e-4 + y * (-0.2073370639e-5 + y * 0.2093887211e-6)));
            double q = -0.1562499995e-1 + y * (0.1430488765e-3 + y * (-0.6911147651e-5 + y * (0.7621095161e-6
                                                                                               - y * 0.934935152e-7)));
            value = MathUtil.sqrt(0.636619772 / ax) * (MathUtil.cos(xx) * p - z * MathUtil.sin(xx) * q);
        }
        return value;
    }

    /**
     * Calculates an approximate value of the Bessel J1(x) function of first kind.
     *
     * @param x
     * @return  approximated value of J1(x).
     */
    private static double besselJ1(double x)
    {
        double value;
        double ax = MathUtil.absDouble(x);

        if (ax < 8.0)
        {
            double y = x * x;
            // Multiplied by x, so this branch already carries the sign.
            value = x * (72362614232.0 + y * (-7895059235.0 + y * (242396853.1 + y * (-2972611.439
                                                                                       + y * (15704.48260 + y * (-30.16036606))))))
            / (144725228442.0 + y * (2300535178.0 + y * (18583304.74 + y * (99447.43394 + y * (376.9991397 + y)))));
        }
        else
        {
            double z = 8.0 / ax;
            double y = z * z;
            double xx = ax - 2.356194491;
            double p = 1.0 + y * (0.183105e-2 + y * (-0.3516396496e-4 + y * (0.2457520174e-5 + y * (-0.240337019e-6))));
            double q = 0.04687499995 + y * (-0.2002690873e-3 + y * (0.8449199096e-5 + y * (-0.88228987e-6
                                                                                            + y * 0.105787412e-6)));
            value = MathUtil.sqrt(0.636619772 / ax) * (MathUtil.cos(xx) * p - z * MathUtil.sin(xx) * q);
            // J1 is odd: J1(-x) = -J1(x).
            if (x < 0.0) value = -value;
        }
        return value;
    }

    /**
     * Calculates an approximate value of the Bessel Jn(x) function of first kind, for n of 2 or more.
     *
     * @param order The order of the function.
     * @param x
     * @return  approximated value of Jn(x).
     */
    private static double besselJOrder(int order, double x)
    {
        double value = 0.0;
        double ax = MathUtil.absDouble(x);

        // Jn(0) is 0 for every order of 2 or more.
        if (ax == 0.0)
        {
            return 0.0;
        }
        double tox = 2.0 / ax;
        if (ax > order)
        {
            // Upward recurrence J(j+1) = (2j/x) * J(j) - J(j-1) from J0 and J1, stable past the order.
            double Jm = besselJ0(ax);
            double J = besselJ1(ax);
            for (int j = 1; j < order; j++)
            {
                double Jp = j * tox * J - Jm;
                Jm = J;
                J = Jp;
            }
            value = J;
        }
        else
        {
            // Downward recurrence from an even start above the order, normalized by
            // J0 + 2 (J2 + J4 + ...) = 1.
            final double ACC = 40.0;
            int m = 2 * ((order + (int) MathUtil.sqrt(ACC * order)) / 2);
            boolean even = false;
            double Jp = 0.0;
            double J = 1.0;
            double sum = 0.0;
            for (int j = m; j > 0; j--)
            {
                double Jm = j * tox * J - Jp;
                Jp = J;
                J = Jm;
                // Renormalize to prevent overflows
                if (MathUtil.absDouble(J) > 1.0e10)
                {
                    J *= 1.0e-10;
                    Jp *= 1.0e-10;
                    value *= 1.0e-10;
                    sum *= 1.0e-10;
                }
                if (even) sum += J;
                even = !even;
                if (j == order) value = Jp;
            }
            value /= 2.0 * sum - J;
        }
        // Jn(-x) = (-1)^n Jn(x), so only odd orders flip sign.
        return x < 0.0 && order % 2 == 1 ? -value : value;
    }

    /**
     * Calculates an approximate value of the Bessel Y0(x) function of second kind, for x > 0.
     *
     * @param x
     * @return  approximated value of Y0(x).
     */
    private static double besselY0(double x)
    {
        double value;

        if (x < 8.0)
        {
            double y = x * x;
            value = (-2957821389.0 + y * (7062834065.0 + y * (-512359803.6 + y * (10879881.29
                                                                                   + y * (-86327.92757 + y * 228.4622733)))))
            / (40076544269.0 + y * (745249964.8 + y * (7189466.438 + y * (47447.26470 + y * (226.1030244 + y)))))
            + 0.636619772 * besselJ0(x) * MathUtil.ln(x);
        }
        else
        {
            double z = 8.0 / x;
            double y = z * z;
            double xx = x - 0.785398164;
            double p = 1.0 + y * (-0.1098628627e-2 + y * (0.2734510407e-4 + y * (-0.2073370639e-5 + y * 0.2093887211e-6)));
            double q = -0.1562499995e-1 + y * (0.1430488765e-3 + y * (-0.6911147651e-5 + y * (0.7621095161e-6
                                                                                               + y * (-0.934945152e-7))));
            value = MathUtil.sqrt(0.636619772 / x) * (MathUtil.sin(xx) * p + z * MathUtil.cos(xx) * q);
        }
        return value;
    }

    /**
     * Calculates an approximate value of the Bessel Y1(x) function of second kind, for x > 0.
     *
     * @param x
     * @return  approximated value of Y1(x).
     */
    private static double besselY1(double x)
    {
        double value;

        if (x < 8.0)
        {
            double y = x * x;
            value = x * (-0.4900604943e13 + y * (0.1275274390e13 + y * (-0.5153438139e11 + y * (0.7349264551e9
                                                                                                  + y * (-0.4237922726e7 + y * 0.8511937935e4)))))
            / (0.2499580570e14 + y * (0.4244419664e12 + y * (0.3733650367e10 + y * (0.2245904002e8
                                                                                     + y * (0.1020426050e6 + y * (0.3549632885e3 + y))))))
            + 0.636619772 * (besselJ1(x) * MathUtil.ln(x) - 1.0 / x);
        }
        else
        {
            double z = 8.0 / x;
            double y = z * z;
            double xx = x - 2.356194491;
            double p = 1.0 + y * (0.183105e-2 + y * (-0.3516396496e-4 + y * (0.2457520174e-5 + y * (-0.240337019e-6))));
            double q = 0.04687499995 + y * (-0.2002690873e-3 + y * (0.8449199096e-5 + y * (-0.88228987e-6
                                                                                            + y * 0.105787412e-6)));
            value = MathUtil.sqrt(0.636619772 / x) * (MathUtil.sin(xx) * p + z * MathUtil.cos(xx) * q);
        }
        return value;
    }

    /**
     * Calculates an approximate value of the Bessel Yn(x) function of second kind, for n of 2 or
     * more and x > 0.
     *
     * @param order The order of the function.
     * @param x
     * @return  approximated value of Yn(x).
     */
    private static double besselYOrder(int order, double x)
    {
        // Upward recurrence Y(j+1) = (2j/x) * Y(j) - Y(j-1) from Y0 and Y1.
        double tox = 2.0 / x;
        double Ym = besselY0(x);
        double Y = besselY1(x);
        for (int j = 1; j < order; j++)
        {
            double Yp = j * tox * Y - Ym;
            Ym = Y;
            Y = Yp;
        }
        return Y;
    }

    /**
     * Calculates an approximate value of the Bessel I0(x) function of first kind.
     *
     * @param x
     * @return  approximated value of I0(x).
     */
    private static double besselI0(double x)
    {
        // Two approximations split at |x| = 3.75; I0 is even, so no sign correction is needed.
        double value;
        double ax = MathUtil.absDouble(x);
        
        if (ax < 3.75d) // Polynomial fit
        {
            // Polynomial in (x/3.75)^2; at x = 0 it gives exactly 1.
            double y = x / 3.75d;
            y *= y;
            value = 1.0d + y * (3.5156229d + y * (3.0899424d + y * (1.2067492d
                                                                    + y * (0.2659732d + y * (0.0360768d + y * 0.0045813d)))));
        }
        else
        {
            // For large |x| the growth factor e^|x| / sqrt(|x|) scales a polynomial in 3.75/|x|.
            double y = 3.75d / ax;
            value = (MathUtil.exp(ax) / MathUtil.sqrt(ax)) *
            (0.39894228 + y * (0.01328592 + y * (0.00225319 +
                                                 y * (-0.00157565 + y * (0.00916281 + y * (-0.02057706 + y * (0.02635537 + y *
                                                                                                              (-0.01647633 + y * 0.00392377))))))));
        }
        return value;
    }
    
    /**
     * Calculates an approximate value of the Bessel I1(x) function of first kind.
     *
     * @param x
     * @return  approximated value of I1(x).
     */
    private static double besselI1(double x)
    {
        double value;
        double ax = MathUtil.absDouble(x);
        
        if (ax < 3.75d) // Polynomial fit
        {
            double y = x / 3.75d;
            y *= y;
            // Multiplied by |x|, so this branch is non-negative; the sign is applied at the
            // return.
            value = ax * (0.5d + y * (0.87890594d + y * (0.51498869d + y * (0.15084934d
                                                                            + y * (0.02658733d + y * (0.00301532d + y * 0.00032411d))))));
        }
        else
        {
            double y = 3.75d / ax;
            value = 0.02282967d + y * (-0.02895312d + y * (0.01787654d
                                                           - y * 0.00420059d));
            value = 0.39894228d + y * (-0.03988024d + y * (-0.00362018d
                                                           + y * (0.00163801d + y * (-0.01031555 + y * value))));
            value *= (MathUtil.exp(ax) / MathUtil.sqrt(ax));
        }
        // I1 is odd: I1(-x) = -I1(x), for both branches.
        return x < 0.0 ? -value : value;
    }
    
    /**
     * Calculates an approximate value of the Bessel In(x) function of first kind.
     *
     * @param order The order of the function.
     * @param x
     * @return  approximated value of In(x).
     */
    private double besselIOrder(int order, double x)
    {
        double value = 0.0;
        
        if (order == 0)
        {
            value = besselI0(x);
        }
        else
        {
            if (order == 1)
            {
                value = besselI1(x);
            }
            else // Downward recurrence
            {
                // In(0) is 0 for every order of 2 or more.
                if (x == 0.0)
                {
                    value = 0.0;
                }
                else
                {
                    final double TOO_BIG = 1.0e10;
                    // The recurrence runs on |x|; the sign is fixed after the loop.
                    double tox = 2.0 / MathUtil.absDouble(x);
                    double Ip = 1.0;
                    double Ipp = 0.0;
                    double Ipaux = 0.0;
                    final double ACC = 40.0;
                    // Starting index above the order; for order 2, sqrt(80) truncates to 8, so m =
                    // 2 * (8 + 2) = 20.
                    int m = 2 * ((int) (MathUtil.sqrt(ACC * order)) + order);
                    for (int j = m; j > 0; j--)
                    {
                        // Downward step I(j-1) = I(j+1) + (2j/|x|) * I(j), from arbitrary start
                        // values 1 and 0.
                        double Ippp = Ipp + (j * tox * Ip);
                        Ipp = Ip;
                        Ip = Ippp;
                        
                        // Renormalize to prevent overflows
                        if (MathUtil.absDouble(Ip) > TOO_BIG)
                        {
                            // All three values are scaled together, including the saved one, so
                            // their ratios are unchanged.
                            Ipp = Ipp * 1.0e-10;
                            Ipaux = Ipaux * 1.0e-10;
                            Ip = Ip * 1.0e-10;
                        }
                        
                        if (j == order)
                        {
                            // After the step for j, Ipp holds the unnormalized I(order).
                            Ipaux = Ipp;
                        }
                    }
                    // Ip ends as the unnormalized I0, so dividing by it and multiplying by the
                    // true I0 normalizes the saved value.
                    value = (besselI0(x) / Ip) * Ipaux;
                    // In(-x) = (-1)^n In(x), so only odd orders flip sign.
                    if (x < 0.0 && order % 2 == 1) value = -value;
                }
            }
        }
        return value;
    }
    
    /**
     * Function for Bessel K0-function, approximated by polynomials
     * for 0 < x <= 2 and for x > 2.
     *
     * @param x
     * @return  the approximated value of K0 Bessel function.
     */
    private double besselK0(double x)
    {
        double value;
        
        // Two approximations split at x = 2.
        if (x <= 2.0)
        {
            // Series in y = x^2/4 plus a logarithmic term that grows without bound as x approaches
            // 0.
            double y = x * x / 4.0;
            value = y *
            (0.42278420 + y * (0.23069756 + y * (0.03488590 + y * (0.00262698 +
                                                                   y * (0.00010750 + y * 0.00000740)))))
            - 0.57721566 + (-MathUtil.ln(x / 2.0) * besselI0(x));
        }
        else
        {
            // For x > 2 the value decays like e^-x / sqrt(x) times a polynomial in 2/x.
            double y = 2.0 / x;
            value = (MathUtil.exp(-x) / MathUtil.sqrt(x)) * (1.25331414 + y * (-0.07832358 +
                                                                               y * (0.02189568 + y * (-0.01062446 + y * (0.00587872 +
                                                                                                                         y * (-0.00251540 + y * 0.00053208))))));
        }
        return value;
    }
    
    /**
     * Function for Bessel K1-function, approximated by polynomials
     * for 0 < x <= 2 and for x > 2.
     *
     * @param x
     * @return  the approximated value of K1 Bessel function.
     */
    private double besselK1(double x)
    {
        double value;
        
        if (x <= 2.0)
        {
            double y = x * x / 4.0;
            // Same split as K0: logarithm times I1 plus a 1/x term below 2, exponential decay
            // above.
            value = (MathUtil.ln(x / 2.0) * besselI1(x)) + (1.0 / x) * (1.0 + y *
                                                                     (0.15443144 + y * (-0.67278579 + y * (-0.18156897 + y * (-0.01919402 +
                                                                                                                              y * (-0.00110404 + y * (-0.00004686)))))));
        }
        else
        {
            double y = 2.0 / x;
            value = (MathUtil.exp(-x) / MathUtil.sqrt(x)) * (1.25331414 + y * (0.23498619 +
                                                                               y * (-0.03655620 + y * (0.01504268 + y * (-0.00780353 +
                                                                                                                         y * (0.00325614 + y * (-0.00068245)))))));
        }
        return value;
    }
    
    /**
     * Calculates an approximate value of the Bessel Kn(x) function.
     *
     * @param order The order of the function.
     * @param x
     * @param error Receives the error for x <= 0.
     * @return  approximated value of Kn(x).
     */
    private double besselKOrder(int order, double x, CellError error)
    {
        double value = 0.0;
        
        // Kn has no real value for x <= 0; the error is set and 0.0 is returned.
        if (x <= 0.0)
        {
            error.errorType = WorksheetError._wse_invalid_number;
        }
        else
        {
            if (order == 0)
            {
                value = besselK0(x);
            }
            else
            {
                if (order == 1)
                {
                    value = besselK1(x);
                }
                else // Recurrence formula
                {
                    // Upward recurrence K(j+1) = K(j-1) + (2j/x) * K(j) from K0 and K1; for order
                    // 3 the loop runs j = 1, 2 and ends with K3.
                    double tox = 2.0 / x;
                    double BKm = besselK0(x);
                    double BK = besselK1(x);
                    for (int j = 1; j < order; j++)
                    {
                        double BKp = BKm + j * tox * BK;
                        BKm = BK;
                        BK = BKp;
                    }
                    value = BK;
                }
            }
        }
        return value;
    }
}
