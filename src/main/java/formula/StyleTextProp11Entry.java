/*
 * Wraps one TimeNodeData block, passing read, size and write straight through to it and releasing
 * it on release.
 */
package formula;

final class StyleTextProp11Entry extends DocumentLayoutHelper {
    private TimeNodeData props = null;

    public StyleTextProp11Entry() {
        this.props = new TimeNodeData();
    }

    @Override
    public final void onReleased() {
        if (this.props != null) {
            this.props.release();
            this.props = null;
        }
    }

    public final boolean read(ByteArraySource input, DrawingState state) {
        return this.props.read(input, state);
    }

    public final int getSize() {
        return 0 + this.props.getSize();
    }

    public final boolean write(ByteArrayWriter writer, DrawingState state) {
        return this.props.write(writer, state);
    }
}
