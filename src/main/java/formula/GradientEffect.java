/*
 * Color element built from an XmlElement that also captures two options, ang and scaled, as
 * unquoted strings. Instances come only from create, which runs readAll before returning the
 * object. onReleased releases both strings.
 */
package formula;

final class GradientEffect extends BaseColorElement {
    private GradientEffect(XmlElement xmlElement) {
        super(xmlElement);
        this.angle = null;
        this.scaled = null;
    }

    @Override // formula.DocumentLayoutHelper
    public final void onReleased() {
        StringValue stringValue = this.angle;
        if (stringValue != null) {
            stringValue.release();
            this.angle = null;
        }
        StringValue stringValue2 = this.scaled;
        if (stringValue2 != null) {
            stringValue2.release();
            this.scaled = null;
        }
    }

    public static GradientEffect create(XmlElement xmlElement, ShapeContext shapeContext) {
        // The constructor is private, so inside this package create is the only way to get an
        // instance, and readAll has always run on it.
        GradientEffect gradientEffect = new GradientEffect(xmlElement);
        gradientEffect.readAll(shapeContext);
        return gradientEffect;
    }

    @Override // formula.BaseColorElement
    public final boolean readOption(LiteralValue literalValue, ShapeContext shapeContext) {
        if (literalValue.matchesLabel("ang")) {
            // The unquoted copy is kept and later released in onReleased, so this object owns it.
            this.angle = literalValue.unquoted(true);
            return true;
        }
        if (literalValue.matchesLabel("scaled")) {
            this.scaled = literalValue.unquoted(true);
            return true;
        }
        // Labels other than ang and scaled go to BaseColorElement, and its answer is returned.
        return super.readOption(literalValue, shapeContext);
    }
    private StringValue angle = null;
    private StringValue scaled = null;
}
