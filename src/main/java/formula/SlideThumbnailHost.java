package formula;

/**
 * The view that owns the slide thumbnails: it rebuilds the thumbnail of the slide being edited and
 * says what may be selected. PresentationView implements it.
 */
public interface SlideThumbnailHost {
    void refreshPanels();

    SelectionFlags getSelectionFlags();
}
