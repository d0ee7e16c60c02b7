/*
 * Formula node for a prefixed reference: a char resolved through context.names when rendering,
 * plus a BoundedGeometry. The char is read and written before the geometry, so both directions
 * must keep that order. accepts maps the mover's type through CellKindCases and reacts per case.
 * renderImpl builds the looked-up prefix, then "!", then the geometry's text.
 */
package formula;

/**
 * Node carrying a prefix character plus a {@link BoundedGeometry}.
 *
 * Wire format: prefix char followed by the BoundedGeometry state.
 */
public final class CharNode extends ExprNode {

    /** The prefix character, looked up as a name when rendering. */
    private char current = '\0';

    /** The geometry state. */
    private BoundedGeometry state = new BoundedGeometry();

    public final void setCurrent(char c) { current = c; }
    public final BoundedGeometry getState() { return state; }

    public CharNode(int p) {
        super(p);
    }

    @Override
    public final void onReleased() {
        state = null;
    }

    @Override
    public final boolean readFrom(DataReader is) {
        current = CurrencyData.readChar(is);
        return state.read(is);
    }

    @Override
    public final boolean writeTo(BinaryOutput os) {
        return CurrencyData.writeChar(os, current) && state.write(os);
    }

    @Override
    public final boolean accepts(CellRangeMover mover, char srcLow, char srcHigh) {
        boolean keep = true;
        // matched is true when the mover's previous char equals this node's prefix char. Only the
        // column, block and cell cases depend on it.
        boolean matched = (mover.getPrevChar() == current);
        // Type codes start at 1, hence the minus one. A slot left at 0 falls to default, and the
        // node is kept.
        switch (CellKindCases.map[mover.getType() - 1]) {
            case 1: // COLUMN
                if (matched) {
                    // For a matching column move, a flagged mover shifts the selection within
                    // srcLow..srcHigh. Otherwise the geometry applies the mover as a visitor.
                    // Either way, the returned value decides whether the node is kept.
                    keep = mover.getFlag() ?
                        state.moveSelection(mover, srcLow, srcHigh) :
                        state.applyVisitor(mover);
                }
                break;
            case 2: // SHEET
            case 3: // ROW
                // Sheet and row moves mark the mover modified whether or not the prefix matches.
                mover.setModified(true);
                break;
            case 4: // BLOCK
                // A matching block move drops the node.
                if (matched) keep = false;
                break;
            case 5: // CELL
                if (matched) {
                    mover.setModified(true);
                }
                break;
            default:
                break;
        }
        return keep;
    }

    @Override
    public final ExprNode copy() {
        // The replacement carries the prefix char over as its first char. Its opcode is (60 &
        // ~0x60) | (precedence & 0x60); for example, precedence 0x24 gives 28 | 32 = 60.
        CharTripleNode n = new CharTripleNode(mergeFlags(60, getPrecedence()));
        n.setFirst(current);
        return n;
    }

    @Override
    public final StringValue renderImpl(TokenEvaluator evaluator,
                                        EvalContext context,
                                        char srcLow, char srcHigh) {
        StringValue prefix = context.names.lookup(current, true);
        TextBuffer result;
        // An unknown prefix renders error value 23 in its place, with no "!" separator. The
        // geometry text is appended in both branches.
        if (prefix == null) {
            result = CurrencyData.newBuilderFromElc(ColorUtil.errorValue(23), false);
        } else {
            result = CurrencyData.newBuilderFromElc(prefix, false);
            if (prefix != null) { prefix.release(); }
            if (result == null) { result = new TextBuffer(); }
            CurrencyData.appendIfPresent(result, new StringValue("!"));
        }
        StringValue handler = state.createHandler();
        if (result == null) { result = new TextBuffer(); }
        CurrencyData.appendIfPresent(result, handler);
        if (handler != null) { handler.release(); }
        return result;
    }
}
