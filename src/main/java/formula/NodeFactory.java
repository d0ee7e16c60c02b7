package formula;

/**
 * Factory base (extends {@link Resolver}) for grammar factories that
 * resolve into an {@link ExprNode}. Subclasses wrap the node in a
 * {@link ValueList} with {@link #toList(ExprNode)}.
 */
class NodeFactory extends Resolver {

    public NodeFactory() { }

    /** Wrap a single ExprNode in a new ValueList. */
    public static ValueList toList(ExprNode node) {
        // The returned list holds exactly one entry, node.
        ValueList result = CurrencyData.newDefault();
        CurrencyData.addItem(result, node, false);
        return result;
    }
}
