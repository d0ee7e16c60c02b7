package formula;

/**
 * The view that owns the slide thumbnails: it rebuilds the thumbnail of the slide being edited.
 * PresentationView implements it.
 */
public interface SlideThumbnailHost {
    void refreshPanels();
}
