/*
 * Formula node whose only payload is an AxisGeometry. Reading, writing and column moves pass to
 * that geometry. Rendering asks it for the span text between srcLow and srcHigh.
 */
package formula;

/**
 * Node carrying an {@link AxisGeometry}, which does the reading,
 * writing, moving and rendering.
 */
public final class ScanNode extends ExprNode {

    /** The axis geometry state. */
    private AxisGeometry geometry = new AxisGeometry();

    public ScanNode(int p) {
        super(p);
    }

    @Override
    public final void onReleased() {
        // After release the geometry is gone, so release must be the last call made on the node.
        geometry = null;
    }

    @Override
    public final boolean readFrom(DataReader is) {
        return geometry.read(is);
    }

    @Override
    public final boolean writeTo(BinaryOutput os) {
        return geometry.write(os);
    }

    @Override
    public final boolean accepts(CellRangeMover mover, char srcLow, char srcHigh) {
        boolean keep = true;
        // Only a flagged column move reaches moveAxis, and its result decides whether the node is
        // kept.
        if (mover.getFlag() && mover.getType() == CellKind.COLUMN) {
            keep = geometry.moveAxis(mover, srcLow, srcHigh);
        }
        return keep;
    }

    @Override
    public final ExprNode copy() {
        // The replacement TripleNode takes the 0x60 bits of this precedence over the other bits of
        // 42. For example, precedence 0x20 gives 10 | 32 = 42. Its chars stay '\0'.
        TripleNode n = new TripleNode(mergeFlags(42, getPrecedence()));
        return n;
    }

    @Override
    public final StringValue renderImpl(TokenEvaluator evaluator,
                                        EvalContext context,
                                        char srcLow, char srcHigh) {
        return geometry.createSpan(srcLow, srcHigh);
    }
}
