package formula;

/**
 * Polar adjust handle (ahPolar): gdRefR/gdRefAng name the adjust values it drives, minR/maxR and
 * minAng/maxAng bound them.
 */
final class ArcShape extends ShapeBase4 {
    public StringValue refRadiusName = null;
    public StringValue refAngleName = null;

    public ArcShape(ShapeGeometry owner) {
        super(owner);
    }

    @Override
    public final void onReleased() {
        if (this.refRadiusName != null) {
            this.refRadiusName.release();
            this.refRadiusName = null;
        }
        if (this.refAngleName != null) {
            this.refAngleName.release();
            this.refAngleName = null;
        }
    }

    @Override
    public final void readAttributes(XmlElement node) {
        LiteralValue attr = node.findAttribute("gdRefR");
        if (attr != null) {
            this.refRadiusName = attr.unquoted(false);
        }
        attr = node.findAttribute("minR");
        if (attr != null) {
            this.minRadiusFormula = attr.unquoted(false);
        }
        attr = node.findAttribute("maxR");
        if (attr != null) {
            this.maxRadiusFormula = attr.unquoted(false);
        }
        attr = node.findAttribute("gdRefAng");
        if (attr != null) {
            this.refAngleName = attr.unquoted(false);
        }
        attr = node.findAttribute("minAng");
        if (attr != null) {
            this.minAngleFormula = attr.unquoted(false);
        }
        attr = node.findAttribute("maxAng");
        if (attr != null) {
            this.maxAngleFormula = attr.unquoted(false);
        }
        this.readPosition(node);
    }

    // First adjust value whose name matches, ignoring case; null when none does.
    private NamedFormula findAdjustValue(StringValue name) {
        if (name != null && this.owner.adjustValues != null) {
            int count = CurrencyData.sizeOf(this.owner.adjustValues);
            for (int i = 0; i < count; i++) {
                NamedFormula gd = (NamedFormula) CurrencyData.itemAt(this.owner.adjustValues, i);
                if (CurrencyData.equalsIgnoreCase3(name, gd.name)) {
                    return (NamedFormula) gd.retain();
                }
            }
        }
        return null;
    }

    private double evaluate(StringValue formula) {
        return formula != null ? ConstraintSolver.evaluateFrom(formula, null, this.owner) : 0.0;
    }

    @Override
    public final NamedFormula getRadiusRef() {
        if (this.radiusRef == null) {
            this.radiusRef = findAdjustValue(this.refRadiusName);
        }
        return this.radiusRef;
    }

    @Override
    public final NamedFormula getAngleRef() {
        if (this.angleRef == null) {
            this.angleRef = findAdjustValue(this.refAngleName);
        }
        return this.angleRef;
    }

    @Override
    public final double getMinRadius() {
        return evaluate(this.minRadiusFormula);
    }

    @Override
    public final double getMaxRadius() {
        return evaluate(this.maxRadiusFormula);
    }

    @Override
    public final double getMinAngle() {
        return evaluate(this.minAngleFormula);
    }

    @Override
    public final double getMaxAngle() {
        return evaluate(this.maxAngleFormula);
    }

    @Override
    public final ShapeBase4 copy() {
        ArcShape copy = new ArcShape(this.owner);
        copyTo(copy);
        copy.refRadiusName = (StringValue) (this.refRadiusName == null ? null : this.refRadiusName.retain());
        copy.refAngleName = (StringValue) (this.refAngleName == null ? null : this.refAngleName.retain());
        return copy;
    }
}
