/*
 * Reads a shape element: seven options become strings, and the adjLst and extLst children become
 * parsed objects. parse runs parseAll with the context. The readOption and readComplex overrides
 * claim the names listed and otherwise return ShapeOptionReader's result. onReleased releases all
 * nine fields and sets them to null.
 */
package formula;

final class ShapeNode3 extends ShapeOptionReader {
    private StringValue blip;
    private StringValue blipPlaceholder;
    private StringValue hideGeom;
    private StringValue lkTxEntry;
    private StringValue rot;
    private StringValue type;
    private StringValue zOrderOff;
    private AdjustmentList adjList;
    private ExtensionList3 extLst;

    private ShapeNode3(XmlElement element) {
        super(element);
        this.blip = null;
        this.blipPlaceholder = null;
        this.hideGeom = null;
        this.lkTxEntry = null;
        this.rot = null;
        this.type = null;
        this.zOrderOff = null;
        this.adjList = null;
        this.extLst = null;
    }

    /**
     * Each release is followed by setting the field to null, so a later call skips it.
     */
    @Override
    public final void onReleased() {
        if (this.blip != null) {
            this.blip.release();
            this.blip = null;
        }
        if (this.blipPlaceholder != null) {
            this.blipPlaceholder.release();
            this.blipPlaceholder = null;
        }
        if (this.hideGeom != null) {
            this.hideGeom.release();
            this.hideGeom = null;
        }
        if (this.lkTxEntry != null) {
            this.lkTxEntry.release();
            this.lkTxEntry = null;
        }
        if (this.rot != null) {
            this.rot.release();
            this.rot = null;
        }
        if (this.type != null) {
            this.type.release();
            this.type = null;
        }
        if (this.zOrderOff != null) {
            this.zOrderOff.release();
            this.zOrderOff = null;
        }
        if (this.adjList != null) {
            this.adjList.release();
            this.adjList = null;
        }
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
    }

    public static ShapeNode3 parse(XmlElement scope, ShapeContext holder) {
        ShapeNode3 element = new ShapeNode3(scope);
        element.parseAll(holder);
        return element;
    }

    /**
     * Returns true for the seven stored names and for xmlns:r, and returns the superclass's answer
     * for any other name. Because the check on xmlns:r wraps the whole chain, that name never
     * reaches super.readOption.
     */
    @Override
    public final boolean readOption(LiteralValue child, ShapeContext holder) {
        boolean loaded = true;
        // the namespace declaration is accepted without being stored
        if (!child.isNamed("xmlns:r")) {
            // Matching is by full name, so r:blip must carry its prefix, while blipPhldr and the
            // other names are unprefixed.
            if (child.isNamed("r:blip")) {
                this.blip = child.unquoted(true);
            } else if (child.isNamed("blipPhldr")) {
                this.blipPlaceholder = child.unquoted(true);
            } else if (child.isNamed("hideGeom")) {
                this.hideGeom = child.unquoted(true);
            } else if (child.isNamed("lkTxEntry")) {
                this.lkTxEntry = child.unquoted(true);
            } else if (child.isNamed("rot")) {
                this.rot = child.unquoted(true);
            } else if (child.isNamed("type")) {
                this.type = child.unquoted(true);
            } else if (child.isNamed("zOrderOff")) {
                this.zOrderOff = child.unquoted(true);
            } else {
                loaded = super.readOption(child, holder);
            }
        }
        return loaded;
    }

    /**
     * adjLst gets the context and extLst does not. loaded starts true and is replaced only for
     * children that these two cases do not cover.
     */
    @Override
    public final boolean readComplex(XmlElement child, ShapeContext holder) {
        boolean loaded = true;
        if (child.equalsString("dgm:adjLst")) {
            this.adjList = AdjustmentList.parse(child, holder);
        } else if (child.equalsString("dgm:extLst")) {
            this.extLst = ExtensionList3.parse(child);
        } else {
            loaded = super.readComplex(child, holder);
        }
        return loaded;
    }
}
