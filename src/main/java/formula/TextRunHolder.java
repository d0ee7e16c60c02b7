package formula;

public final class TextRunHolder extends DocumentHolderBase {
    /**
     * Owned reference, released and cleared in onReleased.
     */
    public WordDocument content = null;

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
    }
}
