package formula;

/**
 * Holds the shape guide and function keys and evaluates named guide formulas against a
 * ShapeGeometry. The keys stay null until initKeys has run.
 */
public final class ConstraintSolver extends DocumentLayoutHelper {

    private static StringValue FN_FIRST = null;
    private static StringValue FN_SECOND = null;
    private static StringValue FN_THIRD = null;
    private static StringValue BOUNDS_MIN_Y = null;
    private static StringValue BOUNDS_MIN_X = null;
    private static StringValue BOUNDS_MAX_Y = null;
    private static StringValue BOUNDS_MAX_X = null;
    private static StringValue WIDTH = null;
    private static StringValue HEIGHT = null;
    private static StringValue CENTER_X = null;
    private static StringValue DIAGONAL = null;
    private static StringValue ANGLE = null;
    private static StringValue CENTER_Y = null;
    private static StringValue SCALE_16_2M = null;
    private static StringValue SCALE_8_1M = null;
    private static StringValue SCALE_13_5M = null;
    private static StringValue SCALE_18_9M = null;
    private static StringValue SCALE_10_8M = null;
    private static StringValue SCALE_5_4M = null;
    private static StringValue SCALE_2_7M = null;
    private static StringValue HEIGHT_DIV_2 = null;
    private static StringValue HEIGHT_DIV_4 = null;
    private static StringValue HEIGHT_DIV_5 = null;
    private static StringValue HEIGHT_DIV_6 = null;
    private static StringValue HEIGHT_DIV_8 = null;
    private static StringValue HEIGHT_DIV_10 = null;
    private static StringValue DIAGONAL_DIV_2 = null;
    private static StringValue DIAGONAL_DIV_4 = null;
    private static StringValue DIAGONAL_DIV_6 = null;
    private static StringValue DIAGONAL_DIV_8 = null;
    private static StringValue DIAGONAL_DIV_16 = null;
    private static StringValue DIAGONAL_DIV_32 = null;
    private static StringValue WIDTH_DIV_2 = null;
    private static StringValue WIDTH_DIV_4 = null;
    private static StringValue WIDTH_DIV_5 = null;
    private static StringValue WIDTH_DIV_6 = null;
    private static StringValue WIDTH_DIV_8 = null;
    private static StringValue WIDTH_DIV_10 = null;
    private static StringValue WIDTH_DIV_12 = null;
    private static StringValue WIDTH_DIV_32 = null;
    private static StringValue LITERAL_VALUE = null;
    private static StringValue SQRT = null;
    private static StringValue ABS = null;
    private static StringValue SIN = null;
    private static StringValue INVERSE_TANGENT_DEG = null;
    private static StringValue COS = null;
    private static StringValue ATAN = null;
    private static StringValue TAN = null;
    private static StringValue ATAN2 = null;
    private static StringValue POINT_DISTANCE = null;
    private static StringValue POINT_ANGLE = null;
    private static StringValue PRODUCT_DIV = null;
    private static StringValue SUM_MINUS = null;
    private static StringValue AVERAGE_DIV = null;
    private static StringValue CONDITIONAL = null;
    private static StringValue CLAMP_MID = null;
    private static StringValue MULT_COS_ATAN2 = null;
    private static StringValue MULT_SIN_ATAN2 = null;
    private static StringValue MAGNITUDE_3 = null;

    /**
     * Names are matched with equalsIgnoreCase3 in the order listed, and the first match wins. A
     * null or unrecognised name, and "norm" itself, both give BlendMode.NORMAL.
     */
    private static int parseBlendMode(StringValue name) {
        int mode = BlendMode.NORMAL;
        if (CurrencyData.equalsIgnoreCase3(name, new StringValue("norm")))
            mode = BlendMode.NORMAL;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("none")))
            mode = BlendMode.NONE;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("lighten")))
            mode = BlendMode.LIGHTEN;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("lightenLess")))
            mode = BlendMode.LIGHTEN_LESS;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("darkenLess")))
            mode = BlendMode.DARKEN_LESS;
        else if (CurrencyData.equalsIgnoreCase3(name, new StringValue("darken")))
            mode = BlendMode.DARKEN;
        return mode;
    }

    // Creates the guide and function keys once.
    public static void initKeys() {
        // BOUNDS_MIN_Y is assigned inside this block, so it serves as the "already initialised"
        // flag. Any later call leaves every key as it is.
        if (BOUNDS_MIN_Y == null) {
            TriState state1 = TriState._invalid_bool;
            FN_FIRST = CurrencyData.copyStringOrDefault("adj", false);
            TriState state2 = TriState._invalid_bool;
            FN_SECOND = CurrencyData.copyStringOrDefault("hf", false);
            TriState state3 = TriState._invalid_bool;
            FN_THIRD = CurrencyData.copyStringOrDefault("vf", false);
            TriState state4 = TriState._invalid_bool;
            BOUNDS_MIN_Y = CurrencyData.copyStringOrDefault("t", false);
            TriState state5 = TriState._invalid_bool;
            BOUNDS_MIN_X = CurrencyData.copyStringOrDefault("l", false);
            TriState state6 = TriState._invalid_bool;
            BOUNDS_MAX_Y = CurrencyData.copyStringOrDefault("b", false);
            TriState state7 = TriState._invalid_bool;
            BOUNDS_MAX_X = CurrencyData.copyStringOrDefault("r", false);
            TriState state8 = TriState._invalid_bool;
            WIDTH = CurrencyData.copyStringOrDefault("h", false);
            TriState state9 = TriState._invalid_bool;
            HEIGHT = CurrencyData.copyStringOrDefault("w", false);
            TriState state10 = TriState._invalid_bool;
            CENTER_X = CurrencyData.copyStringOrDefault("hc", false);
            TriState state11 = TriState._invalid_bool;
            DIAGONAL = CurrencyData.copyStringOrDefault("ss", false);
            TriState state12 = TriState._invalid_bool;
            ANGLE = CurrencyData.copyStringOrDefault("ls", false);
            TriState state13 = TriState._invalid_bool;
            CENTER_Y = CurrencyData.copyStringOrDefault("vc", false);
            TriState state14 = TriState._invalid_bool;
            SCALE_16_2M = CurrencyData.copyStringOrDefault("3cd4", false);
            TriState state15 = TriState._invalid_bool;
            SCALE_8_1M = CurrencyData.copyStringOrDefault("3cd8", false);
            TriState state16 = TriState._invalid_bool;
            SCALE_13_5M = CurrencyData.copyStringOrDefault("5cd8", false);
            TriState state17 = TriState._invalid_bool;
            SCALE_18_9M = CurrencyData.copyStringOrDefault("7cd8", false);
            TriState state18 = TriState._invalid_bool;
            SCALE_10_8M = CurrencyData.copyStringOrDefault("cd2", false);
            TriState state19 = TriState._invalid_bool;
            SCALE_5_4M = CurrencyData.copyStringOrDefault("cd4", false);
            TriState state20 = TriState._invalid_bool;
            SCALE_2_7M = CurrencyData.copyStringOrDefault("cd8", false);
            TriState state21 = TriState._invalid_bool;
            HEIGHT_DIV_2 = CurrencyData.copyStringOrDefault("hd2", false);
            TriState state22 = TriState._invalid_bool;
            HEIGHT_DIV_4 = CurrencyData.copyStringOrDefault("hd4", false);
            TriState state23 = TriState._invalid_bool;
            HEIGHT_DIV_5 = CurrencyData.copyStringOrDefault("hd5", false);
            TriState state24 = TriState._invalid_bool;
            HEIGHT_DIV_6 = CurrencyData.copyStringOrDefault("hd6", false);
            TriState state25 = TriState._invalid_bool;
            HEIGHT_DIV_8 = CurrencyData.copyStringOrDefault("hd8", false);
            TriState state26 = TriState._invalid_bool;
            HEIGHT_DIV_10 = CurrencyData.copyStringOrDefault("hd10", false);
            TriState state27 = TriState._invalid_bool;
            DIAGONAL_DIV_2 = CurrencyData.copyStringOrDefault("ssd2", false);
            TriState state28 = TriState._invalid_bool;
            DIAGONAL_DIV_4 = CurrencyData.copyStringOrDefault("ssd4", false);
            TriState state29 = TriState._invalid_bool;
            DIAGONAL_DIV_6 = CurrencyData.copyStringOrDefault("ssd6", false);
            TriState state30 = TriState._invalid_bool;
            DIAGONAL_DIV_8 = CurrencyData.copyStringOrDefault("ssd8", false);
            TriState state31 = TriState._invalid_bool;
            DIAGONAL_DIV_16 = CurrencyData.copyStringOrDefault("ssd16", false);
            TriState state32 = TriState._invalid_bool;
            DIAGONAL_DIV_32 = CurrencyData.copyStringOrDefault("ssd32", false);
            TriState state33 = TriState._invalid_bool;
            WIDTH_DIV_2 = CurrencyData.copyStringOrDefault("wd2", false);
            TriState state34 = TriState._invalid_bool;
            WIDTH_DIV_4 = CurrencyData.copyStringOrDefault("wd4", false);
            TriState state35 = TriState._invalid_bool;
            WIDTH_DIV_5 = CurrencyData.copyStringOrDefault("wd5", false);
            TriState state36 = TriState._invalid_bool;
            WIDTH_DIV_6 = CurrencyData.copyStringOrDefault("wd6", false);
            TriState state37 = TriState._invalid_bool;
            WIDTH_DIV_8 = CurrencyData.copyStringOrDefault("wd8", false);
            TriState state38 = TriState._invalid_bool;
            WIDTH_DIV_10 = CurrencyData.copyStringOrDefault("wd10", false);
            TriState state39 = TriState._invalid_bool;
            WIDTH_DIV_12 = CurrencyData.copyStringOrDefault("wd12", false);
            TriState state40 = TriState._invalid_bool;
            WIDTH_DIV_32 = CurrencyData.copyStringOrDefault("wd32", false);
            TriState state41 = TriState._invalid_bool;
            LITERAL_VALUE = CurrencyData.copyStringOrDefault("val", false);
            TriState state42 = TriState._invalid_bool;
            SQRT = CurrencyData.copyStringOrDefault("sqrt", false);
            TriState state43 = TriState._invalid_bool;
            ABS = CurrencyData.copyStringOrDefault("abs", false);
            TriState state44 = TriState._invalid_bool;
            SIN = CurrencyData.copyStringOrDefault("sin", false);
            TriState state45 = TriState._invalid_bool;
            INVERSE_TANGENT_DEG = CurrencyData.copyStringOrDefault("si2", false);
            TriState state46 = TriState._invalid_bool;
            COS = CurrencyData.copyStringOrDefault("cos", false);
            TriState state47 = TriState._invalid_bool;
            ATAN = CurrencyData.copyStringOrDefault("co2", false);
            TriState state48 = TriState._invalid_bool;
            TAN = CurrencyData.copyStringOrDefault("tan", false);
            TriState state49 = TriState._invalid_bool;
            ATAN2 = CurrencyData.copyStringOrDefault("at2", false);
            TriState state50 = TriState._invalid_bool;
            POINT_DISTANCE = CurrencyData.copyStringOrDefault("min", false);
            TriState state51 = TriState._invalid_bool;
            POINT_ANGLE = CurrencyData.copyStringOrDefault("max", false);
            TriState state52 = TriState._invalid_bool;
            PRODUCT_DIV = CurrencyData.copyStringOrDefault("*/", false);
            TriState state53 = TriState._invalid_bool;
            SUM_MINUS = CurrencyData.copyStringOrDefault("+-", false);
            TriState state54 = TriState._invalid_bool;
            AVERAGE_DIV = CurrencyData.copyStringOrDefault("+/", false);
            TriState state55 = TriState._invalid_bool;
            CONDITIONAL = CurrencyData.copyStringOrDefault("?:", false);
            TriState state56 = TriState._invalid_bool;
            CLAMP_MID = CurrencyData.copyStringOrDefault("pin", false);
            TriState state57 = TriState._invalid_bool;
            MULT_COS_ATAN2 = CurrencyData.copyStringOrDefault("cat2", false);
            TriState state58 = TriState._invalid_bool;
            MULT_SIN_ATAN2 = CurrencyData.copyStringOrDefault("sat2", false);
            TriState state59 = TriState._invalid_bool;
            MAGNITUDE_3 = CurrencyData.copyStringOrDefault("mod", false);
        }
    }

    /**
     * Installs args with replaceConstraints, evaluates the name, then puts the previous values
     * back. The ValueList returned here is exactly what restoreConstraints needs, so the two calls
     * must stay paired and in this order.
     */
    public static double evaluate(StringValue name, ShapeGeometry shape, ArgList args) {
        ValueList values = replaceConstraints(shape, args);
        // A null "from" lets the lookup see every guide on the shape, not just those before one
        // formula.
        double result = evaluateFrom(name, null, shape);
        restoreConstraints(shape, values);
        return result;
    }

    /**
     * Resolution order: a numeric literal, then a variable known to lookupVariable, then guides,
     * then adjust values. A name found nowhere evaluates to 0 rather than failing.
     */
    public static double evaluateFrom(StringValue name, NamedFormula from, ShapeGeometry shape) {
        if (isNumeric(name)) {
            return name.toDouble();
        }
        Accumulator acc = new Accumulator(0.0);
        if (lookupVariable(name, shape, acc)) {
            return acc.total;
        }
        NamedFormula prev = null;
        if (shape.guides != null) {
            // The scan starts one past the last guide. When there is no "from", the last guide
            // with a matching name wins over earlier ones.
            int index = CurrencyData.sizeOf((ArgList) shape.guides);
            // Only guides declared before "from" are visible to it.
            if (from != null) {
                // Steps back to the position of "from". The loop below then decrements before
                // reading, so it visits only the guides before "from", nearest first. For example,
                // with 5 guides and "from" at index 3, it checks indices 2, 1, 0. If "from" is at
                // index 0 or is not in the list, the index ends at 0 and no guide is visited.
                do {
                    index--;
                } while (from != ((NamedFormula) CurrencyData.itemAt(shape.guides, index)) && index > 0);
            }
            while (true) {
                if (index <= 0) {
                    break;
                } else {
                    index--;
                    NamedFormula tmp = (NamedFormula) CurrencyData.itemAt(shape.guides, index);
                    if (CurrencyData.equalsIgnoreCase3(name, tmp.name)) {
                        prev = tmp;
                        break;
                    }
                }
            }
        }
        // Adjust values are searched only when no guide matched. They are searched front to back,
        // so the first one with the name wins.
        if (prev == null) {
            if (shape.adjustValues != null) {
                int i = 0;
                int count = CurrencyData.countOf((ArgList) shape.adjustValues);
                while (true) {
                    if (i >= count) {
                        break;
                    }
                    // i is incremented before the read, which is why the item is fetched at i - 1.
                    // This covers indices 0 through count - 1.
                    ++(i);
                    NamedFormula tmp = (NamedFormula) CurrencyData.itemAt(shape.adjustValues, i - 1);
                    if (CurrencyData.equalsIgnoreCase3(name, tmp.name)) {
                        prev = tmp;
                        break;
                    }
                }
            }
        }
        if (prev != null) {
            // The formula's value is computed once and cached.
            if (!prev.hidden) {
                double result = evaluateFunction(prev, shape);
                prev.value = result;
                // The value is stored before the flag is set, so a reader that sees hidden always
                // finds the computed result.
                prev.hidden = true;
                return result;
            } else {
                return prev.value;
            }
        }
        return 0;
    }

    /**
     * Writes the text rectangle, divided by the scale from applyScale, into the four accumulators.
     * It returns false, and leaves the accumulators unchanged, when the name is null, no solve
     * state exists, or the shape has no valid textRect.
     */
    public static boolean measureBounds(StringValue name, ArgList args, Accumulator outLeft, Accumulator outTop, Accumulator outRight, Accumulator outBottom, double x, double y) {
        if (name == null) {
            return false;
        }
        ShapeGeometry shape = getSolveState(name);
        if (shape == null) {
            return false;
        }

        boolean result = false;
        if (shape.textRect != null) {
            // Runs on every call that has a textRect, before validity is checked and before any
            // edge is read.
            shape.resetValues(false);
            if (shape.textRect.valid) {
                Accumulator scaleX = new Accumulator(0.0);
                Accumulator scaleY = new Accumulator(0.0);
                applyScale(shape, x, y, scaleX, scaleY);
                // Horizontal edges are divided by scaleX and vertical edges by scaleY. For
                // example, a left of 200 with scaleX 2.0 gives 100. This is double division, so a
                // zero scale yields Infinity or NaN rather than an exception.
                outLeft.total =  shape.textRect.left(args) / scaleX.total;
                outTop.total = shape.textRect.top(args) / scaleY.total;
                outRight.total = shape.textRect.right(args) / scaleX.total;
                outBottom.total = shape.textRect.bottom(args) / scaleY.total;
                result = true;
            }
        }
        // The state obtained from getSolveState is released on every path past the null check,
        // whether or not bounds were produced.
        if (shape != null) {
            shape.release();
        }
        return result;
    }
}
