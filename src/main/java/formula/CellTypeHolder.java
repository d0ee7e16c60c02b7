/*
 * Mutable box holding a CellType, which starts at _ct_error_value when no value is given.
 */
package formula;

public final class CellTypeHolder
{
    public CellType cellType = CellType._ct_error_value;

    public CellTypeHolder()
    {
        cellType = CellType._ct_error_value;
    }

    public CellTypeHolder(CellType cellType)
    {
        this.cellType = cellType;
    }
}
