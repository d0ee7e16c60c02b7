/*
 * Reads a handle's X and Y settings from XML attributes and serves them through the radius and
 * angle getters, with X standing for radius and Y for angle. Reference names resolve on first
 * request against the owner's adjustValues, and the retained match is cached. Limit formulas are
 * evaluated by ConstraintSolver on every call and then scaled. The names read here are owned by
 * this object and released in onReleased.
 */
package formula;

final class DataRangeSettings extends ShapeBase4 {
    private StringValue refX = null;
    private StringValue refY = null;

    public DataRangeSettings(final ShapeGeometry g) {
        super(g);
        this.refX = null;
        this.refY = null;
    }

    @Override
    public final void onReleased() {
        if (this.refX != null) {
            this.refX.release();
            this.refX = null;
        }
        if (this.refY != null) {
            this.refY.release();
            this.refY = null;
        }
    }

    private NamedFormula findRefXTarget() {
        // Searches only while no target is cached, comparing names case-insensitively. The first
        // match is retained and kept, and later calls return it without searching. With no match
        // or no list, the cached field is returned as it is.
        if (this.refX != null && this.radiusRef == null && this.owner.adjustValues != null) {
            final int c = CurrencyData.sizeOf(this.owner.adjustValues);
            for (int i = 0; i < c; ++i) {
                final NamedFormula gd = CurrencyData.itemAt(this.owner.adjustValues, i);
                if (CurrencyData.equalsIgnoreCase3(this.refX, gd.name)) {
                    this.radiusRef = (NamedFormula) ((gd == null) ? null : gd.retain());
                    break;
                }
            }
        }
        return this.radiusRef;
    }

    /**
     * An absent formula yields 0, which the scaling leaves at 0. For example 0.5 becomes 50000 and
     * -100 becomes -10000000, while 150 stays 150 because it lies outside the range.
     */
    private double scaledMinX() {
        double x = 0.0;
        if (this.minRadiusFormula != null) {
            x = ConstraintSolver.evaluateFrom(this.minRadiusFormula, null, this.owner);
        }
        // values within [-100, 100] are scaled by 100000
        if (100.0 >= x && -100.0 <= x) {
            x *= 100000.0;
        }
        return x;
    }

    private double scaledMaxX() {
        double x = 0.0;
        if (this.maxRadiusFormula != null) {
            x = ConstraintSolver.evaluateFrom(this.maxRadiusFormula, null, this.owner);
        }
        if (100.0 >= x && -100.0 <= x) {
            x *= 100000.0;
        }
        return x;
    }

    /**
     * Same lazy, first-match lookup as findRefXTarget, applied to the Y name and cached into
     * angleRef.
     */
    private NamedFormula findRefYTarget() {
        if (this.refY != null && this.angleRef == null && this.owner.adjustValues != null) {
            final int c = CurrencyData.sizeOf(this.owner.adjustValues);
            for (int i = 0; i < c; ++i) {
                final NamedFormula gd = CurrencyData.itemAt(this.owner.adjustValues, i);
                if (CurrencyData.equalsIgnoreCase3(this.refY, gd.name)) {
                    this.angleRef = (NamedFormula) ((gd == null) ? null : gd.retain());
                    break;
                }
            }
        }
        return this.angleRef;
    }

    /**
     * Same evaluation and scaling as the X limits; for example, a minY of 2 returns 200000.
     */
    private double scaledMinY() {
        double y = 0.0;
        if (this.minAngleFormula != null) {
            y = ConstraintSolver.evaluateFrom(this.minAngleFormula, null, this.owner);
        }
        if (100.0 >= y && -100.0 <= y) {
            y *= 100000.0;
        }
        return y;
    }

    private double scaledMaxY() {
        double y = 0.0;
        if (this.maxAngleFormula != null) {
            y = ConstraintSolver.evaluateFrom(this.maxAngleFormula, null, this.owner);
        }
        if (100.0 >= y && -100.0 <= y) {
            y *= 100000.0;
        }
        return y;
    }

    @Override
    public final void readAttributes(final XmlElement node) {
        // Each attribute is optional, and one that is absent leaves its field as it was. The
        // shared position attributes are read last by readPosition.
        final LiteralValue attr = node.findAttribute("gdRefX");
        if (attr != null) {
            this.refX = attr.unquoted(false);
        }
        final LiteralValue attr2 = node.findAttribute("minX");
        if (attr2 != null) {
            this.minRadiusFormula = attr2.unquoted(false);
        }
        final LiteralValue attr3 = node.findAttribute("maxX");
        if (attr3 != null) {
            this.maxRadiusFormula = attr3.unquoted(false);
        }
        final LiteralValue attr4 = node.findAttribute("gdRefY");
        if (attr4 != null) {
            this.refY = attr4.unquoted(false);
        }
        final LiteralValue attr5 = node.findAttribute("minY");
        if (attr5 != null) {
            this.minAngleFormula = attr5.unquoted(false);
        }
        final LiteralValue attr6 = node.findAttribute("maxY");
        if (attr6 != null) {
            this.maxAngleFormula = attr6.unquoted(false);
        }
        this.readPosition(node);
    }

    @Override
    public final NamedFormula getRadiusRef() {
        return this.findRefXTarget();
    }

    @Override
    public final double getMinRadius() {
        return this.scaledMinX();
    }

    @Override
    public final double getMaxRadius() {
        return this.scaledMaxX();
    }

    @Override
    public final NamedFormula getAngleRef() {
        return this.findRefYTarget();
    }

    @Override
    public final double getMinAngle() {
        return this.scaledMinY();
    }

    @Override
    public final double getMaxAngle() {
        return this.scaledMaxY();
    }

    @Override
    public final ShapeBase4 copy() {
        final DataRangeSettings copy = new DataRangeSettings(this.owner);
        super.copyTo(copy);
        // The names are retained so that the copy and this object each hold a reference and can
        // release them independently. Base fields go through copyTo first.
        copy.refX = (StringValue) ((this.refX == null) ? null : this.refX.retain());
        copy.refY = (StringValue) ((this.refY == null) ? null : this.refY.retain());
        return copy;
    }
}
