package formula;

/**
 * Base of a document part that can wrap a run of its text for display. dispose frees what the
 * part holds; it runs when the last reference to the part is released.
 */
public class TextProvider extends BaseDocument {
    @Override
    public void onReleased() {
        super.onReleased();
    }

    public void dispose() {
    }

    public DocumentLayoutHelper createWrapper(DocumentLayoutHelper source) {
        return null;
    }
}
