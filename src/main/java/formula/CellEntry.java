/*
 * An entry for a sheet in a list that reports itself active when visible. It copies the title,
 * visibility and protection flag from a SheetModel, or takes a plain title with no sheet.
 */
package formula;

public final class CellEntry implements ActiveCheck {
    public final SheetModel cell;
    public final String text;
    public final int index;
    private boolean visible;
    public final boolean frozen;

    public CellEntry(SheetModel sheet, int sheetIndex) {
        cell = sheet;
        text = cell.getTitle().toString();
        index = sheetIndex;
        // Only the _svs_visible state counts as visible; any other state makes isActive false.
        visible = (cell.visibility == SheetVisibility._svs_visible);
        frozen = cell.protectionOn;
    }

    /**
     * Builds an entry with no sheet behind it: cell stays null, so the entry is always visible and
     * never frozen.
     */
    public CellEntry(SheetModel sheet, String title, int sheetIndex) {
        cell = null;
        text = title;
        index = sheetIndex;
        visible = true;
        frozen = ((cell != null) && cell.protectionOn);
    }

    @Override
    public final boolean isActive() {
        return visible;
    }
}
