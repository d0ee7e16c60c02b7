package formula;

public final class TextRunHolder extends DocumentHolderBase {
    /**
     * Owned reference, released and cleared in onReleased.
     */
    public WordDocument content = null;
    /** The .docx package the document was read from; its parts the editor does not change are saved again. */
    public ByteBlock2 opened = null;

    public TextRunHolder(Document doc) {
        super(doc);
        this.content = null;
    }

    @Override
    public final void onReleased() {
        if (this.content != null) {
            this.content.release();
            this.content = null;
        }
        if (this.opened != null) {
            this.opened.release();
            this.opened = null;
        }
    }
}
