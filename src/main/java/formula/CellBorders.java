/*
 * Parses a table cell's border set from an XML element. parse constructs the object and calls
 * readAll with the shape context. readComplex is the per-child hook: it picks a field by element
 * name and hands the child to that border type's create or parse method. Names it does not
 * recognise fall through to the base class, whose result becomes the return value. onReleased
 * releases every border object that was read and nulls its field.
 */
package formula;

final class CellBorders extends BaseColorElement {
    /**
     * Top and bottom both hold PrototypeTool objects, while each other border has its own type;
     * every field stays null when its element is absent.
     */
    public PrototypeTool bottom = null;
    /**
     * Filled from the a:extLst element rather than from a border element.
     */
    private SoftEdgeEffect softEdge = null;
    public RecordContainer insideH = null;
    public DefaultRecordHandler insideV = null;

    public ShapeFactory left = null;
    public TextShapeFactory right = null;
    private TemplateBinder tl2br = null;
    public PrototypeTool top = null;
    private ActivatedRule tr2bl = null;

    /**
     * Private, so instances come only from parse, which reads the children right after
     * construction.
     */
    private CellBorders(XmlElement element) {
        super(element);

        this.bottom = null;
        this.softEdge = null;
        this.insideH = null;
        this.insideV = null;
        this.left = null;
        this.right = null;
        this.tl2br = null;
        this.top = null;
        this.tr2bl = null;
    }

    @Override
    public final void onReleased() {
        // Fields are released in declaration order; each is nulled so a later release pass skips
        // it.
        if(bottom != null) {
            bottom.release();
            bottom = null;
        }

        if(softEdge != null) {
            softEdge.release();
            softEdge = null;
        }

        if(insideH != null) {
            insideH.release();
            insideH = null;
        }

        if(insideV != null) {
            insideV.release();
            insideV = null;
        }

        if(left != null) {
            left.release();
            left = null;
        }

        if(right != null) {
            right.release();
            right = null;
        }

        if(tl2br != null) {
            tl2br.release();
            tl2br = null;
        }

        if(top != null) {
            top.release();
            top = null;
        }

        if(tr2bl != null) {
            tr2bl.release();
            tr2bl = null;
        }
    }

    public static CellBorders parse(/* not retained */XmlElement element, ShapeContext context) {
        // The context is passed through to the child readers and is not stored on this object.
        CellBorders object = new CellBorders(element);
        object.readAll(context);

        return object;
    }

    @Override
    public final boolean readComplex(/* not retained */XmlElement object, ShapeContext context) {
        // Starts true, so every recognised border element counts as read; only the base-class
        // fallback can report false.
        boolean isValid = true;

        if(object.equalsString("a:bottom")) {
            //  read bottom border
            this.bottom = PrototypeTool.create(object, context);

        } else if(object.equalsString("a:extLst")) {
            //  read extension list
            this.softEdge = SoftEdgeEffect.parse(object, context);

        } else if(object.equalsString("a:insideH")) {
            //  read interior horizontal border
            this.insideH = RecordContainer.create(object, context);

        } else if(object.equalsString("a:insideV")) {
            //  read interior vertical border
            this.insideV = DefaultRecordHandler.create(object, context);

        } else if(object.equalsString("a:left")) {
            //  read left border
            this.left = ShapeFactory.create(object, context);

        } else if(object.equalsString("a:right")) {
            //  read right border
            this.right = TextShapeFactory.create(object, context);

        } else if(object.equalsString("a:tl2br")) {
            //  read top-left to bottom-right border
            this.tl2br = TemplateBinder.create(object, context);

        } else if(object.equalsString("a:top")) {
            //  read top border
            this.top = PrototypeTool.create(object, context);

        } else if(object.equalsString("a:tr2bl")) {
            //  read top-right to bottom-left border
            this.tr2bl = ActivatedRule.create(object, context);

        } else {
            // Unrecognised names go to the base class, which decides whether the child is valid.
            isValid = super.readComplex(object, context);
        }

        return isValid;
    }
}
