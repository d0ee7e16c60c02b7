package formula;

/**
 * A scenario of a worksheet part: its element and the input cells (inputCells children, each
 * naming its cell in r) whose values it sets.
 */
public final class InputCellsRule extends DocumentLayoutHelper {
    public final XmlElement node;

    public InputCellsRule(XmlElement node) {
        this.node = node;
    }

    /**
     * Applies a structural edit (see CellRangeRef.adjust) to each input cell. False when the edit
     * removed one of them, so the scenario no longer holds.
     */
    public final boolean applyInputs(int left, int top, int right, int bottom, int colDelta, int rowDelta) {
        boolean kept = true;
        ValueList children = this.node.children;
        int count = children != null ? children.size16() : 0;
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) children.get2(i);
            if (child.equalsString("inputCells")) {
                SqrefElement input = new SqrefElement(child, new StringValue("r"));
                if (!input.applyShift(left, top, right, bottom, colDelta, rowDelta, true, null)) {
                    kept = false;
                }
                input.release();
            }
        }
        return kept;
    }
}
