package formula;

final class SecondArgRule extends NodeFactory {
    
    @Override
    public final DocumentLayoutHelper resolve(StringValue value, MatchState matchState, Marker2 context) {
        // Resolves only child 1, so the match must have at least two children.
        MatchState secondChild = (MatchState)CurrencyData.elementAt(matchState.children, 1);
        DocumentLayoutHelper result = secondChild.resolve(value, context);
        return result;
    }
}
