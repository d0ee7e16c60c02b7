package formula;

/**
 * A pivot table part of a worksheet: the part, its path in the package and the id of the
 * worksheet's relationship to it, and the block of cells its location element names.
 */
public final class PivotAreaRange extends DocumentLayoutHelper {
    public XmlDeclaration table = null;
    public StringValue tableName = null;
    public StringValue tableId = null;

    public final void setup(XmlDeclaration part, StringValue path, StringValue relationshipId) {
        this.table = part;
        this.tableName = path != null ? (StringValue) path.retain() : null;
        this.tableId = relationshipId;
    }

    @Override
    public final void onReleased() {
        if (this.tableName != null) {
            this.tableName.release();
            this.tableName = null;
        }
    }

    /** The block the pivot table covers; false when its part names none. */
    public final boolean adjustBounds(IntHolder2 left, IntHolder2 top, IntHolder2 right, IntHolder2 bottom) {
        XmlElement location = location();
        StringValue ref = location != null ? location.getAttributeString("ref") : null;
        return ref != null && ColorUtil.parseCellRange(ref, left, top, right, bottom);
    }

    /**
     * Applies a structural edit (see CellRangeRef.adjust) to the pivot table's block. False when
     * the edit leaves it no block, so the table must go; otherwise the new block is written back.
     */
    public final boolean containsCell(int left, int top, int right, int bottom, int colDelta, int rowDelta) {
        XmlElement location = location();
        StringValue ref = location != null ? location.getAttributeString("ref") : null;
        CellRangeRef range = ref != null ? CellRangeRef.parseRef(0, ref) : null;
        if (range == null) return true;
        boolean kept = true;
        if (range.adjust(left, top, right, bottom, colDelta, rowDelta)) {
            kept = range.valid;
            if (kept) location.setNamedAttribute("ref", range.format(false));
        }
        range.release();
        return kept;
    }

    private XmlElement location() {
        XmlElement root = this.table != null ? this.table.endMarker : null;
        return root != null ? root.findChildNamed("location", 0) : null;
    }
}
