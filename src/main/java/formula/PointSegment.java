/*
 * Holds one point of a path command as x and y formula strings. Each is evaluated through
 * ConstraintSolver against the owning geometry's shape, then divided by the geometry's width or
 * height, giving coordinates relative to the path size.
 */
package formula;

final class PointSegment extends DocumentLayoutHelper {
    private PathSection section = null;

    public StringValue x = null;
    public StringValue y = null;

    public PointSegment(/* not retained */PathSection section) {
        super();

        this.section = section;     //   not retained

        this.x = null;
        this.y = null;
    }

    @Override
    public final void onReleased() {
        if(x != null) {
            x.release();
            x = null;
        }

        if(y != null) {
            y.release();
            y = null;
        }
    }

    public final void readAttributes(/* not retained */XmlElement element) {
        LiteralValue literal = null;

        //  segment is point; read X
        literal = element.findAttribute("x");
        // A missing attribute leaves the coordinate null.
        if(literal != null)
            x = literal.unquoted(false);

        //  segment is point; read Y
        literal = element.findAttribute("y");
        if(literal != null)
            y = literal.unquoted(false);
    }

        //  COORDINATE PROPERTIES

    public final double getX() {
        double rectX = 0;

        PathGeometry path = this.section.pathGeometry;

            //  calculate X
        rectX = ConstraintSolver.evaluateFrom(x, null, path.shape);
        // For example, an x of 2500 on a width of 10000 gives 0.25; a zero width returns 2500
        // unchanged.
        if(0 != path.width)
            rectX = rectX / path.width;

        return rectX;
    }

    public final double getY() {
        double rectY = 0;

        PathGeometry path = this.section.pathGeometry;

            //  calculate Y
        rectY = ConstraintSolver.evaluateFrom(y, null, path.shape);
        // Y is scaled by height, the same way X is scaled by width.
        if(0 != path.height)
            rectY = rectY / path.height;

        return rectY;
    }
}
