/*
 * Builds shape properties from one element by reading its bwMode attribute and then sending each
 * recognized child to its own factory, whose result is kept in the matching field. parse walks the
 * attributes and children itself instead of using parseAll, so ShapeOptionReader's readOption and
 * readComplex are not reached from here and unrecognized names are skipped. Most fields are typed
 * as ShapeOptionReader even though each is filled by a specific factory; extLst and solidFill are
 * the exceptions. onReleased releases every field that was set and sets it to null.
 */
package formula;

final class ShapeProperties8 extends ShapeOptionReader {
    private StringValue bwMode;
    /**
     * Typed as ShapeOptionReader, so whatever BlipFillProperties2.create returns must be
     * assignable to it. The same holds for the other fields of this type.
     */
    private ShapeOptionReader blipFill;
    private ShapeOptionReader custGeom;
    private ShapeOptionReader effectDag;
    private ShapeOptionReader effectLst;
    private SoftEdgeEffect extLst;
    private ShapeOptionReader gradFill;
    private ShapeOptionReader grpFill;
    private ShapeOptionReader ln;
    /**
     * The fill fields are independent. If the element has, for example, both a:noFill and
     * a:solidFill, both are stored, because nothing here makes them exclusive.
     */
    private ShapeOptionReader noFill;
    private ShapeOptionReader pattFill;
    private ShapeOptionReader prstGeom;
    private ShapeOptionReader scene3d;
    private SimpleRecord2 solidFill;
    private ShapeOptionReader sp3d;
    private ShapeOptionReader xfrm;

    private ShapeProperties8(XmlElement element) {
        super(element);
        this.bwMode = null;
        this.blipFill = null;
        this.custGeom = null;
        this.effectDag = null;
        this.effectLst = null;
        this.extLst = null;
        this.gradFill = null;
        this.grpFill = null;
        this.ln = null;
        this.noFill = null;
        this.pattFill = null;
        this.prstGeom = null;
        this.scene3d = null;
        this.solidFill = null;
        this.sp3d = null;
        this.xfrm = null;
    }

    /**
     * Walks all sixteen fields in declaration order. Each null check skips parts the element never
     * had, so an instance built from an empty element releases nothing.
     */
    @Override
    public final void onReleased() {
        if (this.bwMode != null) {
            this.bwMode.release();
            this.bwMode = null;
        }
        if (this.blipFill != null) {
            this.blipFill.release();
            this.blipFill = null;
        }
        if (this.custGeom != null) {
            this.custGeom.release();
            this.custGeom = null;
        }
        if (this.effectDag != null) {
            this.effectDag.release();
            this.effectDag = null;
        }
        if (this.effectLst != null) {
            this.effectLst.release();
            this.effectLst = null;
        }
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
        if (this.gradFill != null) {
            this.gradFill.release();
            this.gradFill = null;
        }
        if (this.grpFill != null) {
            this.grpFill.release();
            this.grpFill = null;
        }
        if (this.ln != null) {
            this.ln.release();
            this.ln = null;
        }
        if (this.noFill != null) {
            this.noFill.release();
            this.noFill = null;
        }
        if (this.pattFill != null) {
            this.pattFill.release();
            this.pattFill = null;
        }
        if (this.prstGeom != null) {
            this.prstGeom.release();
            this.prstGeom = null;
        }
        if (this.scene3d != null) {
            this.scene3d.release();
            this.scene3d = null;
        }
        if (this.solidFill != null) {
            this.solidFill.release();
            this.solidFill = null;
        }
        if (this.sp3d != null) {
            this.sp3d.release();
            this.sp3d = null;
        }
        if (this.xfrm != null) {
            this.xfrm.release();
            this.xfrm = null;
        }
    }

    /**
     * Only the attribute named bwMode is kept, and any other attribute is ignored. A repeated
     * bwMode leaves the last one in place.
     */
    public static ShapeProperties8 parse(XmlElement scope, ShapeContext holder) {
        ShapeProperties8 element = new ShapeProperties8(scope);
        ValueList attrs = scope.attributes;
        int attrCount = CurrencyData.sizeOf(attrs);
        for (int index = 0; index < attrCount; index++) {
            LiteralValue attr = (LiteralValue) CurrencyData.getItem(attrs, index);
            if (attr.isNamed("bwMode")) {
                element.bwMode = attr.unquoted(true);
            }
        }
        // Each child is compared against fifteen tags in turn, and the first match decides the
        // factory. Every factory gets the shared context, and a tag seen twice overwrites the
        // earlier result. For example, children a:xfrm then a:ln set xfrm through
        // TimeEffectRecord.create and ln through LineProperties.parse, leaving the other thirteen
        // child fields null.
        ValueList children = scope.children;
        int childCount = CurrencyData.sizeOf(children);
        for (int index = 0; index < childCount; index++) {
            XmlElement child = (XmlElement) CurrencyData.getItem(children, index);
            // The tags carry the a: prefix, so a child named blipFill without it, or dgm:blipFill,
            // matches nothing.
            if (child.equalsString("a:blipFill")) {
                element.blipFill = BlipFillProperties2.create(child, holder);
            } else if (child.equalsString("a:custGeom")) {
                element.custGeom = SoftColorEffect.parse(child, holder);
            } else if (child.equalsString("a:effectDag")) {
                element.effectDag = EffectDag.parse(child, holder);
            } else if (child.equalsString("a:effectLst")) {
                element.effectLst = EffectListHandler.create(child, holder);
            } else if (child.equalsString("a:extLst")) {
                element.extLst = SoftEdgeEffect.parse(child, holder);
            } else if (child.equalsString("a:gradFill")) {
                element.gradFill = GradientFillProperties.create(child, holder);
            } else if (child.equalsString("a:grpFill")) {
                element.grpFill = PlaceholderBase.create(child, holder);
            } else if (child.equalsString("a:ln")) {
                element.ln = LineProperties.parse(child, holder);
            } else if (child.equalsString("a:noFill")) {
                element.noFill = EntryRecord3.create(child, holder);
            } else if (child.equalsString("a:pattFill")) {
                element.pattFill = PatternFill2.create(child, holder);
            } else if (child.equalsString("a:prstGeom")) {
                element.prstGeom = DuotoneEffect.parse(child, holder);
            } else if (child.equalsString("a:scene3d")) {
                element.scene3d = Scene3DElement.create(child, holder);
            } else if (child.equalsString("a:solidFill")) {
                element.solidFill = SimpleRecord2.create(child, holder);
            } else if (child.equalsString("a:sp3d")) {
                element.sp3d = Shape3D.create(child, holder);
            } else if (child.equalsString("a:xfrm")) {
                element.xfrm = TimeEffectRecord.create(child, holder);
            }
        }
        return element;
    }
}
