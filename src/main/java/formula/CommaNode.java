package formula;

/**
 * Comma operator node: joins two operands with ",".
 */
public final class CommaNode extends ExprNode {

    public CommaNode(int p) {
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
        // The output is left, ",", right; for example, A1 and B1 give "A1,B1".
        return concatRepeat(evaluator, new StringValue(","));
    }
}
