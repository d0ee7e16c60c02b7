package formula;

/**
 * Resolves a prefix-sign grammar into a single operator node
 * and appends it to the resolved operand list.
 *
 * The first child resolves to a ValueList that holds the operand
 * nodes; the second child's text selects the operator.
 */
final class SignFactory extends NodeFactory {

    public SignFactory() { super(); }

    /**
     * Resolve a grammar hit into an ExprNode + ValueList.
     *
     * @param refSpec   the source text
     * @param operMatch the matched MatchState subtree
     * @param shape     the lookup environment
     */
    @Override
    public final DocumentLayoutHelper resolve(StringValue refSpec,
                                         MatchState operMatch,
                                         Marker2 shape) {
        // The first child resolves to the operand list, and the second child's text picks the
        // operator.
        MatchState first = CurrencyData.firstChild(operMatch.children);

        StringValue operText = CurrencyData.<MatchState>secondChild(operMatch.children)
            .textOf(refSpec);
        ExprNode head = null;
        ValueList result = null;

        // Only "-" and "+" create a node. For any other text, the first child is never resolved
        // and null is returned.
        if (CurrencyData.equalsIgnoreCaseString(operText, "-")) {
            head = new MinusNode(19);
        } else if (CurrencyData.equalsIgnoreCaseString(operText, "+")) {
            head = new PlusNode(18);
        }
        if (operText != null) {
            operText.release();
        }

        if (head != null) {
            // The operator is appended after its operands. If the list is null, head is released
            // without being appended.
            result = (ValueList) first.resolve(refSpec, shape);
            if (result != null) {
                CurrencyData.addItem(result, head, true);
            }
            if (head != null) {
                // The local reference is dropped once head has been appended.
                head.release();
            }
        }

        return result;
    }
}
