package formula;

final class PercentFunctionRule extends NodeFactory {
    
    @Override
    public final DocumentLayoutHelper resolve(StringValue value, MatchState matchState, Marker2 context) {
        MatchState firstChild = (MatchState)CurrencyData.firstOf(matchState.children);
        ValueList result = (ValueList)firstChild.resolve(value, context);
        
        // If the operand fails to resolve, null is returned unchanged; otherwise the % node is
        // added to the operand's list.
        if (result != null) {
            PercentToken percentToken = new PercentToken(20);
            CurrencyData.addNode(result, percentToken, false);
        }
        
        return result;
    }
}
