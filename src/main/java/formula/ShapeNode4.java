/*
 * One shape-list record. prepare picks its child by record type, and writeTo forwards the applier
 * to that child.
 */
package formula;

final class ShapeNode4 extends RecordItem {
    public ShapeNode4() {
    }

    @Override
    public final ShapeContainer3 createShape() {
        return new ShapeBuilder3();
    }

    @Override
    public final void prepare() {
        EscherRecord record2 = null;
        // 0xF004 holds a single shape, 0xF003 a group of shapes
        if (header.recordType == '\uf004') {
            // For the 0xF004 record type the child is a ShapeBuilder3, and for 0xF003 a
            // ShapeGroup4; any other type leaves record2 null.
            record2 = new ShapeBuilder3();
        } else if (header.recordType == '\uf003')
            record2 = new ShapeGroup4();
        // Any earlier child is released before being replaced, and for other record types the
        // child ends up null.
        if (child != null) {
            child.release();
            child = null;
        }
        child = record2;
        if (record2 != null)
            record2.parent = this;

    }

    /**
     * Does nothing when the child is null or of any other type.
     */
    public final void writeTo(TextPropertyApplier textPropertyApplier) {
        if (child instanceof ShapeBuilder3)
            ((ShapeBuilder3) child).writeTo(textPropertyApplier);
        else if (child instanceof ShapeGroup4)
            ((ShapeGroup4) child).writeNodes(textPropertyApplier);
    }
}
