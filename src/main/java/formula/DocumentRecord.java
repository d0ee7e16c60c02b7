/*
 * Parses a record whose concrete type is chosen from its own contents. readRecord first reads a
 * probe instance and derives a version number from its offset, its header fields and an optional
 * bounds record. It then picks a subclass by version threshold, rewinds to the start and reads
 * again with that subclass. It returns null if either read fails, and releases the probe in both
 * cases.
 */
package formula;

public class DocumentRecord extends SizedRecord {
    public CompositeRecord2 header = null;

    @Override
    public void onReleased() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
    }

    /**
     * Starts at 88 and changes only when offset is at least 88. The header's flags value wins if
     * it plus two per column fits within offset. At 100 or more, a fitting bounds height that is
     * smaller also wins. Example: offset 120, flags 104 and 6 columns give 116 ≤ 120, so 104; then
     * a height 100 with width 10 gives 110 ≤ 120 and 100 < 104, so 100.
     */
    private int detectVersion(final DataReader reader) {
        int version = 88;
        if (this.offset >= 88) {
            version = this.offset;
            if (this.header.flagsValue >= 88 && this.header.flagsValue
                    + this.header.columnCount * 2 <= this.offset) {
                version = this.header.flagsValue;
            }
            if (version >= 100) {
                final BoundsRecord bounds = new BoundsRecord();
                bounds.read(reader);
                reader.alignTo(12);
                if (bounds.height >= 100 && bounds.height + bounds.width <= this.offset && bounds.height < version) {
                    version = bounds.height;
                }
                bounds.release();
            }
        }
        return version;
    }

    public static DocumentRecord readRecord(final DataReader reader) {
        DocumentRecord record;
        final DocumentRecord temp = new DocumentRecord();
        final int start = reader.position();
        if (temp.read(reader)) {
            final int version = temp.detectVersion(reader);
            temp.release();
            // Versions of 108 and up, 100 to 107, and below 100 each map to a different subclass.
            if (version >= 108) {
                record = new BitmapDataRecord();
            } else if (version >= 100) {
                record = new BitmapHolderRecord();
            } else {
                record = new TrailingBytesRecord();
            }
            // The probe read moved the reader forward, so rewinding lets the chosen subclass read
            // from the same start.
            reader.seek(start);
            if (!record.read(reader)) {
                record.release();
                record = null;
            }
        } else {
            record = null;
            temp.release();
        }
        return record;
    }

    @Override
    public boolean read(final DataReader reader) {
        return super.read(reader) && this.header.readFrom(reader);
    }

    @Override
    public final int size3() {
        return super.size3() + 80;
    }

    public DocumentRecord() {
        super();
        this.header = new CompositeRecord2();
    }
}
