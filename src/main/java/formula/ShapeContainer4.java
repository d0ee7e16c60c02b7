/*
 * Extends ShapeRecord2 with one ShapeOptionsHolder payload that is read, sized and written right
 * after the base record's own body. Reading hands the payload the header's bodyLength, and each
 * payload step runs only when the base step succeeded, because && short-circuits. Release frees
 * the payload and clears the field.
 */
package formula;

final class ShapeContainer4 extends ShapeRecord2 {
    public ShapeOptionsHolder atom = null;

    public ShapeContainer4() {
        this.atom = new ShapeOptionsHolder();
    }

    @Override
    public final void onReleased() {
        if (this.atom != null) {
            this.atom.release();
            this.atom = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource byte_array_source) {
        return super.readBody(byte_array_source) && this.atom.readPayload(byte_array_source, this.header.bodyLength);
    }

    @Override
    public final int getBodySize() {
        return super.getBodySize() + this.atom.getPayloadType();
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byte_array_writer) {
        return super.writeBody(byte_array_writer) && this.atom.writePayload(byte_array_writer);
    }

    @Override
    public final void visitChildren(ShapeVisitor visitor) {
        super.visitChildren(visitor);
    }
}
