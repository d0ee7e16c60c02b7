package formula;

/**
 * Evaluates shape guide formulas against a geometry's bounds, searches for formula values that
 * place a handle at a target, and turns path geometry into Path2 objects.
 */
public final class ConstraintSolver extends FormulaBase {
    /**
     * Operator and variable keys, matched case-insensitively. They stay null until initKeys fills
     * them.
     */
    private static StringValue FN_FIRST = null;
    private static StringValue FN_SECOND = null;
    private static StringValue FN_THIRD = null;
    private static StringValue BOUNDS_MIN_Y = null;
    private static StringValue BOUNDS_MIN_X = null;
    private static StringValue BOUNDS_MAX_Y = null;
    private static StringValue BOUNDS_MAX_X = null;
    private static StringValue HEIGHT = null;
    private static StringValue WIDTH = null;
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
    // Bisects the formula value between low and high until the shape's x offset meets the target.
    private static double findRootAlongX(double target, NamedFormula named, double low, double high, ShapeBase4 gdeAttr, ShapeGeometry bounds) {
        // The geometry is reset before every trial value and once more before returning, so no
        // offset read is based on values left over from an earlier trial.
        bounds.resetValues(false);
        named.hidden = true;
        named.value = low;
        double minResult = gdeAttr.getOffsetX();
        bounds.resetValues(false);
        named.hidden = true;
        named.value = high;
        double maxResult = gdeAttr.getOffsetX();
        int descending;
        if (minResult > maxResult) {
            double swap = minResult;
            minResult = maxResult;
            maxResult = swap;
            descending = 1;
        } else {
            descending = 0;
        }
        // If the target lies outside the offsets at both ends, no search runs and the end whose
        // offset is nearest the target is returned. Ascending below the range gives low, above
        // gives high; descending is the reverse.
        if (minResult > target) {
            if (descending == 0) {
                high = low;
            }
        } else if (!(maxResult < target)) {
            double upper = high;
            double guess;
            while (true) {
                bounds.resetValues(false);
                guess = (upper - low) / 2.0 + low;
                named.hidden = true;
                named.value = guess;
                double result = gdeAttr.getOffsetX();
                // high always holds the previous guess here, so the loop stops when the midpoint
                // no longer changes at double precision, or when compareDoublesAtDigits with 4
                // digits reports the offset equal to the target.
                if (high == guess || CurrencyData.compareDoublesAtDigits(result, target, 4) == 0) {
                    break;
                }
                // When the offset falls as the value rises (descending), the bracket moves the
                // other way. Either way high is set to the guess, so the next pass can detect that
                // bisection has stalled.
                if (descending != 0) {
                    if (!(target > result)) {
                        high = guess;
                        low = guess;
                        continue;
                    }
                } else if (target > result) {
                    high = guess;
                    low = guess;
                    continue;
                }
                high = guess;
                upper = guess;
            }
            high = guess;
        } else if (descending != 0) {
            high = low;
        }
        bounds.resetValues(false);
        return high;
    }
    // Bisects the formula value between low and high until the shape's y offset meets the target.
    private static double findRootAlongY(double target, NamedFormula named, double low, double high, ShapeBase4 gdeAttr, ShapeGeometry bounds) {
        bounds.resetValues(false);
        named.hidden = true;
        named.value = low;
        double minResult = gdeAttr.getOffsetY();
        bounds.resetValues(false);
        named.hidden = true;
        named.value = high;
        double maxResult = gdeAttr.getOffsetY();
        int descending;
        if (minResult > maxResult) {
            double swap = minResult;
            minResult = maxResult;
            maxResult = swap;
            descending = 1;
        } else {
            descending = 0;
        }
        if (minResult > target) {
            if (descending == 0) {
                high = low;
            }
        } else if (!(maxResult < target)) {
            double upper = high;
            double guess;
            while (true) {
                bounds.resetValues(false);
                guess = (upper - low) / 2.0 + low;
                named.hidden = true;
                named.value = guess;
                double result = gdeAttr.getOffsetY();
                if (high == guess || CurrencyData.compareDoublesAtDigits(result, target, 4) == 0) {
                    break;
                }
                if (descending != 0) {
                    if (!(target > result)) {
                        high = guess;
                        low = guess;
                        continue;
                    }
                } else if (target > result) {
                    high = guess;
                    low = guess;
                    continue;
                }
                high = guess;
                upper = guess;
            }
            high = guess;
        } else if (descending != 0) {
            high = low;
        }
        bounds.resetValues(false);
        return high;
    }
    /**
     * Returns the value for the arc's radius or angle formula that puts the handle closest to
     * (pointX, pointY), clamped to the given range.
     */
    private static double applyAngleConstraint(double pointX, double pointY, NamedFormula formula, double minimum, double maximum, ArcShape arc, ShapeGeometry geometry) {
        double halfHeight = geometry.getHeight() / 2.0;
        double halfWidth = geometry.getWidth() / 2.0;
        double centerY = halfHeight / geometry.getHeight();
        double centerX = halfWidth / geometry.getWidth();
        double x = pointX / geometry.getWidth();
        double y = pointY / geometry.getHeight();
        double dx = x - centerX;
        double dy = y - centerY;
        if (CurrencyData.equalsIgnoreCase3(formula.name, arc.refRadiusName)) {
            // A point exactly at the centre leaves minimum unchanged, as does a formula name that
            // matches neither reference.
            if (0.0 != dx || 0.0 != dy) {
                // The point is measured in fractions of width and height from the centre at (0.5,
                // 0.5). Example: maximum 50000 and distance 0.3 give 50000 - 30000 = 20000 before
                // clamping.
                double radius = maximum - MathUtil.sqrt(dx * dx + dy * dy) * 100000.0;
                if (minimum > radius) {
                    radius = minimum;
                } else if (maximum <= radius) {
                    radius = maximum;
                }
                // After clamping to minimum..maximum, any result strictly between 0 and 2000 is
                // raised to 2000; 0 itself is kept.
                minimum = 2000.0 > radius && 0.0 < radius ? 2000.0 : radius;
            }
        } else if (CurrencyData.equalsIgnoreCase3(formula.name, arc.refAngleName) && (0.0 != dx || 0.0 != dy)) {
            double atan2;
            if (0.0 == dx) {
                atan2 = 1.570796326794895;
                if (0.0 > dy) {
                    atan2 = 4.712388980384685;
                }
            } else {
                atan2 = MathUtil.atan2(dy, dx);
                // For a point above the centre, 2π is added to the negative atan2 result to keep
                // the angle positive.
                if (0.0 >= dy) {
                    atan2 += 6.28318530717958;
                }
            }
            // radians to 60000ths of a degree
            double angle = atan2 * 57.29577951308238 * 60000.0;
            // The angle is clamped to minimum..maximum. Example: π/2 gives 90 degrees, which is
            // 5,400,000 before clamping.
            if (!(minimum > angle)) {
                if (maximum < angle) {
                    minimum = maximum;
                } else {
                    minimum = angle;
                }
            }
        }
        return minimum;
    }
    /**
     * Builds one Path2 per PathGeometry in geom.paths, in the same order.
     */
    private static ItemList convertToPaths(ShapeGeometry geom) {
        ItemList result = geom.paths;
        double width = geom.getWidth();
        double height = geom.getHeight();
        double xScale = 0.0;
        // A zero or negative extent gives a scale of 0 instead of dividing by it.
        if (0.0 < width) {
            xScale = 1.0 / width;
        }
        double yScale = 0.0 < height ? 1.0 / height : 0.0;
        ItemList converted = CurrencyData.newDefault();
        int count = CurrencyData.sizeOf(result);
        for (int index = 0; index < count; index++) {
            PathGeometry source = (PathGeometry) CurrencyData.itemAt(result, index);
            double pathYScale;
            double pathXScale;
            // Unscaled paths are normalised by 1/width and 1/height, so their points fall in 0..1
            // of the shape. Scaled paths keep their coordinates as they are.
            if (!source.scaled) {
                pathYScale = yScale;
                pathXScale = xScale;
            } else {
                pathYScale = 1.0;
                pathXScale = 1.0;
            }
            Path2 path2d = new Path2();
            path2d.closed = source.closed;
            path2d.fillRule = parseBlendMode(source.fillRule);
            path2d.strokeWidth = source.width / pathXScale;
            path2d.miterLimit = source.height / pathYScale;
            path2d.dashed = source.scaled;
            CurrencyData.addItem(converted, path2d, false);
            int sectionCount = CurrencyData.sizeOf(source.sections);
            for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
                PathSection section = (PathSection) CurrencyData.itemAt(source.sections, sectionIndex);
                // Section types: 0 close, 1 arc, 2 quad, 3 cubic, 4 line, 5 move. Any other type
                // is skipped.
                if (section.type == 0) {
                    path2d.close();
                } else if (1 == section.type) {
                    // Get the arc segment from the shape path section
                    ArcSegment arcSegment = (ArcSegment) CurrencyData.itemAt(section.points, 0);
                    // Get the arc parameters and scale the radius
                    double radiusX = arcSegment.getRadiusXValue() * pathYScale;
                    double radiusY = arcSegment.getRadiusYValue() * pathXScale;
                    double startAngle = arcSegment.getStartAngle();
                    double sweepAngle = arcSegment.getSweepAngle();
                    // Create the path's arc segment
                    path2d.arcTo(radiusX, radiusY, startAngle, sweepAngle);
                } else if (2 == section.type) {
                    // Get the first and second quad points
                    PointSegment pointA = (PointSegment) CurrencyData.itemAt(section.points, 0);
                    double quadx1 = pointA.getX() * pathXScale;
                    double quady1 = pointA.getY() * pathYScale;
                    PointSegment pointB = (PointSegment) CurrencyData.itemAt(section.points, 1);
                    // Scaled and create the quad point
                    path2d.quadTo(quadx1, quady1, pointB.getX() * pathXScale, pointB.getY() * pathYScale);
                } else if (3 == section.type) {
                    // Get the first, second, third cubic points
                    PointSegment pointA = (PointSegment) CurrencyData.itemAt(section.points, 0);
                    double cubicx1 = pointA.getX() * pathXScale;
                    double cubicy1 = pointA.getY() * pathYScale;
                    PointSegment pointB = (PointSegment) CurrencyData.itemAt(section.points, 1);
                    double cubicx2 = pointB.getX() * pathXScale;
                    double cubicy2 = pointB.getY() * pathYScale;
                    PointSegment pointC = (PointSegment) CurrencyData.itemAt(section.points, 2);
                    // Scale and create the cubic point
                    path2d.cubicTo(cubicx1, cubicy1, cubicx2, cubicy2, pointC.getX() * pathXScale, pointC.getY() * pathYScale);
                } else if (4 == section.type) {
                    PointSegment pointSegment = (PointSegment) CurrencyData.itemAt(section.points, 0);
                    path2d.lineTo(pointSegment.getX() * pathXScale, pointSegment.getY() * pathYScale);
                } else if (5 == section.type) {
                    PointSegment pointSegment = (PointSegment) CurrencyData.itemAt(section.points, 0);
                    path2d.moveTo(pointSegment.getX() * pathXScale, pointSegment.getY() * pathYScale);
                }
            }
        }
        return converted;
    }
    private static ShapeGeometry newBoundsFrom(XmlElement e) {
        ShapeGeometry rect = new ShapeGeometry();
        rect.parse(e);
        return rect;
    }
    private static boolean isNumeric(StringValue param) {
        boolean numeric = false;
        int size = CurrencyData.lengthOf(param);
        for (int index = 0; size > index; index++) {
            char ch = CurrencyData.charAtIndex(param, index);
            // A sign is accepted only at index 0, and '.' may appear any number of times. An empty
            // value, a bare sign or "1.2.3" all pass.
            if ((index != 0 || ch != '-' && ch != '+') && (ch < '0' || ch > '9') && ch != '.') {
                return numeric;
            }
        }
        numeric = true;
        return numeric;
    }
    /**
     * Applies the formula's operator to its evaluated arguments. Missing arguments count as 0, and
     * an unknown operator returns 0.
     */
    private static double evaluateFunction(NamedFormula nf, ShapeGeometry shape) {
        FormulaToken token = nf.evaluateFormula;
        // The key fields start as null, so initKeys runs before any comparison against them.
        initKeys();
        double returnValue = 0.0;
        Accumulator first = new Accumulator(0.0);
        Accumulator second = new Accumulator(0.0);
        Accumulator third = new Accumulator(0.0);
        Accumulator fourth = new Accumulator(0.0);
        StringValue literal = token.prefix;
        if (CurrencyData.equalsIgnoreCase3(literal, LITERAL_VALUE)) {
            StringValue literalVal = (StringValue) CurrencyData.itemAt(token.arguments, 0);
            if (isNumeric(literalVal)) {
                returnValue = literalVal.toDouble();
            } else {
                Accumulator literalD = new Accumulator(0.0);
                // A name that is neither numeric nor a known variable evaluates to 0.
                returnValue = lookupVariable(literalVal, shape, literalD) ? literalD.total : 0.0;
            }
        } else {
            evaluateArguments(nf, shape, first, second, third, fourth);
            if (CurrencyData.equalsIgnoreCase3(literal, SQRT)) {
                // Zero and negative inputs give 0.
                if (0.0 < first.total) {
                    returnValue = MathUtil.sqrt(first.total);
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, ABS)) {
                double litValAbs = first.total;
                returnValue = 0.0 > litValAbs ? litValAbs * -1.0 : litValAbs;
            } else if (CurrencyData.equalsIgnoreCase3(literal, SIN)) {
                // The angle argument is in 60000ths of a degree. Example: second 5,400,000 is 90
                // degrees, so SIN returns first × 1.
                returnValue = first.total * MathUtil.sin(second.total / 60000.0 * 1.0 / 360.0 * 6.28318530717958);
            } else if (CurrencyData.equalsIgnoreCase3(literal, COS)) {
                returnValue = first.total * MathUtil.cos(second.total / 60000.0 * 1.0 / 360.0 * 6.28318530717958);
            } else if (CurrencyData.equalsIgnoreCase3(literal, ATAN)) {
                double numer = first.total;
                double denom = second.total;
                if (0.0 != denom) {
                    // Arc cosine of first/second, converted to 60000ths of a degree. A zero second
                    // argument gives 0.
                    returnValue = MathUtil.acos(numer / denom) * 1.0 / 6.28318530717958 * 360.0 * 60000.0;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, TAN)) {
                returnValue = first.total * MathUtil.tan(second.total / 60000.0 * 1.0 / 360.0 * 6.28318530717958);
            } else if (CurrencyData.equalsIgnoreCase3(literal, ATAN2)) {
                // first is used as the x argument of atan2. When it is 0 the result stays 0, not
                // ±90 degrees. Results range from -10,800,000 to 10,800,000.
                if (0.0 != first.total) {
                    double litAtanDenom = first.total;
                    double litAtan = second.total;
                    if (litAtanDenom != 0.0) {
                        returnValue = MathUtil.atan2(litAtan, litAtanDenom) * 1.0 / 6.28318530717958 * 360.0 * 60000.0;
                    }
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, INVERSE_TANGENT_DEG)) {
                double numer = first.total;
                double denom = second.total;
                if (0.0 != denom) {
                    // Arc sine of first/second, converted to 60000ths of a degree. A zero second
                    // argument gives 0.
                    returnValue = MathUtil.asin(numer / denom) * 1.0 / 6.28318530717958 * 360.0 * 60000.0;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, POINT_DISTANCE)) {
                // POINT_DISTANCE returns the smaller argument and POINT_ANGLE the larger.
                returnValue = MathUtil.minDouble(second.total, first.total);
            } else if (CurrencyData.equalsIgnoreCase3(literal, POINT_ANGLE)) {
                returnValue = MathUtil.maxDouble(second.total, first.total);
            } else if (CurrencyData.equalsIgnoreCase3(literal, PRODUCT_DIV)) {
                // A zero divisor yields 0 rather than infinity or NaN.
                if (0.0 != third.total) {
                    returnValue = first.total * second.total / third.total;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, SUM_MINUS)) {
                returnValue = first.total + second.total - third.total;
            } else if (CurrencyData.equalsIgnoreCase3(literal, AVERAGE_DIV)) {
                if (0.0 != third.total) {
                    returnValue = (first.total + second.total) / third.total;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, CONDITIONAL)) {
                // Zero counts as not positive and selects the third argument.
                if (0.0 < first.total) {
                    returnValue = second.total;
                } else {
                    returnValue = third.total;
                }
            } else if (CurrencyData.equalsIgnoreCase3(literal, CLAMP_MID)) {
                // If first is greater than second the result is first; otherwise it is the smaller
                // of second and third.
                returnValue = first.total > second.total ? first.total : second.total > third.total ? third.total : second.total;
            } else if (CurrencyData.equalsIgnoreCase3(literal, MULT_COS_ATAN2)) {
                double magnitude = first.total;
                // Here atan2 stays in radians and is not converted; first scales the cosine of the
                // direction (second, third).
                returnValue = magnitude * MathUtil.cos(MathUtil.atan2(third.total, second.total));
            } else if (CurrencyData.equalsIgnoreCase3(literal, MULT_SIN_ATAN2)) {
                double magnitude = first.total;
                returnValue = magnitude * MathUtil.sin(MathUtil.atan2(third.total, second.total));
            } else if (CurrencyData.equalsIgnoreCase3(literal, MAGNITUDE_3)) {
                returnValue = MathUtil.sqrt(first.total * first.total + second.total * second.total + third.total * third.total);
            }
        }
        return returnValue;
    }
    private static void evaluateArguments(NamedFormula nf, ShapeGeometry shape, Accumulator first, Accumulator second, Accumulator third, Accumulator out) {
        ItemList arguments = nf.evaluateFormula.arguments;
        int size = CurrencyData.countOf(arguments);
        for (int i = 0; size > i; i++) {
            StringValue param = (StringValue) CurrencyData.itemAt(arguments, i);
            double value = evaluateFrom(param, nf, shape);
            // The first three arguments go to first, second and third. The fourth goes to out, and
            // any after it are ignored. Arguments that are absent leave their accumulator
            // unchanged.
            if (i == 0) {
                first.total = value;
            } else if (1 == i) {
                second.total = value;
            } else if (2 == i) {
                third.total = value;
            } else {
                out.total = value;
                return;
            }
        }
    }
    /**
     * Returns false and leaves fallback untouched when the reference matches no known name.
     */
    private static boolean lookupVariable(StringValue reference, ShapeGeometry shape, Accumulator fallback) {
        initKeys();
        boolean key = true;
        if (CurrencyData.equalsIgnoreCase3(reference, BOUNDS_MIN_Y)) {
            fallback.total = shape.top;
        } else if (CurrencyData.equalsIgnoreCase3(reference, BOUNDS_MIN_X)) {
            fallback.total = shape.left;
        } else if (CurrencyData.equalsIgnoreCase3(reference, BOUNDS_MAX_Y)) {
            fallback.total = shape.bottom;
        } else if (CurrencyData.equalsIgnoreCase3(reference, BOUNDS_MAX_X)) {
            fallback.total = shape.right;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT)) {
            fallback.total = shape.bottom - shape.top;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH)) {
            fallback.total = shape.right - shape.left;
        } else if (CurrencyData.equalsIgnoreCase3(reference, CENTER_X)) {
            fallback.total = (shape.right + shape.left) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL)) {
            // DIAGONAL is the smaller of width and height, and ANGLE the larger. Example: width
            // 200 and height 100 give 100 and 200.
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top);
        } else if (CurrencyData.equalsIgnoreCase3(reference, ANGLE)) {
            fallback.total = MathUtil.maxDouble(shape.right - shape.left, shape.bottom - shape.top);
        } else if (CurrencyData.equalsIgnoreCase3(reference, CENTER_Y)) {
            fallback.total = (shape.bottom + shape.top) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_10_8M)) {
            // The SCALE_ names map to fixed constants and do not depend on the shape.
            fallback.total = 1.08E7;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_5_4M)) {
            fallback.total = 5.4E6;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_2_7M)) {
            fallback.total = 2.7E6;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_16_2M)) {
            fallback.total = 1.62E7;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_8_1M)) {
            fallback.total = 8.1E6;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_13_5M)) {
            fallback.total = 1.35E7;
        } else if (CurrencyData.equalsIgnoreCase3(reference, SCALE_18_9M)) {
            fallback.total = 1.89E7;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_2)) {
            fallback.total = (shape.bottom - shape.top) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_4)) {
            fallback.total = (shape.bottom - shape.top) / 4.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_5)) {
            fallback.total = (shape.bottom - shape.top) / 5.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_6)) {
            fallback.total = (shape.bottom - shape.top) / 6.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, HEIGHT_DIV_8)) {
            fallback.total = (shape.bottom - shape.top) / 8.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, ConstraintSolver.HEIGHT_DIV_10)) {
            fallback.total = (shape.bottom - shape.top) / 10.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_2)) {
            // Example: width 200 and height 100 give DIAGONAL_DIV_2 = 50 and DIAGONAL_DIV_4 = 25.
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_4)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 4.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_6)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 6.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_8)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 8.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_16)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 16.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, DIAGONAL_DIV_32)) {
            fallback.total = MathUtil.minDouble(shape.right - shape.left, shape.bottom - shape.top) / 32.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_2)) {
            fallback.total = (shape.right - shape.left) / 2.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_4)) {
            fallback.total = (shape.right - shape.left) / 4.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_5)) {
            fallback.total = (shape.right - shape.left) / 5.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_6)) {
            fallback.total = (shape.right - shape.left) / 6.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_8)) {
            fallback.total = (shape.right - shape.left) / 8.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_10)) {
            fallback.total = (shape.right - shape.left) / 10.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_12)) {
            fallback.total = (shape.right - shape.left) / 12.0;
        } else if (CurrencyData.equalsIgnoreCase3(reference, WIDTH_DIV_32)) {
            fallback.total = (shape.right - shape.left) / 32.0;
        } else {
            key = false;
        }
        return key;
    }
}
