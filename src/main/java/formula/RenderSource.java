package formula;

/**
 * The document view as the frames, rulers and scroll views of a document see it: which API flags
 * the open file allows, whether editing is allowed, and which hyperlinks it opens.
 * Office2DocumentView implements it.
 */
public interface RenderSource {
    boolean isEnabled(int flag);

    boolean isValid();

    boolean accepts(Hyperlink2 hyperlink);

    void apply(Hyperlink2 hyperlink);

    /** Whether the open document has unsaved changes. */
    boolean isDirty();
}
