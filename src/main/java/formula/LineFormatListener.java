/*
 * Turns an index chosen on a line-format page into an end arrow style and posts it as a change
 * event on the shared shape-format event bus.
 */
package formula;

import com.valroro.infopopover.LineFormatPage;
import com.valroro.infopopover.ShapeFormatPage;

public final class LineFormatListener implements IndexListener {

	private LineFormatPage page;

	public LineFormatListener(LineFormatPage page) {
		this.page = page;
	}

	@Override
	public final void accept(int which) {
		// The index must lie within the page's end arrow style array, or the array access throws.
		ArrowType val = LineFormatPage.getEndArrowStyles(page)[which];
		ShapeFormatPage.eventBus.post(
			new StyleRangeEvent(EventKind.CHANGE, null, val));
	}

}
