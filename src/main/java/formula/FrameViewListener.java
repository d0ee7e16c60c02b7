package formula;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * What a frame view tells the frame or page that holds it: shown, hidden, touched, selected,
 * dragged, zoomed, and the edit being committed or cancelled. BaseOfficeDocumentFrameView and
 * CoreTextPageView implement it.
 */
public interface FrameViewListener {
    boolean onLongPress(BaseOfficeDocumentFrameView view);

    void onShow(BaseOfficeDocumentFrameView view);

    void onHide(BaseOfficeDocumentFrameView view);

    void onTouchDown(BaseOfficeDocumentFrameView view);

    PIXEL_RECT getBounds(BaseOfficeDocumentFrameView view);

    void onPrepare(BaseOfficeDocumentFrameView view);

    void onZoom(BaseOfficeDocumentFrameView view);

    void onSelect(BaseOfficeDocumentFrameView view);

    void onUnselect(BaseOfficeDocumentFrameView view);

    void onDragStart(BaseOfficeDocumentFrameView view);

    void onDragEnd(BaseOfficeDocumentFrameView view);

    void onLayout2(BaseOfficeDocumentFrameView view);

    void scrollTo2(BaseOfficeDocumentFrameView view);

    void commitEdit();

    void cancelEdit();

    boolean hasSelection();

    boolean isEditing();
}
