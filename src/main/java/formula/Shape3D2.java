/*
 * Reads a 3D shape element into four string options, four child wrappers and an extension list.
 * parse fills it through parseAll. readOption and readComplex claim their own names and defer
 * everything else to ShapeOptionReader. onReleased releases each of the nine fields and sets it to
 * null.
 */
package formula;

final class Shape3D2 extends ShapeOptionReader {
    private StringValue contourW;
    private StringValue extrusionH;
    private StringValue prstMaterial;
    private StringValue z;
    /**
     * The bevel and color children are stored as bare ShapeOptionReader wrappers around their
     * elements.
     */
    private ShapeOptionReader bevelBottom;
    private ShapeOptionReader bevelTop;
    private ShapeOptionReader contourColor;
    private SoftEdgeEffect extLst;
    private ShapeOptionReader extrusionColor;

    private Shape3D2(XmlElement element) {
        super(element);
        this.contourW = null;
        this.extrusionH = null;
        this.prstMaterial = null;
        this.z = null;
        this.bevelBottom = null;
        this.bevelTop = null;
        this.contourColor = null;
        this.extLst = null;
        this.extrusionColor = null;
    }

    /**
     * Each field is set to null after release, so calling this twice does not release anything a
     * second time.
     */
    @Override
    public final void onReleased() {
        if (this.contourW != null) {
            this.contourW.release();
            this.contourW = null;
        }
        if (this.extrusionH != null) {
            this.extrusionH.release();
            this.extrusionH = null;
        }
        if (this.prstMaterial != null) {
            this.prstMaterial.release();
            this.prstMaterial = null;
        }
        if (this.z != null) {
            this.z.release();
            this.z = null;
        }
        if (this.bevelBottom != null) {
            this.bevelBottom.release();
            this.bevelBottom = null;
        }
        if (this.bevelTop != null) {
            this.bevelTop.release();
            this.bevelTop = null;
        }
        if (this.contourColor != null) {
            this.contourColor.release();
            this.contourColor = null;
        }
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
        if (this.extrusionColor != null) {
            this.extrusionColor.release();
            this.extrusionColor = null;
        }
    }

    public static Shape3D2 parse(XmlElement scope, ShapeContext holder) {
        Shape3D2 element = new Shape3D2(scope);
        element.parseAll(holder);
        return element;
    }

    /**
     * Recognizes contourW, extrusionH, prstMaterial and z, and returns true for them whatever
     * their content. For any other name it returns the superclass's result. If an option repeats,
     * the field holds the last value.
     */
    @Override
    public final boolean readOption(LiteralValue child, ShapeContext holder) {
        boolean loaded = true;
        if (child.isNamed("contourW")) {
            this.contourW = child.unquoted(true);
        } else if (child.isNamed("extrusionH")) {
            this.extrusionH = child.unquoted(true);
        } else if (child.isNamed("prstMaterial")) {
            this.prstMaterial = child.unquoted(true);
        } else if (child.isNamed("z")) {
            this.z = child.unquoted(true);
        } else {
            loaded = super.readOption(child, holder);
        }
        return loaded;
    }

    /**
     * bevelB, bevelT, contourClr and extrusionClr are wrapped by the constructor alone, and
     * parseAll is not called on them here. a:extLst is instead parsed as a SoftEdgeEffect with the
     * context. These tags use the a: prefix, not the dgm: prefix of the neighbouring diagram
     * classes.
     */
    @Override
    public final boolean readComplex(XmlElement child, ShapeContext holder) {
        boolean loaded = true;
        if (child.equalsString("a:bevelB")) {
            this.bevelBottom = new ShapeOptionReader(child);
        } else if (child.equalsString("a:bevelT")) {
            this.bevelTop = new ShapeOptionReader(child);
        } else if (child.equalsString("a:contourClr")) {
            this.contourColor = new ShapeOptionReader(child);
        } else if (child.equalsString("a:extLst")) {
            this.extLst = SoftEdgeEffect.parse(child, holder);
        } else if (child.equalsString("a:extrusionClr")) {
            this.extrusionColor = new ShapeOptionReader(child);
        } else {
            loaded = super.readComplex(child, holder);
        }
        return loaded;
    }
}
