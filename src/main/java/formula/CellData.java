/*
 * Holds one grid cell's bounds, position, text, formula, comment, border, fill and layout flags as
 * public fields. hasVisibleFill tells whether the fill would draw anything. clear drops the
 * content values and keeps position, bounds and flags.
 */
package formula;

import android.graphics.Color;
import android.graphics.Rect;

public final class CellData {

    public Rect bounds;
    public int row;
    public int column;
    public SelectionBounds comment;
    public CellType border;
    public String formula;
    public int hAlign;
    public boolean locked;
    public char typeChar;
    public ComparableFormat fill;
    public boolean hidden;
    public String text;
    public int spanRows;

    /**
     * Returns false when there is no fill or no pattern, or when the pattern colour's alpha is 0
     * and getBin() is null; any other pattern counts as visible.
     */
    public final boolean hasVisibleFill() {
        boolean isVisible = true;
        PatternFormat pf = fill == null ? null : fill.getPattern();
        if (pf == null || (Color.alpha(pf.getDtKind()) == 0 && pf.getBin() == null)) {
            isVisible = false;
        }
        return isVisible;
    }

    public final void clear() {
        text = null;
        formula = null;
        comment = null;
        fill = null;
    }

    /**
     * Each instance gets its own Rect, so bounds starts out non-null.
     */
    private CellData() {
        bounds = new Rect();
    }

    // Public entry point for code outside this class; the argument is not used.
    public CellData(byte ignored) {
        this();
    }

}
