/*
 * Collects the nine variable settings of a layout node, with each child element going to its own
 * typed parser. Unlike the classes filled through parseAll, parse walks scope.children itself, so
 * attributes are not examined and ShapeOptionReader's own handlers are not consulted. Every parser
 * except the one for resizeHandles receives the context. onReleased releases every field that was
 * set and sets it to null, and settings that were absent stay null throughout.
 */
package formula;

final class LayoutNode3 extends ShapeOptionReader {
    private EmptyNodeA animLevel;
    private EmptyNodeB animOne;
    private EmptyNodeC bulletEnabled;
    private EmptyNodeD chMax;
    private EmptyNodeE chPref;
    private ListNode dir;
    private ConstraintListNode hierBranch;
    private ColorNode orgChart;
    private ResizeHandles resizeHandles;

    private LayoutNode3(XmlElement element) {
        super(element);
        this.animLevel = null;
        this.animOne = null;
        this.bulletEnabled = null;
        this.chMax = null;
        this.chPref = null;
        this.dir = null;
        this.hierBranch = null;
        this.orgChart = null;
        this.resizeHandles = null;
    }

    @Override
    public final void onReleased() {
        if (this.animLevel != null) {
            this.animLevel.release();
            this.animLevel = null;
        }
        if (this.animOne != null) {
            this.animOne.release();
            this.animOne = null;
        }
        if (this.bulletEnabled != null) {
            this.bulletEnabled.release();
            this.bulletEnabled = null;
        }
        if (this.chMax != null) {
            this.chMax.release();
            this.chMax = null;
        }
        if (this.chPref != null) {
            this.chPref.release();
            this.chPref = null;
        }
        if (this.dir != null) {
            this.dir.release();
            this.dir = null;
        }
        if (this.hierBranch != null) {
            this.hierBranch.release();
            this.hierBranch = null;
        }
        if (this.orgChart != null) {
            this.orgChart.release();
            this.orgChart = null;
        }
        if (this.resizeHandles != null) {
            this.resizeHandles.release();
            this.resizeHandles = null;
        }
    }

    /**
     * Children are visited in list order, and a tag that appears twice overwrites the earlier
     * result in its field, so the last one counts. For example, a node with dgm:dir and dgm:chMax
     * children ends with dir and chMax set and the other seven fields still null.
     */
    public static LayoutNode3 parse(XmlElement scope, ShapeContext holder) {
        LayoutNode3 element = new LayoutNode3(scope);
        ValueList children = scope.children;
        int childCount = CurrencyData.sizeOf(children);
        // A child whose tag matches none of the nine cases is passed over without error.
        for (int index = 0; index < childCount; index++) {
            XmlElement child = CurrencyData.getItem(children, index);
            if (child.equalsString("dgm:animLvl")) {
                element.animLevel = EmptyNodeA.parse(child, holder);
            } else if (child.equalsString("dgm:animOne")) {
                element.animOne = EmptyNodeB.parse(child, holder);
            } else if (child.equalsString("dgm:bulletEnabled")) {
                element.bulletEnabled = EmptyNodeC.parse(child, holder);
            } else if (child.equalsString("dgm:chMax")) {
                element.chMax = EmptyNodeD.parse(child, holder);
            } else if (child.equalsString("dgm:chPref")) {
                element.chPref = EmptyNodeE.parse(child, holder);
            } else if (child.equalsString("dgm:dir")) {
                element.dir = ListNode.parse(child, holder);
            } else if (child.equalsString("dgm:hierBranch")) {
                element.hierBranch = ConstraintListNode.parse(child, holder);
            } else if (child.equalsString("dgm:orgChart")) {
                element.orgChart = ColorNode.parse(child, holder);
            } else if (child.equalsString("dgm:resizeHandles")) {
                element.resizeHandles = ResizeHandles.parse(child);
            }
        }
        return element;
    }
}
