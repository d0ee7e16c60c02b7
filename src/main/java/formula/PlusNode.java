/*
 * Unary plus node that renders the top operand result with "+" in front and no suffix, through
 * concatWith.
 */
package formula;

/**
 * Unary plus operator node.
 */
public final class PlusNode extends ExprNode {

    public PlusNode(int p) {
        super(p);
    }

    @Override
    public final void onReleased() {
        // no-op by default
    }

    @Override
    public final StringValue renderImpl(TokenEvaluator evaluator,
                                        EvalContext context,
                                        char srcLow, char srcHigh) {
        // Yields null, and therefore no render result, when the result stack is empty.
        return concatWith(evaluator, new StringValue("+"), null);
    }
}
