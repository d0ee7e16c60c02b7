/*
 * Pairs a BookmarkEntityAtom with a BookmarkEndAtom. Both are created in the constructor and
 * released in onReleased.
 */
package formula;

final class BookmarkEntityContainer extends LineStyle {
    private BookmarkEntityAtom entityAtom = null;
    private BookmarkEndAtom endAtom = null;

    public BookmarkEntityContainer() {
        super((byte) 15, (char) 0, (char) RecordTypes.RT_BookmarkEntityAtom.code);
        this.entityAtom = new BookmarkEntityAtom();
        this.endAtom = new BookmarkEndAtom();
    }

    @Override
    public final void onReleased() {
        if (this.entityAtom != null) {
            this.entityAtom.release();
            this.entityAtom = null;
        }
        if (this.endAtom != null) {
            this.endAtom.release();
            this.endAtom = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        // The entity atom comes first; && skips the end atom when the entity atom fails.
        return this.entityAtom.readContents(source, context) && this.endAtom.readContents(source, context);
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        // Write order matches the read order, so readBody can read the output back.
        return this.entityAtom.writeContents(writer, context) && this.endAtom.writeContents(writer, context);
    }
}
