/*
 * Turns a picked function name into formula text and posts it on the FormulaBar bus as a CHANGE
 * CellEditEvent.
 */
package formula;

import com.valroro.spreadsheet.FormulaBar;

public final class FunctionInsertListener implements OnFunctionSelectedListener {

    public FunctionInsertListener(FormulaBar formulaBar) {
    }

    @Override
    public final void onSelected(String functionName) {
        // For example, SUM becomes "=SUM()".
        String insertion = String.format("=%s()", functionName);
        FormulaBar.getBus().post(new CellEditEvent(EventKind.CHANGE, insertion, true, false, false));
    }

}
