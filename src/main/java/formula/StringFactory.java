package formula;

/**
 * Resolves a String grammar hit into a StringNode + ValueList.
 *
 * Replaces doubled quotes in the match with single ones before
 * storing the text in the node.
 */
final class StringFactory extends NodeFactory {

    public StringFactory() { super(); }

    /**
     * Resolve a grammar hit into a one-item value list.
     *
     * @param refSpec   the source text
     * @param operMatch the matched MatchState subtree
     * @param shape     the lookup environment
     */
    @Override
    public final DocumentLayoutHelper resolve(StringValue refSpec,
                                         MatchState operMatch,
                                         Marker2 shape) {
        StringValue raw = operMatch.textOf(refSpec);
        // Doubled quotes in the match collapse to single ones, which reverses the doubling done in
        // StringNode.renderImpl.
        StringValue payload = CurrencyData.replaceCopyStrings(raw, "\"\"", "\"", true);

        StringNode n = new StringNode(23);
        n.setValue(payload);

        // Both strings are released after setValue, since the node stores the result of its own
        // copy call.
        if (payload != null) {
            payload.release();
        }
        if (raw != null) {
            raw.release();
        }

        return toList(n);
    }
}
