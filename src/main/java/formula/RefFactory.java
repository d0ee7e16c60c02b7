/*
 * Resolver that passes the whole match to its second child (index 1) and returns that child's
 * result.
 */
package formula;

/**
 * Resolves a match by resolving its second child.
 */
final class RefFactory extends Resolver {

    public RefFactory() { super(); }

    @Override
    public final DocumentLayoutHelper resolve(StringValue refSpec,
                                         MatchState operMatch,
                                         Marker2 shape) {
        // A child result that is not a TextValue fails this cast with a ClassCastException.
        TextValue result = (TextValue) ((MatchState) CurrencyData.childAt(operMatch.children, 1))
            .resolve(refSpec, shape);
        return result;
    }
}
