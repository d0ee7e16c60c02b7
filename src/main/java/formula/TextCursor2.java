package formula;

/**
 * Cursor over the formula descriptors that a loaded workbook keeps for a cell (a shared or array
 * formula and the cells that take part in it). offset is how many descriptors there are, position
 * how many the cell has already taken in, nextRef the descriptor at the cursor. CellChangeListener
 * follows the cell of a worksheet part instead.
 */
public class TextCursor2 extends DocumentLayoutHelper {
    public int position = 0;
    private final ValueList refs;

    public TextCursor2(ValueList refs) {
        this.refs = refs != null ? refs : new ValueList();
    }

    @Override
    public void onReleased() {
        this.refs.release();
    }

    /** A cursor over the same descriptors for another cell. */
    public TextCursor2 copyForCell(CellData2 cell) {
        TextCursor2 copy = new TextCursor2((ValueList) this.refs.retain());
        copy.position = this.position;
        return copy;
    }

    public int offset() {
        return this.refs.size16();
    }

    public boolean atEnd() {
        return this.position >= offset();
    }

    public final void advance() {
        if (!atEnd()) this.position++;
    }

    public final void reset() {
        this.position = 0;
    }

    /** The descriptor at the cursor, or the last one once the cursor has passed them all. */
    public StyleFormat nextRef() {
        int count = this.refs.size16();
        if (count == 0) return null;
        return (StyleFormat) this.refs.get2(Math.min(this.position, count - 1));
    }
}
