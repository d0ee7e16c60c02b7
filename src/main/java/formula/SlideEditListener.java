package formula;

import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * What the slide editor reports to the presentation view: shapes selected and deselected, the
 * slide changed, moved or resized, and the slide's scroll view starting and ending a scroll.
 * PresentationView implements it.
 */
public interface SlideEditListener {
    void onShapeSelected(BaseOfficeDocumentFrameView overlay);

    void onShapeDeselected(BaseOfficeDocumentFrameView overlay);

    void onSlideChanged();

    void onSlideMoved();

    void onSlideResized();

    void onScrollStarted();

    void onScrollEnded();
}
