package formula;

/**
 * Escape kind of a freeform path segment (upper five bits of a segment's first byte).
 */
public enum PathEscape {
    msopathEscapeExtension(0x00),
    msopathEscapeAngleEllipseTo(0x01),
    msopathEscapeAngleEllipse(0x02),
    msopathEscapeArcTo(0x03),
    msopathEscapeArc(0x04),
    msopathEscapeClockwiseArcTo(0x05),
    msopathEscapeClockwiseArc(0x06),
    msopathEscapeEllipticalQuadrantX(0x07),
    msopathEscapeEllipticalQuadrantY(0x08),
    msopathEscapeQuadraticBezier(0x09),
    msopathEscapeNoFill(0x0A),
    msopathEscapeNoLine(0x0B),
    msopathEscapeAutoLine(0x0C),
    msopathEscapeAutoCurve(0x0D),
    msopathEscapeCornerLine(0x0E),
    msopathEscapeCornerCurve(0x0F),
    msopathEscapeSmoothLine(0x10),
    msopathEscapeSmoothCurve(0x11),
    msopathEscapeSymmetricLine(0x12),
    msopathEscapeSymmetricCurve(0x13),
    msopathEscapeFreeform(0x14),
    msopathEscapeFillColor(0x15),
    msopathEscapeLineColor(0x16);

    public final int code;

    PathEscape(int code) {
        this.code = code;
    }

    // An unknown code gives msopathEscapeExtension.
    public static PathEscape fromCode(int code) {
        for (PathEscape escape : values()) {
            if (escape.code == code) {
                return escape;
            }
        }
        return msopathEscapeExtension;
    }
}
