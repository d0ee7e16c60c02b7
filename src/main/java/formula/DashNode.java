package formula;

/**
 * Binary minus operator node: joins two operands with "-".
 */
public final class DashNode extends ExprNode {

    public DashNode(int p) {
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
        // The output is left, "-", right; for example, A1 and B1 give "A1-B1". Pending operators
        // are applied to the separator first.
        return concatRepeat(evaluator, new StringValue("-"));
    }
}
