/*
 * Reads one rule element into seven string fields and an optional extension list, and releases
 * them again. The static parse builds an instance and hands it the context through parseAll. The
 * readOption and readComplex overrides claim the names they know and pass every other name up to
 * ShapeOptionReader, whose result they return. onReleased releases each stored part and clears its
 * field.
 */
package formula;

final class ConstraintRule extends ShapeOptionReader {
    private StringValue fact;
    /**
     * Holds the value of the option named "for"; the field name differs from the option name.
     */
    private StringValue forAxis;
    private StringValue forName;
    private StringValue max;
    private StringValue ptType;
    private StringValue type;
    private StringValue value;
    private ExtensionList3 extLst;

    private ConstraintRule(XmlElement element) {
        super(element);
        this.fact = null;
        this.forAxis = null;
        this.forName = null;
        this.max = null;
        this.ptType = null;
        this.type = null;
        this.value = null;
        this.extLst = null;
    }

    /**
     * Each field is set to null after release, so a repeated call finds only nulls and releases
     * nothing twice.
     */
    @Override
    public final void onReleased() {
        if (this.fact != null) {
            this.fact.release();
            this.fact = null;
        }
        if (this.forAxis != null) {
            this.forAxis.release();
            this.forAxis = null;
        }
        if (this.forName != null) {
            this.forName.release();
            this.forName = null;
        }
        if (this.max != null) {
            this.max.release();
            this.max = null;
        }
        if (this.ptType != null) {
            this.ptType.release();
            this.ptType = null;
        }
        if (this.type != null) {
            this.type.release();
            this.type = null;
        }
        if (this.value != null) {
            this.value.release();
            this.value = null;
        }
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
    }

    /**
     * The constructor is private, so this is how outside code gets an instance, and it is returned
     * already filled by parseAll.
     */
    public static ConstraintRule parse(XmlElement scope, ShapeContext holder) {
        ConstraintRule element = new ConstraintRule(scope);
        element.parseAll(holder);
        return element;
    }

    /**
     * Returns true for the seven names matched here. If a name repeats, its field keeps the last
     * value read.
     */
    @Override
    public final boolean readOption(LiteralValue child, ShapeContext holder) {
        boolean loaded = true;
        if (child.isNamed("fact")) {
            this.fact = child.unquoted(true);
        } else if (child.isNamed("for")) {
            this.forAxis = child.unquoted(true);
        } else if (child.isNamed("forName")) {
            this.forName = child.unquoted(true);
        } else if (child.isNamed("max")) {
            this.max = child.unquoted(true);
        } else if (child.isNamed("ptType")) {
            this.ptType = child.unquoted(true);
        } else if (child.isNamed("type")) {
            this.type = child.unquoted(true);
        } else if (child.isNamed("val")) {
            this.value = child.unquoted(true);
        } else {
            loaded = super.readOption(child, holder);
        }
        return loaded;
    }

    /**
     * Only dgm:extLst is taken here, and it is parsed without the context; any other child gets
     * the superclass's answer.
     */
    @Override
    public final boolean readComplex(XmlElement child, ShapeContext holder) {
        boolean loaded;
        if (child.equalsString("dgm:extLst")) {
            this.extLst = ExtensionList3.parse(child);
            loaded = true;
        } else {
            loaded = super.readComplex(child, holder);
        }
        return loaded;
    }
}
