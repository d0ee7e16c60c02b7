/*
 * Holds one arc segment of a path section. readAttributes stores four attribute strings, and the
 * getters evaluate them through ConstraintSolver against the owning geometry's shape. The two
 * radii are scaled by the geometry's height or width, and the two angles are converted to radians.
 * The section reference is followed on every call, so the getters always use the geometry's
 * current size.
 */
package formula;

final class ArcSegment extends DocumentLayoutHelper {
    /**
     * Back-reference to the owning section, not released here; the getters follow it to reach the
     * path geometry.
     */
    private PathSection section = null;

    public StringValue radiusX = null;
    public StringValue startAngle = null;
    public StringValue sweepAngle = null;
    public StringValue radiusY = null;

    public ArcSegment(/* not retained */PathSection section) {
        super();

        this.section = section;     //   not retained

        this.radiusX = null;
        this.startAngle = null;
        this.sweepAngle = null;
        this.radiusY = null;
    }

    @Override
    public final void onReleased() {
        // Each string is released and then nulled, so a repeated onReleased skips it.
        if(radiusX != null) {
            radiusX.release();
            radiusX = null;
        }

        if(startAngle != null) {
            startAngle.release();
            startAngle = null;
        }

        if(sweepAngle != null) {
            sweepAngle.release();
            sweepAngle = null;
        }

        if(radiusY != null) {
            radiusY.release();
            radiusY = null;
        }
    }

    public final void readAttributes(/* not retained */XmlElement element) {
        LiteralValue literal = null;

        //  segment is arc
        literal = element.findAttribute("hR");
        // An absent attribute leaves the field as it was, which is null after construction.
        if(literal != null)
            radiusX = literal.unquoted(false);

        literal = element.findAttribute("stAng");
        if(literal != null)
            startAngle = literal.unquoted(false);

        literal = element.findAttribute("swAng");
        if(literal != null)
            sweepAngle = literal.unquoted(false);

        literal = element.findAttribute("wR");
        if(literal != null)
            radiusY = literal.unquoted(false);
    }

        //  COORDINATE PROPERTIES

    public final double getRadiusXValue() {
        double radius = 0;

        PathGeometry path = section.pathGeometry;

            //  calculate radius X
        radius = ConstraintSolver.evaluateFrom(radiusX, null, path.shape);
        // A zero height returns the evaluated value unscaled; otherwise, for example, 50000 over a
        // height of 100000 yields 0.5.
        if(0 != path.height)
            radius = radius / path.height;

        return radius;
    }

    public final double getStartAngle() {
        double angle = 0;

        // The stored value is in 60000ths of a degree: 5400000 / 60000 = 90 degrees, and 90 / 360
        // * 2π ≈ 1.5708 radians.
        PathGeometry path = section.pathGeometry;

            //  calculate start angle (60000ths of a degree to radians)
        angle = 1.0 *
            (ConstraintSolver.evaluateFrom(startAngle, null, path.shape) / 60000.0) /
            360.0 * 6.28318530717958;

        return angle;
    }

    public final double getSweepAngle() {
        double angle = 0;

        // Uses the same conversion as getStartAngle, and the sign is kept: -2700000 gives -45
        // degrees, about -0.7854 radians.
        PathGeometry pathGeometry = section.pathGeometry;

            //  calculate sweep angle (60000ths of a degree to radians)
        angle = 1.0 *
            (ConstraintSolver.evaluateFrom(sweepAngle, null, pathGeometry.shape) / 60000.0) /
            360.0 * 6.28318530717958;

        return angle;
    }

    public final double getRadiusYValue() {
        double radius = 0;

        PathGeometry pathGeometry = this.section.pathGeometry;

            //  calculate radius Y
        radius = ConstraintSolver.evaluateFrom(radiusY, null, pathGeometry.shape);
        // This radius is scaled by width rather than height; a zero width returns the raw
        // evaluated value.
        if(0 != pathGeometry.width)
            radius = radius / pathGeometry.width;

        return radius;
    }
};
