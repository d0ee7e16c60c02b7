/*
 * Bundles three property blocks that are read, sized and written one after another in a fixed
 * order: ShapeOptions, then TextBulletProps, then TimeNodeData. The same DrawingState is passed to
 * each block on read and on write, and onReleased frees all three.
 */
package formula;

final class CompositeRecordEntry extends DocumentLayoutHelper {
    private ShapeOptions charProps = null;
    private TextBulletProps paraProps = null;
    private TimeNodeData bulletProps = null;

    public CompositeRecordEntry() {
        this.charProps = new ShapeOptions();
        this.paraProps = new TextBulletProps();
        this.bulletProps = new TimeNodeData();
    }

    @Override
    public final void onReleased() {
        // Each block is released and then nulled, so a second release does nothing; read, getSize
        // and write use the fields without null checks, so they must not run after release.
        if (this.charProps != null) {
            this.charProps.release();
            this.charProps = null;
        }

        if (this.paraProps != null) {
            this.paraProps.release();
            this.paraProps = null;
        }

        if (this.bulletProps != null) {
            this.bulletProps.release();
            this.bulletProps = null;
        }

    }

    public final boolean read(ByteArraySource input, DrawingState state) {
        boolean ok = true;
        // Short-circuiting stops at the first failed block and leaves the later blocks unread;
        // this order must match write.
        ok = ok && this.charProps.readFrom(input, state);
        ok = ok && this.paraProps.read(input, state);
        ok = ok && this.bulletProps.read(input, state);
        return ok;
    }

    public final int getSize() {
        int size = 0;
        // The size is the sum of the three blocks' own sizes.
        size += this.charProps.getSize();
        size += this.paraProps.getSize();
        size += this.bulletProps.getSize();
        return size;
    }

    public final boolean write(ByteArrayWriter writer, DrawingState state) {
        boolean ok = true;
        ok = ok && this.charProps.write(writer, state);
        ok = ok && this.paraProps.write(writer, state);
        ok = ok && this.bulletProps.write(writer, state);
        return ok;
    }
}
