package formula;

/**
 * The edit modes of a frame view (BaseOfficeDocumentFrameView.editMode): none, the page's own
 * default mode, editing a shape's text, and a frame moved and sized as a whole.
 */
public final class EditMode {
    public static final int NONE = 0;
    public static final int DEFAULT_MODE = 1;
    public static final int SHAPE_EDIT = 2;
    public static final int FRAME = 3;

    private EditMode() {
    }
}
