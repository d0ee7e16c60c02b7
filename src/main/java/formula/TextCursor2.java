package formula;

/**
 * Cursor over the formula descriptors that a loaded workbook keeps for a cell (a shared or array
 * formula and the cells that take part in it). offset is how many descriptors there are, position
 * how many the cell has already taken in, nextRef the descriptor at the cursor.
 */
public final class TextCursor2 extends DocumentLayoutHelper {
    public int position = 0;
    private final ValueList refs;

    public TextCursor2(ValueList refs) {
        this.refs = refs != null ? refs : new ValueList();
    }

    @Override
    public final void onReleased() {
        this.refs.release();
    }

    /** A cursor over the same descriptors for another cell. */
    public final TextCursor2 setCtx(CellData2 cell) {
        TextCursor2 copy = new TextCursor2((ValueList) this.refs.retain());
        copy.position = this.position;
        return copy;
    }

    public final int offset() {
        return this.refs.size16();
    }

    public final boolean atEnd() {
        return this.position >= this.refs.size16();
    }

    public final void advance() {
        if (!atEnd()) this.position++;
    }

    public final void reset() {
        this.position = 0;
    }

    /** The descriptor at the cursor, or the last one once the cursor has passed them all. */
    public final StyleFormat nextRef() {
        int count = this.refs.size16();
        if (count == 0) return null;
        return (StyleFormat) this.refs.get2(Math.min(this.position, count - 1));
    }
}
