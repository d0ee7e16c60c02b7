/*
 * Contract between layout code and the on-screen editor: measuring cells, frame rows and table
 * rows, converting text rectangles and pixel values, moving the caret and scrolling, attaching and
 * detaching RulerView editors, and controlling the selection and its menu.
 */
package formula;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_RECT;

import com.valroro.wordprocessor.RulerView;

public interface LayoutHost {
    float measureCell(FrameBinding cell);
    float measureFrameRow(TableFrame rowInfo, int rowIndex);
    float measureRowHeight(TableRow4 rowInfo);
    PIXEL_RECT toPixelRect(TEXT_RECT rect);
    void moveCaretTo(float localX, int localY, RulerView editor);
    void scrollToPoint(CGPoint point);
    void attachEditor(RulerView editor);
    void attachEditorAt(RulerView editor, int index);
    float getZoom();
    void refreshLayout();
    void invalidateLayout();
    void clearSelection();
    boolean isSelectionVisible();
    void hideMenu();
    void showMenu();
    void resetViewport();
    float convertPixels(float px);
    void detachEditor(RulerView editor, int index);
    boolean handleTouch(float localX, int localY, RulerView editor);
}
