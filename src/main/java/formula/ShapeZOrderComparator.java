/*
 * Sorts ShapeNodes so that visible nodes come first, and nodes with the same visibility follow in
 * ascending order. For example, a visible node with order 5 sorts before a hidden node with order
 * 1.
 */
package formula;

final class ShapeZOrderComparator extends ValueComparator {
    @Override
    public final int compareValues(DocumentLayoutHelper documentLayoutHelper, DocumentLayoutHelper documentLayoutHelper2) {
        int i = -1;
        // Both values must be ShapeNodes; any other type makes the cast fail.
        ShapeNode shapeNode = (ShapeNode) documentLayoutHelper;
        ShapeNode shapeNode2 = (ShapeNode) documentLayoutHelper2;
        boolean isVisible = shapeNode.isVisible();
        boolean isVisible2 = shapeNode2.isVisible();
        if (isVisible && !isVisible2) {
            return -1;
        }
        if (!isVisible && isVisible2) {
            return 1;
        }
        // Returns -1, 0 or 1 directly, with no subtraction, so extreme orders cannot overflow.
        int order = shapeNode.order;
        int otherOrder = shapeNode2.order;
        if (order < otherOrder) {
            return -1;
        }
        if (order > otherOrder) {
            i = 1;
        } else {
            i = 0;
        }
        return i;
    }
}
