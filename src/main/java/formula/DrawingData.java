package formula;

/**
 * The drawing of a binary slide (0xF002 inside the slide's PPDrawing record): the patriarch group
 * with the slide's shapes, each a ShapeDescriptor or a nested group.
 */
final class DrawingData extends ShapeContainer2 {
    /** A group's list of shapes and nested groups (0xF003). */
    static final class ShapeList extends RecordList {
        @Override
        public final RecordItem createItem() {
            return new ShapeEntry();
        }
    }

    /** One entry of a group: a shape (0xF004) or a nested group (0xF003), by its header. */
    static final class ShapeEntry extends RecordItem {
        @Override
        public final ShapeContainer3 createShape() {
            return new ShapeDescriptor();
        }

        @Override
        public final void prepare() {
            EscherRecord record = null;
            if (header.recordType == '\uf004') {
                record = new ShapeDescriptor();
            } else if (header.recordType == '\uf003') {
                record = new ShapeList();
            }
            if (child != null) {
                child.release();
                child = null;
            }
            child = record;
            if (record != null)
                record.parent = this;
        }
    }

    @Override
    public final RecordList ensureGroupRecord() {
        if (groupRecord == null)
            groupRecord = new ShapeList();
        return groupRecord;
    }

    @Override
    public final ShapeContainer3 ensureShapeRecord() {
        if (shapeRecord == null)
            shapeRecord = new ShapeDescriptor();
        return shapeRecord;
    }

    /** Reads the drawing record (header and body) at the source's position. */
    public final boolean readFrom(ByteArraySource input) {
        return readRecord(input);
    }

    /** Writes the drawing record. */
    public final boolean isValid(ByteArrayWriter output) {
        return writeRecord(output);
    }

    /** Keeps the state's shape numbering past every shape id of this drawing. */
    public final void bind(DrawingState state) {
        state.reserveShapeIndex(lastShapeId());
    }

    /** The highest shape id in the drawing, 0 when it holds no shape. */
    public final int lastShapeId() {
        return groupRecord != null ? lastShapeId(groupRecord, 0) : 0;
    }

    private static int lastShapeId(RecordList list, int max) {
        int n = CurrencyData.sizeOf(list.items);
        for (int i = 0; i < n; i++) {
            EscherRecord child = ((RecordItem) CurrencyData.itemAt(list.items, i)).child;
            if (child instanceof ShapeContainer3 && ((ShapeContainer3) child).text != null) {
                max = Math.max(max, ((ShapeContainer3) child).text.value);
            } else if (child instanceof RecordList) {
                max = lastShapeId((RecordList) child, max);
            }
        }
        return max;
    }

    /**
     * The top-level shape list, with its group shape (the patriarch, flagged group and patriarch)
     * made first when the drawing has none yet.
     */
    public final RecordList shapes() {
        RecordList list = ensureGroupRecord();
        if (CurrencyData.sizeOf(list.items) == 0) {
            ShapeDescriptor patriarch = new ShapeDescriptor();
            patriarch.geometry = new EscherRectProperty();
            patriarch.text = new EscherBitFieldsProperty(ShapeType.msosptNotPrimitive);
            patriarch.text.value = lastShapeId() + 1;
            patriarch.text.flag0 = true;
            patriarch.text.flag2 = true;
            add(list, patriarch, -1);
        }
        return list;
    }

    /** Adds a shape to a group's list at index (at the end when index is out of range). */
    public static void add(RecordList list, ShapeContainer3 shape, int index) {
        ShapeEntry entry = new ShapeEntry();
        entry.setChild(shape);
        int n = CurrencyData.sizeOf(list.items);
        if (index < 0 || index > n) {
            CurrencyData.addItem(list.items, entry, false);
        } else {
            CurrencyData.insertElement(list.items, entry, index, false);
        }
    }
}
