package formula;

/**
 * A handler whose queries all give fixed answers: not empty, nothing flagged or hidden, no range,
 * and index 0.
 */
public class DefaultHandler2 extends BaseHandler
{

    public DefaultHandler2(TableStyleManager tableStyleManager)
    {
        super(tableStyleManager);
    }

    @Override
    public void onReleased()
    {

    }

    /**
     * The kind of data source: 6 for the binary workbook model, 7 for the package workbook; a plain
     * handler is of neither.
     */
    public int getType()
    {
        return 0;
    }

    public boolean isEmpty()
    {
        return false;
    }

    public SheetListener createRange(SheetModel sheet)
    {
        return null;
    }

    public boolean isFlagged(int i)
    {
        return false;
    }

    public boolean isFlaggedAt(int i, int j)
    {
        return false;
    }

    public boolean isHidden(int i)
    {
        return false;
    }

    public int indexOf(CellFormat6 cellFormat)
    {
        return 0;
    }

}
