package formula;

import android.view.ViewParent;

import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * Static helpers the word-processor view uses for frames and paragraphs: selecting a frame in
 * the page that holds it, whether the paragraph at a position is empty, and a paragraph's
 * first-line indent.
 */
public final class FloatingItemHelper {

    private FloatingItemHelper() {}

    /** Selects frame in the page view that holds it, or drops the page's selection. */
    public static void setSelected(BaseOfficeDocumentFrameView frame, boolean selected) {
        ViewParent parent = frame.getParent();
        if (parent instanceof BaseOfficeDocumentFrameView) {
            ((BaseOfficeDocumentFrameView) parent).setSelectedView(selected ? frame : null);
        }
        frame.setSelected(selected);
        frame.invalidate();
    }

    /** True when the paragraph at pos holds nothing but its paragraph mark. */
    public static boolean isParagraphEmpty(DocumentEditor2 editor, TextCursor pos) {
        Paragraph paragraph = pos != null ? pos.findSpanHere() : null;
        return paragraph == null || paragraph.getExtent() <= 1;
    }

    /** The first-line indent of paragraph in inches, as the ruler shows it. */
    public static double getFirstLineIndent(Paragraph2 paragraph) {
        return paragraph != null ? paragraph.computeWidthValue() : 0.0;
    }
}
