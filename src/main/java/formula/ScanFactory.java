package formula;

/**
 * Resolves a cell range match into a {@link BoolNode} wrapped in a
 * ValueList.
 */
final class ScanFactory extends NodeFactory {

    public ScanFactory() { super(); }

    /**
     * Resolve a grammar hit into a node + value list.
     *
     * @param refSpec   the source text
     * @param operMatch the matched MatchState subtree
     * @param shape     the lookup environment
     */
    @Override
    public final DocumentLayoutHelper resolve(StringValue refSpec,
                                         MatchState operMatch,
                                         Marker2 shape) {
        StringValue text = operMatch.textOf(refSpec);
        IntHolder2 row0 = new IntHolder2(0);
        IntHolder2 row1 = new IntHolder2(0);
        FlagHolder shiftDown = new FlagHolder(false);
        FlagHolder shiftUp = new FlagHolder(false);
        ValueList result = null;
        // A node is built only when the text parses as a cell range; otherwise null is returned.
        if (ColorUtil.parseCellRange(text, row0, row1, shiftDown, shiftUp)) {
            BoolNode node = new BoolNode(68);
            BoundedGeometry geom = node.getState();

            // start takes the second parsed value and end takes the first. The char casts keep the
            // low 16 bits.
            geom.start.value = (char) row1.value;
            geom.end.index = (char) row0.value;
            // Both flags are inverted: end is locked unless shiftUp is set, and hidden unless
            // shiftDown is set.
            geom.end.locked = !shiftUp.enabled;
            geom.end.hidden = !shiftDown.enabled;

            result = toList(node);
        }
        // text is released on both the success and the failure paths.
        if (text != null) {
            text.release();
        }
        return result;
    }
}
