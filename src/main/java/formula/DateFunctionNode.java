/*
 * Evaluator node that only passes the function and its argument list on to ProxyCell.
 */
package formula;

public final class DateFunctionNode extends ProxyCell {
    public DateFunctionNode(SpreadsheetFunction evaluator, ArgList args) {
        super(evaluator, args);
    }
}
