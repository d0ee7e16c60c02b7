/*
 * Turns a selection index from the line format page into a change event for the matching start
 * arrow style, and posts the event on the shape format page's shared event bus.
 */
package formula;

import com.valroro.infopopover.LineFormatPage;
import com.valroro.infopopover.ShapeFormatPage;

public final class LineFormatChangeListener
implements IndexListener {
    private LineFormatPage page;

    public LineFormatChangeListener(LineFormatPage lineFormatPage) {
        this.page = lineFormatPage;
    }

    @Override
    public final void accept(int n) {
        // An index outside the style array throws ArrayIndexOutOfBoundsException.
        ArrowType arrowType = LineFormatPage.getStartArrowStyles(this.page)[n];
        ShapeFormatPage.eventBus.post(new StyleRangeEvent(EventKind.CHANGE, arrowType, null));
    }
}
