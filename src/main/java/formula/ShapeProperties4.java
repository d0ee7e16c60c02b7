/*
 * Gathers a drawing's shape property element: the bwMode attribute as text, plus up to fifteen
 * optional children covering fills, geometry, outline, effects, 3D settings, extensions and the
 * transform. parse reads the attribute first, then sends each child by its prefixed name to one
 * factory and stores the result in a field of its own. Picture2 and Shape3 both build their shape
 * properties through this class. onReleased releases each of the sixteen fields that is set and
 * nulls it, so the object holds nothing afterwards.
 */
package formula;

final class ShapeProperties4
extends DrawingObjectBase {
    /**
     * Read from the bwMode attribute and kept as text; it is not mapped to a mode here.
     */
    private StringValue blackWhiteMode = null;
    /**
     * Each fill kind has its own field, so nothing in parse stops blipFill, gradFill, grpFill,
     * noFill, pattFill and solidFill from being held at the same time when the element has several
     * of them.
     */
    private SimpleContainer blipFill = null;
    /**
     * Geometry may come as custGeom or prstGeom, held in this field and in presetGeometry
     * respectively; both are kept if both appear.
     */
    private SimpleContainer customGeometry = null;
    private SimpleContainer effectDag = null;
    /**
     * Typed as the base reader because EffectListHandler.create is assigned to it directly;
     * effectDag has a separate field, so both effect forms can be present at once.
     */
    private ShapeOptionReader effectList = null;
    private SoftEdgeEffect extensionList = null;
    private SimpleContainer gradientFill = null;
    private SimpleContainer groupFill = null;
    private SimpleContainer outline = null;
    private SimpleContainer noFill = null;
    private SimpleContainer patternFill = null;
    private SimpleContainer presetGeometry = null;
    private SimpleContainer scene3d = null;
    /**
     * The only fill field typed as SimpleRecord2, matching the factory that fills it.
     */
    private SimpleRecord2 solidFill = null;
    private SimpleContainer shape3d = null;
    /**
     * Filled from the a:xfrm child; null when the element has no transform.
     */
    private TimeEffectRecord transform = null;

    private ShapeProperties4(XmlElement xmlElement) {
        super(xmlElement);
        this.blackWhiteMode = null;
        this.blipFill = null;
        this.customGeometry = null;
        this.effectDag = null;
        this.effectList = null;
        this.extensionList = null;
        this.gradientFill = null;
        this.groupFill = null;
        this.outline = null;
        this.noFill = null;
        this.patternFill = null;
        this.presetGeometry = null;
        this.scene3d = null;
        this.solidFill = null;
        this.shape3d = null;
        this.transform = null;
    }

    @Override
    public final void onReleased() {
        if (this.blackWhiteMode != null) {
            this.blackWhiteMode.release();
            this.blackWhiteMode = null;
        }
        if (this.blipFill != null) {
            this.blipFill.release();
            this.blipFill = null;
        }
        if (this.customGeometry != null) {
            this.customGeometry.release();
            this.customGeometry = null;
        }
        if (this.effectDag != null) {
            this.effectDag.release();
            this.effectDag = null;
        }
        if (this.effectList != null) {
            this.effectList.release();
            this.effectList = null;
        }
        if (this.extensionList != null) {
            this.extensionList.release();
            this.extensionList = null;
        }
        if (this.gradientFill != null) {
            this.gradientFill.release();
            this.gradientFill = null;
        }
        if (this.groupFill != null) {
            this.groupFill.release();
            this.groupFill = null;
        }
        if (this.outline != null) {
            this.outline.release();
            this.outline = null;
        }
        if (this.noFill != null) {
            this.noFill.release();
            this.noFill = null;
        }
        if (this.patternFill != null) {
            this.patternFill.release();
            this.patternFill = null;
        }
        if (this.presetGeometry != null) {
            this.presetGeometry.release();
            this.presetGeometry = null;
        }
        if (this.scene3d != null) {
            this.scene3d.release();
            this.scene3d = null;
        }
        if (this.solidFill != null) {
            this.solidFill.release();
            this.solidFill = null;
        }
        if (this.shape3d != null) {
            this.shape3d.release();
            this.shape3d = null;
        }
        if (this.transform != null) {
            this.transform.release();
            this.transform = null;
        }
    }

    public static ShapeProperties4 parse(XmlElement xmlElement, ShapeContext shapeContext) {
        ShapeProperties4 shapeProperties4 = new ShapeProperties4(xmlElement);
        // The holder is needed only for this one attribute and is released before the children are
        // walked.
        ValueHolder valueHolder = new ValueHolder();
        xmlElement.getAttributeValue("bwMode", valueHolder);
        shapeProperties4.blackWhiteMode = valueHolder.takeText();
        valueHolder.release();
        ValueList valueList = xmlElement.children;
        int n = CurrencyData.size(valueList);
        // One pass over the children in document order; a name outside the fifteen handled ones is
        // skipped, and a repeated name makes the later child replace the earlier field value.
        for (int i = 0; i < n; ++i) {
            XmlElement xmlNodeNS = (XmlElement) CurrencyData.getAt(valueList, i);
            if (xmlNodeNS.equalsString("a:blipFill")) {
                shapeProperties4.blipFill = BlipFillProperties2.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:custGeom")) {
                shapeProperties4.customGeometry = SoftColorEffect.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:effectDag")) {
                shapeProperties4.effectDag = EffectDag.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:effectLst")) {
                shapeProperties4.effectList = EffectListHandler.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:extLst")) {
                shapeProperties4.extensionList = SoftEdgeEffect.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:gradFill")) {
                shapeProperties4.gradientFill = GradientFillProperties.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:grpFill")) {
                shapeProperties4.groupFill = PlaceholderBase.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:ln")) {
                shapeProperties4.outline = LineProperties.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:noFill")) {
                shapeProperties4.noFill = EntryRecord3.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:pattFill")) {
                shapeProperties4.patternFill = PatternFill2.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:prstGeom")) {
                shapeProperties4.presetGeometry = DuotoneEffect.parse(xmlNodeNS, shapeContext);
                continue;
            }
            // scene3d and sp3d are independent children, each with its own factory and field.
            if (xmlNodeNS.equalsString("a:scene3d")) {
                shapeProperties4.scene3d = Scene3DElement.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:solidFill")) {
                shapeProperties4.solidFill = SimpleRecord2.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:sp3d")) {
                shapeProperties4.shape3d = Shape3D.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (!xmlNodeNS.equalsString("a:xfrm")) continue;
            shapeProperties4.transform = TimeEffectRecord.create(xmlNodeNS, shapeContext);
        }
        return shapeProperties4;
    }
}
