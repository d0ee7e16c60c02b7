/*
 * Describes the stack of parallel lines for one PageBorderArt kind as an ordered list of
 * BorderSegment objects. Each segment has a thickness and a preceding gap, both made of a fixed
 * part plus a coefficient on a width multiplier. applyStyle drives a private builder chain: a gap
 * call stages the gap that the next segment takes, and every call adds to running fixed and
 * variable totals that widthAt combines. Patterns are created on first request and reused from a
 * static map. The query methods take the multiplier xth and return zero or PLAIN for indices
 * outside the list.
 */
package formula;

import java.util.ArrayList;
import java.util.HashMap;

final class BorderPattern {
    /**
     * Segments in the order applyStyle added them; every index-based query reads this list.
     */
    final ArrayList segments;
    /**
     * Running totals for widthAt: fixedOffset sums fixed thicknesses and fixed gaps, and
     * variableOffset sums variable coefficients and variable gaps.
     */
    private float fixedOffset;
    private float variableOffset;
    /**
     * The gap staged for the next segment, with the fixed part in gapValue and the variable part
     * in pendingLength; adding a segment stores both on it and zeroes them.
     */
    private float gapValue;
    private float pendingLength;
    /**
     * Shared cache keyed by PageBorderArt. Each entry is built once and never removed.
     */
    private static final HashMap instances = new HashMap();

    /**
     * An unlisted kind leaves the list empty, so widthAt returns zero and every index query
     * returns 0 or PLAIN.
     */
    private BorderPattern(PageBorderArt patternKind) {
        this.segments = new ArrayList();
        this.pendingLength = 0.0f;
        this.gapValue = 0.0f;
        this.variableOffset = 0.0f;
        this.fixedOffset = 0.0f;
        applyStyle(this, patternKind);
    }

    // Patterns are built once per border kind and then shared.
    public static BorderPattern forStyle(PageBorderArt patternKind) {
        BorderPattern existing = (BorderPattern) instances.get(patternKind);
        if (existing == null) {
            existing = new BorderPattern(patternKind);
            instances.put(patternKind, existing);
        }
        return existing;
    }

    /**
     * Adds a line with coefficient 1 and no fixed part, so its thickness equals the multiplier;
     * adds 1 to variableOffset.
     */
    private BorderPattern addVariableSegment(float maxThickness, LineStyle3 lineStyle) {
        this.segments.add(BorderSegment.of(1.0f, 0.0f, this.pendingLength, this.gapValue, lineStyle));
        this.variableOffset += 1.0f;
        this.pendingLength = 0.0f;
        this.gapValue = 0.0f;
        return this;
    }

    /**
     * Adds a line of constant thickness that does not grow with the multiplier.
     */
    private BorderPattern addFixedSegment(float thickness, LineStyle3 lineStyle) {
        this.segments.add(BorderSegment.of(0.0f, thickness, this.pendingLength, this.gapValue, lineStyle));
        this.fixedOffset += thickness;
        this.pendingLength = 0.0f;
        this.gapValue = 0.0f;
        return this;
    }

    /**
     * Stages a gap proportional to the multiplier. It counts toward variableOffset immediately but
     * is stored only on the next segment added.
     */
    private BorderPattern addGap(float gapLength) {
        this.pendingLength = gapLength;
        this.gapValue = 0.0f;
        this.variableOffset += gapLength;
        return this;
    }

    /**
     * Stages a constant 0.75 gap and cancels any staged variable gap.
     */
    private BorderPattern addFixedGap(float fixedMinWidth) {
        this.pendingLength = 0.0f;
        this.gapValue = 0.75f;
        this.fixedOffset += 0.75f;
        return this;
    }

    /**
     * Example: _dbs_double has two unit lines and a unit gap, so variableOffset is 3 and
     * widthAt(2) is 6. _dbs_thinThickSmallGap has fixed parts 0.75 + 0.75 and one unit line, so
     * widthAt(2) is 3.5.
     */
    public final float widthAt(float variableOffset) {
        return this.fixedOffset + (this.variableOffset * variableOffset);
    }

    public final LineStyle3 styleAt(int index) {
        LineStyle3 defaultStyle = LineStyle3.PLAIN;
        if (index >= 0 && index < this.segments.size()) {
            return ((BorderSegment) this.segments.get(index)).style;
        }
        return defaultStyle;
    }

    public final float positionOf(int index, float scale) {
        return offsetOf(this.segments, index, scale);
    }

    /**
     * Returns the distance from the pattern start to the start of segment page: all earlier gaps
     * and thicknesses plus that segment's own gap. Index 0 and out-of-range indices give 0, which
     * fits segment 0 because each pattern in applyStyle begins with a segment and so has no
     * leading gap. Example: _dbs_double at xth 2 gives 0 + 2 for segment 0 plus a gap of 2, so 4,
     * and the second line ends at 6.
     */
    private static float offsetOf(ArrayList input, int page, float xth) {
        float result = 0.0f;
        if (page > 0 && page < input.size()) {
            float sub = 0.0f;
            for (int i = 0; i < page; i++) {
                sub += gapOf(input, i, xth) + thicknessOf(input, i, xth);
            }
            result = gapOf(input, page, xth) + sub;
        }
        return result;
    }

    public final float thicknessAt(int offset, float xth) {
        return thicknessOf(this.segments, offset, xth);
    }

    /**
     * Out-of-range indices give thickness 0; gapOf does the same for gaps.
     */
    private static float thicknessOf(ArrayList input, int page, float xth) {
        if (page < 0 || page >= input.size()) {
            return 0.0f;
        }
        return ((BorderSegment) input.get(page)).thicknessAt(xth);
    }

    private static float gapOf(ArrayList input, int index, float xth) {
        if (index < 0 || index >= input.size()) {
            return 0.0f;
        }
        return ((BorderSegment) input.get(index)).gapAt(xth);
    }

    /**
     * Sizes follow the builder rules, so every variable line has coefficient 1 and every fixed gap
     * is 0.75, whatever width argument is passed.
     */
    private static void applyStyle(BorderPattern destination, PageBorderArt kind) {
        float minVarWidthPixels = 1.0f;
        float baseFixedWidthPixels = 0.75f;
        switch (kind) {
            case _dbs_single:
                destination.addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN);
                return;
            case _dbs_double:
                destination
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN)
                        .addGap(minVarWidthPixels)
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN);
                return;
            case _dbs_triple:
                float minMediumGapWidthPixels = 1.0f;
                destination
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN)
                        .addGap(minMediumGapWidthPixels)
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN)
                        .addGap(minMediumGapWidthPixels)
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN);
                return;
            case _dbs_dotted:
                destination.addVariableSegment(minVarWidthPixels, LineStyle3.DOTTED);
                return;
            case _dbs_dashSmallGap:
                destination.addVariableSegment(minVarWidthPixels, LineStyle3.DASH_SMALL_GAP);
                return;
            case _dbs_dashed:
                destination.addVariableSegment(minVarWidthPixels, LineStyle3.DASHED);
                return;
            case _dbs_dotDash:
                destination.addVariableSegment(minVarWidthPixels, LineStyle3.DOT_DASH);
                return;
            case _dbs_dotDotDash:
                destination.addVariableSegment(minVarWidthPixels, LineStyle3.DOT_DOT_DASH);
                return;
            case _dbs_dashDotStroked:
                destination.addVariableSegment(minVarWidthPixels, LineStyle3.DASH_DOT_STROKED);
                return;
            case _dbs_wave:
                destination.addVariableSegment(minVarWidthPixels, LineStyle3.WAVE);
                return;
            // Two wave lines with no gap staged between them.
            case _dbs_doubleWave:
                destination
                        .addVariableSegment(minVarWidthPixels, LineStyle3.WAVE)
                        .addVariableSegment(minVarWidthPixels, LineStyle3.WAVE);
                return;
            // A 0.75 fixed line, a 0.75 fixed gap, then a unit variable line, giving a width of
            // 1.5 plus the multiplier.
            case _dbs_thinThickSmallGap:
                destination
                        .addFixedSegment(baseFixedWidthPixels, LineStyle3.PLAIN)
                        .addFixedGap(baseFixedWidthPixels)
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN);
                return;
            case _dbs_thickThinSmallGap:
                destination
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN)
                        .addFixedGap(baseFixedWidthPixels)
                        .addFixedSegment(baseFixedWidthPixels, LineStyle3.PLAIN);
                return;
            case _dbs_thinThickMediumGap:
                float strokeFixedWidthPixels = 0.5f;
                float mediumGapWidthPixels = 0.5f;
                destination
                        .addFixedSegment(strokeFixedWidthPixels, LineStyle3.PLAIN)
                        .addGap(mediumGapWidthPixels)
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN);
                return;
            case _dbs_thickThinMediumGap:
                float strokeFixedWidthPixels2 = 0.5f;
                float mediumGapWidthPixels2 = 0.5f;
                destination
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN)
                        .addGap(mediumGapWidthPixels2)
                        .addFixedSegment(strokeFixedWidthPixels2, LineStyle3.PLAIN);
                return;
            // Both lines are fixed, at 0.75 and 1.5, with a unit variable gap between them, so
            // only the gap grows: a width of 2.25 plus the multiplier.
            case _dbs_thinThickLargeGap:
                float largeGapWidth = 1.0f;
                float thickWidth = baseFixedWidthPixels * 2.0f;
                destination
                        .addFixedSegment(baseFixedWidthPixels, LineStyle3.PLAIN)
                        .addGap(largeGapWidth)
                        .addFixedSegment(thickWidth, LineStyle3.PLAIN);
                return;
            case _dbs_thickThinLargeGap:
                float largeGapWidth2 = 1.0f;
                float thickWidth2 = baseFixedWidthPixels * 2.0f;
                destination
                        .addFixedSegment(thickWidth2, LineStyle3.PLAIN)
                        .addGap(largeGapWidth2)
                        .addFixedSegment(baseFixedWidthPixels, LineStyle3.PLAIN);
                return;
            // Both 3D kinds share one geometry: a variable line between two fixed lines of 1.5.
            case _dbs_threeDEngrave:
            case _dbs_threeDEmboss:
                destination
                        .addFixedSegment(baseFixedWidthPixels * 2.0f, LineStyle3.PLAIN)
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN)
                        .addFixedSegment(baseFixedWidthPixels * 2.0f, LineStyle3.PLAIN);
                return;
            case _dbs_thinThickThinSmallGap:
                destination
                        .addFixedSegment(baseFixedWidthPixels, LineStyle3.PLAIN)
                        .addFixedGap(baseFixedWidthPixels)
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN)
                        .addFixedGap(baseFixedWidthPixels)
                        .addFixedSegment(baseFixedWidthPixels, LineStyle3.PLAIN);
                return;
            case _dbs_thinThickThinMediumGap:
                float mediumThickWidth = 0.5f;
                float mediumGapWidth = 0.5f;
                destination
                        .addFixedSegment(mediumThickWidth, LineStyle3.PLAIN)
                        .addGap(mediumGapWidth)
                        .addVariableSegment(minVarWidthPixels, LineStyle3.PLAIN)
                        .addGap(mediumGapWidth)
                        .addFixedSegment(mediumThickWidth, LineStyle3.PLAIN);
                return;
            case _dbs_thinThickThinLargeGap:
                float thickWidth3 = baseFixedWidthPixels * 2.0f;
                float largeGap = 1.0f;
                destination
                        .addFixedSegment(baseFixedWidthPixels, LineStyle3.PLAIN)
                        .addGap(largeGap)
                        .addFixedSegment(thickWidth3, LineStyle3.PLAIN)
                        .addGap(largeGap)
                        .addFixedSegment(baseFixedWidthPixels, LineStyle3.PLAIN);
                return;
            default:
                return;
        }
    }
}
