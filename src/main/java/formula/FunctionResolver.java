/*
 * Turns a match with two children into a unary operator expression. The first child's text must
 * parse as a leading operator, and the second child resolves to the operand. Otherwise the method
 * returns null.
 */
package formula;

final class FunctionResolver extends Resolver {
    public FunctionResolver() {
    }

    @Override
    public final DocumentLayoutHelper resolve(StringValue text, MatchState state, Marker2 marker) {
        StringValue operatorText = ((MatchState)CurrencyData.firstItem(state.children)).textOf(text);
        OperatorHolder operator = new OperatorHolder();
        OperatorExpression result;
        if(FormulaFunctions.parseLeadingOperator(operatorText, operator)) {
            Expression operand = (Expression)((MatchState)CurrencyData.secondItem(state.children)).resolve(text, marker);
            result = new OperatorExpression((Expression)null, (Expression)null, operator.operator, operand);
        } else {
            result = null;
        }

        // The operator text is released on both paths once parsing no longer needs it.
        if(operatorText != null) {
            operatorText.release();
        }

        return result;
    }
}
