/*
 * Reads a layout condition element: six options become strings and a dgm:extLst child becomes an
 * ExtensionList3. parse creates the instance and runs parseAll with the context. The two overrides
 * claim their own names and hand the rest to ShapeOptionReader, and onReleased releases each field
 * and sets it to null.
 */
package formula;

final class LayoutCondition extends ShapeOptionReader {
    private StringValue axis;
    private StringValue cnt;
    private StringValue hideLastTransn;
    private StringValue ptType;
    private StringValue st;
    private StringValue step;
    private ExtensionList3 extLst;

    private LayoutCondition(XmlElement element) {
        super(element);
        this.axis = null;
        this.cnt = null;
        this.hideLastTransn = null;
        this.ptType = null;
        this.st = null;
        this.step = null;
        this.extLst = null;
    }

    /**
     * The null checks let this run on a partly filled instance, where only some options were
     * present, and they make a second call a no-op.
     */
    @Override
    public final void onReleased() {
        if (this.axis != null) {
            this.axis.release();
            this.axis = null;
        }
        if (this.cnt != null) {
            this.cnt.release();
            this.cnt = null;
        }
        if (this.hideLastTransn != null) {
            this.hideLastTransn.release();
            this.hideLastTransn = null;
        }
        if (this.ptType != null) {
            this.ptType.release();
            this.ptType = null;
        }
        if (this.st != null) {
            this.st.release();
            this.st = null;
        }
        if (this.step != null) {
            this.step.release();
            this.step = null;
        }
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
    }

    public static LayoutCondition parse(XmlElement scope, ShapeContext holder) {
        LayoutCondition element = new LayoutCondition(scope);
        element.parseAll(holder);
        return element;
    }

    /**
     * Matches axis, cnt, hideLastTransn, ptType, st and step exactly. For any other name the
     * superclass decides the return value, so an unknown option counts as handled only if
     * ShapeOptionReader handles it.
     */
    @Override
    public final boolean readOption(LiteralValue child, ShapeContext holder) {
        boolean loaded = true;
        if (child.isNamed("axis")) {
            this.axis = child.unquoted(true);
        } else if (child.isNamed("cnt")) {
            this.cnt = child.unquoted(true);
        } else if (child.isNamed("hideLastTransn")) {
            this.hideLastTransn = child.unquoted(true);
        } else if (child.isNamed("ptType")) {
            this.ptType = child.unquoted(true);
        } else if (child.isNamed("st")) {
            this.st = child.unquoted(true);
        } else if (child.isNamed("step")) {
            this.step = child.unquoted(true);
        } else {
            loaded = super.readOption(child, holder);
        }
        return loaded;
    }

    /**
     * extLst is parsed without the context, and other children are left to the superclass.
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
