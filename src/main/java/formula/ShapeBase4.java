package formula;

/**
 * An adjust handle of a shape geometry (ahXY or ahPolar): its position formulas, the adjust values
 * it drives (resolved lazily into radiusRef/angleRef) and the range formulas that bound them.
 */
abstract class ShapeBase4 extends DocumentLayoutHelper {
    public ShapeGeometry owner;
    public int index = 0;
    public NamedFormula radiusRef = null;
    public NamedFormula angleRef = null;
    public StringValue minRadiusFormula = null;
    public StringValue maxRadiusFormula = null;
    public StringValue minAngleFormula = null;
    public StringValue maxAngleFormula = null;
    public XYPointRecord position;

    public ShapeBase4(ShapeGeometry owner) {
        this.owner = owner;
        this.position = new XYPointRecord(this);
    }

    public final void setOwner(ShapeGeometry owner) {
        this.owner = owner;
        // Adjust values resolved against the old owner no longer apply.
        if (this.radiusRef != null) {
            this.radiusRef.release();
            this.radiusRef = null;
        }
        if (this.angleRef != null) {
            this.angleRef.release();
            this.angleRef = null;
        }
    }

    public abstract void readAttributes(XmlElement node);

    public abstract NamedFormula getRadiusRef();

    public abstract NamedFormula getAngleRef();

    public abstract double getMinRadius();

    public abstract double getMaxRadius();

    public abstract double getMinAngle();

    public abstract double getMaxAngle();

    public abstract ShapeBase4 copy();

    // Reads the handle's pos child; without one the position formulas stay unset.
    protected final void readPosition(XmlElement node) {
        XmlElement pos = node.findChildByValue(new StringValue("pos"), 0);
        if (pos != null) {
            this.position.loadFormulas(pos);
        }
    }

    // Copies the index, range formulas and position into copy, retaining each string.
    protected final void copyTo(ShapeBase4 copy) {
        copy.index = this.index;
        copy.minRadiusFormula = (StringValue) (this.minRadiusFormula == null ? null : this.minRadiusFormula.retain());
        copy.maxRadiusFormula = (StringValue) (this.maxRadiusFormula == null ? null : this.maxRadiusFormula.retain());
        copy.minAngleFormula = (StringValue) (this.minAngleFormula == null ? null : this.minAngleFormula.retain());
        copy.maxAngleFormula = (StringValue) (this.maxAngleFormula == null ? null : this.maxAngleFormula.retain());
        copy.position.m_formulaX = (StringValue) (this.position.m_formulaX == null ? null : this.position.m_formulaX.retain());
        copy.position.m_formulaY = (StringValue) (this.position.m_formulaY == null ? null : this.position.m_formulaY.retain());
    }

    public final double getOffsetX() {
        return this.position.computeX();
    }

    public final double getOffsetY() {
        return this.position.computeY();
    }
}
