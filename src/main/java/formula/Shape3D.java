/*
 * Parses a 3D shape element from XML into optional string attributes and child objects. The static
 * create builds the object and calls the inherited readAttributes. The readOption and readComplex
 * overrides claim four attribute names and five child element names, and hand any other name to
 * the superclass. Each field starts null and stays null when its attribute or child is absent, and
 * onReleased releases whatever was set.
 */
package formula;

final class Shape3D extends SimpleContainer
{
    private StringValue contourWidth = null;
    private StringValue extrusionHeight = null;
    private StringValue presetMaterial = null;
    private StringValue depth = null;
    private StreamedRecord bevelBottom = null;
    private HeaderAtom bevelTop = null;
    private StyleLoader contourColor = null;
    private SoftEdgeEffect extensionList = null;
    private ExtendedObjectWrapper extrusionColor = null;

    /**
     * Private, so instances come only from create, which reads attributes before handing the
     * object out.
     */
    private Shape3D(final XmlElement namedrecord)
    {
        super(namedrecord);
        this.contourWidth = null;
        this.extrusionHeight = null;
        this.presetMaterial = null;
        this.depth = null;
        this.bevelBottom = null;
        this.bevelTop = null;
        this.contourColor = null;
        this.extensionList = null;
        this.extrusionColor = null;
    }

    @Override
    public final void onReleased()
    {
        // Each field is released and then nulled, so a second call finds them all null and does
        // nothing.
        if (this.contourWidth != null)
        {
            this.contourWidth.release();
            this.contourWidth = null;
        }
        if (this.extrusionHeight != null)
        {
            this.extrusionHeight.release();
            this.extrusionHeight = null;
        }
        if (this.presetMaterial != null)
        {
            this.presetMaterial.release();
            this.presetMaterial = null;
        }
        if (this.depth != null)
        {
            this.depth.release();
            this.depth = null;
        }
        if (this.bevelBottom != null)
        {
            this.bevelBottom.release();
            this.bevelBottom = null;
        }
        if (this.bevelTop != null)
        {
            this.bevelTop.release();
            this.bevelTop = null;
        }
        if (this.contourColor != null)
        {
            this.contourColor.release();
            this.contourColor = null;
        }
        if (this.extensionList != null)
        {
            this.extensionList.release();
            this.extensionList = null;
        }
        if (this.extrusionColor != null)
        {
            this.extrusionColor.release();
            this.extrusionColor = null;
        }
    }

    public static Shape3D create(XmlElement namedrecord, final ShapeContext parse)
    {
        final Shape3D shape3d = new Shape3D(namedrecord);
        shape3d.readAttributes(parse);
        return shape3d;
    }

    @Override
    public final boolean readOption(final LiteralValue literal, final ShapeContext parse)
    {
        // Returns true when this class consumed the attribute; otherwise the superclass decides.
        boolean readopt = true;
        // Attribute names are matched without a namespace prefix, unlike the child element names
        // below, which must include "a:".
        if (literal.isNamed("contourW")) {
        	this.contourWidth = literal.unquoted(true);
        }
        else if (literal.isNamed("extrusionH")) {
            this.extrusionHeight = literal.unquoted(true);
        }
        else if (literal.isNamed("prstMaterial")) {
            this.presetMaterial = literal.unquoted(true);
        }
        else if (literal.isNamed("z")) {
            this.depth = literal.unquoted(true);
        }
        else {
            readopt = super.readOption(literal, parse);
        }
        return readopt;
    }

    @Override
    public final boolean readComplex(XmlElement namedrecord, final ShapeContext parse)
    {
        // True for the five child names handled here; any other element name goes to the
        // superclass, whose answer is returned.
        boolean rdcmp = true;
        if (((XmlElement)namedrecord).equalsString("a:bevelB"))
        {
            // Every child is built with the same parse context that this element received.
            this.bevelBottom = StreamedRecord.create(namedrecord, parse);
        }
        else if (((XmlElement)namedrecord).equalsString("a:bevelT"))
        {
            this.bevelTop = HeaderAtom.create(namedrecord, parse);
        }
        else if (((XmlElement)namedrecord).equalsString("a:contourClr"))
        {
            this.contourColor = StyleLoader.create(namedrecord, parse);
        }
        else if (((XmlElement)namedrecord).equalsString("a:extLst"))
        {
            // The extension list is built through parse rather than create, unlike the other
            // children.
            this.extensionList = SoftEdgeEffect.parse(namedrecord, parse);
        }
        else if (((XmlElement)namedrecord).equalsString("a:extrusionClr"))
        {
            this.extrusionColor = ExtendedObjectWrapper.create(namedrecord, parse);
        }
        else {
            rdcmp = super.readComplex(namedrecord, parse);
        }
        return rdcmp;
    }
}
