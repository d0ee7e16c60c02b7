/*
 * A position record made of a CharRecord3 row (start) and a FlaggedCharRecord column (end), which
 * read and write stream in that order. shiftBoth offers the position to a CellRangeMover. If the
 * mover reports an intersection, it returns false and changes nothing. Otherwise tryMove adjusts
 * copies in CharValue holders, and they are written back only when tryMove succeeds. The flags on
 * end travel through read and write but do not affect the move.
 */
package formula;

/**
 * A geometry record made of a row record and a column record.
 */
final class SingleGeometry extends TextNode {

    // First geometry coordinate.
    public CharRecord3 start;

    // Second geometry coordinate.
    public FlaggedCharRecord end;

    public SingleGeometry() {
        super();

        this.start = new CharRecord3();
        this.end = new FlaggedCharRecord();
    }

    @Override
    public final void onReleased() {
        if (this.start != null) {
            this.start.release();
            this.start = null;
        }

        if (this.end != null) {
            this.end.release();
            this.end = null;
        }
    }

    public final boolean read(DataReader dataInput) {
        boolean _boolResult;

        // read returns true whatever the field readers do.
        _boolResult = true;

        // Read the first coordinate.
        this.start.readFrom(dataInput);

        // Read the second coordinate.
        this.end.read(dataInput);

        return _boolResult;
    }

    public final boolean write(BinaryOutput dataOutput) {
        boolean _boolResult;

        _boolResult = (
                this.start.writeTo(dataOutput) && this.end.write(dataOutput)
        );

        return _boolResult;
    }

    public final boolean shiftBoth(CellRangeMover mover) {
        boolean _boolResult;
        CharValue                         row;
        CharValue                         column;

        _boolResult = true;

        {
            row = new CharValue(this.start.value);
            column = new CharValue(this.end.index);

            if (mover.intersects(column.value, row.value)) {
                _boolResult = false;
            } else {
                // The holders are copied back only on a successful tryMove, so a refused move
                // leaves both fields as they were.
                if (mover.tryMove(column, row)) {
                    this.start.value = row.value;
                    this.end.index = column.value;
                }

                // true means no intersection, not that the position changed.
                _boolResult = true;
            }
        }

        return _boolResult;
        }

}
