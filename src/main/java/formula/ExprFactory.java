package formula;

/**
 * The notes binding of a slide container (ShapeBinding2): the notes text it carries, and the notes
 * page (or notes master) that a surface stands for, in a binary slide (its notes record) or an XML
 * slide (its notes part).
 */
final class ExprFactory {
    private ExprFactory() {
    }

    /** The notes text bound to a container, or null; not retained. */
    public static ListParagraph anchorOf(ShapeContainer5 container) {
        return container.bindings != null ? container.bindings.clonedAnchor : null;
    }

    /** Binds notes text to a container, taking over the caller's reference. */
    public static void setAnchorOf(ShapeContainer5 container, ListParagraph text) {
        container.bindings.setClonedAnchor(text);
        if (text != null) {
            text.release();
        }
    }

    /** The record that the drawing state lists under a persist id, or null. */
    private static LineStyle recordOf(ShapeStyler theme, int persistId) {
        if (!(theme.tracker instanceof DrawingState)) {
            return null;
        }
        ValueList records = ((DrawingState) theme.tracker).recordList;
        int n = CurrencyData.sizeOf(records);
        for (int i = 0; i < n; i++) {
            IndexedRunRef ref = CurrencyData.itemAt(records, i);
            if (ref.index == persistId) {
                return ref.target;
            }
        }
        return null;
    }

    /** A binary slide's notes page: the surface takes the notes record the slide names. */
    public static void applyBodyRef(SlideRecordBase slide, RenderingSurface surface, ShapeStyler theme) {
        LineStyle notes = slide.header != null ? recordOf(theme, slide.header.notesId) : null;
        surface.styleRef = notes instanceof NotesContainer ? (NotesContainer) notes : null;
    }

    /** An XML slide's notes part (retained), or null when it has none. */
    public static SlidePart bodyOf(SlideNode slide) {
        return slide.getNotes();
    }

    /** A binary master's notes master: the surface takes the notes record the master names. */
    public static void applyStringRef(SlideRecordBase master, ExternalStringHolder surface, ShapeStyler theme) {
        LineStyle notes = master.header != null ? recordOf(theme, master.header.notesId) : null;
        surface.styleRef = notes instanceof NotesContainer ? (NotesContainer) notes : null;
    }

    /** The notes master of an XML master's package (retained), or null when it has none. */
    public static SlidePart stringOf(MasterListPart master) {
        return master.document != null ? master.document.getNotesMaster(0) : null;
    }
}
