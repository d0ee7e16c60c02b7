/*
 * Holds one line of a border pattern: its style and, for both its thickness and the gap before it,
 * a fixed size plus a coefficient scaled by a width multiplier. Instances are interned in a static
 * map keyed by a string of all five parameters, so equal parameter sets share one object.
 */
package formula;

import java.util.HashMap;

public final class BorderSegment {
    public final LineStyle3 style;
    private final float variableThickness;
    private final float fixedThickness;
    private final float variableGap;
    private final float fixedGap;
    private static final HashMap instances = new HashMap();

    // Segments are shared through a cache keyed on all of their parameters.
    public static BorderSegment of(float variableThickness, float fixedThickness, float
            variableGap, float fixedGap, LineStyle3 lineStyle) {
        String cacheKey = cacheKey(variableThickness, fixedThickness, variableGap, fixedGap, lineStyle);
        BorderSegment existing = (BorderSegment) instances.get(cacheKey);
        if (existing == null) {
            existing = new BorderSegment(variableThickness, fixedThickness, variableGap, fixedGap,
                    lineStyle);
            instances.put(cacheKey, existing);
        }
        return existing;
    }

    private BorderSegment(float variableThickness, float fixedThickness, float variableGap, float
            fixedGap, LineStyle3 lineStyle) {
        this.style = lineStyle;
        this.variableThickness = variableThickness;
        this.fixedThickness = fixedThickness;
        this.variableGap = variableGap;
        this.fixedGap = fixedGap;
    }

    /**
     * Example: coefficient 1, fixed part 0.75 and multiplier 2 give 2.75; gapAt applies the same
     * formula to the gap fields.
     */
    public final float thicknessAt(float xth) {
        return (this.variableThickness * xth) + this.fixedThickness;
    }

    public final float gapAt(float xth) {
        return (this.variableGap * xth) + this.fixedGap;
    }

    /**
     * Prints each float in Java's decimal form and the style by its enum name, so parameter sets
     * that print alike share one key.
     */
    private static String cacheKey(float variableThickness, float fixedThickness, float
            variableGap, float fixedGap, LineStyle3 lineStyle) {
        StringBuilder sb = new StringBuilder();
        sb.append("variableThickness:").append(variableThickness);
        sb.append("fixedThickness:").append(fixedThickness);
        sb.append("variableGap:").append(variableGap);
        sb.append("fixedGap:").append(fixedGap);
        sb.append("Style:").append(lineStyle);
        return sb.toString();
    }
}
