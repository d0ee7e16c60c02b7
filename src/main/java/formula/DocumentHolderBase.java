package formula;

/**
 * Base of the holders a Document keeps for its content model (TextRunHolder). It points back at
 * the document that owns it; the document is not retained, since it owns the holder.
 */
abstract class DocumentHolderBase extends DocumentLayoutHelper {
    public Document document;

    protected DocumentHolderBase(Document document) {
        this.document = document;
    }
}
