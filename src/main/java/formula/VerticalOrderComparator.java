/*
 * Orders revision marks top to bottom by the y coordinate of the caret point at each mark's start,
 * computed on the track-changes view's current page.
 */
package formula;

import com.valroro.iphone.TEXT_POINT;

import com.valroro.wordprocessor.TrackChangesView;

import java.util.Comparator;

/**
 * Comparator for revision marks in vertical order.
 */
public final class VerticalOrderComparator implements Comparator {
    private TrackChangesView editor;

    public VerticalOrderComparator(TrackChangesView editor) {
        this.editor = editor;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return this.compareVerticalPosition((RevisionMark) lhs, (RevisionMark) rhs);
    }

    /**
     * Each mark needs a revision, or this throws; equal y values return 0, so a stable sort keeps
     * such marks in their input order.
     */
    private int compareVerticalPosition(RevisionMark left, RevisionMark right) {
        TextCursor leftCursor = left.revision.getArea().start;
        TextCursor rightCursor = right.revision.getArea().start;
        TEXT_POINT leftPoint = DocumentLayoutHelper.getCaretPoint(leftCursor,
                TrackChangesView.getDocumentContext(this.editor).page, true);
        TEXT_POINT rightPoint = DocumentLayoutHelper.getCaretPoint(rightCursor,
                TrackChangesView.getDocumentContext(this.editor).page, true);
        // Positions are compared exactly, so marks less than one unit apart still keep their order.
        return Double.compare(leftPoint.y, rightPoint.y);
    }
}
