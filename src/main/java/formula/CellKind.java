package formula;

/**
 * What a CellRangeMover passing over the workbook's runs reports (its type): cells moved on a
 * sheet (COLUMN), a sheet inserted (SHEET), a sheet removed (BLOCK, references to it go), a
 * sheet moved (ROW) and a sheet renamed (CELL). References to the sheet concerned are matched by
 * the mover's previous char, the sheet's reference index.
 */
final class CellKind
{
    private CellKind()
    {
    }

    static final int COLUMN = 1;
    static final int SHEET = 2;
    static final int BLOCK = 3;
    static final int ROW = 4;
    static final int CELL = 5;

    static int[] values()
    {
        return new int[] { COLUMN, SHEET, BLOCK, ROW, CELL };
    }
}
