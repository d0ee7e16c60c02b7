package formula;

final class ValueFunctionRule extends NodeFactory {
    
    @Override
    public final DocumentLayoutHelper resolve(StringValue input, MatchState state, Marker2 evaluator) {
        StringValue valueStr = state.textOf(input);
        
        // This rule always makes a DoubleToken, unlike NumberFunctionRule, which uses a char
        // literal for small whole numbers.
        DoubleToken doubleToken = new DoubleToken(31);
        double numValue = valueStr.toDouble();
        doubleToken.setNumber(numValue);
        
        if (valueStr != null) {
            valueStr.release();
        }
        
        return toList(doubleToken);
    }
}
