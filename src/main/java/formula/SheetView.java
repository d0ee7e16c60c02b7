package formula;

/**
 * One view opened on a sheet; the sheet keeps its views and releases them with itself.
 */
final class SheetView extends DocumentLayoutHelper
{
    public SheetModel sheet;

    public SheetView(SheetModel sheet)
    {
        this.sheet = sheet;
    }

    @Override
    public final void onReleased()
    {
        this.sheet = null;
    }
}
