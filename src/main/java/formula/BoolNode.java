/*
 * Formula node whose only payload is one BoundedGeometry. Reading, writing, column-move handling
 * and rendering all pass straight to that geometry. onReleased drops the geometry, so release must
 * be the last call made on the node.
 */
package formula;

/**
 * Node carrying a {@link BoundedGeometry}, which does the reading,
 * writing, moving and rendering.
 */
public final class BoolNode extends ExprNode {

    /** The geometry state. */
    private BoundedGeometry state = new BoundedGeometry();

    /** Accessor for the geometry state. */
    public final BoundedGeometry getState() { return state; }

    public BoolNode(int p) {
        super(p);
    }

    @Override
    public final void onReleased() {
        state = null;
    }

    @Override
    public final boolean readFrom(DataReader is) {
        return state.read(is);
    }

    @Override
    public final boolean writeTo(BinaryOutput os) {
        return state.write(os);
    }

    @Override
    public final boolean accepts(CellRangeMover mover, char srcLow, char srcHigh) {
        boolean keep = true;
        // Only a flagged column move reaches the geometry. Every other move leaves the node
        // unchanged and keeps it.
        if (mover.getFlag() && mover.getType() == CellKind.COLUMN) {
            keep = state.applyVisitor(mover);
        }
        return keep;
    }

    @Override
    public final ExprNode copy() {
        // The replacement TripleNode keeps the bits of 42 outside 0x60 and takes the 0x60 bits
        // from this precedence. For example, precedence 0x44 gives (42 & ~0x60) | 0x40 = 10 | 64 =
        // 74. Its chars stay '\0'.
        TripleNode n = new TripleNode(mergeFlags(42, getPrecedence()));
        return n;
    }

    @Override
    public final StringValue renderImpl(TokenEvaluator evaluator,
                                        EvalContext context,
                                        char srcLow, char srcHigh) {
        return state.createHandler();
    }
}
