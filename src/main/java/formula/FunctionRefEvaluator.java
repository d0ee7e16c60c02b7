package formula;

/**
 * Resolves a matched logical constant (TRUE or FALSE, in any case) to its literal.
 */
final class FunctionRefEvaluator extends Resolver {
    @Override
    public final DocumentLayoutHelper resolve(StringValue text, MatchState match, Marker2 marker) {
        StringValue value = match.textOf(text);
        boolean logical = value != null && value.toString().trim().equalsIgnoreCase("TRUE");
        if (value != null) value.release();
        return new LogicalLiteral(null, logical);
    }
}
