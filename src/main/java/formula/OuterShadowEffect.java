/*
 * Holds the shadow attributes read from an XML element. readOption stores the unquoted value of
 * each of the nine recognised attribute names in its own field and hands every other name to the
 * base class. onReleased releases and clears each stored value.
 */
package formula;

final class OuterShadowEffect extends ColorChoice2 {
    private StringValue algn = null;
    private StringValue blurRadius = null;
    private StringValue direction = null;
    private StringValue distance = null;
    private StringValue skewX = null;
    private StringValue skewY = null;
    private StringValue rotateWithShape = null;
    private StringValue scaleX = null;
    private StringValue scaleY = null;






    /**
     * Instances come only from create, which reads the attributes right after construction.
     */
    private OuterShadowEffect(XmlElement xml) {
        super(xml);


        algn = null;
        blurRadius = null;
        direction = null;
        distance = null;
        skewX = null;
        skewY = null;
        rotateWithShape = null;
        scaleX = null;
        scaleY = null;
    }

    public final void onReleased() {
        if (algn != null) {
            algn.release();
            algn = null;
        }
        if (blurRadius != null) {
            blurRadius.release();
            blurRadius = null;
        }
        if (direction != null) {
            direction.release();
            direction = null;
        }
        if (distance != null) {
            distance.release();
            distance = null;
        }
        if (skewX != null) {
            skewX.release();
            skewX = null;
        }
        if (skewY != null) {
            skewY.release();
            skewY = null;
        }
        if (rotateWithShape != null) {
            rotateWithShape.release();
            rotateWithShape = null;
        }
        if (scaleX != null) {
            scaleX.release();
            scaleX = null;
        }
        if (scaleY != null) {
            scaleY.release();
            scaleY = null;
        }
    }


    /**
     * Builds the effect from the element and reads its attributes through the given context before
     * returning it.
     */
    public static OuterShadowEffect create(XmlElement xml, ShapeContext program) {
        OuterShadowEffect rule = new OuterShadowEffect(xml);
        rule.readAll(program);
        return rule;
    }

    /**
     * Returns true for a recognised name, and the base class's result otherwise. A repeated name
     * replaces the stored value.
     */
    public final boolean readOption(LiteralValue attribute, ShapeContext program)

    {
        boolean result = true;

        if (attribute.isNamed("algn")) {
            algn = attribute.unquoted(true);
        } else if (attribute.isNamed("blurRad")) {
            blurRadius = attribute.unquoted(true);
        } else if (attribute.isNamed("dir")) {
            direction = attribute.unquoted(true);
        } else if (attribute.isNamed("dist")) {
            distance = attribute.unquoted(true);
        } else if (attribute.isNamed("kx")) {
            skewX = attribute.unquoted(true);
        } else if (attribute.isNamed("ky")) {
            skewY = attribute.unquoted(true);
        } else if (attribute.isNamed("rotWithShape")) {
            rotateWithShape = attribute.unquoted(true);
        } else if (attribute.isNamed("sx")) {
            scaleX = attribute.unquoted(true);
        } else if (attribute.isNamed("sy")) {
            scaleY = attribute.unquoted(true);
        } else {
            result = super.readOption(attribute, program);
        }

        return result;
    }
}
