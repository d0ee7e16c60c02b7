package formula;

/**
 * A record made of six tables read and written in a fixed order: header, body, footer, margin,
 * border, padding. readFrom always reads the first two. It reads the other four only while the
 * bytes consumed so far are fewer than length, so a short record leaves those four as constructed.
 * writeTo calls matchesTable on each table in the same order and stops at the first false.
 * onReleased releases and nulls every table, after which the record must not be read or written.
 */
public final class CompositeRecord4 extends DocumentLayoutHelper {
    public ObjectTableReader header = null;
    public TableReader body = null;
    public BoolTableReader footer = null;
    public TableReader margin = null;
    public ShortTableReader border = null;
    public TableReader padding = null;

    public CompositeRecord4() {
        this.header = new ObjectTableReader();
        this.body = new TableReader();
        this.footer = new BoolTableReader();
        this.margin = new TableReader();
        this.border = new ShortTableReader();
        this.padding = new TableReader();
    }

    @Override
    public final void onReleased() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }

        if (this.body != null) {
            this.body.release();
            this.body = null;
        }

        if (this.footer != null) {
            this.footer.release();
            this.footer = null;
        }

        if (this.margin != null) {
            this.margin.release();
            this.margin = null;
        }

        if (this.border != null) {
            this.border.release();
            this.border = null;
        }

        if (this.padding != null) {
            this.padding.release();
            this.padding = null;
        }
    }

    public final boolean readFrom(ByteArraySource byteSource, int length) {
        // The start position lets the bytes used by header and body be compared with length.
        // Example: with length 40, consuming 40 bytes skips the rest, while consuming 24 reads all
        // four remaining tables.
        int startPosition = byteSource.position;
        this.header.readTable(byteSource);
        this.body.readTable(byteSource);
        // The remaining tables are only present if the record is long enough.
        if (byteSource.position - startPosition < length) {
            this.footer.readTable(byteSource);
            this.margin.readTable(byteSource);
            this.border.readTable(byteSource);
            this.padding.readTable(byteSource);
        }
        // Success is reported regardless of what the table readers did.
        return true;
    }

    public final boolean writeTo(ByteArrayWriter byteSink) {
        return this.header.matchesTable(byteSink) && this.body.matchesTable(byteSink) && this.footer.matchesTable(byteSink) && this.margin.matchesTable(byteSink) && this.border.matchesTable(byteSink) && this.padding.matchesTable(byteSink);
    }
}
