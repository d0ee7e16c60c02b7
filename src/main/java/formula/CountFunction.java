/*
 * Turns a function-call parse node into a FunctionCall. It locates the name node, trims the name
 * text and looks it up with FormulaFunctions. If the name is known, the argument chain is resolved
 * recursively into a list and the call is built. If the name is not recognized, the call carries
 * FormulaFunction._fn_invalid and a null argument list.
 */
package formula;

final class CountFunction extends Resolver {

    public CountFunction() {
    }

    @Override
    public final DocumentLayoutHelper resolve(StringValue formulaText, MatchState parseNode, Marker2 context) {
        MatchState funcNode = (MatchState) CurrencyData.<MatchState>firstItem(parseNode.children);
        int argStartIndex;

        // The comparison ignores case. When child 0 is not the FUNCTION_NAME node, the name is
        // child 1 and the arguments shift from child 2 to child 3.
        if (!CurrencyData.equalsIgnoreCaseString(funcNode.node.name, "FUNCTION_NAME")) {
            argStartIndex = 3;
            funcNode = (MatchState) CurrencyData.<MatchState>itemAt(parseNode.children, 1);
        } else {
            argStartIndex = 2;
        }

        // The untrimmed text is released at once. The trimmed copy is released only after the
        // lookup, on both branches.
        StringValue nameText = funcNode.textOf(formulaText);
        StringValue trimmedName = CurrencyData.trim(nameText);
        if (nameText != null) {
            nameText.release();
        }

        FunctionHolder functionHolder = new FunctionHolder();
        FunctionCall result;

        if (FormulaFunctions.lookupReference(trimmedName, functionHolder)) {
            ValueList args = CurrencyData.newDefault();

            int totalChildren = CurrencyData.<MatchState>countOf(parseNode.children);
            // Arguments are present only when at least one child follows the argument position.
            // With argStartIndex 2, three children give 0 and no arguments are resolved, while
            // four children give 1.
            if (totalChildren - argStartIndex - 1 > 0) {
                collectArgs(formulaText, (MatchState) CurrencyData.<MatchState>itemAt(parseNode.children, argStartIndex), args, context);
            }

            result = new FunctionCall(null, functionHolder.function, args);
            CurrencyData.clearList(args);
            if (args != null) {
                args.release();
            }
        } else {
            result = new FunctionCall(null, FormulaFunction._fn_invalid, null);
        }

        if (trimmedName != null) {
            trimmedName.release();
        }

        return result;
    }

    // Resolves the argument chain recursively into the list.
    private void collectArgs(StringValue formulaText, MatchState node, ValueList args, Marker2 context) {
        // Each argument node holds its expression as child 0. The expression is simplified only
        // when it resolved to a non-null value.
        MatchState child = (MatchState) CurrencyData.<MatchState>firstItem(node.children);
        Expression arg = (Expression) child.resolve(formulaText, context);

        if (arg != null) {
            FormulaFunctions.simplifyFormula(arg);
        }

        // Null results are still added, so each argument keeps its position in the list.
        CurrencyData.addItem(args, arg, false);

        if (CurrencyData.<MatchState>countOf(node.children) > 1) {
            MatchState nextNode = (MatchState) CurrencyData.<MatchState>itemAt(node.children, 1);
            // The next argument node follows the separator in child 1. Recursion depth grows with
            // the number of arguments.
            collectArgs(formulaText, (MatchState) CurrencyData.<MatchState>secondItem(nextNode.children), args, context);
        }
    }
}
