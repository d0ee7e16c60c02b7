/*
 * Stores camera rotation angles and a field of view for a 3D shape, and finds the centre point
 * that a rotation would turn around. computeCenter reads the bounds of the target shape, or of its
 * parent group when it has one, and writes the midpoints into two caller-supplied accumulators.
 * read and write consume and produce nothing and report success.
 */
package formula;

public final class Camera3DProps extends ShapeBase3 {
    public double rotationX = 0.0d;
    public double rotationY = 0.0d;
    public double rotationZ = 0.0d;
    /**
     * fieldOfView starts at 45.
     */
    public double fieldOfView = 45.0d;

    public Camera3DProps(DocumentLayoutHelper documentLayoutHelper) {
        super(documentLayoutHelper);
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final int getKind() {
        return 0;
    }

    @Override
    public final boolean read(DataReader dataReader, SlideContext slideContext) {
        return true;
    }

    @Override
    public final boolean write(BinaryOutput binaryOutput, SlideContext slideContext) {
        return true;
    }

    // Center of the shape's bounds, or of its parent group's bounds
    public final void computeCenter(Accumulator accumulator, Accumulator accumulator2) {
        // The target must be a Shape2, and the cast fails otherwise; the four accumulators receive
        // the bounds, with the first and third forming the horizontal range and the second and
        // fourth the vertical range.
        Shape2 shape2 = (Shape2) this.target;
        Accumulator accumulator6 = new Accumulator();
        Accumulator accumulator7 = new Accumulator();
        Accumulator accumulator8 = new Accumulator();
        Accumulator accumulator9 = new Accumulator();
        if (shape2.hasShapeParent()) {
            ((ShapeGroup2) shape2.parent).getBounds(accumulator6, accumulator7, accumulator8, accumulator9);
        } else {
            shape2.getBounds(accumulator6, accumulator7, accumulator8, accumulator9);
        }
        double d = accumulator6.total;
        accumulator.total = (accumulator8.total - accumulator6.total) / 2.0d + d;
        accumulator2.total = accumulator7.total + (accumulator9.total - accumulator7.total) / 2.0d;
    }

    // The parsed rotation is not kept
    public final void parseRotation(StringValue stringValue) {
        // A null value is ignored.
        if (stringValue != null) {
            RotationType rotation;
            // The names are tested in order, and the first exact match chooses the type; a name
            // that matches nothing leaves rotation unassigned.
            if (CurrencyData.equalsString(stringValue, "none")) {
                rotation = RotationType._rt_no_rotation;
            } else if (CurrencyData.equalsString(stringValue, "orthographicFront")) {
                rotation = RotationType._rt_free_rotation_parallel;
            } else if (CurrencyData.equalsString(stringValue, "perspectiveFront")) {
                rotation = RotationType._rt_free_rotation_perspective;
            } else if (CurrencyData.equalsString(stringValue, "obliqueTopLeft")) {
                rotation = RotationType._rt_oblique_top_left;
            } else if (CurrencyData.equalsString(stringValue, "obliqueTopRight")) {
                rotation = RotationType._rt_oblique_top_right;
            } else if (CurrencyData.equalsString(stringValue, "obliqueBottomLeft")) {
                rotation = RotationType._rt_oblique_bottom_left;
            } else if (CurrencyData.equalsString(stringValue, "obliqueBottomRight")) {
                rotation = RotationType._rt_oblique_bottom_right;
            } else if (CurrencyData.equalsString(stringValue, "perspectiveHeroicExtremeRightFacing")) {
                rotation = RotationType._rt_heroic_extreme_right_facing_perspective;
            } else if (CurrencyData.equalsString(stringValue, "perspectiveRelaxed")) {
                rotation = RotationType._rt_perspective_relaxed;
            }
        }
    }
}
