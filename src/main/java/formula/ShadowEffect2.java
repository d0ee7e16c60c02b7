package formula;

/**
 * Color choice built from an XmlElement that also captures the blurRad, dir and dist options as
 * unquoted strings; other labels go to ColorChoice2. Instances come only from create, which runs
 * readAll first. onReleased releases all three strings.
 */
final class ShadowEffect2 extends ColorChoice2 {
    /**
     * The constructor is private, so create is the only way to obtain an instance from outside the
     * class.
     */
    private ShadowEffect2(XmlElement xmlElement) {
        super(xmlElement);
        this.blurRadius = null;
        this.direction = null;
        this.distance = null;
    }

    @Override // formula.DocumentLayoutHelper
    public final void onReleased() {
        StringValue stringValue = this.blurRadius;
        if (stringValue != null) {
            stringValue.release();
            this.blurRadius = null;
        }
        StringValue stringValue2 = this.direction;
        if (stringValue2 != null) {
            stringValue2.release();
            this.direction = null;
        }
        StringValue stringValue3 = this.distance;
        if (stringValue3 != null) {
            stringValue3.release();
            this.distance = null;
        }
    }

    public static ShadowEffect2 create(XmlElement xmlElement, ShapeContext shapeContext) {
        ShadowEffect2 shadowEffect2 = new ShadowEffect2(xmlElement);
        shadowEffect2.readAll(shapeContext);
        return shadowEffect2;
    }

    @Override // formula.ColorChoice2
    public final boolean readOption(LiteralValue literalValue, ShapeContext shapeContext) {
        // Each matched label stores the unquoted text and returns true. The stored strings are
        // owned here and released in onReleased.
        if (literalValue.matchesLabel("blurRad")) {
            this.blurRadius = literalValue.unquoted(true);
            return true;
        }
        if (literalValue.matchesLabel("dir")) {
            this.direction = literalValue.unquoted(true);
            return true;
        }
        if (literalValue.matchesLabel("dist")) {
            this.distance = literalValue.unquoted(true);
            return true;
        }
        // Any label not handled above goes to ColorChoice2, and its answer is returned.
        return super.readOption(literalValue, shapeContext);
    }
    private StringValue blurRadius = null;
    private StringValue direction = null;
    private StringValue distance = null;
}
