/*
 * Builds a ProxyCell from a spreadsheet function and argument list and adds nothing of its own.
 */
package formula;

public final class OfficeDrawingView extends ProxyCell
{
    public OfficeDrawingView(SpreadsheetFunction docsvw, ArgList oxshape)
    {
        super(docsvw, oxshape);
    }
}
