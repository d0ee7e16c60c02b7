package formula;

/**
 * A named shape guide or adjust value (gd element): its name, its formula ("op arg1 arg2...") and
 * the cached value. hidden is set once value holds the evaluated result; resetValues clears it.
 */
final class NamedFormula extends DocumentLayoutHelper {
    public ShapeGeometry shape;
    public StringValue name = null;
    public FormulaToken formula;
    public double value = 0.0;
    public boolean hidden = false;

    public NamedFormula(ShapeGeometry shape) {
        this.shape = shape;
        this.formula = new FormulaToken(this);
    }

    @Override
    public final void onReleased() {
        if (this.name != null) {
            this.name.release();
            this.name = null;
        }
        if (this.formula != null) {
            this.formula.release();
            this.formula = null;
        }
    }

    // Reads the name and fmla attributes; an absent attribute leaves the field as it is.
    public final void load(XmlElement element) {
        LiteralValue attr = element.findAttribute("name");
        if (attr != null) {
            this.name = attr.unquoted(false);
        }
        attr = element.findAttribute("fmla");
        if (attr != null) {
            this.formula.setValue(attr.unquoted(false));
        }
    }

    public final NamedFormula copy() {
        NamedFormula copy = new NamedFormula(this.shape);
        copy.name = (StringValue) (this.name == null ? null : this.name.retain());
        copy.formula.release();
        copy.formula = this.formula.copy();
        copy.formula.namedFormula = copy;
        copy.value = this.value;
        copy.hidden = this.hidden;
        return copy;
    }
}
