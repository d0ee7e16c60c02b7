/*
 * Resolves a parse node whose child 0 is a left expression, optionally followed by a comparison
 * node. When a comparison is present, its operator text and right operand are combined with the
 * left expression into an OperatorExpression. When there is only one child, the left expression is
 * returned as it is.
 */
package formula;

final class IfFunction extends Resolver {

    public IfFunction() {
    }

    @Override
    public final DocumentLayoutHelper resolve(StringValue formulaText, MatchState parseNode, Marker2 context) {
        Expression condition = (Expression) (CurrencyData.<MatchState>itemAt(parseNode.children, 0)).resolve(formulaText, context);
        Expression result;

        if (CurrencyData.<MatchState>countOf(parseNode.children) > 1) {
            MatchState comparison = CurrencyData.<MatchState>itemAt(parseNode.children, 1);
            // The operator text is the first child of the comparison's child 0. The right operand
            // is the comparison's child 1.
            MatchState operatorNode = CurrencyData.<MatchState>firstItem((CurrencyData.<MatchState>itemAt(comparison.children, 0)).children);
            StringValue operatorText = operatorNode.textOf(formulaText);
            OperatorHolder operatorHolder = new OperatorHolder();
            if (FormulaFunctions.parseOperator(operatorText, operatorHolder)) {
                Expression rightOperand = (Expression) ((MatchState) CurrencyData.itemAt(comparison.children, 1)).resolve(formulaText, context);
                result = new OperatorExpression(null, condition, operatorHolder.operator, rightOperand);
            } else {
                // If the operator is not recognized, the already resolved left expression is
                // released and the result is null.
                if (condition != null) condition.release();
                result = null;
            }
            // The operator text is released on both branches once parsing is done.
            if (operatorText != null) operatorText.release();
        } else {
            result = condition;
        }

        return result;
    }
}
